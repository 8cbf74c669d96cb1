/*
 * List adapter that shows one WallPaper category per row: its name as text and its image fetched
 * from the walltone server folder through an ImageFetcher, with a placeholder shown while loading.
 * Rows are recycled through a ViewHolder held in each view's tag.
 */
package com.ixdenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.sms.ringtone.R;
import com.ixdenix.bean.WallPaper;
import com.jiagui.bitmapfun.util.ImageCache;
import com.jiagui.bitmapfun.util.ImageFetcher;

import java.io.File;
import java.util.List;

public class PaperCateGoryAdapter extends BaseAdapter {
	private Context context;
	private List<WallPaper> paperList;
	private ImageFetcher mBitmapImageFetcher;

	public PaperCateGoryAdapter(Context context, List<WallPaper> paperList) {
		this.context = context;
		this.paperList = paperList;
		// The "ixdenix" cache name is shared with ImgOneTypeAdapter, with a 0.15 memory size
		// percent.
		mBitmapImageFetcher = new ImageFetcher(context, paperList.size());
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, "ixdenix");
		cacheParams.setMemCacheSizePercent(context, 0.15f);
		mBitmapImageFetcher.setLoadingImage(R.drawable.img_default);
		mBitmapImageFetcher.addImageCache(context, cacheParams);
	}

	@Override
	public int getCount() {
		// One row per paper; an empty list shows no rows.
		return paperList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 缓存的版本
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 我们将可视组件交给ViewHolder容器管理，加快渲染速度
		final WallPaper paper = paperList.get(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.img_category_view_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_category = (ImageView) convertView
					.findViewById(R.id.iv_small);
			viewHolder.categoryName = (TextView) convertView
					.findViewById(R.id.category_name);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each bind sets the text and starts a new image request, so a recycled row shows this
		// position's name and loads this position's image.
		viewHolder.categoryName.setText(paper.getcName());
		// The URL joins the server's walltone folder with the category's cPath; File.separator is
		// "/" on Android.
		String url = "http://www.media-host.example:8080/walltone" + File.separator
				+ paper.getcPath();
		viewHolder.iv_category.setTag(url);
		mBitmapImageFetcher.loadImage(url, viewHolder.iv_category);
		return convertView;
	}
	
	/**
	 * viewHolder中的View控制
	 */
	private class ViewHolder {
		/**
		 * Holds the category image and name views found at inflation.
		 */
		private ImageView iv_category;
		private TextView categoryName;
	}

	private int currentPage;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
