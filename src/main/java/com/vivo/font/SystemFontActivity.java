/*
 * Lists the .ttf files found in /system/fonts and lets the user export one or all of them to an
 * external-storage folder, show a description, or apply one as the system font. A background
 * FontLoadTask, started a second after creation, fills the fontFiles list that backs the adapter.
 * ExportTask later copies that same list, and each row's buttons find their file by the list
 * position stored in their tag. The loadTask and exportTask fields work as busy flags: each is
 * cleared when its task posts its result, and the export-all button checks both. Applying a font
 * copies it into /data/fonts, points a fixed symlink there, stops or restarts running packages,
 * and nudges the font scale so the configuration is written again.
 */
package com.vivo.font;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.system.Os;
import android.system.OsConstants;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.theme.util.ReflectionUtils;
import com.example.vivotest.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SystemFontActivity extends Activity implements View.OnClickListener {

    /**
     * Adapter over fontFiles; each row shows the file name and three buttons whose clicks all go
     * to the activity's onClick.
     */
    class FontListAdapter extends ArrayAdapter<File> {

        /**
         * Holds a row's views so that recycled rows skip the findViewById lookups.
         */
        class FontViewHolder {
            public TextView nameText;
            public Button applyButton;
            public Button exportButton;
            public Button funcButton;
        }

        private int itemLayout;

        public FontListAdapter(Context ctx, int itemLayoutId, List<File> objects) {
            super(ctx, itemLayoutId, objects);
            itemLayout = itemLayoutId;
        }

        /**
         * Inflates and wires a row only when no recycled view is given; otherwise it reuses the
         * stored holder. The tags are rewritten on every call because a recycled row may now show
         * another position, and onClick reads that tag to index fontFiles.
         */
        public View getView(int pos, View cv, ViewGroup parent) {
            File d = getItem(pos);
            FontViewHolder vh;
            if (cv == null) {
                cv = LayoutInflater.from(SystemFontActivity.this).inflate(itemLayout, parent, false);
                vh = new FontViewHolder();
                vh.nameText = (TextView) cv.findViewById(R.id.res_name);
                vh.applyButton = (Button) cv.findViewById(R.id.apply_btn);
                vh.applyButton.setOnClickListener(SystemFontActivity.this);
                vh.exportButton = (Button) cv.findViewById(R.id.export_btn);
                vh.exportButton.setOnClickListener(SystemFontActivity.this);
                vh.funcButton = (Button) cv.findViewById(R.id.func_btn);
                vh.funcButton.setOnClickListener(SystemFontActivity.this);
                cv.setTag(vh);
            } else {
                vh = (FontViewHolder) cv.getTag();
            }

            // Only the lowercase ".ttf" suffix is removed, so a name such as "Roboto.TTF" is shown
            // unchanged.
            vh.nameText.setText(d.getName().replace(".ttf", ""));

            vh.applyButton.setTag(pos);
            vh.exportButton.setTag(pos);
            vh.funcButton.setTag(pos);
            return cv;
        }
    }

    /**
     * Static, so descriptions parsed once from the raw XML are kept for later instances of the
     * activity; keys are file names, and values may contain '|' separators.
     */
    private static final HashMap<String, String> fontDescriptions = new HashMap<String, String>();

    private ProgressBar progressBar;
    private ListView fontListView = null;
    private FontListAdapter adapter = null;
    /**
     * The adapter is given this same list instance, so refilling it and calling
     * notifyDataSetChanged refreshes the rows.
     */
    private ArrayList<File> fontFiles = new ArrayList<File>();

    /**
     * Non-null while an export runs; cleared in onExportDone.
     */
    private AsyncTask exportTask = null;
    /**
     * Non-null while the scan runs; cleared in showFontList.
     */
    private AsyncTask loadTask = null;
    private final String prefsName = "KFONTMGR";
    private final String factorKey = "fontfactor";
    /**
     * Step added to or taken from the font scale by reloadFontConfig when no factor has been
     * stored yet.
     */
    private float defaultFactor = 0.00001f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_font);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        findViewById(R.id.exportAll_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A running export makes the click do nothing. Otherwise the export needs a loaded
                // list and no scan in progress. The bar's max is the file count, which matches the
                // i + 1 progress that ExportTask publishes for each file.
                if (exportTask == null) {
                    if (fontFiles.size() > 0) {
                        if (loadTask == null) {
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setMax(fontFiles.size());
                            exportTask = new ExportTask(SystemFontActivity.this).execute();
                        }else {
                            Toast.makeText(SystemFontActivity.this, "正在获取字体文件，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(SystemFontActivity.this, "无字体文件", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        fontListView = (ListView) findViewById(R.id.listView);
        adapter = new FontListAdapter(SystemFontActivity.this, R.layout.font_system_listitem, fontFiles);
        fontListView.setAdapter(adapter);

        // Scanning starts one second after creation; the null check keeps a second scan from
        // starting if one is already assigned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadTask == null) {
                    loadTask = new FontLoadTask(SystemFontActivity.this).execute("/system/fonts");
                }
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        // The tag is the row position set in getView, so it indexes the same list the adapter
        // shows.
        int pos = (int) v.getTag();
        File f = fontFiles.get(pos);
        switch (v.getId()) {
            case R.id.export_btn:
                exportFont(f);
                break;
            case R.id.apply_btn:
                applyFont(f);
                break;
            case R.id.func_btn:
                showFontInfo(f);
                break;
        }
    }

    private void showFontInfo(File f) {
        // Falls back to placeholder text when the file has no entry; each '|' in a description
        // becomes a blank line between paragraphs in the dialog.
        String desp = fontDescriptions.get(f.getName());
        if (desp == null) {
            desp = "暂未添加作用";
        } else {
            if (desp.contains("|")) {
                desp = desp.replace("|", "\n\n");
            }
        }
        FontDialog dialog = new FontDialog(SystemFontActivity.this, f.getName(), desp, f);
        dialog.show();
    }

    /**
     * 导出字体文件
     */
    private void exportFont(File f) {
        // Copies one file into a MyFonts folder on external storage, creating the folder first.
        // The file keeps its name, so repeated exports of a file use the same destination path.
        String exportDirName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyFonts/";
        File exportDir = new File(exportDirName);
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }
        boolean succ = FontDecryptActivity.copyFile(f, new File(exportDirName + f.getName()));
        if (succ) {
            Toast.makeText(this, "导出成功：" + exportDirName + f.getName(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "导出失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any exception from the copy step, the symlink retry or the package loop is caught at the end
     * and only printed, so no failure toast appears for those cases.
     */
    private void applyFont(File f) {
        try {
            if (!f.exists()) {
                Toast.makeText(SystemFontActivity.this, "file not exist.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The copy keeps the source name under /data/fonts; the fixed link path below is then
            // pointed at it.
            String fontSysFile = "/data/fonts/" + f.getName();
            File dst = new File(fontSysFile);
            if (!FontDecryptActivity.copyFile(f, dst)) {
                Toast.makeText(SystemFontActivity.this, "apply failed.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Owner read/write, group and others read-only, which is mode 0644. A chmod failure is
            // only logged and the apply continues.
            int mode = OsConstants.S_IRUSR | OsConstants.S_IWUSR | OsConstants.S_IRGRP | OsConstants.S_IROTH;
            chmodFile(fontSysFile, mode);

            // The old link is removed first because symlink fails on a path that exists. If that
            // throws, delete and symlink are tried once more, and a second failure goes to the
            // outer catch and ends the apply.
            try {
                deleteFile("/data/fonts/VivoFont.ttf", null);
                Os.symlink(fontSysFile, "/data/fonts/VivoFont.ttf");
            } catch (Exception ex) {
                deleteFile("/data/fonts/VivoFont.ttf", null);
                Os.symlink(fontSysFile, "/data/fonts/VivoFont.ttf");
                ex.printStackTrace();
            }

            ActivityManager am = (ActivityManager) this
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Every package of each running process is checked; the log line records each name
            // before the checks.
            List<ActivityManager.RunningAppProcessInfo> lapi = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo ai : lapi) {
                for (String s : ai.pkgList) {
                    Log.d("SystemFontActivity", "pkg name s:" + s);
                    // Packages in this fixed set are restarted and then skip the force-stop check
                    // below.
                    if (s.compareTo("com.evmerel.scene.indoor") == 0 || s.compareTo("com.evmerel.launcher2") == 0 ||
                            s.compareTo("com.evmerel.scene.tech") == 0 || s.compareTo("com.evmerel.scene.interstellar") == 0 ||
                            s.compareTo("com.evmerel.scene.interstellar") == 0) {
                        am.restartPackage(s);
                        continue;
                    }
                    // A package is force-stopped if it passes every exclusion: not a system app,
                    // not accepted by the FontDecryptActivity package check, not an input method
                    // or keyboard by name, not this app and not one of the named exceptions.
                    // Packages in the long OR list are stopped whatever those checks say.
                    if ((!isSystemApp(this, s) && !FontDecryptActivity.isFromVivo(this, s) && s.compareTo("com.vlife.vivo.wallpaper") != 0 && s.compareTo("org.ironrabbit.bhoboard") != 0 && !s.contains("inputmethod") && !s.contains("com.example.vivotest") && !s.contains("softkeyboard") && (s.compareTo("com.vivo.font") != 0) && !s.contains("com.baidu.input")) || s.compareTo("com.android.email") == 0
                            || s.compareTo("com.evmerel.account") == 0 || s.compareTo("com.android.browser") == 0 || s.compareTo("com.vivo.browser") == 0
                            || s.compareTo("com.android.BBKPhoneInstructions") == 0 || s.compareTo("com.android.filemanager") == 0 || s.compareTo("com.vivo.ewarranty") == 0
                            || s.compareTo("com.android.settings") == 0 || s.compareTo("com.evmerel.iqoo.appanalysis") == 0 || s.compareTo("com.chaozh.iReader") == 0
                            || s.compareTo("com.evmerel.appstore") == 0 || s.compareTo("com.evmerel.iqoo.logsystem") == 0 || s.compareTo("com.vivo.msgpush") == 0
                            || s.compareTo("com.vivo.space") == 0 || s.compareTo("com.vivo.game") == 0 || s.compareTo("com.evmerel.VoiceAssistant") == 0 || s.compareTo("com.evmerel.cloud") == 0) {
                        ReflectionUtils.forceStopPkg(this, s);
                        Log.d("SystemFontActivity", "proc:" + ai.processName + "-> stop package:" + s + " isSystemApp:" + isSystemApp(this, s));
                    }
                }
            }

            // The configuration update and the FONT_CONFIG_CHANGED broadcast come after the copy
            // and the link, so anything reacting to them sees the new file. reloadFontConfig
            // catches its own errors, so the success toast follows.
            reloadFontConfig(this);
            this.sendBroadcast(new Intent("android.intent.action.FONT_CONFIG_CHANGED"));
            Toast.makeText(this, "apply success.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors from Os.chmod are logged and swallowed, so the caller carries on.
     */
    public void chmodFile(String dstfile, int fmode) {
        try {
            Os.chmod(dstfile, fmode);
        } catch (Exception ex) {
            Log.d("SystemFontActivity", "chmod error = " + ex.getMessage());
        }
    }

    /**
     * Does nothing for a null or empty path, or for a file that does not exist or cannot be
     * checked; a SecurityException from the delete is only logged.
     */
    private void deleteFile(String path, String parent) {
        if (path != null && !"".equals(path)) {
            File file = new File(path);
            boolean del = false;
            try {
                del = file.exists();
            } catch (SecurityException ex) {
                ex.printStackTrace();
                del = false;
            }
            if (!del) {
                return;
            }
            try {
                file.delete();
                Log.d("SystemFontActivity", "delete " + path);
            } catch (SecurityException ex) {
                Log.d("SystemFontActivity", ex.getMessage());
            }
        }
    }

    /**
     * 判断是否属于系统安装的APP
     *
     * @param context     上下文
     * @param packageName 包名
     * @return boolean
     */
    public boolean isSystemApp(Context context, String packageName) {
        // Reads FLAG_SYSTEM from the package's ApplicationInfo, looked up with uninstalled
        // packages and disabled components included.
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_DISABLED_COMPONENTS);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Flips the sign of the stored factor on each call and adds the value read before the flip to
     * the current font scale. With the default 0.00001, the first call adds 0.00001 and stores
     * -0.00001, and the next call adds -0.00001 and stores 0.00001. The scale therefore swings
     * between two nearby values instead of drifting.
     */
    public void reloadFontConfig(Context context) {
        try {
            Log.d("SystemFontActivity", "reload android.graphics.Typeface");
            float fontFactor = defaultFactor;

            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            fontFactor = prefs.getFloat(factorKey, defaultFactor);

            SharedPreferences.Editor editor = prefs.edit();
            // The flip is committed before any reflection, so an early return below still moves
            // the sequence on by one step.
            editor.putFloat(factorKey, -fontFactor);
            editor.commit();

            Class<?> activityCls = ReflectionUtils.maybeForName("android.app.ActivityManagerNative");
            Method getDefaultMethod = ReflectionUtils.maybeGetMethod(activityCls, "getDefault");
            Object activityObj = ReflectionUtils.invoke(getDefaultMethod, null);
            if (activityObj == null) {
                return;
            }
            Method getConfigMethod = ReflectionUtils.maybeGetMethod(activityObj.getClass(), "getConfiguration");
            if (getConfigMethod == null) {
                return;
            }
            Configuration config = (Configuration) ReflectionUtils.invoke(getConfigMethod, activityObj);
            if (config == null) {
                return;
            }
            Method updatePersistentMethod = ReflectionUtils.maybeGetMethod(activityObj.getClass(), "updatePersistentConfiguration", Configuration.class);
            if (updatePersistentMethod == null) {
                return;
            }
            Log.d("SystemFontActivity", "org fontScale ==" + config.fontScale + " fontFactor " + fontFactor);
            // The fetched configuration is changed only in fontScale before it is written back
            // through updatePersistentConfiguration.
            config.fontScale += fontFactor;
            Log.d("SystemFontActivity", "new fontScale ==" + config.fontScale);
            ReflectionUtils.invoke(updatePersistentMethod, activityObj, config);
        } catch (Exception e) {
            Log.w("SystemFontActivity", "Unable to update font config");
        }
    }

    /**
     * Scans /system/fonts off the main thread and passes the .ttf files to showFontList through
     * onPostExecute on the main thread.
     */
    class FontLoadTask extends AsyncTask<String, Integer, List<File>> {

        private final WeakReference<SystemFontActivity> activityRef;

        public FontLoadTask(SystemFontActivity activity) {
            this.activityRef = new WeakReference<SystemFontActivity>(activity);
        }

        /**
         * 显示加载结果
         */
        protected void showFontList(List<File> faceObjects) {
            // Cleared first, so the export button is freed even when the activity is gone or
            // nothing was found.
            loadTask = null;

            if (activityRef.get() == null) {
                return;
            }

            // A null or empty result leaves the current list and rows unchanged.
            if (faceObjects == null) {
                return;
            }

            if (faceObjects.isEmpty()) {
                return;
            }

            fontFiles.clear();
            fontFiles.addAll(faceObjects);
            adapter.notifyDataSetChanged();
        }

        /**
         * 任务结束后还原UI
         */
        @Override
        protected void onPostExecute(List<File> faceList) {
            showFontList(faceList);
        }

        /**
         * 0 shows the bar, and -1 hides it with a failure toast. 100 hides it with a done toast
         * and then falls through to the default, which sets the progress to 100. Other values,
         * such as 30 and 60, only set the progress.
         */
        protected void updateProgress(Integer... values) {
            if (activityRef.get() == null) {
                return;
            }

            switch (values[0]) {
                case 0:

                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case -1:
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(SystemFontActivity.this, "加载失败!!!", Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(SystemFontActivity.this, "加载完!!!", Toast.LENGTH_SHORT).show();
                default:

                    progressBar.setProgress(values[0]);
                    break;
            }
        }

        /**
         * 用于在扫描目录更新状态
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            this.updateProgress(values);
        }

        /**
         * 真正执行扫描文件的逻辑
         */
        @Override
        protected List<File> doInBackground(String... params) {
            // Publishes 0, 30, 60 and 100 as it goes, or -1 when the directory is missing, has no
            // entries or cannot be listed.
            publishProgress(0);
            File dir = new File("/system/fonts");
            if (dir == null) {
                publishProgress(-1);
                return null;
            }
            if (!dir.exists()) {
                publishProgress(-1);
                return null;
            }
            publishProgress(30);
            File[] fontFiles = dir.listFiles();
            if (fontFiles == null || fontFiles.length == 0) {
                publishProgress(-1);
                return null;
            }
            publishProgress(60);

            // Descriptions are parsed only while the static map is empty, so one successful load
            // serves every later scan.
            if (fontDescriptions.isEmpty()) {
                loadFontDescriptions();
            }

            List<File> list = new ArrayList<File>();
            // Keeps only names ending in ".ttf" or ".TTF"; mixed-case suffixes and other font
            // types are left out.
            for (File f : fontFiles) {
                if (f.getAbsolutePath().endsWith(".ttf") || f.getAbsolutePath().endsWith(".TTF")) {
                    list.add(f);
                }
            }

            publishProgress(100);
            return list;
        }

        /**
         * Reads each item element of the raw fonts XML, keyed by its name attribute with its text
         * as the value. A parse error is printed and keeps any entries stored before it, and the
         * stream is closed in every case.
         */
        private void loadFontDescriptions() {
            InputStream is = null;
            try {
                is = activityRef.get().getResources().openRawResource(R.raw.fonts);
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = builder.parse(is);
                Element root = doc.getDocumentElement();
                NodeList children = root.getElementsByTagName("item");
                for (int i = 0; i < children.getLength(); i++) {
                    Element ele = (Element) children.item(i);
                    String name = ele.getAttribute("name");
                    String title = ele.getTextContent();
                    fontDescriptions.put(name, title);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Copies every file in fontFiles to the MyFonts folder and returns the folder path, or null if
     * any copy failed.
     */
    class ExportTask extends AsyncTask<Void, Integer, String> {

        private final WeakReference<SystemFontActivity> activityRef;

        public ExportTask(SystemFontActivity activity) {
            this.activityRef = new WeakReference<SystemFontActivity>(activity);
        }

        @Override
        protected String doInBackground(Void... params) {
            String exportDirName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyFonts/";
            File exportDir = new File(exportDirName);
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }
            // Reads fontFiles from the background thread. The export button only starts this after
            // loading has finished. null tells onExportDone that a copy failed.
            boolean succ = true;
            for (int i = 0; i < fontFiles.size(); i++) {
                File f = fontFiles.get(i);
                publishProgress(i + 1);
                // Uses &= so that a failed copy does not stop the remaining files from being
                // copied.
                succ &= FontDecryptActivity.copyFile(f, new File(exportDirName + f.getName()));
            }
            return succ ? exportDirName : null;
        }

        protected void updateProgress(Integer... values) {
            if (activityRef.get() == null) {
                return;
            }
            // Values run from 1 to the file count, against the max that was set to that count when
            // the task started.
            progressBar.setProgress(values[0]);
        }

        /**
         * 用于在导出时更新进度
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            this.updateProgress(values);
        }

        /**
         * 显示导出结果
         */
        protected void onExportDone(String exportDirName) {
            // Cleared before the null check, so a new export can start even after the activity is
            // gone.
            exportTask = null;

            if (activityRef.get() == null) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            if (exportDirName != null) {
                Toast.makeText(SystemFontActivity.this, "导出成功：" + exportDirName, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SystemFontActivity.this, "导出失败", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * 任务结束后还原UI
         */
        @Override
        protected void onPostExecute(String exportDirName) {
            onExportDone(exportDirName);
        }
    }
}
