/*
 * Feeds the time grid with twelve cells: the digits 0 to 9, then AM and PM. For each position,
 * getView tries a chain of file names and shows the first image that decodes, with its label. When
 * none decodes, the cell is cleared. The mode given to the constructor picks the first names tried
 * and whether the extra fallbacks run.
 */
package com.vivo.theme.lockscreenicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vivotest.R;

import java.io.File;

public class TimeIconAdapter extends BaseAdapter {
    private final String logTag = "tester";
    private LayoutInflater inflater;
    private final String[] timeFileNames = { "time_0.vlb",
            "time_1.vlb", "time_2.vlb", "time_3.vlb", "time_4.vlb",
            "time_5.vlb", "time_6.vlb", "time_7.vlb", "time_8.vlb",
            "time_9.vlb", "AMPM_am.vlb", "AMPM_pm.vlb", };

    /**
     * Positions 10 and 11 keep the AMPM .vlb names in every list, so AM and PM are looked up the
     * same way in both modes.
     */
    private final String[] timePngNames = { "time_0.png", "time_1.png", "time_2.png", "time_3.png",
        "time_4.png", "time_5.png", "time_6.png", "time_7.png", "time_8.png", "time_9.png",
        "AMPM_am.vlb", "AMPM_pm.vlb", };

    private final String[] numberPngNames = { "number_0.png", "number_1.png",
            "number_2.png", "number_3.png", "number_4.png", "number_5.png",
            "number_6.png", "number_7.png", "number_8.png", "number_9.png",
            "AMPM_am.vlb", "AMPM_pm.vlb",
    };

    private final String[] shareTimePngNames = { "lk_share_time_0.png", "lk_share_time_1.png",
            "lk_share_time_2.png", "lk_share_time_3.png", "lk_share_time_4.png",
            "lk_share_time_5.png", "lk_share_time_6.png", "lk_share_time_7.png",
            "lk_share_time_8.png", "lk_share_time_9.png",
            "AMPM_am.vlb", "AMPM_pm.vlb",
    };

    /**
     * Index i labels the file at index i of each name list; all five arrays have twelve entries.
     */
    private final String[] timeLabels = { "0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "上午", "下午", };

    private String[] iconNames = null;
    private Context context;
    private String resourcePath = "";

    private int iconMode = 0;

    public TimeIconAdapter(Context context, String resourcePath, int iconMode) {
        this.context = context;
        this.resourcePath = resourcePath;
        this.iconMode = iconMode;
        Log.d(logTag,"the flag is "+iconMode);

        if (iconMode == 0) {
            iconNames = timeFileNames;
        } else {
            iconNames = timePngNames;
        }

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Twelve items: ten digits plus AM and PM.
        return timeLabels.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_lockscreen, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView text = (TextView) convertView.findViewById(R.id.text);
        // First try: the mode's own name, directly in the resource folder.
        Bitmap b = BitmapFactory.decodeFile(resourcePath + File.separator
                + iconNames[position]);

        Log.d(logTag, "the bitmap path is " + resourcePath + File.separator
                + iconNames[position]);
        Log.d(logTag, "the bitmap is " + b);

        if (b != null) {
            icon.setImageBitmap(b);
            text.setText(timeLabels[position]);
        } else {
            // Mode 0 skips the next two tries. Other modes try number_i.png next, then the mode's
            // own name inside a time subfolder.
            if (iconMode != 0) {
                b = BitmapFactory.decodeFile(resourcePath + File.separator
                        + numberPngNames[position]);

                Log.d(logTag, "the bitmap path is " + resourcePath
                        + File.separator + numberPngNames[position]);
                Log.d(logTag, "the bitmap is " + b);
                if (b != null) {
                    icon.setImageBitmap(b);
                    text.setText(timeLabels[position]);
                } else {
                    // The result goes back into b, so a null here also leads on to the last try
                    // below.
                    b = BitmapFactory.decodeFile(resourcePath
                            + File.separator + "time" + File.separator
                            + iconNames[position]);
                    Log.d(logTag, "the bitmap path is " + resourcePath
                            + File.separator + "time" + File.separator
                            + iconNames[position]);
                    Log.d(logTag, "the bitmap is " + b);
                    if (b != null) {
                        icon.setImageBitmap(b);
                        text.setText(timeLabels[position]);
                    }
                }
            }
        }
        // Last try for either mode, reached whenever every earlier decode gave null. In mode 1 at
        // position 3, the order is time_3.png, number_3.png, time/time_3.png, then
        // lk_share_time_3.png. Mode 0 tries only time_3.vlb and then lk_share_time_3.png.
        if(b==null){
            Bitmap newBitmap  = BitmapFactory.decodeFile(resourcePath + File.separator
                    + shareTimePngNames[position]);
            Log.d(logTag,"the bitmap path is "+resourcePath+File.separator+shareTimePngNames[position]);
            Log.d(logTag,"the bitmap is "+newBitmap);
            if(newBitmap!=null){
                icon.setImageBitmap(newBitmap);
                text.setText(timeLabels[position]);
            } else {
                // A recycled cell is cleared, so it shows no image or label, as a fresh one.
                icon.setImageBitmap(null);
                text.setText("");
            }
        }

        return convertView;
    }
}
