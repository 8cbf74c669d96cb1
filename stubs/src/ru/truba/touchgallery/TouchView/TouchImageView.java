// Replacement for the touch gallery's zoomable image: pinch to zoom, drag to pan while zoomed.
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
	/** Set while the image touches that edge of the view, so the pager may take a swipe. */
	public boolean onLeftSide, onRightSide;
	public Bitmap paperBitmap;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float scale = 1f;
	private float lastX, lastY;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
				scale *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fit();
				return true;
			}
		});
	}

	/** Keeps the bitmap shown, for saving and sharing; setImageBitmap shows it. */
	public void setPaper(Bitmap bitmap) {
		paperBitmap = bitmap;
	}

	/** The pager scrolls freely while the image is not zoomed. */
	public boolean pagerCanScroll() {
		return scale <= 1f;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitView();
	}

	/** Shows the whole image, centred, at zoom 1. */
	private void fitView() {
		scale = 1f;
		matrix.reset();
		if (getDrawable() != null && getWidth() > 0) {
			RectF image = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
			matrix.setRectToRect(image, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		fit();
	}

	/** Keeps the image over the view, centred where it is smaller, and updates the side flags. */
	private void fit() {
		if (getDrawable() != null) {
			RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
			matrix.mapRect(rect);
			float dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2 - rect.left
					: Math.min(0, -rect.left) + Math.max(0, getWidth() - rect.right);
			float dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2 - rect.top
					: Math.min(0, -rect.top) + Math.max(0, getHeight() - rect.bottom);
			matrix.postTranslate(dx, dy);
			onLeftSide = rect.left + dx >= -0.5f;
			onRightSide = rect.right + dx <= getWidth() + 0.5f;
		}
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && scale > 1f) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			fit();
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
