package com.lanbedor.sdk.pay.model;

import com.lanbedor.sdk.common.model.BaseModel;

/**
 * 余额支付结果，只看code和msg
 */
public class PayModel extends BaseModel {
}
