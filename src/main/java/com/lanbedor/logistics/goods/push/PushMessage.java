/*
 * Read-only pushed custom message holding a title, a content string and an int business type, with
 * no setters.
 */
package com.lanbedor.logistics.goods.push;

/**
 * 推送下来的自定义消息
 *
 */
public class PushMessage {

	private String title;
	private String content;
	private int businessType;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getBusinessType() {
		return businessType;
	}

}
