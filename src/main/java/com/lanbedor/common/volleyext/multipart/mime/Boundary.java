/*
 * Builds one random 30-character multipart boundary per instance from letters, digits, hyphen and
 * underscore; getBoundary returns that same string every time.
 */
package com.lanbedor.common.volleyext.multipart.mime;

import java.util.Random;

/**
 * multipart请求体中分隔各部分的边界串
 */
public class Boundary {

	private static final char[] CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private final String mBoundary;

	public Boundary() {
		Random random = new Random();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < 30; i++) {
			builder.append(CHARS[random.nextInt(CHARS.length)]);
		}
		mBoundary = builder.toString();
	}

	public String getBoundary() {
		return mBoundary;
	}
}
