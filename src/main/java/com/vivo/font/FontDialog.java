/*
 * The fields set by the constructor are read in onCreate: a null title keeps the dialog's default,
 * and a null font hides the button. A click on the button passes the font's absolute path as
 * "fontPath" to FontCheckListActivity and closes the dialog.
 */
package com.vivo.font;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.vivotest.R;

import java.io.File;

/**
 * Shows a text. Opened for a font, it is titled with the font's name and can start the check of
 * that font.
 */
public class FontDialog extends Dialog implements View.OnClickListener {
    private String title;
    private String text;
    private File fontFile;

    public FontDialog(Context context, String text) {
        this(context, null, text, null);
    }

    public FontDialog(Context context, String title, String text, File fontFile) {
        super(context);
        this.title = title;
        this.text = text;
        this.fontFile = fontFile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_font_function);
        if (title != null) {
            setTitle(title);
        }
        ((TextView) findViewById(R.id.description)).setText(text);
        View fontButton = findViewById(R.id.font_btn);
        // onClick is registered only when a font is present, so it never sees a null fontFile.
        if (fontFile == null) {
            fontButton.setVisibility(View.GONE);
        } else {
            fontButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), FontCheckListActivity.class);
        intent.putExtra("fontPath", fontFile.getAbsolutePath());
        getContext().startActivity(intent);
        // Dismissed once the check has been started.
        dismiss();
    }
}
