package com.vivo.savewallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.example.vivotest.R;

/**
 * The loading row shown while a resource list is fetched: the spinner and the loading text of
 * reslist_loading_layout, centred in one line.
 */
public class ResListLoadingLayout extends LinearLayout {

    public ResListLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.reslist_loading_layout, this, true);
    }
}
