/*
 * Feeds a grid with ten digit images, 0 to 9, read from one resource folder. The constructor picks
 * a file-name list by mode, and getView decodes the file for each position. The digit label is
 * shown only when decoding gives a bitmap. Positions index the name and label arrays in parallel,
 * so all three must keep the same length.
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

public class DateIconAdapter extends BaseAdapter {
    private final String logTag = "tester";
    private LayoutInflater inflater;
    /**
     * Names used in mode 0; index i holds the file for digit i.
     */
    private final String[] dateFileNames = { "date_0.vlb", "date_1.vlb",
            "date_2.vlb", "date_3.vlb", "date_4.vlb", "date_5.vlb",
            "date_6.vlb", "date_7.vlb", "date_8.vlb", "date_9.vlb"   };

    private final String[] dateImageNames = { "a_0.png", "a_1.png",
            "a_2.png", "a_3.png", "a_4.png", "a_5.png",
            "a_6.png", "a_7.png", "a_8.png",
            "a_9.png",  };

    private final String[] dateLabels = { "0", "1",
            "2", "3", "4", "5", "6", "7", "8",
            "9",  };
    private Context context;
    private String resourcePath = "";

    private int iconMode = 0;
    private String[] iconNames = null;
    /**
     * Set once any cell fails to decode and never reset by this class.
     */
    private boolean hasMissingIcon = false;

    public DateIconAdapter(Context context, String path, int mode) {
        this.context = context;
        resourcePath = path;
        iconMode = mode;
        // 0 selects the .vlb names; any other value selects the .png names.
        if (iconMode == 0) {
            iconNames = dateFileNames;
        } else {
            iconNames = dateImageNames;
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Ten items, taken from the .vlb list, which has the same length as the .png list and the
        // labels.
        return dateFileNames.length;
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
            // If decoding fails, a recycled cell is cleared like a fresh one.
            convertView = inflater.inflate(R.layout.gridview_lockscreen, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView text = (TextView) convertView.findViewById(R.id.text);
        // The path is the folder, a separator and the name: folder F at position 4 in mode 1 gives
        // F/a_4.png. decodeFile returns null when the file is missing or is not a decodable image.
        Bitmap b = BitmapFactory.decodeFile(resourcePath + File.separator
                + iconNames[position]);
        Log.d(logTag, "the bitmap path is " + resourcePath + File.separator
                + iconNames[position]);
        Log.d(logTag, "the bitmap is " + b);
        if (b != null) {
            icon.setImageBitmap(b);
            text.setText(dateLabels[position]);
        } else {
            hasMissingIcon = true;
            icon.setImageBitmap(null);
            text.setText("");
        }
        return convertView;
    }
}
