/*
 * Wraps one inflated layout in a FrameLayout and exposes the indicator view found inside it.
 * moveIndicator passes a page count and current index to that indicator's updateIndicator and
 * returns its answer.
 */
package com.example.vivotheme.themepreview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.example.vivotest.R;

/**
 * 操作指示图案的整个布局
 * @ClassName: VivoIndicatorLayout
 * @Description: 操作指示图案的整个布局
 */
public class VivoIndicatorLayout extends FrameLayout {

    private VivoAnimIndicator indicator = null;

    public VivoIndicatorLayout(Context context) {
        super(context);
        initView();
    }

    public VivoIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // With a null root, the inflated layout's own root layout attributes are dropped, so
        // addView gives it FrameLayout's default parameters.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.vivo_indicator_layout, null);
        addView(view);
        // Searches the child just added; the cast fails if the view with this id is not a
        // VivoAnimIndicator.
        indicator = (VivoAnimIndicator) findViewById(R.id.indicator);
    }

    /**
     * 根据offset更新指示图案
     * @Title: moveIndicator
     * @param total 总页数
     * @param index 当前页，从0开始
     * @return boolean 是否能够更新
     */
    public boolean moveIndicator(int total, int index) {
        return indicator.updateIndicator(total, index);
    }

    public VivoAnimIndicator getVivoAnimIndicator() {
        return indicator;
    }
}
