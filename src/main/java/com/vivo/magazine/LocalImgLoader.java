/*
 * Background loader for the paths of locally added images in the provider's t_imgs table, used by
 * ImgListActivity for request code 1; it queries again on each start and cancels on stop and
 * reset.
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

public class LocalImgLoader extends AsyncTaskLoader<List<String>> {
    private static final Uri imageUri = new Uri.Builder()
    .scheme(ContentResolver.SCHEME_CONTENT)
    .authority("com.vivo.magazine")
    .appendPath("t_imgs").build();
	public LocalImgLoader(Context context) {
		super(context);
	}

	@Override
	public List<String> loadInBackground() {
		return loadImages();
	}
	public List<String> loadImages() {
		List<String> result = new ArrayList<String>();
    	Cursor c = null;
    	try {
    		// All columns are projected but only url_local is read; img_type 2 with del_flag not
    		// equal to 1 is the same filter countLocalImages uses, so the two agree while the
    		// table is unchanged.
    		c = getContext().getContentResolver().query(imageUri, null, "img_type = 2 and del_flag <> 1", null, "id desc");
			if (c == null) {
				return result;
			}
    		while(c.moveToNext()) {
    			Log.d("LocallImgLoader", "get one wallpaper");
    			result.add(c.getString(c.getColumnIndex("url_local")));
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		// Runs on every path, including the early return for a null cursor.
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
