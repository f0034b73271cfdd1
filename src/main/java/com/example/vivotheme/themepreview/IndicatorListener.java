package com.example.vivotheme.themepreview;

/**
 * Receives the pixel scroll and the width of one page whenever the indicator should change.
 */
public interface IndicatorListener {
    /**
     * 更新指示图案
     */
    void onIndicatorChanged(int scrollX, int pageWidth);
}
