/*
 * Holds the public response code and message fields shared by response models.
 */
package com.lanbedor.sdk.common.model;

public class BaseModel {
	/** 接口响应码 */
	public String code;
	/** 接口响应内容 */
	public String msg;
}
