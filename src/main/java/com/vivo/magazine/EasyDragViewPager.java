/*
 * ViewPager that takes touch events from its children after a very small horizontal move, so pages
 * turn even when a child would otherwise keep the drag.
 */
package com.vivo.magazine;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

public class EasyDragViewPager extends ViewPager {
	private int dragThreshold = 0;
	private float lastX = 0.0f;

	public EasyDragViewPager(Context context, AttributeSet attributeSet){
		super(context, attributeSet);
		initDragThreshold();
	}

	private void initDragThreshold() {
		DisplayMetrics displayMetrics =
				getContext().getResources().getDisplayMetrics();
		// One density-independent pixel in pixels, truncated: density 2.0 gives 2, density 0.75
		// gives 0.
		dragThreshold = (int)(1 * displayMetrics.density);
	}

	// Takes over the gesture as soon as the finger moves horizontally past the threshold.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event){
		boolean superResult = super.onInterceptTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = event.getX();
		} else {
			if (Math.abs(event.getX() - lastX) > dragThreshold) {
				return true;
			} else {
				// Moving the reference point on every small step keeps slow drifts from adding up;
				// only a jump past the threshold between two events intercepts.
				lastX = event.getX();
			}
		}
		return superResult;
	}

}
