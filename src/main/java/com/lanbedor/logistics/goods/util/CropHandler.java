/*
 * Callbacks an image-crop flow uses on its host: it supplies crop settings and an activity, then
 * gets the result Uri, a cancel or a failure.
 */
package com.lanbedor.logistics.goods.util;

import android.app.Activity;
import android.net.Uri;

/**
 * 图片剪切接口
 */
public interface CropHandler {

    public CropParams getCropParams();

    public Activity getContext();

    public void onPhotoCropped(Uri uri);

    public void onCropCancel();

    public void onCropFailed(String message);
}
