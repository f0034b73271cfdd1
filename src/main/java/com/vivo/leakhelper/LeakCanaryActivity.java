/*
 * Screen that toggles LeakCanary-related system properties through two checkboxes, opens
 * LeakCanary's leak list, and exports crash and StrictMode dropbox files to the public Downloads
 * folder. initViews reads the current property values to set the checkboxes before attaching
 * listeners. Each listener writes its property back through ReflectionUtils and logs the value
 * read back; the LeakCanary listener also reports it in a toast. Export runs handleExport, then
 * copyCrashFiles, which walks a directory tree, renames files whose names carry a numeric
 * timestamp, and hands each one to copyFile for a byte copy. One Toast instance is shared by all
 * messages.
 */
package com.vivo.leakhelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.theme.util.ReflectionUtils;
import com.example.vivotest.R;
import com.squareup.leakcanary.internal.DisplayLeakActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LeakCanaryActivity extends Activity implements View.OnClickListener {

    private CheckBox leakCanaryCheckBox = null;
    private CheckBox strictModeCheckBox = null;
    private TextView openedBeforeText = null;
    private Button leakListButton = null;
    private Button exportButton = null;
    /**
     * Created lazily by showToast and reused, so a new message replaces the one on screen instead
     * of queuing behind it.
     */
    private Toast toast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leakcanary_main);
        initViews();
    }

    private void initViews() {
        openedBeforeText = (TextView) findViewById(R.id.opened_before);
        // The result of this lookup only makes the notice text visible and forces the LeakCanary
        // box on below; any value other than exactly yes counts as off.
        String value = ReflectionUtils.getSystemProperties("vivo.leakcanary.test", "failed!");
        boolean isOpenedBefore = value.equals("yes") ? true : false;
        Log.d("DevStrictMode-LeakCanaryHelper", "vivo.leakcanary.test: " + isOpenedBefore);

        if (isOpenedBefore) {
            openedBeforeText.setVisibility(View.VISIBLE);
        }

        leakCanaryCheckBox = (CheckBox) findViewById(R.id.leakcanary_btn);
        value = ReflectionUtils.getSystemProperties("dev.leakcanary.test", "failed!");
        boolean isOpen = value.equals("yes") ? true : false;
        Log.d("DevStrictMode-LeakCanaryHelper", "dev.leakcanary.test: " + isOpen);
        // Checked when either property is yes. The state is set before the listener is attached,
        // so this initial setChecked does not write the property back.
        leakCanaryCheckBox.setChecked(isOpenedBefore || isOpen);
        leakCanaryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setLeakCanaryTestEnabled(isChecked);
            }
        });

        strictModeCheckBox = (CheckBox) findViewById(R.id.strict_btn);
        // Here the fallback argument is no rather than failed!, but either way only yes checks the
        // box.
        isOpen = ReflectionUtils.getSystemProperties("dev.leakcanary.nodeath", "no").equals("yes") ? true
                : false;
        strictModeCheckBox.setChecked(isOpen);
        Log.d("DevStrictMode-LeakCanaryHelper", "dev.leakcanary.nodeath: " + isOpen);
        strictModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setNoDeathEnabled(isChecked);
            }
        });

        exportButton = (Button) findViewById(R.id.export_btn);
        exportButton.setOnClickListener(this);
        // Disabled up front when storage is not mounted; handleExport checks again because the
        // storage state can change while the screen is open.
        if (!isExternalStorageMounted()) {
            exportButton.setEnabled(false);
            showToast("Export Not available in storage mode.");
        }

        leakListButton = (Button) findViewById(R.id.leaklist_btn);
        leakListButton.setOnClickListener(this);
    }

    /**
     * Writes yes or no and logs the value read back; unlike the LeakCanary toggle, it shows no
     * toast.
     */
    private void setNoDeathEnabled(boolean isEnabled) {
        if (isEnabled) {
            ReflectionUtils.setSystemProperties("dev.leakcanary.nodeath", "yes");
        } else {
            ReflectionUtils.setSystemProperties("dev.leakcanary.nodeath",
                    "no");
        }
        Log.d("DevStrictMode-LeakCanaryHelper", "dev.leakcanary.nodeath: "
                + ReflectionUtils.getSystemProperties("dev.leakcanary.nodeath", "failed!"));
    }

    private void setLeakCanaryTestEnabled(boolean isEnabled) {
        if (isEnabled) {
            ReflectionUtils.setSystemProperties("dev.leakcanary.test", "yes");
        } else {
            ReflectionUtils.setSystemProperties("dev.leakcanary.test", "no");
        }
        // The read-back value, with fail as the fallback argument, decides the toast. A read-back
        // that matches none of the three compared values shows no toast.
        String result = ReflectionUtils.getSystemProperties("dev.leakcanary.test", "fail");
        if (result.equals("yes")) {
            showToast("Open success!");
        } else if (result.equals("no")) {
            showToast("Close success!");
        } else if (result.equals("fail")) {
            showToast("Failed, the phone have been rooted?");
        }
        Log.d("DevStrictMode-LeakCanaryHelper", "dev.leakcanary.test: "
                + ReflectionUtils.getSystemProperties("dev.leakcanary.test", "failed!"));
    }

    /**
     * Copies crash and StrictMode entries from the system dropbox directory into
     * Download/leakcanary/dropbox/. Failures on single files are caught and printed inside
     * copyFile, so they never reach this catch. Only errors thrown on this path outside copyFile
     * produce the Error toast, such as a failure listing the source directory.
     */
    private void handleExport() {
        Log.d("DevStrictMode-LeakCanaryHelper", "onclick handlerExport");
        try {
            if (!isExternalStorageMounted()) {
                showToast("Export failed in storage mode.");
                return;
            }
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File dataFolder = new File(folder, "leakcanary");
            dataFolder.mkdirs();
            // The trailing slash matters: copyCrashFiles builds each target by plain string
            // concatenation of this path and the file name.
            copyCrashFiles("/data/system/dropbox/", dataFolder.getPath() + "/dropbox/");
            showToast("Success：手机存储/Download/leakcanary/dropbox");
        } catch (Exception e) {
            e.printStackTrace();
            showToast("Error: " + e.getMessage());
        }
    }

    private void showLeakList() {
        Log.d("DevStrictMode-LeakCanaryHelper", "onclick handlerShow");
        startActivity(new Intent(this, DisplayLeakActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this activity as their listener, so the view id selects the action.
        switch (v.getId()) {
            case R.id.export_btn:
                handleExport();
                break;
            case R.id.leaklist_btn:
                showLeakList();
                break;
        }
    }

    /**
     * 方法描述：格式化日期
     * @param date Date
     */
    public static String formatDate(Date date) {
        // A new formatter is built on each call, since SimpleDateFormat is not thread-safe and
        // this helper is static. It uses the device's default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        return dateFormat.format(date);
    }

    /**
     * 方法描述：复制单个文件， String oldPath$String newPath eg: data文件夹下的test.txt
     * 复制到mnt/sdcard/目录下 oldPath: /data/test.txt newPath:/mnt/sdcard/test.txt
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public static void copyFile(String oldPath, String newPath) {
        try {
            // Buffer size for the copy loop; any size works because only the count returned by
            // each read is written.
            int length = 1444;
            File oldFile = new File(oldPath);
            // A missing source is skipped silently. Parent directories are created first, and an
            // existing target is overwritten because FileOutputStream truncates it.
            if (oldFile.exists()) {
                try (InputStream inStream = new FileInputStream(oldPath)) {
                    File file = new File(newPath);
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    try (FileOutputStream fs = new FileOutputStream(file)) {
                        byte[] buffer = new byte[length];
                        int byteRead = -1;
                        while ((byteRead = inStream.read(buffer)) != -1) {
                            fs.write(buffer, 0, byteRead);
                        }
                        fs.flush();
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    /**
     * 方法描述：复制文件
     * @param oldPath String 原文件路径
     */
    public static void copyCrashFiles(String oldPath, String newPath) {
        // Subdirectories are walked recursively, but their files land in the same newPath, so the
        // output is flat and files with the same name replace one another.
        File oldFolder = new File(oldPath);
        File[] fileArray = oldFolder.listFiles();
        for (File file : fileArray) {
            if (file.isDirectory()) {
                copyCrashFiles(file.getPath(), newPath);
            } else if (file.getName().contains("crash") || file.getName().contains("StrictMode")) {
                Log.d("DevStrictMode-LeakCanaryHelper", "start file: " + file.getPath());
                String fileName = file.getName();
                try {
                    String time = fileName.substring(fileName.lastIndexOf("@")+1,
                            fileName.lastIndexOf(".txt"));
                    if (time != null && TextUtils.isDigitsOnly(time)) {
                        long timestamp = Long.valueOf(time);
                        Date date = new Date(timestamp);
                        fileName = fileName.replace(time, formatDate(date));
                    }
                } catch (Exception e) {
                }
                String newFile = newPath + fileName;
                Log.d("DevStrictMode-LeakCanaryHelper", "start file: " + newFile);
                copyFile(file.getPath(), newFile);
            }
        }
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only the fully mounted read-write state counts; mounted read-only and every other state
        // return false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }
    }

    private void showToast(String msg) {
        if (toast == null) {
            // Built from the application context, so the cached toast does not keep a reference to
            // this activity.
            toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }
}
