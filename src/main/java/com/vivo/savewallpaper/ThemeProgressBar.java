/*
 * Both constructors call init after the superclass has applied any XML attributes, so the fixed
 * drawable replaces an indeterminate drawable set in a layout or style.
 */
package com.vivo.savewallpaper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.example.vivotest.R;

/**
 * 通过手动设置其 indeterminate drawable，也就是显示效果资源，来改变显示效果。
 */
public class ThemeProgressBar extends ProgressBar{

    public ThemeProgressBar(Context context) {
        super(context);
        init();
    }

    public ThemeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Drawable drawable = ContextCompat.getDrawable(getContext(),R.drawable.vigour_progress_light);
        setIndeterminateDrawable(drawable);
    }
}
