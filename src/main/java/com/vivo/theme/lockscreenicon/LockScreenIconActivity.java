/*
 * Unpacks a lock-screen theme through three nested zip archives and shows its time, week, date and
 * month images in four six-column grids. onCreate runs the extraction first, because it sets both
 * the resource folder and the icon mode that each adapter reads once in its constructor. The
 * extraction also decides the mode: a wallpaper/artwork folder means .vlb images in an artwork
 * subfolder, otherwise .png images at the top of the last extraction folder. All stages unpack
 * below one working folder on external storage, which onDestroy deletes.
 */
package com.vivo.theme.lockscreenicon;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.vivotest.R;

import java.io.File;

public class LockScreenIconActivity extends Activity {
    private final String logTag = "tester";
    /**
     * Root working folder. EXTRACT and FINAL_EXTRACT sit inside it, so deleting it removes every
     * stage.
     */
    private final String testPackageDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/themepackageLockScreenTest";

    private static final String storageRootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/";
    private static final String themeRootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/theme/";

    private final String extractDir = storageRootPath + "themepackageLockScreenTest" + "/EXTRACT";
    private final String finalExtractDir = storageRootPath + "themepackageLockScreenTest" + "/FINAL_EXTRACT";
    /**
     * If this folder exists after the last stage, mode 0 is selected.
     */
    private final String artworkDir = finalExtractDir +File.separator+ "wallpaper" + File.separator
            + "artwork";
    private final String finalResourceDir = finalExtractDir;

    private final String lockScreenFolderName = "lockscreen";
    private final String[] dateFileNames = { "date_0", "date_1", "date_2",
            "date_3", "date_4", "date_5", "date_6", "date_7", "date_8",
            "date_9",
    };

    private final String[] monthFileNames = { "month_1", "month_2",
            "month_3", "month_4", "month_5", "month_6", "month_7", "month_8",
            "month_9", "month_10", "month_11", "month_12", };
    private String resourcePath = "";

    /**
     * Set by extractThemeResource: 0 means .vlb file names, 1 means .png names. It stays 0 if
     * extraction fails before the mode is chosen.
     */
    private int iconMode = 0;

    private GridView timeGrid;
    private GridView weekGrid;
    private GridView dateGrid;
    private GridView monthGrid;
    private RelativeLayout rootLayout;
    private DateIconAdapter dateAdapter;
    private TimeIconAdapter timeAdapter;
    private WeekIconAdapter weekAdapter;
    private MonthIconAdapter monthAdapter;
    /**
     * Set only after the first extraction succeeds, so onDestroy deletes nothing when the outer
     * archive could not be opened.
     */
    private File zipDir;

    private TextView emptyMonthMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lockscreen_icon_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);

        rootLayout.setBackgroundColor(getResources().getColor(R.color.back_color));

        try {
            final String filePath = "/data/bbkcore/theme/lockscreen";
            // Must run before the adapters below are built, since they copy resourcePath and
            // iconMode in their constructors.
            resourcePath = extractThemeResource(filePath);

        } catch (Exception e) {
            e.printStackTrace();
        }

        timeGrid = (GridView) findViewById(R.id.grid_time);
        // Six columns per grid, so the time grid's twelve cells fill two rows.
        timeGrid.setNumColumns(6);
        timeAdapter = new TimeIconAdapter(getApplicationContext(),
                resourcePath, iconMode);
        timeGrid.setAdapter(timeAdapter);

        weekGrid = (GridView) findViewById(R.id.grid_week);
        weekGrid.setNumColumns(6);
        weekAdapter = new WeekIconAdapter(getApplicationContext(),
                resourcePath, iconMode);
        weekGrid.setAdapter(weekAdapter);

        dateGrid = (GridView) findViewById(R.id.grid_date);
        dateGrid.setNumColumns(6);
        dateAdapter = new DateIconAdapter(getApplicationContext(),
                resourcePath, iconMode);
        dateGrid.setAdapter(dateAdapter);

        monthGrid = (GridView) findViewById(R.id.grid_month);
        emptyMonthMessage = (TextView) findViewById(R.id.empty_month_message);
        monthGrid.setNumColumns(6);
        // Unlike the other adapters, this one gets the activity itself, because it calls
        // showEmptyMonth when a month image is missing.
        monthAdapter  = new MonthIconAdapter(this,resourcePath,iconMode);
        monthGrid.setAdapter(monthAdapter);
    }

    @Override
    protected void onDestroy() {
        deleteRecursively(zipDir);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    public void showEmptyMonth() {
        // Called by MonthIconAdapter. It hides the whole month grid in favour of the message, not
        // just a single cell.
        monthGrid.setVisibility(View.GONE);
        emptyMonthMessage.setVisibility(View.VISIBLE);
    }

    //递归删除文件
    public void deleteRecursively(File file) {
        if (file == null) {
            Log.d(logTag, "file is null");
            return;
        }
        if (!file.exists()) {
            Log.v(logTag, "the file is not exist");
            return;
        }

        // Files are deleted at once. A directory is emptied depth-first before its own delete,
        // since File.delete only removes empty directories.
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles returns null when the directory cannot be read, and then only the delete
            // of the folder itself is tried.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            for (File childFile : childFiles) {
                deleteRecursively(childFile);
            }
            file.delete();
        }
    }

    // On failure the resource folder found so far is returned, "" when none was.
    public String extractThemeResource(String filePath) {
        String resourcePath = "";
        try {
            net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(filePath);

            Log.d(logTag, "extract file " + filePath);
            // Stage one. The folders of a run killed before onDestroy are removed first. zipDir is
            // recorded right after extraction so that onDestroy cleans up from this point on.
            deleteRecursively(new File(testPackageDir));
            // Stage one: the outer archive goes into the root working folder, which was just
            // emptied.
            zipFile.extractAll(testPackageDir);//Extract all to destination path
            zipDir = new File(testPackageDir);
            File[] files = new File(testPackageDir).listFiles();

            String temp = "";
            // Takes the name of the last entry listFiles returns, so the outer archive is expected
            // to hold one item, the second archive. listFiles gives no fixed order, so with
            // several entries the choice is not fixed.
            for (int i = 0; i < files.length; i++) {
                temp = files[i].getName();
            }
            filePath = testPackageDir + File.separator + temp;

            Log.d(logTag, "second extract file " + filePath);
            zipFile = new net.lingala.zip4j.core.ZipFile(filePath);
            // Stage two unpacks that archive into EXTRACT.
            zipFile.extractAll(extractDir);

            File lockScreenFile = new File(extractDir + File.separator + "lockscreen");
            String lockScreenPath = extractDir + File.separator + "lockscreen";
            // The inner archive is looked for in EXTRACT/lockscreen, or in EXTRACT itself when
            // that folder is absent.
            if (!lockScreenFile.exists()) {
                lockScreenPath = extractDir;
            }
            File[] files2 = new File(lockScreenPath).listFiles();
            temp = "";

            for (int i = 0; i < files2.length; i++) {
                // The last entry whose name ends in zip wins. The test has no dot, so a name such
                // as themezip also matches.
                if (files2[i].getName().endsWith("zip")) {
                    temp = files2[i].getName();
                }
            }

            filePath = lockScreenPath + File.separator + temp;

            Log.d(logTag, "third extract file " + filePath);
            zipFile = new net.lingala.zip4j.core.ZipFile(filePath);
            // Stage three unpacks into FINAL_EXTRACT, and the content there decides the mode
            // below.
            zipFile.extractAll(finalExtractDir);

            //判断是否是微乐的锁屏皮肤
            File weileAartWorkFile = new File(artworkDir);

            boolean iswl = false;
            // In mode 0, resourcePath stays empty until the artwork walk below finds a subfolder.
            // Mode 1 points straight at FINAL_EXTRACT.
            if (weileAartWorkFile.exists()) {
                Log.d(logTag, "the weileAartWorkFile is exists");
                iconMode = 0;
                iswl = true;

            }else{
                iswl = false;
                iconMode = 1;
                resourcePath = finalResourceDir;
            }

            //如果是微乐的锁屏
            if (iswl) {
                Log.d(logTag, "it is 微乐的锁屏");
                File[] files1 = weileAartWorkFile.listFiles();

                // Walks artwork/<x>/<y> and takes the first directory y under each x. The break
                // leaves only the inner loop, so a later x overrides an earlier one. Example:
                // artwork/a/p and artwork/b/q give .../artwork/b/q. A plain file x lists nothing.
                for (int i = 0; i < files1.length; i++) {
                    File file = files1[i];

                    File[] files3 = file.listFiles();
                    for (int j = 0; files3 != null && j < files3.length; j++) {
                        File dirFile = files3[j];
                        if (dirFile.isDirectory()) {
                            resourcePath = artworkDir + File.separator
                                    + file.getName() + File.separator
                                    + dirFile.getName();
                            Log.d(logTag, "it is dir,we get it,the dir path is "+resourcePath);
                            break;
                        }
                    }

                }
            } else {
                Log.d(logTag, "it is 掌酷的锁屏");
            }
        } catch (Exception e) {
            // Any failure returns resourcePath, not the archive path of the stage in progress.
            // iconMode keeps whatever value it held at that moment.
            Log.d(logTag, "extracFile error resourcPath:" + resourcePath);
            // The second line logs the archive of the stage that failed.
            Log.d(logTag, "extracFile error resourcPath:" + filePath);
            e.printStackTrace();
            return resourcePath;
        }
        return resourcePath;
    }
}
