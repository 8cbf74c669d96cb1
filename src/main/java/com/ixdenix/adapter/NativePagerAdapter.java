/*
 * Builds each page as a zoomable image decoded from a saved file and adds it to the pager. The
 * file's name is taken from the list handed to the superclass, at that page's position.
 */
package com.ixdenix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.ixdenix.constant.ConstantInfo;
import com.ixdenix.utils.FileTools;

import java.io.File;
import java.util.List;

import ru.truba.touchgallery.TouchView.FileTouchImageView;

/**
 * Full-size pages decoded from the files in PAPER_DIR that mResources names.
 */
public class NativePagerAdapter extends PagerAdapter {

	public NativePagerAdapter(Context context, List<String> resources) {
		super(context, resources);
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		FileTouchImageView iv = new FileTouchImageView(mContext);
		// The path is PAPER_DIR, a separator, then the name at this position; for example, "a.png"
		// gives PAPER_DIR/a.png.
		Bitmap bit = FileTools.getBitmap(ConstantInfo.PAPER_DIR + File.separator + mResources.get(position));
		iv.setImageBitmap(bit);
		iv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The touch view gets the same bitmap that the image view shows.
		iv.getTouchView().setPaper(bit);
		collection.addView(iv, 0);
		return iv;
	}
}
