/*
 * Pager adapter that builds each page as a FileTouchImageView showing a full bitmap decoded from
 * the bigimages asset folder. It also tells the GalleryViewPager which page's image view is
 * primary, so the pager's touch routing checks the visible image. The container must be a
 * GalleryViewPager and each page object a FileTouchImageView, because both are cast.
 */
package com.ixdenix.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import ru.truba.touchgallery.TouchView.FileTouchImageView;

public class PagerAdapter extends BasePagerAdapter{
	private AssetManager assetMan;

	public PagerAdapter(Context context, List<String> resources) {
		super(context, resources);
		assetMan=context.getAssets();
	}
	/**
	 * Both constructors set assetMan, which instantiateItem reads.
	 */
	public PagerAdapter(Context context, String[] resources) {
		super(context, resources);
		assetMan=context.getAssets();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// After the superclass update, mCurrentView is pointed at the new primary page's inner
		// image view.
		super.setPrimaryItem(container, position, object);

		((GalleryViewPager) container).mCurrentView = ((FileTouchImageView) object).getImageView();
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
			FileTouchImageView iv = new FileTouchImageView(mContext);
			InputStream in=null;
			try {
				 // mResourcesStr, from the base class, supplies the asset name for this position.
				 in=assetMan.open("bigimages"+File.separator+mResourcesStr[position]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap bit = BitmapFactory.decodeStream(in);
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			iv.setImageBitmap(bit);
			iv.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			iv.getTouchView().setPaper(bit);
			collection.addView(iv, 0);
			return iv;
	}
}
