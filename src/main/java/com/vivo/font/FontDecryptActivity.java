package com.vivo.font;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.vivotest.R;
import com.example.vivotheme.convert.ThemeConverter;

import java.io.File;

/**
 * Font tests: opens the system font list, the font size screen and the check of the default
 * font. Its static helpers serve SystemFontActivity.
 */
public class FontDecryptActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_apply_list);
        findViewById(R.id.systemfont_btn).setOnClickListener(this);
        findViewById(R.id.fontsize_btn).setOnClickListener(this);
        findViewById(R.id.checkdefault_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.systemfont_btn:
                intent.setClass(this, SystemFontActivity.class);
                break;
            case R.id.fontsize_btn:
                intent.setClass(this, FontSize.class);
                break;
            case R.id.checkdefault_btn:
                // The system's default font, which FontCheckActivity compares against Roboto.
                intent.setClass(this, FontCheckListActivity.class);
                intent.putExtra("fontPath", "/system/fonts/DroidSansFallbackBBK.ttf");
                break;
        }
        startActivity(intent);
    }

    public static boolean copyFile(File src, File dst) {
        return ThemeConverter.copyFile(src.getPath(), dst.getPath());
    }

    /**
     * Apps of the maker, told by their package names.
     */
    public static boolean isFromVivo(Context context, String packageName) {
        return packageName.startsWith("com.vivo.") || packageName.startsWith("com.evmerel.");
    }
}
