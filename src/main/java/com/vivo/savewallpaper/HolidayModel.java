/*
 * Looks up drawable resource IDs for a list of holiday names and copies one holiday image to
 * external storage, each job on its own new thread, reporting through HolidayModelCallback on that
 * worker thread rather than the main thread. loadHolidayMap is all-or-nothing per list: if any
 * name from the first list has no drawable, the partial map is cleared and the second list is
 * tried under the same rule, and only the second list's outcome reaches the callback. context and
 * callback are fixed at construction and shared by both kinds of thread.
 */
package com.vivo.savewallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;

import com.evmerel.theme.util.FileUtils;
import com.example.vivotest.R;

import java.io.File;
import java.util.HashMap;

public class HolidayModel {

    private Context context;
    private HolidayModelCallback callback;

    public HolidayModel(Context context, HolidayModelCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadHolidayMap() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = true; // 是否加载成功
                // Filled as names resolve; after a failure it still holds the names before the
                // first unresolved one, which is why it is cleared before the fallback list is
                // read.
                HashMap<String, Integer> map = new HashMap<>();

                // The single-pass do/while lets the break at the success check skip the fallback
                // list.
                do {

                    Resources res = context.getResources();
                    String[] holidayNameArray = res.getStringArray(R.array.holiday_name);
                    int resId = 0;

                    // A null array skips the loop and leaves result true, so a null or empty list
                    // counts as success and delivers an empty map.
                    if (holidayNameArray != null) {
                        for (int i = 0; i < holidayNameArray.length; i++) {
                            // An identifier of zero means the name has no drawable in that
                            // resource package; e.g. names a, b, c with b unresolved stop at b
                            // with only a in the map.
                            resId = res.getIdentifier("vivo:drawable/" + holidayNameArray[i], null, null);
                            if (resId <= 0) {
                                result = false;
                                break;
                            } else {
                                Log.d("HolidayModelImpl", "add " + holidayNameArray[i]);
                                map.put(holidayNameArray[i], resId);
                            }
                        }
                    }

                    // 如果旧框架壁纸加载完成，则跳出循环
                    if (result) {
                        break;
                    }

                    // Reset so that the outcome and the map depend only on the new-framework list.
                    result = true;
                    map.clear();

                    // 如果旧的加载失败，读取新框架的名称
                    holidayNameArray = res.getStringArray(R.array.holiday_name_new_framework);
                    if (holidayNameArray != null) {
                        for (int i = 0; i < holidayNameArray.length; i++) {
                            resId = res.getIdentifier("vivo:drawable/" + holidayNameArray[i], null, null);
                            if (resId <= 0) {
                                result = false;
                                break;
                            } else {
                                Log.d("HolidayModelImpl", "add " + holidayNameArray[i]);
                                map.put(holidayNameArray[i], resId);
                            }
                        }
                    }

                } while (false);



                // Runs on the worker thread, so the callback receives the map or the failure off
                // the main thread.
                if (callback != null) {
                    if (result) {
                        callback.onHolidayMapLoaded(map);
                    } else {
                        callback.onHolidayLoadFailed();
                    }
                }
            }
        }, "HolidayModelImpl").start();
    }

    public void saveHolidayImage(String name, int id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A non-positive id returns without calling back, so the caller gets neither
                // success nor failure.
                if (id <= 0) {
                    return;
                }

                // Images go to a Holiday folder at the root of external storage, one file per
                // holiday named after it with a .jpg suffix.
                File dir = new File(Environment.getExternalStorageDirectory(), "Holiday");
                if (!dir.exists() && !dir.mkdirs()) {
                    Log.d("HolidayModelImpl", "Failed to mkdir dir : " + dir.getAbsolutePath());
                    if (callback != null) {
                        callback.onSaveFailed();
                    }
                    return;
                }

                File file = new File(dir, name + ".jpg");
                // The raw resource stream is copied as-is, and the boolean from copyToFile decides
                // between the saved and failed callbacks.
                if (FileUtils.copyToFile(context.getResources().openRawResource(id), file)) {
                    callback.onHolidaySaved(file.getAbsolutePath());
                } else {
                    callback.onSaveFailed();
                }

            }
        }, "Save-Single-Holiday").start();
    }

    interface HolidayModelCallback {
        /**
         * 壁纸信息列表获取失败
         */
        void onHolidayLoadFailed();

        /**
         * 壁纸信息列表获取成功
         */
        void onHolidayMapLoaded(HashMap<String, Integer> infoMap);

        /**
         * 保存失败
         */
        void onSaveFailed();

        void onHolidaySaved(String fileName);

    }
}
