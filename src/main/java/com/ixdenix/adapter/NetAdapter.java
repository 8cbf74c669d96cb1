/*
 * Adds each page to the pager at once as an empty zoomable image. It then fetches the page's
 * bitmap from the URL at that position on a new thread and posts the bitmap back through a
 * Handler, which fills in the view.
 */
package com.ixdenix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import ru.truba.touchgallery.TouchView.FileTouchImageView;

/**
 * Full-size pages loaded from the URLs in mResources, each on its own thread.
 */
public class NetAdapter extends PagerAdapter {

	public NetAdapter(Context context, List<String> resources) {
		super(context, resources);
	}

	@Override
	public Object instantiateItem(ViewGroup collection, final int position) {
		final FileTouchImageView iv = new FileTouchImageView(mContext);
		iv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The page shows once its bitmap has arrived on the main thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				Bitmap bit = (Bitmap) msg.obj;
				iv.setImageBitmap(bit);
				iv.getTouchView().setPaper(bit);
			}
		};
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(mResources.get(position)).openStream();
					Message message = handler.obtainMessage(0, BitmapFactory.decodeStream(in));
					in.close();
					handler.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
		collection.addView(iv, 0);
		return iv;
	}
}
