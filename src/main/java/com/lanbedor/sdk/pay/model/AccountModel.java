/*
 * Account funds reply carrying the available balance as a string in fen.
 */
package com.lanbedor.sdk.pay.model;

import com.lanbedor.sdk.common.model.BaseModel;

/**
 * 账户资金信息
 */
public class AccountModel extends BaseModel {
	/** 可用余额，单位分 */
	public String balance;

	public String getBalance() {
		return balance;
	}
}
