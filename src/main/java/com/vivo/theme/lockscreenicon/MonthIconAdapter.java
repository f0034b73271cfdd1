/*
 * Feeds the month grid with twelve images, month_1 to month_12, from the resource folder the
 * activity gives it. Each cell decodes its file, and a successful decode shows the image with its
 * month label. Any failure asks the activity to hide the whole month grid and show a message
 * instead.
 */
package com.vivo.theme.lockscreenicon;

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

public class MonthIconAdapter extends BaseAdapter{
    private final String logTag = "MonthIconAdpater-tester";
    private LayoutInflater inflater;
    private final String[] monthFileNames = { "month_1.vlb", "month_2.vlb",
            "month_3.vlb", "month_4.vlb", "month_5.vlb", "month_6.vlb",
            "month_7.vlb", "month_8.vlb", "month_9.vlb", "month_10.vlb",
            "month_11.vlb", "month_12.vlb" };

    private final String[] monthLabels = { "一月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "十一月", "十二月", };

    private String[] iconNames = null;

    private LockScreenIconActivity mActivity;

    private String resourcePath = "";

    private int iconMode = 0;

    /**
     * Reflects only the cell decoded most recently; a later success sets it back to false.
     */
    private boolean emptyFlag = false;

    public MonthIconAdapter(LockScreenIconActivity mActivity,String resourcePath,int iconMode){
        this.mActivity = mActivity;
        this.resourcePath = resourcePath;
        this.iconMode = iconMode;
        // Both modes use the .vlb names, so the mode does not change the lookup here.
        if (iconMode == 0) {
            iconNames = monthFileNames;
        } else {
            iconNames = monthFileNames;
        }

        inflater = LayoutInflater.from(mActivity.getApplicationContext());
    }

    @Override
    public int getCount() {
        // Twelve items, matching the file-name list index for index: position 0 is month_1.
        return monthLabels.length;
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
        Bitmap b = BitmapFactory.decodeFile(resourcePath + File.separator
                + iconNames[position]);

        if (b != null) {
            icon.setImageBitmap(b);
            text.setText(monthLabels[position]);
            emptyFlag = false;
            Log.d(logTag,"set the empty flag"+emptyFlag);
        } else {
            // The failing cell is left unchanged, so a recycled view keeps its previous image and
            // label.
            mActivity.showEmptyMonth();
            emptyFlag = true;
            Log.d(logTag,"set the empty flag"+emptyFlag);
        }

        return convertView;
    }
}
