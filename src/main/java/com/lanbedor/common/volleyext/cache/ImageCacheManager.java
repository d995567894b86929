/*
 * Supplies one Volley ImageLoader whose memory cache keeps decoded bitmaps under the keys the
 * loader passes in and drops the least recently used once their total exceeds 4 MiB. Creating the
 * instance also makes sure the shared request queue exists.
 */
package com.lanbedor.common.volleyext.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.lanbedor.BaseApplication;
import com.lanbedor.common.volleyext.RequestManager;

/**
 * 图片加载，内存中缓存最近用过的图片
 */
public class ImageCacheManager {

	private static final int CACHE_SIZE = 4 * 1024 * 1024;

	private static ImageCacheManager mInstance;

	private ImageLoader mImageLoader;

	private ImageCacheManager() {
		// Uses BaseApplication's static context, so getInstance must not run before
		// Application.onCreate has set it.
		RequestManager.init(BaseApplication.getContext());
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(CACHE_SIZE) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counts each entry in bytes to match CACHE_SIZE; a 100x100 ARGB_8888 bitmap has
				// 400-byte rows and counts 40000.
				return value.getRowBytes() * value.getHeight();
			}
		};
		mImageLoader = new ImageLoader(RequestManager.getRequestQueue(), new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static ImageCacheManager getInstance() {
		if (mInstance == null) {
			mInstance = new ImageCacheManager();
		}
		return mInstance;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
