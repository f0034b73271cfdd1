/*
 * Shows one local image file at full size in an ImageView and passes taps on to the host activity.
 * newInstance stores the path in the fragment arguments, and onCreate reads it back. onCreateView
 * inflates the view and registers the click listener. onActivityCreated then turns the path into a
 * file URI and hands it to the shared ImageLoader, using display options that are built once for
 * all instances.
 */
package com.vivo.paper;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.vivotest.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class WallpaperPreviewFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "WallpaperPreviewFragment";

    private static final String EXTRA_IMAGE_DATA = "extra_image_data";

    private String imageUri;
    private ImageView imageView;
    private static DisplayImageOptions displayOptions;


    static {
        // The options are built once in a static block and shared by every fragment. NONE_SAFE
        // with ARGB_8888 keeps full colour depth and leaves the image unscaled unless the library
        // needs to shrink it for display, and EXIF orientation is applied.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .considerExifParams(true);

        builder.cacheInMemory(true);
        displayOptions = builder.build();
    }

    public static WallpaperPreviewFragment newInstance(String url) {
        WallpaperPreviewFragment fragment = new WallpaperPreviewFragment();
        Bundle b = new Bundle();
        b.putString(EXTRA_IMAGE_DATA, url);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The argument holds a plain path, and wrapping it adds the file scheme that ImageLoader
        // uses to choose its file decoder. This runs after onCreateView, so imageView is already
        // assigned.
        String fileUri = ImageDownloader.Scheme.FILE.wrap(imageUri);
        ImageLoader.getInstance().displayImage(fileUri, imageView, displayOptions);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            imageUri = b.getString(EXTRA_IMAGE_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wallpaper_preview_item, container, false);
        // The layout's root view must itself be an ImageView, or this cast throws.
        imageView = (ImageView) v;
        imageView.setOnClickListener(this);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the drawable drops the view's reference to the loaded bitmap when the fragment
        // is destroyed.
        if (imageView != null)
            imageView.setImageDrawable(null);
    }

    @Override
    public void onClick(View v) {
        // Only a host activity that implements Preview reacts to the tap; in any other activity a
        // tap does nothing.
        boolean isPreviewImp = Preview.class.isInstance(getActivity());
        if (isPreviewImp) {
            ((Preview) getActivity()).showWallPreview();
        }

    }
}
