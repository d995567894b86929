/*
 * Builds camera, gallery and crop intents and turns their activity results into callbacks on a
 * CropHandler. A camera shot is followed by a separate crop of the same file, while a gallery pick
 * is cropped in one step. Either way the final image is read from the CropParams uri, which is
 * passed to onPhotoCropped. handleResult takes the raw requestCode, resultCode and data of an
 * activity result and ignores request codes other than the three defined here.
 */
package com.lanbedor.logistics.goods.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、相册选图和剪切
 */
public class CropHelper {

	// 剪切
	public static final int REQUEST_CROP = 127;
	// 拍照
	public static final int REQUEST_CAMERA = 128;
	// 相册选取并剪切
	public static final int REQUEST_PICK = 129;

	/**
	 * getCropParams must return the same uri the capture or gallery intent wrote to, since each
	 * branch reads the image back from params.uri.
	 */
	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CROP && requestCode != REQUEST_CAMERA && requestCode != REQUEST_PICK) {
			return;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			handler.onCropCancel();
		} else if (resultCode == Activity.RESULT_OK) {
			CropParams params = handler.getCropParams();
			switch (requestCode) {
			// The crop intent reads and overwrites params.uri, so the camera must have written its
			// photo to that same uri for the shot to be cropped. The crop's own result comes back
			// here as REQUEST_CROP.
			case REQUEST_CAMERA:
				// 拍照完成后剪切
				handler.getContext().startActivityForResult(buildCropFromUriIntent(params), REQUEST_CROP);
				break;
			case REQUEST_PICK:
				// 相册只返回了所选图片时，把它存到缓存文件
				if (data != null && data.getData() != null && !params.uri.equals(data.getData())) {
					try {
						InputStream in = handler.getContext().getContentResolver().openInputStream(data.getData());
						OutputStream out = new FileOutputStream(new File(params.uri.getPath()));
						byte[] buffer = new byte[4096];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
						out.close();
						in.close();
					} catch (Exception e) {
						handler.onCropFailed(e.getMessage());
						return;
					}
				}
				handler.onPhotoCropped(params.uri);
				break;
			case REQUEST_CROP:
				handler.onPhotoCropped(params.uri);
				break;
			}
		} else {
			// Any other result code is reported as text; for example, code 2 gives "resultCode 2".
			handler.onCropFailed("resultCode " + resultCode);
		}
	}

	/**
	 * 拍照，照片存到uri
	 */
	public static Intent buildCaptureIntent(Uri uri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		return intent;
	}

	/**
	 * 从相册选取并剪切，结果存到params.uri
	 */
	public static Intent buildGalleryIntent(CropParams params) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		putCropExtras(intent, params);
		return intent;
	}

	/**
	 * 剪切params.uri的图片，结果仍存到params.uri
	 */
	private static Intent buildCropFromUriIntent(CropParams params) {
		// The source image is set as the intent data, and the crop output goes to the same uri
		// through putCropExtras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(params.uri, "image/*");
		putCropExtras(intent, params);
		return intent;
	}

	/**
	 * With return-data false, the bitmap is not put in the result intent, so the crop is read back
	 * from the EXTRA_OUTPUT file at params.uri. With the default params this asks for a square 300
	 * by 300 JPEG.
	 */
	private static void putCropExtras(Intent intent, CropParams params) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", params.aspectX);
		intent.putExtra("aspectY", params.aspectY);
		intent.putExtra("outputX", params.outputX);
		intent.putExtra("outputY", params.outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
	}

	/**
	 * Returns null when the uri cannot be opened or decoded, after printing any exception's stack
	 * trace.
	 */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		Bitmap bitmap = null;
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 删除剪切的缓存文件
	 */
	public static boolean clearCachedCropFile(Uri uri) {
		// Returns true only when the file existed and was deleted; a missing file yields false.
		File file = new File(uri.getPath());
		if (file.exists()) {
			return file.delete();
		}
		return false;
	}
}
