// Replacement for the bitmap library's cache: bitmaps kept in memory by URL.
package com.jiagui.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class ImageCache {
	private final LruCache<String, Bitmap> memoryCache;

	public ImageCache(ImageCacheParams params) {
		memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public Bitmap getBitmapFromMemCache(String url) {
		return memoryCache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		memoryCache.put(url, bitmap);
	}

	public static class ImageCacheParams {
		/** In kilobytes. */
		int memCacheSize = 1024 * 5;

		public ImageCacheParams(Context context, String uniqueName) {
		}

		/** Sizes the memory cache as this share of the heap that the app may use. */
		public void setMemCacheSizePercent(Context context, float percent) {
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}
}
