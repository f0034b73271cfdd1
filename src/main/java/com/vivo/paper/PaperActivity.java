/*
 * Sets up an edge-to-edge window with transparent status and navigation bars, inflates the chooser
 * layout, and opens the wallpaper chooser as a dialog fragment when the layout does not already
 * host it. It also shows a usage tip dialog, which reappears on each creation until its OK button
 * writes the has_show_tips flag to the default shared preferences.
 */
package com.vivo.paper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.vivotest.R;

public class PaperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The translucent flags must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added for
        // the bar colour calls below to take effect, while the layout flags let content draw under
        // both bars.
        Window w = getWindow();
        //FLAG_TRANSLUCENT_STATUS FLAG_TRANSLUCENT_NAVIGATION 清除
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        //LAYOUT_STABLE LAYOUT_HIDE_NAVIGATION LAYOUT_FULLSCREEN设置
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        //FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS 设置
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //修改导航栏颜色
        w.setNavigationBarColor(Color.TRANSPARENT);
        //修改状态栏颜色
        w.setStatusBarColor(0x00FFFFFF);

        setContentView(R.layout.wallpaper_chooser_base);
        // The dialog copy of the chooser is shown only when the layout has no fragment under this
        // id and no dialog copy was kept from before a recreate.
        if (getFragmentManager().findFragmentById(R.id.wallpaper_chooser_fragment) == null
                && getFragmentManager().findFragmentByTag("dialog") == null) {
            // The "dialog" tag must match the lookup above, or a second chooser would be stacked
            // after a recreate.
            WallpaperChooserDialogFragment.newInstance().show(getFragmentManager(), "dialog");
        }
        //显示用户使用提示
        if (shouldShowTips(this)) {
            showUsageTips();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private boolean shouldShowTips(Context context) {
        return !PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("has_show_tips", false);
    }

    private void showUsageTips() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("使用提示");
        builder.setMessage("壁纸文件放在手机U盘/vivo壁纸/锁机 或者 手机U盘/vivo壁纸/锁机\n"
                + "锁机前景图需命名lock_shotcut_bg并存放在手机U盘/vivo壁纸 否则使用内置默认图\n"
                + "待机前景图需命名wall_shotcut_bg并存放在手机U盘/vivo壁纸 否则使用内置默认图");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the OK button sets the flag; closing the dialog any other way leaves it
                // unset, so the tip returns next time.
                PreferenceManager.getDefaultSharedPreferences(PaperActivity.this)
                        .edit().putBoolean("has_show_tips", true).apply();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
