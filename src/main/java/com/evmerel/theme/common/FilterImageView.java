/*
 * Darkens an ImageView while it is pressed. Its touch listener applies a translucent black color
 * filter on any touch action except release or cancel, clears it on those two, and mirrors the
 * same filter onto a second FilterImageView set through setFontBgView. It also replaces recycled
 * bitmaps with a default image and catches exceptions thrown while drawing.
 */
package com.evmerel.theme.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.vivotest.R;

public class FilterImageView extends ImageView {

    public static final int NORMAL_COLOR = Color.argb(0, 0, 0, 0);
    public static final int DARK_COLOR_THEME = Color.argb(24, 0, 0, 0);
    public static final int DARK_COLOR_FONT = Color.argb(18, 0, 0, 0);
    private FilterImageView mFontBgView = null;
    private int mThemeType = 1;

    public FilterImageView(Context context) {
        this(context, null);
    }

    public FilterImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(onTouchListener);
    }

    public void setThemeType(int type) {
        mThemeType = type;
    }

    private OnTouchListener onTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // Theme type 4 gets the lighter tint (alpha 18 of 255). Every other type, including
            // the default of 1, gets alpha 24.
            int color = mThemeType == 4 ? DARK_COLOR_FONT : DARK_COLOR_THEME;
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                color = NORMAL_COLOR;
            }
            setColorFilter(color);
            if (mFontBgView != null) {
                mFontBgView.setColorFilter(color);
            }
            // Returning false leaves the event unconsumed, so the view's own click and long-click
            // handling still receives it.
            return false;
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {

        }
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (Exception e) {

        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A recycled bitmap cannot be drawn, so its stack trace is printed and the
        // no_preview_default resource is decoded and shown instead. A null bitmap is passed
        // through unchanged.
        if (bitmap != null && bitmap.isRecycled()) {
            (new Exception()).printStackTrace();
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_preview_default);
        }
        super.setImageBitmap(bitmap);
    }

    public void setFontBgView(FilterImageView fontBgView) {
        mFontBgView = fontBgView;
    }

}
