/*
 * Feeds the week grid with seven day images read from one resource folder, Monday first and Sunday
 * last. The constructor picks .vlb or .png names by mode. getView decodes the file for each
 * position and shows the matching day label when it decodes.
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

public class WeekIconAdapter extends BaseAdapter {
    private final String logTag = "tester";
    private LayoutInflater inflater;

    /**
     * Position 0 is week_1, labelled Monday, and position 6 is week_0, labelled Sunday. The files
     * number Sunday as 0, but the grid puts it last.
     */
    private final String[] weekFileNames = { "week_1.vlb", "week_2.vlb",
            "week_3.vlb", "week_4.vlb", "week_5.vlb", "week_6.vlb",
            "week_0.vlb" };

    private final String[] weekPngNames = { "week_1.png", "week_2.png",
        "week_3.png", "week_4.png", "week_5.png", "week_6.png",
        "week_0.png" };
    private final String[] weekLabels = { "星期一", "星期二", "星期三", "星期四", "星期五",
            "星期六", "星期日", };

    private String[] iconNames = null;
    private Context context;
    private String resourcePath = "";

    private int iconMode = 0;

    public WeekIconAdapter(Context context, String resourcePath, int iconMode) {
        this.context = context;
        this.resourcePath = resourcePath;
        this.iconMode = iconMode;
        inflater = LayoutInflater.from(context);
        // 0 selects the .vlb names; any other mode selects the .png names, which use the same
        // numbering.
        if (iconMode == 0) {
            iconNames = weekFileNames;
        } else {
            iconNames = weekPngNames;
        }
    }

    @Override
    public int getCount() {
        // Seven items; both name lists have seven entries, in the same order as the labels.
        return weekLabels.length;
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
        // Folder F in mode 1 at position 6 gives F/week_0.png.
        Bitmap b = BitmapFactory.decodeFile(resourcePath + File.separator
                + iconNames[position]);
        Log.d(logTag, "the bitmap path is " + resourcePath + File.separator
                + iconNames[position]);
        Log.d(logTag, "the bitmap is " + b);
        // There is no fallback name. A missing file clears a recycled cell, so it shows no image
        // or label, as a fresh one.
        if (b != null) {
            icon.setImageBitmap(b);
            text.setText(weekLabels[position]);
        } else {
            icon.setImageBitmap(null);
            text.setText("");
        }
        return convertView;
    }

}
