/*
 * Response of isTradePwdNeedInit, telling whether the trade password still needs setting.
 */
package com.lanbedor.sdk.pay.model;

import com.lanbedor.sdk.common.model.BaseModel;

public class NeedInitModel extends BaseModel {

    public boolean needInit;
}
