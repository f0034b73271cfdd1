/*
 * Holds a mutable, shared default type value that is "2" unless reassigned.
 */
package com.vivo.clock;

public class ThemeConstants {
    public static String defaultType = "2";
}
