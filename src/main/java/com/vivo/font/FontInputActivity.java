package com.vivo.font;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.vivotest.R;

import java.io.File;

/**
 * Manual input: the typed text is shown in the reference font and in the font under test.
 */
public class FontInputActivity extends Activity implements View.OnClickListener {
    private EditText fontInput;
    private TextView normalText;
    private TextView checkText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_input_check);
        fontInput = (EditText) findViewById(R.id.font_input);
        normalText = (TextView) findViewById(R.id.normal_font);
        checkText = (TextView) findViewById(R.id.check_font);
        findViewById(R.id.input_check).setOnClickListener(this);

        String fontPath = getIntent().getStringExtra("fontPath");
        // The reference font is the first of these that exists and is not the font under test.
        for (String path : new String[]{"/system/fonts/DroidSansFallbackBBK.ttf", "/system/fonts/Roboto-Regular.ttf", "/system/fonts/DroidSansFallback.ttf"}) {
            if (new File(path).exists() && !path.equals(fontPath)) {
                normalText.setTypeface(Typeface.createFromFile(path));
                break;
            }
        }
        if (fontPath != null && new File(fontPath).exists()) {
            checkText.setTypeface(Typeface.createFromFile(fontPath));
        }
    }

    @Override
    public void onClick(View v) {
        String text = fontInput.getText().toString();
        normalText.setText(text);
        checkText.setText(text);
    }
}
