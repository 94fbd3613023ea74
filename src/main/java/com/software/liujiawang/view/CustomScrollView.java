/*
 * A ScrollView that intercepts touch events only for scroll steps that are clearly vertical, which
 * leaves mostly horizontal drags to its children; its fading edge is turned off.
 */
package com.software.liujiawang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(new YScrollDetector());
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		super.onInterceptTouchEvent(ev);
		// The superclass call still runs so its drag state stays current, but its result is
		// ignored and the detector alone decides.
		return mGestureDetector.onTouchEvent(ev);
	}

	// Return false if we're scrolling in the x direction
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// The vertical distance must beat the horizontal one by more than 20 pixels: dy 30
			// with dx 5 gives 25 and intercepts, while dy 20 with dx 5 gives 15 and does not.
			if(Math.abs(distanceY)-Math.abs(distanceX)>20)
				return true;
			return false;
		}
	}

}
