/*
 * Adapter that lays out SinglePaper items two per row and loads each cell's thumbnail through an
 * ImageFetcher backed by a named image cache. getView derives the thumbnail URL from the item's
 * path and hides the right cell when the list has an odd count. On click it opens
 * PaperNetOverViewActivity with an index offset by the current page. setCurrentPage must be given
 * a 1-based page number before any click for that index to be right.
 */
package com.ixdenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysazo.sms.ringtone.PaperNetOverViewActivity;
import com.sysazo.sms.ringtone.R;
import com.ixdenix.bean.SinglePaper;
import com.jiagui.bitmapfun.util.ImageCache;
import com.jiagui.bitmapfun.util.ImageFetcher;

import java.util.List;

public class ImgOneTypeAdapter extends BaseAdapter {
	private Context context;
	private List<SinglePaper> list;
	private ImageFetcher mBitmapImageFetcher;

	public ImgOneTypeAdapter(Context context, List<SinglePaper> list) {
		super();
		this.context = context;
		this.list = list;
		mBitmapImageFetcher = new ImageFetcher(context, list.size());
		// The cache name "ixdenix" is the same one PaperCateGoryAdapter uses.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, "ixdenix");
		cacheParams.setMemCacheSizePercent(context, 0.15f);
		mBitmapImageFetcher.setLoadingImage(R.drawable.big_img_default);
		mBitmapImageFetcher.addImageCache(context, cacheParams);

	}

	@Override
	public int getCount() {
		// Rounds up so an odd final item gets its own row: 5 items give 3 rows.
		return list.size() % 2 == 0 ? list.size() / 2 : (list.size() / 2 + 1);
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
		SinglePaper leftSingle = list.get(position * 2);
		SinglePaper rightSingle = null;
		// Only the last row of an odd-length list lacks a right item; with 5 items, row 2 would
		// need index 5, so rightSingle stays null.
		if (position * 2 + 1 < list.size()) {
			rightSingle = list.get(position * 2 + 1);
		}
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.img_type_item,
					null);
			holder = new ViewHolder();
			holder.leftImg = (ImageView) view.findViewById(R.id.tv_left);
			holder.rightImg = (ImageView) view.findViewById(R.id.tv_right);
			holder.leftLayout = (LinearLayout) view.findViewById(R.id.ll_left);
			holder.rightLayout = (LinearLayout) view
					.findViewById(R.id.ll_right);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// thumbnail path: insert "_s" before the 4-char extension
		String leftPath = leftSingle.getwPath();
		// Assumes the path is at least four characters and ends in a dot plus a three-letter
		// extension; "cat/pic.jpg" becomes "cat/pic_s.jpg".
		String pic_sout = leftPath.substring(leftPath.length() - 4);

		String left_img_path = leftPath.substring(0, leftPath.length() - 4);

		left_img_path += "_s" + pic_sout;
		String url = "http://www.media-host.example:8080/" + left_img_path;

		holder.leftImg.setTag(url);
		mBitmapImageFetcher.loadImage(url,holder.leftImg);

		if (rightSingle != null) {
			holder.rightLayout.setVisibility(View.VISIBLE);
			String rightPath = rightSingle.getwPath();
			String pic_sout1 = rightPath.substring(rightPath.length() - 4);
			String right_img_path = rightPath.substring(0, rightPath.length() - 4);
			right_img_path += "_s" + pic_sout1;
			String url1 = "http://www.media-host.example:8080/" + right_img_path;
			holder.rightImg.setTag(url1);
			mBitmapImageFetcher.loadImage(url1,holder.rightImg);

		} else {
			// INVISIBLE keeps the cell's space in the layout, unlike GONE; a reused row becomes
			// VISIBLE again when it binds a right item.
			holder.rightLayout.setVisibility(View.INVISIBLE);
		}
		holder.leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						PaperNetOverViewActivity.class);
				// The global index assumes ten papers per page: page 3, row 1 gives 20 + 2 = 22,
				// and the right half gives 23. currentPage is read at click time, not at bind
				// time.
				intent.putExtra("position", (currentPage - 1) * 10
						+ position * 2);
				context.startActivity(intent);
			}
		});

		holder.rightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						PaperNetOverViewActivity.class);
				intent.putExtra("position", (currentPage - 1) * 10
						+ position * 2 + 1);
				context.startActivity(intent);
			}
		});
		return view;
	}

	private class ViewHolder {
		private LinearLayout leftLayout, rightLayout;
		private ImageView leftImg, rightImg;
	}

	/**
	 * Starts at 0; if it is never set, row 0's left click sends -10.
	 */
	private int currentPage;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
