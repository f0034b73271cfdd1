/*
 * Previews a clock icon at times picked on a TimePicker, and animates it by stepping the picker
 * one hour or one minute per tick. Every picker change goes through TimeChangeListener, which sets
 * the icon's preview time and redraws the image, so the sweep runnables only move the picker. The
 * hour, minute and full sweeps share idle, hour, minute, startHour, startMinute and targetHour on
 * one Handler. A button click sets these fields and posts a runnable, which reposts itself every
 * tickDelay ms until its stop condition is met or idle is set again. A second panel edits the
 * icon's centre and hand offsets, re-renders at 6:00 and saves the manifest.
 */
package com.vivo.theme.dynamicicon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.vivotest.R;

import java.util.Calendar;

public class DynamicClockActivity extends Activity {

    private Bitmap iconBitmap;
    private DynamicClockIcon clockIcon;
    /** 时钟的执行状态 */
    private boolean idle = true;
    /**
     * Whether the centre guide lines are shown; only the show-line button flips it.
     */
    private boolean lineVisible = false;
    /** 图标是否达到放大的状态 */
    private boolean enlarged = false;
    /** 显示一帧图标的时间 */
    private int tickDelay = 300;
    
    /**
     * A value of -1 in minute or hour means advanceRunnable does not step that hand; because
     * Java's % keeps the sign, -1 % 60 stays -1 on every tick.
     */
    private int minute = -1;
    private int currentMinute = 0;
    /**
     * Stop minute: the minute sweep and the full sweep end when the minute counter comes back to
     * this value.
     */
    private int startMinute = 0;
    private int hour = -1;
    private int startHour = 0;
    /**
     * Stop hour, 12 hours after startHour; the minute sweep sets 0, which its hour counter of -1
     * never equals.
     */
    private int targetHour = 0; // 只有分钟的情况不需要用
    
    private ImageView iconView;
    private TimePicker timePicker;
    private Button hourButton;
    private Button minuteButton;
    private Button allButton;
    private Button currentButton;
    /** 辅助工具 */
    private Button showLineButton;
    private Button enlargeButton;
    private Button exportButton;
    private Button previewButton;
    private EditText centerLeftOffsetEdit;
    private EditText centerTopOffsetEdit;
    private EditText hourLeftOffsetEdit;
    private EditText hourTopOffsetEdit;
    private EditText minuteLeftOffsetEdit;
    private EditText minuteTopOffsetEdit;
    
    Handler handler = new Handler();
    /**
     * Drives the hour and minute sweeps. Each setCurrentHour or setCurrentMinute call fires
     * TimeChangeListener, and that listener redraws the icon.
     */
    Runnable advanceRunnable = new Runnable() {
        public void run() {
            // idle is set by a second click on the sweep's button; returning without reposting
            // ends the chain and gives the picker back to the user.
            if (idle) {
                timePicker.setEnabled(true);
                return;
            }
            // Wraps the counters, so hour 23 goes to 24 and then 0, and minute 59 goes to 60 and
            // then 0.
            hour = hour % 24;
            minute = minute % 60;
            // In hour mode minute is -1, so only the hour test can end the sweep; in minute mode
            // hour is -1, so only the minute test can.
            if (minute == startMinute || hour == targetHour) {
                timePicker.setEnabled(true);
                idle = true;
                return;
            }
            if (hour > -1) {
                timePicker.setCurrentHour(++hour);
            }
            if (minute > -1) {
                // Minute trace from 10: the picker shows 11 to 59, then 0 with the hour moved to
                // startHour + 1, then 1 to 9, and the next tick stops at 10.
                if (minute == 0) {
                    // 分钟回到0时显示下一个小时
                    timePicker.setCurrentHour(startHour + 1);
                }
                timePicker.setCurrentMinute(minute++);
            }           
            handler.postDelayed(this, tickDelay);
        }
    };
    
    /**
     * Full sweep: the minute steps every tick and the hour steps each time the minute wraps to 0.
     * It stops when both equal targetHour and startMinute; from 6:30 the picker runs up to 18:29
     * and then stops.
     */
    Runnable syncRunnable = new Runnable() {
        public void run() {
            if (idle) {
                timePicker.setEnabled(true);
                return;
            }
            hour = hour % 24;
            minute = minute % 60;
            if (hour == targetHour && minute == startMinute) {
                timePicker.setEnabled(true);
                idle = true;
                return;
            }
            // The hour is incremented before the minute is written, so 17:59 is followed by 18:00.
            if (minute == 0) {
                timePicker.setCurrentHour(++hour);
            }
            timePicker.setCurrentMinute(minute++);          
            handler.postDelayed(this, tickDelay);
        }       
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clockIcon = new DynamicClockIcon(AbstractDynamicIcon.CLOCK_ICON);
        iconBitmap = clockIcon.getIcon(getApplicationContext());
        // Returning here skips both init methods, so every view field stays null and no tick is
        // ever posted.
        if (iconBitmap == null) {
            // 还没有设置DynamicIcon
            setContentView(R.layout.null_dynamic_icon_layout);
            return;
        }
        initTimeViews();
        initIconControls();
    }

    @Override
    protected void onDestroy() {
        // A running sweep keeps posting itself, so its pending tick is removed with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** 
     * 初始化界面 
     */
    public void initTimeViews() {
        // Must run before initIconControls, which looks up its views in this layout.
        setContentView(R.layout.dynamic_clock_layout);
        iconView = (ImageView) findViewById(R.id.icon);
        timePicker = (TimePicker) findViewById(R.id.time_picker);
        hourButton = (Button) findViewById(R.id.btn_hour);
        minuteButton = (Button) findViewById(R.id.btn_minute);
        allButton = (Button) findViewById(R.id.btn_all);
        currentButton = (Button) findViewById(R.id.btn_current);
        iconView.setImageBitmap(iconBitmap);

        timePicker.setIs24HourView(true);
        TimeChangeListener timeListener = new TimeChangeListener();
        // The listener is attached before the picker is set to 6:00, so that first change goes
        // through the same redraw path.
        timePicker.setOnTimeChangedListener(timeListener);
        timePicker.setCurrentHour(6);
        timePicker.setCurrentMinute(0);
        /*
         * 点击按钮后按tickDelay的间隔逐步推进时间, 再次点击则停止
         */
        hourButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if (idle) {
                    idle = false;
                    startHour = timePicker.getCurrentHour();
                    // The target is 12 hours ahead: 6 gives 6 + 12 = 18, 15 gives 3 + 0 = 3
                    // (reached through the 23 to 0 wrap), and 0 gives 12.
                    targetHour = (startHour % 12) + (startHour / 12 == 0 ? 12 : 0);
                    if (startHour == 12) {
                        targetHour = 0;
                    }
                    // 时针和分针的起点各不相同
                    hour = startHour;
                    // minute = -1 keeps the minute hand out of advanceRunnable, and startMinute 0
                    // never equals it, so only targetHour ends this sweep.
                    minute = -1;
                    startMinute = 0;
                    // The picker stays locked while a sweep drives it; the runnable unlocks it
                    // when the sweep ends.
                    timePicker.setEnabled(false);
                    // A tick still pending from a sweep stopped less than a tick ago is dropped,
                    // so only one sweep runs.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(advanceRunnable,tickDelay);
                } else {
                    // This only flags the stop; the pending tick sees the flag, re-enables the
                    // picker and does not repost.
                    idle = true;
                }
            }                   
        });
        
        minuteButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if (idle) {
                    idle = false;
                    currentMinute = timePicker.getCurrentMinute();
                    startHour = timePicker.getCurrentHour();
                    startMinute = currentMinute;
                    // The counter starts one past the picker so the first tick already moves the
                    // hand, and startMinute marks where the lap ends.
                    minute = currentMinute + 1;
                    hour = -1;
                    targetHour = 0;
                    timePicker.setEnabled(false);
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(advanceRunnable,tickDelay);
                } else {
                    idle = true;
                }
            }                   
        });
        
        allButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if (idle) {
                    idle = false;
                    startHour = timePicker.getCurrentHour();
                    currentMinute = timePicker.getCurrentMinute();
                    targetHour = (startHour % 12) + (startHour / 12 == 0 ? 12 : 0);
                    if (startHour == 12) {
                        targetHour = 0;
                    }
                    startMinute = currentMinute;
                    hour = startHour;
                    minute = currentMinute;
                    // At minute 0 the first tick increments the hour, so the hour is decremented
                    // first: a start at 6:00 begins with hour 5, and the first frame shows 6:00.
                    if (minute == 0) {
                        hour--;
                    }
                    timePicker.setEnabled(false);
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(syncRunnable, tickDelay);
                } else {
                    idle = true;
                }
            }                   
        });
        
        currentButton.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                // Sets the picker to the device's current time; the change listener then redraws
                // the icon.
                Calendar c = Calendar.getInstance();
                final int h = c.get(Calendar.HOUR_OF_DAY);
                final int m = c.get(Calendar.MINUTE);
                timePicker.setCurrentHour(h);
                timePicker.setCurrentMinute(m);
            }
        });
    }
    
    /**
     * 时间更改时更新预览图标
     */
    class TimeChangeListener implements TimePicker.OnTimeChangedListener {

        /**
         * Runs for every picker change, whether from the user or a sweep. The preview bitmap
         * replaces both iconBitmap and the image, so the guide-line width check always reads the
         * latest preview.
         */
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            clockIcon.setPreviewTime(hourOfDay, minute);
            iconBitmap = clockIcon.getPreviewIcon(getApplicationContext(), true);
            iconView.setImageBitmap(iconBitmap);
        }
    }
    
    /**
     * 初始化辅助工具控件
     */
    public void initIconControls() {
        // The edit boxes start with the icon's current offsets; the preview button reads them back
        // as strings.
        centerLeftOffsetEdit = (EditText) findViewById(R.id.center_left_offset);
        centerTopOffsetEdit = (EditText) findViewById(R.id.center_top_offset);
        hourLeftOffsetEdit = (EditText) findViewById(R.id.hour_left_offset);
        hourTopOffsetEdit = (EditText) findViewById(R.id.hour_top_offset);
        minuteLeftOffsetEdit = (EditText) findViewById(R.id.min_left_offset);
        minuteTopOffsetEdit = (EditText) findViewById(R.id.min_top_offset);
        centerLeftOffsetEdit.setText(clockIcon.centerLeftOffset + "");
        centerTopOffsetEdit.setText(clockIcon.centerTopOffset + "");
        hourLeftOffsetEdit.setText(clockIcon.hourLeftOffset + "");
        hourTopOffsetEdit.setText(clockIcon.hourTopOffset + "");
        minuteLeftOffsetEdit.setText(clockIcon.minLeftOffset + "");
        minuteTopOffsetEdit.setText(clockIcon.minTopOffset + "");
        
        showLineButton = (Button) findViewById(R.id.btn_show_line);
        enlargeButton = (Button) findViewById(R.id.btn_enlarge);
        previewButton = (Button) findViewById(R.id.btn_preview);
        exportButton = (Button) findViewById(R.id.btn_export);
        showLineButton.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                ImageView imgView1 = (ImageView)findViewById(R.id.line_horizontal);
                ImageView imgView2 = (ImageView)findViewById(R.id.line_vertical);
                if (lineVisible) {
                    imgView1.setVisibility(View.GONE);
                    imgView2.setVisibility(View.GONE);
                    lineVisible = false;
                } else {
                    // Line thickness follows the parity of the icon width: an even width such as
                    // 96 has two middle pixels and gets a 2 px line, while an odd width has one
                    // and gets 1 px.
                    int lineWeight = iconBitmap.getWidth() % 2 == 0 ? 2 : 1;
                    imgView1.setMinimumHeight(lineWeight);
                    imgView2.setMinimumWidth(lineWeight);
                    imgView1.setVisibility(View.VISIBLE);
                    imgView2.setVisibility(View.VISIBLE);
                    lineVisible = true;
                    showLineButton.setFocusable(true);
                }             
            }           
        });
        
        enlargeButton.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                // Uses the view's current laid-out size, so each click triples or divides by three
                // what is on screen; only the minimum size is changed.
                int width = iconView.getWidth();
                int height = iconView.getHeight();
                if (enlarged) {
                    iconView.setMinimumWidth(width / 3);
                    iconView.setMinimumHeight(height / 3);
                    enlarged = false;
                } else {
                    iconView.setMinimumWidth(width * 3);
                    iconView.setMinimumHeight(height * 3);
                    enlarged = true;
                }
            }           
        });
        
        previewButton.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                // The offsets are passed as raw edit-box text; the icon does any parsing.
                clockIcon.setOffsets(centerLeftOffsetEdit.getText().toString(), centerTopOffsetEdit.getText().toString(), 
                        hourLeftOffsetEdit.getText().toString(), hourTopOffsetEdit.getText().toString(), 
                        minuteLeftOffsetEdit.getText().toString(), minuteTopOffsetEdit.getText().toString());
                // The picker is reset to 6:00 and the preview is also rendered at 6:00 directly,
                // so the new offsets appear whether or not the picker reports a change.
                timePicker.setCurrentHour(6);
                timePicker.setCurrentMinute(0);
                clockIcon.setPreviewTime(6, 0);
                iconBitmap = clockIcon.getPreviewIcon(getApplicationContext(), true);
                iconView.setImageBitmap(iconBitmap);
            }           
        });
        
        exportButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Writes the manifest through the icon; the toast only names the target folder and
                // does not report the outcome.
                clockIcon.saveManifest(); 
                Toast.makeText(getApplicationContext(), 
                        "save to sdcard/dynamic_icon/com.android.BBKClock/", Toast.LENGTH_SHORT).show();
            }           
        });
        }

}
