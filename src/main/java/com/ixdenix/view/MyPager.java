package com.ixdenix.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ru.truba.touchgallery.TouchView.TouchImageView;

/**
 * 此类主要解决使用ViewPager后与ImageView中的touch事件的之间的冲突问题
 */
public class MyPager extends ViewPager {
	/**
	 * Must be set to the image on the current page before any touch arrives. Every touch and
	 * intercept call reads it.
	 */
	public TouchImageView mCurrentView;
	  /**
	   * First-pointer position at ACTION_DOWN. Deltas are measured from here, not from the
	   * previous move.
	   */
	  PointF last;
	 
	  public MyPager(Context context) {
	    super(context);
	  }
	 
	  public MyPager(Context context, AttributeSet attrs) {
	    super(context, attrs);
	  }
	 
	  // Return null if couldn't find difference
	  private float[] handleMotionEvent(MotionEvent ev) {
	    final int action = ev.getAction();
	    float[] delta = null;
	    PointF curr = null;
	    switch (action & MotionEvent.ACTION_MASK) {
	    case MotionEvent.ACTION_DOWN:
	      last = new PointF(ev.getX(0), ev.getY(0));
	      break;
	    case MotionEvent.ACTION_MOVE:
	    case MotionEvent.ACTION_UP:
	      curr = new PointF(ev.getX(0), ev.getY(0));
	      // For example, down at x=100 and a move to x=60 give delta[0] = -40, a leftward swipe.
	      // Only pointer 0 is used.
	      delta = new float[] { curr.x - last.x, curr.y - last.y };
	      break;
	    }
	    return delta;
	  }
	 
	  @Override
	  public boolean onTouchEvent(MotionEvent ev) {
	    int action = ev.getAction();
	    // ACTION_UP always reaches the pager so it can end a drag, even when no branch below
	    // forwards the event.
	    if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
	      super.onTouchEvent(ev);
	    }
	 
	    // Null for DOWN and for any action other than MOVE or UP.
	    float[] difference = handleMotionEvent(ev);
	    boolean consumed = false;
	    if (mCurrentView.pagerCanScroll()) {
	      // no need for calculation since image is not scrolled
	      // now, propagate the event to the parent
	      consumed = super.onTouchEvent(ev);
	    } else if ((difference != null) && mCurrentView.onRightSide
	        && difference[0] < 0) {
	      // image scrolled and it has reached edge
	      // swiping in the right direction
	 
	      consumed = super.onTouchEvent(ev);
	    } else if ((difference != null) && mCurrentView.onLeftSide
	        && difference[0] > 0) {
	      // use has scrolled left on the image
	 
	      consumed = super.onTouchEvent(ev);
	    } else if ((difference == null)
	        && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
	      // this is when user has reached right/left edge in
	      // previous instances but currently not swiping
	      // we cannot know the direction he will swipe
	 
	      consumed = super.onTouchEvent(ev);
	    }
	    return consumed;
	  }
	 
	  @Override
	  public boolean onInterceptTouchEvent(MotionEvent ev) {
		  
	    int action = ev.getAction();
	    if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
	      super.onInterceptTouchEvent(ev);
	    }
	    float[] difference = handleMotionEvent(ev);
	    boolean consumed = false;
	    if (mCurrentView.pagerCanScroll()) {
	      // no need for calculation since image is not scrolled
	      // now, propagate the event to the parent
	      try {
	          
	        // Exceptions from the pager are swallowed only in this branch, and the event is then
	        // not intercepted.
	        consumed = super.onInterceptTouchEvent(ev);
	      } catch (Exception e) {
	      }
	    } else if ((difference != null) && mCurrentView.onRightSide
	        && difference[0] < 0) {
	      consumed = super.onInterceptTouchEvent(ev);
	    } else if ((difference != null) && mCurrentView.onLeftSide
	        && difference[0] > 0) {
	      consumed = super.onInterceptTouchEvent(ev);
	    } else if ((difference == null)
	        && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
	      consumed = super.onInterceptTouchEvent(ev);
	    }
	    return consumed;
	  }
}
