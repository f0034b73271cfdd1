package com.vivo.font;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.theme.util.ReflectionUtils;
import com.example.vivotest.R;

import java.lang.reflect.Method;

/**
 * Font size slider that sets the system font scale.
 */
public class FontSize extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Every font scale written by this screen equals the slider progress divided by 100.
     */
    private static final String TAG = "FontCheck-FontSize";

    private Button defaultButton;
    private Button setFontSizeButton;
    private EditText editText;

    private SeekBar seekBar = null;
    private TextView line1Text;
    private TextView scaleText;
    private RelativeLayout seekBarParent;

    /**
     * Slider upper bound: 250 maps to a font scale of 2.5 through progressToScale, the same upper
     * limit the text field accepts.
     */
    private final int maxProgress = 250;

    /**
     * Copy of the current system configuration. onStopTrackingTouch changes only fontScale and
     * writes the whole object back, so the other fields come from the copy taken in onCreate.
     */
    private final Configuration curConfig = new Configuration();

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.font_size);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        seekBar.setMax(maxProgress);

        // The activity manager is reached through reflection. Any exception is only logged, and a
        // null at any step leaves only this lookup, so the listeners and buttons below are still
        // wired up. new Configuration() leaves fontScale at 0, so a scale of 1 stands until the
        // system's is read.
        curConfig.setToDefaults();
        readConfig:
        try {
            Class<?> activityCls = ReflectionUtils.maybeForName("android.app.ActivityManagerNative");
            Method getDefaultMethod = ReflectionUtils.maybeGetMethod(activityCls, "getDefault");
            Object activityObj = ReflectionUtils.invoke(getDefaultMethod, null);
            if (activityObj == null) {
                break readConfig;
            }
            Method getConfigMethod = ReflectionUtils.maybeGetMethod(activityObj.getClass(), "getConfiguration");
            if (getConfigMethod == null) {
                break readConfig;
            }
            Configuration config = (Configuration)ReflectionUtils.invoke(getConfigMethod, activityObj);
            if (config == null) {
                break readConfig;
            }
            curConfig.updateFrom(config);
        } catch (Exception e) {
            Log.w(TAG, "Unable to save font size");
        }
        Log.d(TAG, "mCurConfig.fontScale =  " + curConfig.fontScale);
        // Example: a system scale of 1.5 places the slider at 150.
        int progress = scaleToProgress(curConfig.fontScale);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(this);
        line1Text = (TextView) findViewById(R.id.line1);
        scaleText = (TextView) findViewById(R.id.line2);
        scaleText.setText("当前字体大小倍数值：" + curConfig.fontScale);
        seekBarParent = (RelativeLayout) findViewById(R.id.seekbar_parent);
        updatePreview(progress);
        setupSeekBarTouch();
        defaultButton = (Button)findViewById(R.id.setdefault_btn);
        defaultButton.setOnClickListener(this);
        setFontSizeButton = (Button)findViewById(R.id.setfontsize_btn);
        setFontSizeButton.setOnClickListener(this);
        editText = (EditText)findViewById(R.id.edit_text);
    }

    /**
     * Responds to progress changes in the slider.
     * <p/>
     * Keeps the progress at or above 50 and updates the user-visible font scale label.
     *
     * @param seekBar The slider whose progress changed.
     * @param progressValue The new progress value of the slider.
     * @param fromUser If the progress change was initiated by the user.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
        updatePreview(progressValue);
        // Progress below 50 snaps back to 50, making 0.5 the lowest scale. setProgress calls this
        // method again with 50, which sets the label, so the rejected value is not shown.
        if (progressValue < 50) {
            this.seekBar.setProgress(50);
            return;
        }
        float selectVal = progressToScale(progressValue);
        Log.d(TAG, "onProgressChanged  =" + progressValue + ", selectVal=" + selectVal);
        scaleText.setText("当前字体大小倍数值：" + selectVal);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d(TAG, "onStartTrackingTouch");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d(TAG, "onStopTrackingTouch");
        // Reads the field rather than the parameter, so onClick can call this directly after
        // setting the progress.
        float selectVal = progressToScale(this.seekBar.getProgress());
        Log.d(TAG, "selectVal=" + selectVal + ", mSeekBar.getProgress()=" + this.seekBar.getProgress());
        scaleText.setText("当前字体大小倍数值：" + selectVal);

        try {
            // The broadcast is sent before the new configuration is written, and it is sent even
            // if the reflection below fails.
            final Intent fontchanged = new Intent(
                    "com.android.settings.font_size_changed");
            sendBroadcast(fontchanged);
            curConfig.fontScale = selectVal;

            Class<?> activityCls = ReflectionUtils.maybeForName("android.app.ActivityManagerNative");
            Method getDefaultMethod = ReflectionUtils.maybeGetMethod(activityCls, "getDefault");
            Object activityObj = ReflectionUtils.invoke(getDefaultMethod, null);
            if (activityObj == null) {
                return;
            }
            Method updatePersistentMethod = ReflectionUtils.maybeGetMethod(activityObj.getClass(), "updatePersistentConfiguration", Configuration.class);
            if (updatePersistentMethod == null) {
                return;
            }
            ReflectionUtils.invoke(updatePersistentMethod, activityObj, curConfig);
        } catch (Exception e) {
            Log.w(TAG, "Unable to save font size");
        }
    }

    /**
     * Allows the seek bar to respond to events immediately after touching
     * rather than requiring a drag to update the progress.
     */
    private void setupSeekBarTouch() {
        // Touches on the parent layout within 50 px above or below the bar are forwarded to it.
        // The event moves to the bar's vertical centre, and x becomes relative to the bar's left
        // edge, capped at its width. Example: with a hit rect of left 40, top 200, right 640,
        // bottom 260, a touch at (100, 170) is delivered as (60, 230).
        seekBarParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect r = new Rect();
                seekBar.getHitRect(r);

                if (((event.getY() >= (r.top - 50)) && (event.getY() <= (r.bottom + 50)))
                        || ((event.getX() <= (r.left - 100)) && (event.getX() >= (r.right + 100)))) {

                    int y = r.top + (r.height() / 2);
                    float x = (event.getX() - r.left);
                    if (x < 0.0f)
                        x = 0;
                    else if (x > r.width()) {
                        x = r.width();
                    }
                    MotionEvent me = MotionEvent.obtain(
                                event.getDownTime(), event.getEventTime(),
                                event.getAction(), x, y, event.getMetaState());
                    return seekBar.onTouchEvent(me);
                } else {
                    return false;
                }
            }
        });
    }

    private void updatePreview(int progressValue) {
    }

    /**
     * Converts a seek bar progress value to its corresponding font scale value.
     *
     * @param progress The progress value to convert to a font scale.
     */
    float progressToScale(int progress) {
        // Example: progress 115 gives a scale of 1.15, and 250 gives 2.5.
        if (progress > 100) {
            return (float)(progress * 0.01);
        } else {
            return (float)(progress * 0.01);
        }
    }

    /**
     * Converts a font scale value to its corresponding seek bar progress value.
     */
    int scaleToProgress(float val) {
        if (val > 1) {
            return (int) (val * 100);
        } else {
            return (int) (val * 100);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setdefault_btn:
                // 100 is a scale of 1.0. The change is written at once by calling the
                // touch-release handler directly.
                seekBar.setProgress(100);
                editText.setText("");
                onStopTrackingTouch(seekBar);
                break;
            case R.id.setfontsize_btn:
                String str = editText.getText().toString();
                try {
                    float val = Float.parseFloat(str);
                    // The accepted range 0.5 to 2.5 matches the slider range 50 to 250. Values
                    // outside it, and text that cannot be parsed, fall back to 1.0. In every case
                    // the result is then written by onStopTrackingTouch.
                    if (val < 0.5 || val > 2.5) {
                        Toast.makeText(FontSize.this, "输入值范围为0.5-2.5", Toast.LENGTH_SHORT).show();
                        seekBar.setProgress(100);
                    } else {
                        seekBar.setProgress((int)(val * 100));
                    }
                } catch (Exception e) {
                    seekBar.setProgress(100);
                }
                onStopTrackingTouch(seekBar);
                break;
        }
    }
}
