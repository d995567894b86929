/*
 * Makes a circular copy of a bitmap, writes either that copy or the original as a JPEG at quality
 * 90 to a file path, and returns the circular copy in both cases.
 */
package com.lanbedor.logistics.goods.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.FileOutputStream;
import java.io.IOException;

public class Helper {

	/**
	 * 把图片存为JPEG文件，返回圆形的图片
	 *
	 * @param path 文件路径
	 * @param saveCircle true时文件里存圆形图片，false存原图
	 */
	public static Bitmap saveCacheCircleFile(Context context, Bitmap bitmap, String path, boolean saveCircle)
			throws IOException {
		// The circle is built even when the file gets the original, because it is always returned.
		Bitmap circle = toCircle(bitmap);
		// An IOException from opening or writing the file reaches the caller.
		FileOutputStream out = new FileOutputStream(path);
		(saveCircle ? circle : bitmap).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.flush();
		out.close();
		return circle;
	}

	/**
	 * 取图片中间的正方形裁成圆形
	 */
	private static Bitmap toCircle(Bitmap bitmap) {
		// Takes the side of the largest centred square. A 400 by 300 bitmap gives 300, with source
		// rect 50,0 to 350,300.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// The opaque circle drawn first acts as a mask: SRC_IN keeps bitmap pixels only inside it,
		// leaving the corners transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
