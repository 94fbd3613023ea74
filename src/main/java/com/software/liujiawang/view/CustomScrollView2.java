/*
 * A ScrollView that intercepts a touch event only when the ScrollView itself would intercept it
 * and the gesture detector also sees a scroll step that is more vertical than horizontal. All
 * three constructors build the same detector with the context.
 */
package com.software.liujiawang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView2 extends ScrollView
{
	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;

	public CustomScrollView2(Context context, AttributeSet attrs,
			int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mGestureDetector = new GestureDetector(context, new YScrollDetector());
	}

	public CustomScrollView2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new YScrollDetector());
	}
	
	public CustomScrollView2(Context context)
	{
		super(context);
		mGestureDetector = new GestureDetector(context, new YScrollDetector());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Because && short-circuits, the detector is fed only the events for which the superclass
		// already returned true.
		return super.onInterceptTouchEvent(ev)
				&& mGestureDetector.onTouchEvent(ev);
	}

	// Return false if we're scrolling in the x direction
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY)
		{
			// There is no margin here: dy 6 with dx 5 already counts as vertical, and equal
			// distances count as horizontal.
			if (Math.abs(distanceY) > Math.abs(distanceX))
			{
				return true;
			}
			return false;
		}
	}

}
