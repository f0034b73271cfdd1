/*
 * Connects a holiday view to HolidayModel: loading shows progress and then starts the model,
 * saving is passed straight through, and model results are forwarded to the view, with a failed
 * load reported as a null map. Model callbacks arrive on the model's worker threads.
 */
package com.vivo.savewallpaper;

import android.app.Activity;

import java.util.HashMap;

public class HolidayPresenter implements WallpaperContract.HolidayPresenterContract {

    private HolidayModel model;
    private Activity activity;
    private WallpaperContract.HolidayViewContract view;

    public HolidayPresenter(Activity activity, WallpaperContract.HolidayViewContract view) {
        this.activity = activity;
        this.view = view;
        // modelCallback is a field initializer, which Java runs before this constructor body, so
        // the model receives a non-null callback.
        model = new HolidayModel(this.activity, modelCallback);
    }

    @Override
    public void loadAllHolidays() {
        view.showProgress();
        model.loadHolidayMap();
    }

    @Override
    public void saveHoliday(String name, int id) {
        model.saveHolidayImage(name, id);
    }

    @Override
    public void onFinished() {

    }

    HolidayModel.HolidayModelCallback modelCallback = new HolidayModel.HolidayModelCallback() {
        @Override
        public void onHolidayMapLoaded(HashMap<String, Integer> nameToIdsMap) {
            view.showHolidayMap(nameToIdsMap);
        }

        @Override
        public void onHolidayLoadFailed() {
            view.showHolidayMap(null);
        }

        @Override
        public void onHolidaySaved(String fileName) {
            if (view != null) {
                view.showMessage("保存当前节日壁纸到:" + fileName);
            }
        }

        @Override
        public void onSaveFailed() {
            if (view != null) {
                view.showMessage("保存失败");
            }
        }
    };
}
