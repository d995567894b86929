/*
 * Mutable crop settings with a square 1:1 aspect and 300-pixel output by default, all aimed at one
 * fixed JPEG path under the external storage root. Every instance shares that file, so a new crop
 * overwrites the previous one.
 */
package com.lanbedor.logistics.goods.util;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 图片剪切参数
 */
public class CropParams {

	// 剪切后的图片宽高
	public static final int DEFAULT_OUTPUT = 300;

	// 拍照和剪切结果都存在这个缓存文件
	public Uri uri;

	public int aspectX = 1;
	public int aspectY = 1;
	public int outputX = DEFAULT_OUTPUT;
	public int outputY = DEFAULT_OUTPUT;

	public CropParams() {
		uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()
				+ "/logistics_goods/crop_cache_file.jpg"));
	}
}
