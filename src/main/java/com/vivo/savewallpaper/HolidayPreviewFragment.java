/*
 * Displays a single drawable resource at full size as one page of the holiday pager. The id
 * travels in the fragment arguments so it survives recreation. onCreate reads the id, onCreateView
 * inflates an ImageView root, and onActivityCreated, which runs after both, sets the image.
 */
package com.vivo.savewallpaper;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.vivotest.R;

public class HolidayPreviewFragment extends Fragment {
    private static final String TAG = "HolidayPreviewFragment";

    private static final String EXTRA_IMAGE_DATA = "extra_image_data";

    private int resId;
    private ImageView imageView;


    public static HolidayPreviewFragment newInstance(int resId) {
        HolidayPreviewFragment fragment = new HolidayPreviewFragment();
        Bundle b = new Bundle();
        b.putInt(EXTRA_IMAGE_DATA, resId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageView.setImageResource(resId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            resId = b.getInt(EXTRA_IMAGE_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wallpaper_preview_item, container, false);
        // The layout's root view must be an ImageView for this cast to succeed.
        imageView = (ImageView) v;
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the drawable releases the view's reference to the image when the fragment is
        // destroyed.
        if (imageView != null)
            imageView.setImageDrawable(null);
    }
}
