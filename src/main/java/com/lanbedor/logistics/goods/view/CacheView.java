/*
 * ImageView that shows an image by url, reusing bitmaps from one 4 MB LRU cache shared by all
 * instances and fetching cache misses through Volley. Each call records the url it wants and shows
 * the default image until the download arrives. It then shows the bitmap only if that url is still
 * the latest one set.
 */
package com.lanbedor.logistics.goods.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.lanbedor.common.volleyext.RequestManager;
import com.lanbedor.logistics.goods.util.Constants;

/**
 * 显示网络图片的ImageView，下载过的图片缓存在内存中
 */
public class CacheView extends ImageView {

	// 已下载的图片，按字节数计
	private static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Counts the bytes per bitmap. A 100 by 100 ARGB_8888 image is 400 * 100 = 40,000
			// bytes, so about 104 such images fit.
			return value.getRowBytes() * value.getHeight();
		}
	};

	// 当前要显示的图片地址
	private String url;

	public CacheView(Context context) {
		super(context);
	}

	public CacheView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CacheView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 显示网络图片
	 *
	 * @param url 图片地址，不带http时加上图片服务器地址
	 * @param defaultResId 没有图片或下载完成前显示的图片
	 */
	public void setImageUrl(String url, int defaultResId) {
		// Null, empty, or the literal text "null" clear the wanted url, so a late response for an
		// earlier url is not shown.
		if (url == null || "".equals(url) || "null".equals(url)) {
			this.url = null;
			setImageResource(defaultResId);
			return;
		}
		if (!url.startsWith("http")) {
			url = Constants.IMAGE_HEAD + url;
		}
		// The cache key is the full url after the prefix step, the same key used in onResponse.
		this.url = url;
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			setImageBitmap(bitmap);
			return;
		}
		setImageResource(defaultResId);
		final String requestUrl = url;
		RequestManager.init(getContext());
		// Max width and height of 0 leave the image unscaled. With no error listener, a failed
		// load keeps the default image.
		RequestManager.addRequest(new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				cache.put(requestUrl, response);
				// 列表复用时只显示最后设置的地址
				if (requestUrl.equals(CacheView.this.url)) {
					setImageBitmap(response);
				}
			}
		}, 0, 0, Bitmap.Config.ARGB_8888, null), null);
	}
}
