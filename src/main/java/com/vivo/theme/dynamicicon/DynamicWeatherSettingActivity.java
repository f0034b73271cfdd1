/*
 * Lets a user tune the drawing parameters of the dynamic weather icon and preview, export or
 * return them. onCreate builds a DynamicWeatherIcon and renders its default bitmap; if that bitmap
 * is null a placeholder layout is shown, otherwise initViews binds the form, fills it from the
 * icon's current info and wires the buttons. Every action that renders or exports first calls
 * applyInputsToInfo, which builds a fresh info object from the text fields and hands it to the
 * icon, so output always reflects the form at that moment. On back, the icon's info is returned to
 * the caller.
 */
package com.vivo.theme.dynamicicon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.vivotest.R;


public class DynamicWeatherSettingActivity extends Activity{
    /**
     * Holds both the current weather type and the drawing info; all rendering, export and the
     * back-press result read from this one object.
     */
    private DynamicWeatherIcon weatherIcon ;
    private Bitmap iconBitmap;


    private ImageView iconView;
    private RadioGroup versionGroup;
    private EditText degreeTextSizeInput;
    private EditText degreeTextColorInput;
    private EditText tempLeftOffsetInput;
    private EditText tempTopOffsetInput;
    private EditText tempNumTextSizeInput;
    private EditText tempNumFontWeightInput;
    private EditText tempoCTextSizeInput;
    private EditText tempoCFontWeightInput;
    private EditText tempNumAndCOffsetInput;
    private EditText tempCTopOffsetInput;
    private EditText tempoCTopDeltaInput;
    private Button weatherChangeButton;
    private Button showLineButton;
    private Button previewButton;
    private Button exportButton;
    private Button numConverseButton;

    private boolean enabled = true;
    /**
     * Records whether the two guide lines are currently painted red, so toggleLines knows which
     * state to switch to.
     */
    private boolean linesShown = false;

    /**
     * These four groups are shown or hidden as a set by updateVersionVisibility, depending on the
     * selected resource version.
     */
    private RelativeLayout oldSizeLayout;
    private RelativeLayout newSizeLayout;
    private RelativeLayout newWeightLayout;
    private RelativeLayout newOffsetLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        weatherIcon = new DynamicWeatherIcon(AbstractDynamicIcon.WEATHER_ICON , getApplicationContext()) ;
        iconBitmap = weatherIcon.getIcon(getApplicationContext()) ;

        // On a null bitmap initViews is never called, so no view fields are bound and no button
        // handlers exist.
        if (iconBitmap == null) {
            setContentView(R.layout.null_dynamic_icon_layout);
        } else {

            initViews();
        }
    }

    public void initViews() {
        // The layout must be set before the findViewById calls below, which would otherwise find
        // nothing.
        setContentView(R.layout.dynamic_weather_setting_layout) ;

        iconView = (ImageView)findViewById(R.id.icon);
        versionGroup = (RadioGroup) findViewById(R.id.btn_group_version);
        oldSizeLayout = (RelativeLayout)findViewById(R.id.old_size_layout) ;
        degreeTextSizeInput = (EditText)findViewById(R.id.degreetextsize_value) ;
        degreeTextColorInput = (EditText)findViewById(R.id.degreetextcolor_label_value) ;
        tempLeftOffsetInput = (EditText)findViewById(R.id.temperatureleftoffset_value) ;
        tempTopOffsetInput = (EditText)findViewById(R.id.temperaturetopoffset_value) ;
        newSizeLayout = (RelativeLayout)findViewById(R.id.new_size_layout) ;
        tempNumTextSizeInput = (EditText)findViewById(R.id.tempnumtextsize_value) ;
        tempoCTextSizeInput = (EditText)findViewById(R.id.tempoctextsize_value) ;
        newWeightLayout = (RelativeLayout)findViewById(R.id.new_weight_layout) ;
        tempNumFontWeightInput = (EditText)findViewById(R.id.tempnumfontweight_value) ;
        tempoCFontWeightInput = (EditText)findViewById(R.id.tempocfontweight_value) ;
        newOffsetLayout = (RelativeLayout)findViewById(R.id.new_offset_layout) ;
        tempNumAndCOffsetInput = (EditText)findViewById(R.id.tempnumandcoffset_value) ;
        tempCTopOffsetInput = (EditText)findViewById(R.id.tempctopoffset_value) ;
        tempoCTopDeltaInput = (EditText)findViewById(R.id.tempoctopdelta_value) ;




        weatherChangeButton = (Button)findViewById(R.id.btn_weather_change);
        showLineButton = (Button)findViewById(R.id.btn_show_line);
        previewButton = (Button)findViewById(R.id.btn_preview);
        exportButton = (Button)findViewById(R.id.btn_export);
        numConverseButton = (Button)findViewById(R.id.btn_num_converse) ;


        iconView.setImageBitmap(iconBitmap);

        // The "" prefix turns each int into its text form; the colour goes in as its stored string
        // so the field shows what was last entered.
        degreeTextSizeInput.setText("" + weatherIcon.getWeatherInfo().degreeTextSize);
        degreeTextColorInput.setText(weatherIcon.getWeatherInfo().degreeTextColorStr);
        tempLeftOffsetInput.setText("" + weatherIcon.getWeatherInfo().tempLeftOffset);
        tempTopOffsetInput.setText("" + weatherIcon.getWeatherInfo().tempTopOffset);
        tempNumTextSizeInput.setText("" + weatherIcon.getWeatherInfo().tempNumTextSize);
        tempoCTextSizeInput.setText("" + weatherIcon.getWeatherInfo().tempoCTextSize);
        tempNumFontWeightInput.setText("" + weatherIcon.getWeatherInfo().tempNumFontWeight);
        tempoCFontWeightInput.setText("" + weatherIcon.getWeatherInfo().tempoCFontWeight);
        tempNumAndCOffsetInput.setText("" + weatherIcon.getWeatherInfo().tempnumandcoffset);
        tempCTopOffsetInput.setText("" + weatherIcon.getWeatherInfo().tempctopoffset);
        tempoCTopDeltaInput.setText("" + weatherIcon.getWeatherInfo().tempoctopdelta);



        weatherChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cycleWeatherIcon();
            }
        });
        showLineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleLines();
            }
        });
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                refreshPreview(); 
            }
        });
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exportIcon();
            }
        });
        versionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateVersionVisibility(checkedId);
            }
        });
        // The listener is registered before this call so that a change of selection here also
        // updates which field groups are visible.
        if (weatherIcon.getWeatherInfo().themeResVersion == 1) {
            versionGroup.check(R.id.btn1);
        } else {
            versionGroup.check(R.id.btn2);
        }
        numConverseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convertHexToDecimal();
            }
        });
    }


    /**
     * Advances to the next weather type and redraws with the current form values; for example,
     * type 7 gives (7 + 1) % 8 = 0, wrapping back to the first state.
     */
    private void cycleWeatherIcon() {

        // step through the 8 weather states
        int nextType = (weatherIcon.getWeatherType() + 1) % 8 ;
        weatherIcon.setPreviewWeather(nextType ,null) ;

        // Runs after the weather type is set so the new render uses both the new type and the
        // edited values.
        applyInputsToInfo();
        this.iconBitmap = weatherIcon.getCustomInfoIcon(getApplicationContext());


        iconView.setImageBitmap(iconBitmap);
    }

    private void toggleLines() {


        // Red marks the lines; a fully transparent colour hides them by background alone, without
        // changing their visibility or the layout.
        int color1 = Color.parseColor("#ffff0000");
        int color2 = Color.parseColor("#00000000");


        View topLine = this.findViewById(R.id.line_horizontal_top) ;
        View bottomLine = this.findViewById(R.id.line_horizontal_bottom) ;
        if(linesShown)
        {
            topLine.setBackgroundColor(color2);
            bottomLine.setBackgroundColor(color2);
            linesShown = false;
        }
        else{
            topLine.setBackgroundColor(color1);
            bottomLine.setBackgroundColor(color1);
            linesShown = true;
        }

    }

    /**
     * Redraws the icon from the form without changing the weather type.
     */
    private void refreshPreview() {
        applyInputsToInfo();
        iconBitmap = weatherIcon.getCustomInfoIcon(getApplicationContext());
        iconView.setImageBitmap(iconBitmap);
    }
    /**
     * Applies the form before exporting so the saved output matches what is typed; the toast
     * reports the save location.
     */
    private void exportIcon() {
        applyInputsToInfo();
        weatherIcon.exportIcon();
        Toast.makeText(this.getApplicationContext() , "save to sdcard/dynamic_icon/com.vivo.weather/" , Toast.LENGTH_SHORT).show();
    }

    /**
     * Only btn1 selects the old size group; any other id, including no selection, shows the three
     * new groups, matching how applyInputsToInfo maps ids to version 2.
     */
    private void updateVersionVisibility(int checkedId) {
        if (checkedId == R.id.btn1) {
            oldSizeLayout.setVisibility(View.VISIBLE);
            newSizeLayout.setVisibility(View.GONE);
            newWeightLayout.setVisibility(View.GONE);
            newOffsetLayout.setVisibility(View.GONE);
        } else {
            oldSizeLayout.setVisibility(View.GONE);
            newSizeLayout.setVisibility(View.VISIBLE);
            newWeightLayout.setVisibility(View.VISIBLE);
            newOffsetLayout.setVisibility(View.VISIBLE);
        }
    }
    private void convertHexToDecimal() {


        // a 6-digit hex color is rewritten as its decimal value
        String Str = degreeTextColorInput.getText().toString();
        // Only exactly six characters are converted, for example "ff0000" becomes 16711680. No
        // alpha digits are accepted here, because alpha is added when the value is applied. Text
        // that is not hex is left as typed.
        if(Str.length() == 6)
        {
            try {
                int color = Integer.parseInt(Str  , 16);

                // Rewriting the field in decimal matters because applyInputsToInfo parses this
                // field as a decimal int, not hex.
                degreeTextColorInput.setText("" + color);
            } catch (NumberFormatException exception) {
            }

        }

    }

    private void applyInputsToInfo(){


        // A new object is built on every call, so values from earlier applies are not carried over
        // when parsing stops early.
        DynamicWeatherIcon.DynamicWeatherInfo info = new DynamicWeatherIcon.DynamicWeatherInfo();

        int versionId = versionGroup.getCheckedRadioButtonId();

        // Same mapping as updateVersionVisibility: btn1 is version 1, every other id is version 2.
        if(versionId == R.id.btn1)
        {
            info.themeResVersion = 1;
        }else {
            info.themeResVersion = 2;
        }
        try {
            // Fields are parsed in this order, and the first one that fails ends the block, so
            // position in this list decides which values are lost.
            info.degreeTextSize = Integer.parseInt(degreeTextSizeInput.getText().toString());
            info.degreeTextColorStr = degreeTextColorInput.getText().toString();
            // The text is read as decimal and opaque alpha is forced; for example 16711680 |
            // 0xff000000 gives 0xffff0000, opaque red. Unconverted hex such as "ff0000" throws
            // here, after degreeTextColorStr has already been stored.
            info.degreeTextColor  = 0xff000000 | Integer.parseInt(degreeTextColorInput.getText().toString());
            info.tempLeftOffset = Integer.parseInt(tempLeftOffsetInput.getText().toString());
            info.tempTopOffset = Integer.parseInt(tempTopOffsetInput.getText().toString());
            info.tempNumTextSize = Integer.parseInt(tempNumTextSizeInput.getText().toString());
            info.tempoCTextSize = Integer.parseInt(tempoCTextSizeInput.getText().toString());
            info.tempNumFontWeight = Integer.parseInt(tempNumFontWeightInput.getText().toString());
            info.tempoCFontWeight = Integer.parseInt(tempoCFontWeightInput.getText().toString());
            info.tempnumandcoffset = Integer.parseInt(tempNumAndCOffsetInput.getText().toString());
            info.tempctopoffset = Integer.parseInt(tempCTopOffsetInput.getText().toString());
            info.tempoctopdelta = Integer.parseInt(tempoCTopDeltaInput.getText().toString());

        } catch (NumberFormatException exception) {
            // fields after the first invalid value keep their defaults
        }

        // The info is installed even after a parse failure, so the icon then draws with the
        // partial values.
        weatherIcon.setWeatherInfo(info);
    }
    /**
     * Returns the icon's current info under the "info" extra with result code 1000 before the
     * normal back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent() ;
        intent.putExtra("info" , weatherIcon.getWeatherInfo());
        setResult(1000 , intent);
        super.onBackPressed();

    }
}
