/*
 * Main screen with buttons that copy the current desktop or lockscreen wallpaper file to external
 * storage, open preview and online-list screens, and export every holiday image. On creation it
 * starts WallpaperCheckTask, which reads each wallpaper's pixel size and format on a background
 * thread and posts text lines through handler; handler appends them to infoView on the main thread
 * and hides the progress bar at the end. HolidaySaveTask shows a modal dialog, runs saveHolidays
 * in the background and then dismisses it with a toast. The desktop wallpaper comes from
 * WallpaperManager and the lockscreen one from a fixed file path.
 */
package com.vivo.savewallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.theme.util.FileUtils;
import com.example.vivotest.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class SaveWallperActivity extends Activity {
    private ProgressDialog progressDialog;

    /**
     * Holds every line shown in infoView; appendLog re-sets the whole text from it each time.
     */
    StringBuilder logBuilder = new StringBuilder();
    TextView infoView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.save_wallper_main);

        findViewById(R.id.save_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDesktopWallpaper();
            }
        });
        findViewById(R.id.show_home_cavas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SaveWallperActivity.this, CanvasActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.show_home_opengl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SaveWallperActivity.this, OpenGlActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.save_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveLockscreenWallpaper();
            }
        });
        findViewById(R.id.show_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SaveWallperActivity.this, CanvasActivity.class);
                // Same canvas screen as the home preview button, but with show_desktop_preview set
                // to false instead of absent.
                intent.putExtra("show_desktop_preview", false);
                startActivity(intent);
            }
        });

        findViewById(R.id.save_holiday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HolidaySaveTask task = new HolidaySaveTask(SaveWallperActivity.this);
                // A String[] passed to the raw Object varargs execute arrives as the array itself,
                // which keeps the String[] cast in doInBackground valid; execute() with no
                // arguments would hand it an Object[] and the cast would throw.
                task.execute(new String[]{""});
            }
        });

        // 显示节日壁纸列表
        findViewById(R.id.browse_holiday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SaveWallperActivity.this, HolidayPreview.class);
                startActivity(intent);
            }
        });

        //加载线上壁纸列表
        findViewById(R.id.i_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SaveWallperActivity.this, WallpaperCategoryActivity.class);
                startActivity(intent);
            }
        });

        //检测壁纸所有格式/大小
        progressBar = findViewById(R.id.vivo_wall_checking_progress);

        infoView = findViewById(R.id.vivo_wall_info_view);

        // Started on every onCreate, so the size and format check reruns whenever the activity is
        // recreated.
        WallpaperCheckTask task = new WallpaperCheckTask();
        task.execute(new String[]{""});

    }

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it binds to the main looper and handleMessage can update views for messages sent from
     * background tasks.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String string = null;
            // msg.what picks the action: 1101 appends the text in obj as-is, 1100 hides the
            // checking progress bar, and the other codes format a size from arg1 and arg2 or a
            // format from obj.
            switch (msg.what) {
                case 1001:
                    int width = msg.arg1;
                    int height = msg.arg2;
                    appendLog("桌面壁纸尺寸---宽=" + width + "  高=" + height);
                    break;
                case 1002:
                    string = (String) msg.obj;
                    appendLog("桌面壁纸格式---" + string);
                    break;
                case 1003:
                    width = msg.arg1;
                    height = msg.arg2;
                    appendLog("锁机壁纸尺寸---宽=" + width + "  高=" + height);
                    break;
                case 1004:
                    string = (String) msg.obj;
                    appendLog("锁机壁纸格式---" + string);
                    break;

                case 1101:
                    String s = (String) msg.obj;
                    appendLog(s);
                    break;
                case 1100:
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void appendLog(String s) {
        // Null or empty text is dropped; each kept line is preceded by a newline, so the view's
        // text starts with an empty line.
        if (TextUtils.isEmpty(s)) {
            return;
        }
        logBuilder.append("\n").append(s);
        infoView.setText(logBuilder.toString());
    }

    class WallpaperCheckTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return checkWallpaperSizes((String[]) objects);
        }

        /**
         * Each wallpaper is opened twice because decodeImageSize reads from the first stream, so
         * the format check needs a fresh one. A missing wallpaper gives a null stream, and the
         * text then reports width and height -1. The returned false is only what doInBackground
         * hands back.
         */
        protected Boolean checkWallpaperSizes(String... paths) {
            //判断宽高
            InputStream desktopStream = openDesktopWallpaperStream();
            Point p = decodeImageSize(desktopStream);
            Message message = handler.obtainMessage(1101);
            message.obj = "桌面壁纸尺寸---宽=" + p.x + "  高=" + p.y;
            message.sendToTarget();

            message = handler.obtainMessage(1101);
            message.obj = "桌面壁纸格式---" + ImageFormatUtil.getImageFormat(openDesktopWallpaperStream());
            message.sendToTarget();

            InputStream lockScreenStream = openLockscreenStream();
            p = decodeImageSize(lockScreenStream);
            message = handler.obtainMessage(1101);
            message.obj = "锁机壁纸尺寸---宽=" + p.x + "  高=" + p.y;
            message.sendToTarget();
            message = handler.obtainMessage(1101);
            message.obj = "锁机壁纸格式---" + ImageFormatUtil.getImageFormat(openLockscreenStream());
            message.sendToTarget();

            // Sent after the four info messages to the same handler, so the progress bar is hidden
            // only once all lines have been appended.
            handler.obtainMessage(1100).sendToTarget();
            return false;
        }
    }

    /**
     * With inJustDecodeBounds only the image header is read and no bitmap is allocated; decode
     * exceptions and out-of-memory errors are logged and swallowed, and the point is built from
     * whatever size fields the options then hold.
     */
    private static Point decodeImageSize(InputStream in) {
        if (in == null) {
            return new Point(-1, -1);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            Log.v("CheckingPaper", "isImage === Can't decode resource===" + e.getLocalizedMessage());
        } catch (OutOfMemoryError e2) {
            Log.v("CheckingPaper", "isImage === Can't decode resource===" + "oom");
        }
        return new Point(options.outWidth, options.outHeight);
    }

    void showProgressDialog() {
        // Skips creating a second dialog while one is already visible; the new one has no title,
        // is indeterminate and cannot be cancelled by the user.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        } else {
            progressDialog = ProgressDialog.show(SaveWallperActivity.this, null, "正在导出节日壁纸，请稍候...", true, false);
        }
    }

    void dismissProgressDialog() {
        // Does nothing before any dialog was shown; after that it dismisses the most recently
        // created one.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public class HolidaySaveTask extends AsyncTask {

        /**
         * The context is reached through a weak reference; if it has been collected by the time
         * the background work runs, no images are saved.
         */
        private WeakReference<Context> contextRef;

        public HolidaySaveTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        /**
         * onPreExecute and onPostExecute run on the main thread, so the dialog is shown before and
         * dismissed after the background save.
         */
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return saveAllHolidays((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showSavedToast((Integer) o);
        }

        protected Integer saveAllHolidays(String... paths) {
            Integer result = -1;

            if (contextRef != null) {
                Context context = contextRef.get();
                if (context != null) {
                    saveHolidays(context);
                }
            }

            return result;
        }

        protected void showSavedToast(Integer result) {
            dismissProgressDialog();
            Toast.makeText(getApplicationContext(), "已保存节日壁纸至 手机存储/Holiday", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes every holiday image from the first name list into a Holiday folder on external
     * storage, stopping at the first name that cannot be saved; only then does it try the second
     * list into the same folder, again stopping at its first failure. Files already written from
     * the first list stay in place, e.g. names a and b with b missing leave a.jpg and then move on
     * to the second list. A null context does nothing.
     */
    public static void saveHolidays(Context context) {
        if (context == null) {
            return;
        }

        boolean result = true;

        Resources res = context.getResources();
        // 保存旧框架节日壁纸
        String[] holidayNameArray = res.getStringArray(R.array.holiday_name);

        String path = "";
        if (holidayNameArray != null) {
            path = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "Holiday";
            File holidayFile = new File(path);
            holidayFile.mkdirs();
            for (int i = 0; i < holidayNameArray.length; ++i) {
                if (!saveHolidayImage(context, path, holidayNameArray[i])) {
                    result = false;
                    break;
                }
            }
        }

        // 如果旧框架节日壁纸保存失败，读取新框架的名称
        if (result == false) {
            holidayNameArray = res.getStringArray(R.array.holiday_name_new_framework);

            path = "";
            if (holidayNameArray != null) {
                path = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "Holiday";
                File holidayFile = new File(path);
                holidayFile.mkdirs();
                for (int i = 0; i < holidayNameArray.length; ++i) {
                    if (!saveHolidayImage(context, path, holidayNameArray[i])) {
                        break;
                    }
                }
            }

        }
    }


    //将节日壁纸保存到指定目录
    private static boolean saveHolidayImage(Context context, String path, String imageid) {
        if (imageid == null || TextUtils.isEmpty(imageid)) {
            return false;
        }
        String filePath = path + File.separator + imageid + ".jpg";
        int resId = context.getResources().getIdentifier("vivo:drawable/" + imageid, null, null);
        if (resId > 0) {
            if (FileUtils.copyToFile(context.getResources().openRawResource(resId), new File(filePath))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fixed system location read directly as a file, so reading it depends on the app's file
     * access to that path.
     */
    private static String getLockscreenPath() {
        return "/data/bbkcore/lockscreen";
    }

    /**
     * Returns null when the file is absent or cannot be opened, since FileNotFoundException also
     * covers unreadable files; callers treat null as having no lockscreen wallpaper.
     */
    private InputStream openLockscreenStream() {
        File file = new File(getLockscreenPath());
        InputStream systemStream = null;
        if (file.exists()) {
            Log.d("CheckingPaper", "save user's lockscreen");
            try {
                systemStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (systemStream == null) {
            Log.d("CheckingPaper", "save system lockscreen");
        }

        return systemStream;
    }

    /**
     * FLAG_SYSTEM selects the home screen wallpaper; getWallpaperFile returns null when no file is
     * available, for example with a live wallpaper, and AutoCloseInputStream closes the descriptor
     * when the stream is closed.
     */
    private InputStream openDesktopWallpaperStream() {
        InputStream stream = null;
        ParcelFileDescriptor wallpaperFile = WallpaperManager.getInstance(this)
                .getWallpaperFile(WallpaperManager.FLAG_SYSTEM);
        if (wallpaperFile != null) {
            stream = new ParcelFileDescriptor.AutoCloseInputStream(wallpaperFile);
        }
        return stream;
    }

    /**
     * The copy goes to a file named wallpaper, with no extension, at the root of external storage;
     * with no wallpaper stream nothing is written and no toast appears.
     */
    private void saveDesktopWallpaper() {
        File bmpFile = new File(Environment.getExternalStorageDirectory(), "wallpaper");
        InputStream stream = openDesktopWallpaperStream();
        if (stream != null) {
            FileUtils.copyToFile(stream, bmpFile);
            Toast.makeText(getApplicationContext(), "保存桌面壁纸到:" + bmpFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same as saveDesktopWallpaper, but copies the fixed lockscreen file into a file named
     * lockscreen.
     */
    private void saveLockscreenWallpaper() {
        File bmpFile = new File(Environment.getExternalStorageDirectory(), "lockscreen");
        InputStream lockInput = openLockscreenStream();
        if (lockInput != null) {
            FileUtils.copyToFile(lockInput, bmpFile);
            Toast.makeText(getApplicationContext(), "保存锁机壁纸到:" + bmpFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
        }
    }
}
