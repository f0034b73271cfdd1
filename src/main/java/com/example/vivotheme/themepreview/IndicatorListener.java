package com.example.vivotheme.themepreview;

/**
 * Receives the current page position and the pixel scroll offset whenever the indicator should
 * change.
 */
public interface IndicatorListener {
    /**
     * 更新指示图案
     */
    void onIndicatorChanged(int position, int offsetPx);
}
