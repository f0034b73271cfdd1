/*
 * Declares loading, saving and destroy hooks for an implementing component.
 */
package com.vivo.savewallpaper;

public interface Lifecycle {

    void startLoading();

    void startSaving();

    void destroy();
}
