/*
 * Lets a ViewPager claim a touch gesture once the finger moves more than about one dp sideways
 * from its last resting X, in addition to whatever the stock interception already decides.
 */
package com.vivo.paper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 横向移动超过约1dp时即拦截触摸事件
 */
public class EasyDragViewPager extends ViewPager {

    private int touchSlop = 0;
    private float lastX = 0f;

    public EasyDragViewPager(Context context) {
        super(context);
        initTouchSlop();
    }

    public EasyDragViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    private void initTouchSlop() {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Truncated to whole pixels: density 3.0 gives 3 px, density 1.5 gives 1 px.
        touchSlop = (int)(1f*density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = super.onInterceptTouchEvent(ev);
        boolean handled = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
        } else {
            if (Math.abs(ev.getX()-lastX) > touchSlop) {
                handled = true;
            } else {
                // Moves within the slop re-anchor lastX, so slow drift below the slop per event
                // never triggers interception.
                lastX = ev.getX();
            }
        }
        return handled ? true : ret;
    }
}
