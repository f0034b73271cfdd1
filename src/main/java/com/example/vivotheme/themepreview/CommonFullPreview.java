/*
 * A full-screen activity that pages through a theme's preview images. It opens on placeholder
 * pages, then reads the theme archive found at the "themepath" extra shortly after each resume.
 * Each image is decoded and stretched to the display size, and then swapped into the
 * MultiScreenView pages. Page changes move a dot indicator, and a tap on any page closes the
 * activity with a fade.
 */
package com.example.vivotheme.themepreview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.vivotest.R;
import com.example.vivotheme.theme.ItzUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class CommonFullPreview extends Activity implements MultiScreenView.OnScreenChangeListener, MultiScreenView.OnImageItemClickListener{
	private String logTag = "ThemePreview";
	private Intent intent = null;
	/**
	 * Holds the decoded page images from the last load; onCreate empties it and onResume fills it.
	 */
	private ArrayList<Bitmap> previewBitmaps = new ArrayList<Bitmap>();
	private MultiScreenView screenView;
	private VivoIndicatorLayout indicatorLayout;
	private int currentScreen = 0;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private String themePath = "";
	/**
	 * Image views in page order, kept in step with the pages added to screenView so that
	 * refreshPreviews can swap their images in place.
	 */
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.common_full_preview_layout);
		intent = getIntent();
		// Read here but never used in this class, since paging always starts on page 0.
		currentScreen = intent.getIntExtra("current_screen_index", -1);
		previewBitmaps = null;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		screenView = (MultiScreenView) findViewById(R.id.full_preview_images);
		screenView.addOnScreenChangeListener(this);
		screenView.setVisibility(View.INVISIBLE);
		screenView.setOnImageItemClickListener(this);
		screenView.setFullScreen(true);
		indicatorLayout = (VivoIndicatorLayout)findViewById(R.id.full_indicator);
		screenView.setIndicator(indicatorLayout.getVivoAnimIndicator());		
		themePath = intent.getStringExtra("themepath");
		// With the list nulled just above, the else branch runs and two placeholder pages show
		// until onResume has loaded the real images.
		if(previewBitmaps != null && previewBitmaps.size() >= 1) {
			showPreviews(previewBitmaps.size(), previewBitmaps);
		}else{
			showPreviews(2, null);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Toast.makeText(CommonFullPreview.this, "reading preview images.", Toast.LENGTH_SHORT).show();
		// The Handler is built on the main thread, so the 100 ms delayed load and decode also run
		// on the main thread, after the toast has been queued; each resume loads the images again.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				previewBitmaps = loadPreviewImages(themePath);
				if(previewBitmaps != null && previewBitmaps.size() > 0){
					refreshPreviews(previewBitmaps.size(), previewBitmaps);
				}else{
					Toast.makeText(CommonFullPreview.this, "no preview image or not correct.", Toast.LENGTH_SHORT).show();
				}
			}
			
		}, 100);
	}
	
	/**
	 * Returns the preview images in archive entry order, or null when the path is empty, nothing
	 * matched or the archive could not be read. Entries are listed by streaming the file, but each
	 * one is decoded through a random-access ZipFile opened on the same path. An entry that fails
	 * to decode adds a null, which the display code shows as a placeholder.
	 */
	private ArrayList<Bitmap> loadPreviewImages(String itzPath){
		if(itzPath == null || "".equals(itzPath)){
			return null;
		}
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		ItzUtils itzUtil = ItzUtils.getInstance(this);
		// Newer archive formats go to ItzUtils, and its result is returned as is, without the
		// empty-list check below.
		if(itzUtil.isNewItzFile(itzPath)){
			return itzUtil.loadPreviewBitmaps(itzPath, 1, false, true, 0);
		}
		File itzFile = new File(itzPath);
		ZipFile zipFile;
		try {
			zipFile = new ZipFile(itzPath);
			ZipInputStream zipInputStream = null;
			zipInputStream = new ZipInputStream(new FileInputStream(itzPath));
			ZipEntry fileInZip = null;
			while ((fileInZip = zipInputStream.getNextEntry()) != null) {
				String fileName = fileInZip.getName();
				// Only file entries whose names start with "preview" and end in one of three
				// suffixes are taken; each match becomes one page.
				if (!fileInZip.isDirectory()
						&& fileName.startsWith("preview")
						&& fileName.endsWith("lockscreen.jpg")) {
					Log.v(logTag, "get lockscreen preview for " + itzFile.getName());
					InputStream inputStream = zipFile.getInputStream(fileInZip);
					bitmaps.add(decodeScaledBitmap(inputStream, screenWidth, screenHeight));
					if(null != inputStream){
						inputStream.close();
					}
				} else if (!fileInZip.isDirectory()
						&& fileName.startsWith("preview")
						&& fileName.endsWith("cher.jpg")) {
					InputStream inputStream = zipFile.getInputStream(fileInZip);
					bitmaps.add(decodeScaledBitmap(inputStream, screenWidth, screenHeight));
					if(null != inputStream){
						inputStream.close();
					}
				} else if( !fileInZip.isDirectory() &&
						fileName.startsWith("preview") &&
						fileName.endsWith("x.jpg")){
					InputStream inputStream = zipFile.getInputStream(fileInZip);
					bitmaps.add(decodeScaledBitmap(inputStream, screenWidth, screenHeight));
					if(null != inputStream){
						inputStream.close();
					}
				}
			}
			zipInputStream.close();
			zipFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmaps.isEmpty()) {
			Log.v(logTag, "bitmapCache " + null);
			return null;
		} else {
			Log.v(logTag, "bitmapCache " + bitmaps.size());
			return bitmaps;
		}
	}
	
	/**
	 * Decodes the stream and then stretches it to exactly the target size, without keeping the
	 * aspect ratio, because the pages use FIT_XY at display size anyway. An OutOfMemoryError or a
	 * failed decode gives null.
	 */
	public  Bitmap decodeScaledBitmap(InputStream fs, int targetWidth, int targetHeight) {
        Bitmap bitmap = null;
        try {
            bitmap = decodeBitmap(fs);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        if (bitmap != null) {
            Bitmap scaledBitmap;
            scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                    targetWidth, targetHeight, true);
            // createScaledBitmap may return its input when the size already matches, so the source
            // is recycled only when a new bitmap was made.
            if (scaledBitmap != bitmap) {
                bitmap.recycle();
            }
            return scaledBitmap;
        }
        return null;
    }
	
	private Bitmap decodeBitmap(InputStream fs) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory each full-screen
		// image needs.
		options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		return BitmapFactory.decodeStream(fs, null, options);	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onScreenChanged(MultiScreenView view, int total, int index) {
		// The indicator is hidden for a single page and for more than ten pages; for example, 12
		// pages hides it.
		if (total > 10 || total < 2) {
			indicatorLayout.setVisibility(View.GONE);
			return;
		}
		indicatorLayout.setVisibility(View.VISIBLE);
		indicatorLayout.moveIndicator(total, index);
	}
	
	public void showPreviews(int previewCount,ArrayList<Bitmap> previewBitmaps){
		if(previewCount <= 0){
			return;
		}
		screenView.setVisibility(View.VISIBLE);
		// Clears the old pages and image views together, which keeps imageViews indexed the same
		// way as the pages in screenView.
		screenView.removeAllScreens();
		imageViews.clear();
		ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);
		for(int i = 0; i < previewCount; i++){
			ImageView image = new ImageView(this);
			image.setLayoutParams(imageParams);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			// Any slot that is missing, null or recycled gets the placeholder drawable instead.
			if(previewBitmaps != null&&previewBitmaps.size() > i && previewBitmaps.get(i) != null && !previewBitmaps.get(i).isRecycled()){
				image.setImageBitmap(previewBitmaps.get(i));
			}else{
				image.setImageResource(R.drawable.no_preview_default);
			}
			image.setClickable(true);
			image.setVisibility(View.VISIBLE);
			screenView.addScreen(i, image);
			imageViews.add(image);
		}
	}
	
	/**
	 * Updates the pages already on screen rather than rebuilding them, and adds pages when more
	 * images arrived than pages exist; extra pages are never removed. For example, with 2
	 * placeholders and 3 images one page is added and all three get images, but with 1 image the
	 * second page keeps its placeholder.
	 */
	private void refreshPreviews(int previewCount,ArrayList<Bitmap> previewBitmaps){
		if(previewCount <= 0){
			return;
		}
		int curCount = screenView.getTotalScreen();
		ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);
		if(curCount < previewCount){
			for(int i = curCount; i < previewCount; i++){
				ImageView image = new ImageView(this);
				image.setLayoutParams(imageParams);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setImageResource(R.drawable.no_preview_default);
				image.setClickable(true);
				image.setVisibility(View.VISIBLE);
				imageViews.add(image);
				screenView.addScreen(i, image);
			}
		}
		
		if(previewBitmaps == null){
			for(int i = 0; i < previewCount; i++){
				if(imageViews.size() > i){
					imageViews.get(i).setImageResource(R.drawable.no_preview_default);
					screenView.invalidate();
				}
			}
		}else{
			for(int i = 0; i < previewCount; i++){
				if(imageViews.size() > i && previewBitmaps.size() > i){
					ImageView image = imageViews.get(i);
					if(image == null){
						continue;
					}
					if(previewBitmaps.get(i) != null && !previewBitmaps.get(i).isRecycled()){
						image.setImageBitmap(previewBitmaps.get(i));
					}else{
						image.setImageResource(R.drawable.no_preview_default);
					}
					screenView.invalidate();
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onItemClick(int index) {
		finish();
		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
}
