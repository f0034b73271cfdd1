/*
 * Fragment that shows one wallpaper in a single ImageView, from the path in its extra_image_data
 * argument. The path is read in onCreate, the ImageView is found in onCreateView, and the image is
 * requested in onActivityCreated, which runs after both, so the view exists when the request is
 * made.
 */
package com.vivo.magazine;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.vivotest.R;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WallpaperPreviewFragment extends Fragment {
	private static final String TAG = "WallpaperPreviewFragment";
	private String imagePath;
	private ImageView imageView;
	/**
	 * Decodes at ARGB_8888, 4 bytes per pixel, without the EXACTLY scaling used for grid
	 * thumbnails.
	 */
	static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
	.imageScaleType(ImageScaleType.NONE_SAFE)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.considerExifParams(true).cacheInMemory(true).cacheOnDisk(true)
	.build();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wallpaper_preview_item, container,false);
		imageView = (ImageView) view.findViewById(R.id.preview);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// imagePath is passed unchanged, with no file-scheme wrapping as in ImgListActivity, and
		// is null when the fragment had no arguments.
		ImageLoader.getInstance().displayImage(imagePath, imageView, displayOptions);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (null != args) {
			imagePath = args.getString("extra_image_data");
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
