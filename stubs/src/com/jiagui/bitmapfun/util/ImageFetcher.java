// Replacement for the bitmap library's fetcher: downloads images off the main thread into views.
package com.jiagui.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageFetcher {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int loadingImage;
	private ImageCache imageCache;

	public ImageFetcher(Context context, int imageSize) {
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void addImageCache(Context context, ImageCache.ImageCacheParams params) {
		imageCache = new ImageCache(params);
	}

	/**
	 * Shows a cached bitmap at once; else shows the loading image and downloads. The bitmap is set
	 * only if the view's tag still names url, since list rows are reused.
	 */
	public void loadImage(final String url, final ImageView imageView) {
		Bitmap cached = imageCache.getBitmapFromMemCache(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(loadingImage);
		EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap == null) {
						return;
					}
					imageCache.addBitmapToCache(url, bitmap);
					mainHandler.post(new Runnable() {
						public void run() {
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
