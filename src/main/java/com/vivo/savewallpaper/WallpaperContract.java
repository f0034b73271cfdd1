/*
 * Pairs the holiday view contract, a ResultCallback typed by the presenter contract, with the
 * presenter contract for loading all holidays and saving one by name and resource id.
 */
package com.vivo.savewallpaper;

import com.example.vivotest.Callback;
import com.example.vivotest.ResultCallback;

import java.util.HashMap;

public class WallpaperContract {

    interface HolidayViewContract extends ResultCallback<HolidayPresenterContract> {
        void showProgress(); //显示进度条
        void showHolidayMap(HashMap<String, Integer> info); //显示壁纸
        void showMessage(String s);
    }

    interface HolidayPresenterContract extends Callback {
        void saveHoliday(String name, int id);
        void loadAllHolidays();
    }
}
