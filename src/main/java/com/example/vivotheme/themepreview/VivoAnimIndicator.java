package com.example.vivotheme.themepreview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.vivotest.R;

/**
 * Page indicator of the full preview: one dot per page, the current page filled. MultiScreenView
 * reports the scroll through IndicatorListener and each settled page through updateIndicator.
 */
public class VivoAnimIndicator extends FrameLayout implements IndicatorListener {

    private TextView dots;
    private int total = 0;
    private int current = 0;

    public VivoAnimIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.anim_indicator, this);
        dots = (TextView) findViewById(R.id.indicator_anim);
    }

    /**
     * @param total 总页数
     * @param index 当前页，从0开始
     * @return false when index is no page of total
     */
    public boolean updateIndicator(int total, int index) {
        if (index < 0 || index >= total) {
            return false;
        }
        this.total = total;
        showPage(index);
        return true;
    }

    /**
     * Called while the pages scroll: scrollX is the scroll in pixels, pageWidth the width of one
     * page, so the page under the middle of the screen is shown.
     */
    @Override
    public void onIndicatorChanged(int scrollX, int pageWidth) {
        if (pageWidth <= 0 || total == 0) {
            return;
        }
        int page = Math.max(0, Math.min(total - 1, (scrollX + pageWidth / 2) / pageWidth));
        if (page != current) {
            showPage(page);
        }
    }

    private void showPage(int page) {
        current = page;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < total; i++) {
            text.append(i == page ? "●" : "○");
        }
        dots.setText(text);
    }
}
