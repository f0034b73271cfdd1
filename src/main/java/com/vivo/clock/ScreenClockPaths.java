package com.vivo.clock;

/**
 * Holds a mutable static path that getThemeDir reads for display 0.
 */
public class ScreenClockPaths {
    /**
     * Clock resource directory for the main display (display id 0).
     */
    public static String path = "/data/bbkcore/screenclock/";
}
