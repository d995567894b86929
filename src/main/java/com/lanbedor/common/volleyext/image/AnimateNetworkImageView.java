/*
 * A NetworkImageView that takes its loading and error drawables from XML attributes and fades in
 * each non-null bitmap over 250 ms.
 */
package com.lanbedor.common.volleyext.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import com.android.volley.toolbox.NetworkImageView;
import com.lanbedor.common.R;

/**
 * 从网络加载图片的ImageView，图片到达时淡入；default_image为加载中的图片，error_image为加载失败的图片
 */
public class AnimateNetworkImageView extends NetworkImageView {

	private static final int FADE_IN_TIME_MS = 250;

	public AnimateNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimateNetworkImageView);
		// An absent attribute yields resource id 0.
		setDefaultImageResId(a.getResourceId(R.styleable.AnimateNetworkImageView_default_image, 0));
		setErrorImageResId(a.getResourceId(R.styleable.AnimateNetworkImageView_error_image, 0));
		// The TypedArray is returned for reuse, so it must not be read after this.
		a.recycle();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// A null bitmap clears the image without animating; every non-null bitmap fades in,
		// including those served from the memory cache.
		if (bm != null) {
			AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
			fadeIn.setDuration(FADE_IN_TIME_MS);
			startAnimation(fadeIn);
		}
	}
}
