/*
 * updatePercentageView stores total and index and calls invalidate, so onDraw repaints the bar.
 * onDraw fills the whole view with the background paint, then draws the foreground from the left
 * edge.
 */
package com.evmerel.theme.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.vivotest.R;

/**
 * A bar filled from the left to the share index / total of its width.
 */
public class PercentageHistogram extends View {
    private final Paint backgroundPaint = new Paint();
    private final Paint foregroundPaint = new Paint();
    private int total = 0;
    private int index = 0;

    public PercentageHistogram(Context context) {
        this(context, null);
    }

    public PercentageHistogram(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(getResources().getColor(R.color.score_percentage_area_histogram_background_color));
        foregroundPaint.setColor(getResources().getColor(R.color.score_percentage_area_histogram_foreground_color));
    }

    public void updatePercentageView(int total, int index) {
        this.total = total;
        this.index = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        // A total of zero or less draws only the background and avoids dividing by zero.
        if (total > 0) {
            // The index is capped at total and divided as a float: width 200, index 3, total 4
            // gives 150; an index above total fills the whole bar.
            canvas.drawRect(0, 0, getWidth() * Math.min(index, total) / (float) total, getHeight(), foregroundPaint);
        }
    }
}
