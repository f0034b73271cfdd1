/*
 * Pairs the category view callback, which adds a dismiss hook, with the category presenter
 * contract for progress and message display.
 */
package com.vivo.savewallpaper;

import com.example.vivotest.Callback;
import com.example.vivotest.ResultCallback;

public class CategoryContract {
    interface CategoryViewCallback extends Callback {
        void onDismiss();
    }

    interface CategoryPresenterContract extends ResultCallback<CategoryViewCallback> {
        void showProgress(); //显示进度条
        void showMessage(String s);
    }
}
