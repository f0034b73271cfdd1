/*
 * Loads, off the main thread, the local file paths of collected images from the provider's t_imgs
 * table and hands them to the loader framework as a list of strings. Each start runs a fresh
 * query, and stopping or resetting cancels any load in flight.
 */
package com.vivo.magazine;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectedImgLoader extends AsyncTaskLoader<List<String>> {
	private static final Uri imageUri = new Uri.Builder()
    .scheme(ContentResolver.SCHEME_CONTENT)
    .authority("com.vivo.magazine")
    .appendPath("t_imgs").build();
	public CollectedImgLoader(Context context) {
		super(context);
	}

	@Override
	public List<String> loadInBackground() {
		return loadImages();
	}
	
	/**
	 * Keeps rows with img_type 1, is_collection 1 and del_flag 0, newest id first; a null cursor
	 * gives an empty list, and an exception partway through returns the paths gathered so far.
	 */
	public List<String> loadImages() {
		List<String> result = new ArrayList<String>();
    	Cursor c = null;
    	try {
    		c = getContext().getContentResolver().query(imageUri, 
    				new String[]{"url_local"},
    				"img_type = 1 and is_collection = 1 and del_flag = 0", null,
    				"id desc");
			if (c == null) {
				return result;
			}
    		while(c.moveToNext()) {
    			Log.d("CollectImgLoader", "get one wallpaper");
    			result.add(c.getString(c.getColumnIndex("url_local")));
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		IoUtils.closeSilently(c);
    	}
		return result;
	}
	
	@Override
	protected void onReset() {
		super.onReset();
		cancelLoad();
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		forceLoad();
	}

	@Override
	protected void onStopLoading() {
		super.onStopLoading();
		cancelLoad();
	}
}
