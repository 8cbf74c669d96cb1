/*
 * Holds the page names for a ViewPager and uses each page's view as its own key, so
 * isViewFromObject is an identity check and destroyItem removes that same view. Subclasses add the
 * pages in instantiateItem.
 */
package com.ixdenix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages named by a list or an array of strings. Subclasses build each page in instantiateItem.
 */
public class BasePagerAdapter extends android.support.v4.view.PagerAdapter {
	protected Context mContext;
	protected String[] mResourcesStr;
	protected List<String> mResources;

	public BasePagerAdapter(Context context, List<String> resources) {
		mContext = context;
		mResources = resources;
		// toArray copies the list, so getCount stays at the size the list had here even if the
		// list changes later.
		mResourcesStr = resources.toArray(new String[0]);
	}

	public BasePagerAdapter(Context context, String[] resources) {
		mContext = context;
		mResourcesStr = resources;
	}

	@Override
	public int getCount() {
		return mResourcesStr.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}
}
