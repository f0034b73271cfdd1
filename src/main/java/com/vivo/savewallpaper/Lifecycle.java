package com.vivo.savewallpaper;

/**
 * Three hooks; none take arguments or return a value.
 */
public interface Lifecycle {

    void start2();

    void stop();

    void destroy();
}
