/*
 * ViewPager that lets a zoomable image keep drags and hands a gesture to the pager only when the
 * visible image allows paging or sits at the edge the finger is moving away from.
 * handleMotionEvent measures how far the first pointer has moved since ACTION_DOWN, and
 * onTouchEvent and onInterceptTouchEvent apply the same routing rules to that shift. mCurrentView
 * must be set before any touch arrives; PagerAdapter.setPrimaryItem sets it for each newly visible
 * page.
 */
package com.ixdenix.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ru.truba.touchgallery.TouchView.TouchImageView;

public class GalleryViewPager extends ViewPager {
	public TouchImageView mCurrentView;
	PointF last;

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns {dx, dy} of pointer 0 from the last ACTION_DOWN for MOVE and UP, and null for every
	 * other action; for example, down at x=300 then move to x=250 gives dx=-50.
	 */
	private float[] handleMotionEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			last = new PointF(ev.getX(0), ev.getY(0));
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			PointF curr = new PointF(ev.getX(0), ev.getY(0));
			float[] diff = { curr.x - last.x, curr.y - last.y };

			return diff;
		}

		return null;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		// The release is passed to ViewPager first, so it always sees the end of a gesture, even
		// one the checks below hold back.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
			super.onTouchEvent(ev);
		float[] diff = handleMotionEvent(ev);

		// At the right edge with dx<0 (finger moving left), or at the left edge with dx>0, the
		// gesture goes to the pager. A null diff (down or pointer events) passes when the image
		// touches either edge. Any other case returns false.
		if (mCurrentView.pagerCanScroll()) {
			result = super.onTouchEvent(ev);
		} else if ((diff != null && mCurrentView.onRightSide && diff[0] < 0)) {
			result = super.onTouchEvent(ev);

		} else if ((diff != null && mCurrentView.onLeftSide && diff[0] > 0)) {
			result = super.onTouchEvent(ev);
		} else if ((diff == null)
				&& (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			result = super.onTouchEvent(ev);
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
			super.onInterceptTouchEvent(ev);
		float[] diff = handleMotionEvent(ev);

		if (mCurrentView.pagerCanScroll()) {
			// Any exception from ViewPager's intercept is swallowed, and the event is left
			// unintercepted.
			try {
				result = super.onInterceptTouchEvent(ev);

			} catch (Exception e) {
			}
		} else if ((diff != null && mCurrentView.onRightSide && diff[0] < 0)) {

			result = super.onInterceptTouchEvent(ev);
		} else if ((diff != null && mCurrentView.onLeftSide && diff[0] > 0)) {
			result = super.onInterceptTouchEvent(ev);
		} else if ((diff == null)
				&& (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			result = super.onInterceptTouchEvent(ev);
		}

		return result;
	}
}
