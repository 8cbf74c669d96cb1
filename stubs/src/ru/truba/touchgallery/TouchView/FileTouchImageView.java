// Replacement for the touch gallery's page: a frame that holds one TouchImageView.
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

public class FileTouchImageView extends FrameLayout {
	private final TouchImageView imageView;

	public FileTouchImageView(Context context) {
		super(context);
		imageView = new TouchImageView(context);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public TouchImageView getImageView() {
		return imageView;
	}

	public TouchImageView getTouchView() {
		return imageView;
	}

	public void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}
}
