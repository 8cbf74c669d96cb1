/*
 * Grid adapter that shows a list of asset image names two per row, decoding each thumbnail from
 * the smallimages asset folder on every bind. Row p pairs entries 2p and 2p+1, and tapping either
 * half opens ImageOptionsActivity with that entry's index in the list. Row views are reused
 * through a ViewHolder kept in each row's tag.
 */
package com.ixdenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysazo.sms.ringtone.ImageOptionsActivity;
import com.sysazo.sms.ringtone.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ImgListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Raw list of String file names relative to smallimages/; its order fixes both the row layout
	 * and the index sent on click.
	 */
	private List list;

	public ImgListAdapter(Context context, List list) {
		super();
		this.context = context;
		this.list = list;
		assetManager = context.getAssets();
	}

	private AssetManager assetManager;

	@Override
	public int getCount() {
		// Counts whole pairs only: 7 names give 3 rows, and the seventh name is not shown.
		return list.size() / 2;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.first_page_item, null);
			holder = new ViewHolder();
			holder.leftLayout = (LinearLayout) view.findViewById(R.id.ll_left);
			holder.rightLayout = (LinearLayout) view.findViewById(R.id.ll_right);
			holder.leftImg = (ImageView) view.findViewById(R.id.iamge_left);
			holder.rightImg = (ImageView) view.findViewById(R.id.iamge_right);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();

		}
		// One options object serves both decodes; bitmaps are decoded at full size as ARGB_8888 on
		// the calling thread.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bp;
		Bitmap rightbp;
		// Row 3 reads the names at indexes 6 and 7.
		String temp = (String) list.get(position * 2);
		InputStream is = null;
		try {
			is = assetManager.open("smallimages/" + temp);

		} catch (IOException e) {
			e.printStackTrace();
		}
		bp = BitmapFactory.decodeStream(is, null, options);

		String rightTemp = (String) list.get(position * 2 + 1);
		InputStream ises = null;
		try {
			ises = assetManager.open("smallimages/" + rightTemp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		rightbp = BitmapFactory.decodeStream(ises, null, options);

		holder.leftImg.setImageBitmap(bp);
		holder.rightImg.setImageBitmap(rightbp);
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (ises != null) {
			try {
				ises.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Each bind replaces the listeners, so a reused row reports its new position: row 3's left
		// half sends 6 and its right half sends 7.
		holder.leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ImageOptionsActivity.class);
				intent.putExtra("position", position * 2);
				context.startActivity(intent);
			}
		});
		holder.rightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ImageOptionsActivity.class);
				intent.putExtra("position", position * 2 + 1);
				context.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Caches the four views found at inflation, so reused rows skip findViewById.
	 */
	private class ViewHolder {
		private LinearLayout leftLayout, rightLayout;
		private ImageView leftImg, rightImg;
	}
}
