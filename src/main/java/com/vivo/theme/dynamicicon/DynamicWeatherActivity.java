/*
 * Shows eight weather icon previews, one per weather type, and lets the user pick one and vary its
 * temperature. initViews renders every type with no temperature, and clicking an icon sets
 * selectedIndex. The seek bar and the sweep both use selectedIndex to choose which view to redraw.
 * The test sweep posts sweepRunnable on a Handler; while idle is false it draws the selected type
 * at each temperature from minTemp to maxTemp, one step per tickDelay ms. A settings screen
 * returns custom info, and all eight previews are then redrawn with it.
 */
package com.vivo.theme.dynamicicon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.vivotest.R;

public class DynamicWeatherActivity extends Activity {

    private DynamicWeatherIcon weatherIcon;
    private Bitmap weatherBitmap;
    
    private Button currentButton;
    private Button testButton;
    private Button weatherSettingButton;
    private SeekBar tempSeekBar;
    private TextView tempText;
    
    private boolean idle = true;
    /**
     * Index i in both arrays is the weather type passed to setPreviewWeather and the index into
     * WEATHER_TITLES.
     */
    private ImageView[] iconViews = new ImageView[8];
    private TextView[] titleViews = new TextView[8];
    private int selectedIndex = 0;
    private int tickDelay = 300;
    /**
     * Temperature for the next sweep frame; minTemp and maxTemp bound the sweep and match the seek
     * bar's range.
     */
    private int currentTemp = 0;
    private int minTemp = -20;
    private int maxTemp = 45;
    
    Handler handler = new Handler(); 
    /**
     * Draws the selected type at currentTemp and reposts, so a sweep from -20 to 45 shows 66
     * frames, about 19.8 s at 300 ms each.
     */
    Runnable sweepRunnable = new Runnable() {
        public void run() {
            // A second click on the test or current button sets idle, and the tick returns without
            // reposting.
            if (idle) {
                return;
            }
            if (currentTemp > maxTemp) {
                idle = true;
                return;
            }
            weatherIcon.setPreviewWeather(selectedIndex, currentTemp + "");
            weatherBitmap = weatherIcon.getIcon(getApplicationContext());
            currentTemp++;
            iconViews[selectedIndex].setImageBitmap(weatherBitmap);
            handler.postDelayed(this, tickDelay);
        }       
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        weatherIcon = new DynamicWeatherIcon(AbstractDynamicIcon.WEATHER_ICON, getApplicationContext());
        // A null bitmap shows the placeholder layout and skips initViews, so no views or listeners
        // are set up.
        weatherBitmap = weatherIcon.getIcon(getApplicationContext());
        if (weatherBitmap == null) {
            setContentView(R.layout.null_dynamic_icon_layout);
            return;
        } 
        
        initViews();
    }

    @Override
    protected void onDestroy() {
        // A running sweep keeps posting itself, so its pending tick is removed with the screen.
        handler.removeCallbacks(sweepRunnable);
        super.onDestroy();
    }
    
    public void initViews() {
        setContentView(R.layout.dynamic_weather_layout);
        // Each weather type has its own sub-layout, so the icon and title are looked up inside it
        // rather than from the root.
        iconViews[0] = (ImageView)findViewById(R.id.sun).findViewById(R.id.icon);
        iconViews[1] = (ImageView)findViewById(R.id.cloudy).findViewById(R.id.icon);
        iconViews[2] = (ImageView)findViewById(R.id.overcast).findViewById(R.id.icon);
        iconViews[3] = (ImageView)findViewById(R.id.fog).findViewById(R.id.icon);
        iconViews[4] = (ImageView)findViewById(R.id.haze).findViewById(R.id.icon);
        iconViews[5] = (ImageView)findViewById(R.id.rain).findViewById(R.id.icon);
        iconViews[6] = (ImageView)findViewById(R.id.thunder).findViewById(R.id.icon);
        iconViews[7] = (ImageView)findViewById(R.id.snow).findViewById(R.id.icon);
        titleViews[0] = (TextView)findViewById(R.id.sun).findViewById(R.id.title);
        titleViews[1] = (TextView)findViewById(R.id.cloudy).findViewById(R.id.title);
        titleViews[2] = (TextView)findViewById(R.id.overcast).findViewById(R.id.title);
        titleViews[3] = (TextView)findViewById(R.id.fog).findViewById(R.id.title);
        titleViews[4] = (TextView)findViewById(R.id.haze).findViewById(R.id.title);
        titleViews[5] = (TextView)findViewById(R.id.rain).findViewById(R.id.title);
        titleViews[6] = (TextView)findViewById(R.id.thunder).findViewById(R.id.title);
        titleViews[7] = (TextView)findViewById(R.id.snow).findViewById(R.id.title);
        tempSeekBar = (SeekBar) findViewById(R.id.picker);
        // Progress maps to temperature as progress - 20: the max of 65 gives 45, and the start
        // value of 20 gives 0, which matches the "0" label.
        tempSeekBar.setMax(65);
        tempSeekBar.setProgress(20);
        TempSeekListener tempListener = new TempSeekListener();
        tempSeekBar.setOnSeekBarChangeListener(tempListener);
        tempText = (TextView) findViewById(R.id.temp_text);
        tempText.setText("0");
        
        for (int i = 0; i < 8; i++) {
            weatherIcon.setPreviewWeather(i, null);
            weatherBitmap = weatherIcon.getIcon(getApplicationContext());
            iconViews[i].setImageBitmap(weatherBitmap);
            final int selected = i;
            iconViews[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only records the choice; the icon is redrawn on the next seek bar move or
                    // sweep frame.
                    selectedIndex = selected;
                }
            });
        }

        for (int i = 0; i < 8; i++) {
            titleViews[i].setText(AbstractDynamicIcon.WEATHER_TITLES[i]);
        }
        
        currentButton = (Button)findViewById(R.id.current_btn);
        testButton = (Button)findViewById(R.id.test_btn);
        weatherSettingButton = (Button)findViewById(R.id.weather_setting_btn);
        
        currentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When idle, redraws all eight types with no temperature; during a sweep the same
                // click stops it instead.
                if (idle) {
                    for (int i = 0; i < 8; i++) {
                        weatherIcon.setPreviewWeather(i, null);
                        weatherBitmap = weatherIcon.getIcon(getApplicationContext());
                        iconViews[i].setImageBitmap(weatherBitmap);
                    }
                } else {
                    idle = true;
                }
            }           
        });
        
        testButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (idle) {
                    idle = false;
                    currentTemp = minTemp;
                    // A tick still pending from a sweep stopped less than a tick ago is dropped,
                    // so only one sweep runs.
                    handler.removeCallbacks(sweepRunnable);
                    handler.postDelayed(sweepRunnable, tickDelay);
                } else {
                    idle = true;
                }
            }           
        });

        weatherSettingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), DynamicWeatherSettingActivity.class);
                // Request code 1000; onActivityResult compares the result code, not the request
                // code, with 1000.
                DynamicWeatherActivity.this.startActivityForResult(intent, 1000);
            }           
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only a result code of 1000 is handled, and data must then carry a DynamicWeatherInfo
        // under "info".
        if (resultCode == 1000) {
            DynamicWeatherIcon.DynamicWeatherInfo info = (DynamicWeatherIcon.DynamicWeatherInfo) 
                    data.getSerializableExtra("info");
            weatherIcon.setWeatherInfo(info);
            // All eight types are redrawn through getCustomInfoIcon so that the returned info
            // shows on each one.
            for (int i = 0; i < 8; i++) {
                weatherIcon.setPreviewWeather(i, null);
                weatherBitmap = weatherIcon.getCustomInfoIcon(getApplicationContext());
                iconViews[i].setImageBitmap(weatherBitmap);
            }
        }
    }
    
    public class TempSeekListener implements SeekBar.OnSeekBarChangeListener {

        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            String temp = (progress - 20) + "";
            tempText.setText(temp);
            // The label follows the thumb even during a sweep, but the icon is redrawn only when
            // idle, so dragging does not overwrite sweep frames.
            if (!idle) {
                return;
            }
            weatherIcon.setPreviewWeather(selectedIndex, temp);
            weatherBitmap = weatherIcon.getIcon(getApplicationContext());
            iconViews[selectedIndex].setImageBitmap(weatherBitmap);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }       
    }
}
