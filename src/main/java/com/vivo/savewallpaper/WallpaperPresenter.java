/*
 * Connects a view to WallpaperModelImpl. onDismiss shows progress and starts the online load. The
 * loaded callback starts the save. The saved callback builds a per-category summary and passes it
 * to the view. onFinished cancels the model. Both callbacks run on the model's worker threads, so
 * view.showMessage is called from one of them.
 */
package com.vivo.savewallpaper;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class WallpaperPresenter implements CategoryContract.CategoryViewCallback {

    CategoryContract.CategoryPresenterContract view;

    Lifecycle model;

    public WallpaperPresenter(CategoryContract.CategoryPresenterContract view) {
        this.view = view;
        // Hands this presenter to the view as its CategoryViewCallback before the model exists.
        this.view.onResult(this);
        model = new WallpaperModelImpl(modelCallback);
    }

    /**
     * Field initializers run before the constructor body, so modelCallback is already set when the
     * model is built.
     */
    WallpaperModelImpl.ModelCallback modelCallback = new WallpaperModelImpl.ModelCallback() {
        @Override
        public void onCategoriesLoaded(List<WallpaperCategory> onlineCategories) {
            Log.d("IbizhiPresenter", "load complete online data");
            startSaving();
        }

        @Override
        public void onCategoriesSaved(List<WallpaperCategory> categories) {
            StringBuilder sb = new StringBuilder();
            sb.append("已检查如下分类:\n");
            for (WallpaperCategory category : categories) {
                int errWallPaperCount = 0;
                for (WallpaperItem item : category.wallpapers) {
                    // An item counts as failed when any of its three addresses remains. For
                    // example, if thumb and preview were saved but the wallpaper failed, the count
                    // goes up by one.
                    if (TextUtils.isEmpty(item.smallUrl) && TextUtils.isEmpty(item.previewUrl)
                            && TextUtils.isEmpty(item.wallpaperUrl)) {

                    } else {
                        errWallPaperCount++;
                    }
                }
                sb.append(category.name);
                sb.append(": 检查数量--");
                sb.append(category.wallpapers.size());
                sb.append("  下载异常数量--");
                sb.append(errWallPaperCount);
                sb.append("\n");
            }
            view.showMessage(sb.toString());
        }
    };

    @Override
    public void onDismiss() {
        view.showProgress();
        model.startLoading();
    }

    @Override
    public void onFinished() {
        Log.d("IbizhiPresenter", "on Destroy");
        // Sets the model's cancel flag; a save already running stops at its next category or
        // wallpaper, and one not yet started does not start.
        model.destroy();
    }

    public void startSaving() {
        model.startSaving();
    }
}
