/*
 * Home screen that reports lock settings and routes to the image lists. onCreate runs three
 * provider queries to build a status line: the is_enable setting, the number of local images and
 * the selected type ids. Four buttons open ImgListActivity with request codes 0 to 3, and another
 * fires a custom intent action for the settings screen. Each query helper catches failures and
 * falls back to a default.
 */
package com.vivo.magazine;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.vivotest.R;

import java.util.ArrayList;

public class LockScreenActivity extends Activity{
	private static final Uri settingUri = new Uri.Builder()
    .scheme(ContentResolver.SCHEME_CONTENT)
    .authority("com.vivo.magazine")
    .appendPath("t_setting").build();
	private static final Uri imageUri = new Uri.Builder()
    .scheme(ContentResolver.SCHEME_CONTENT)
    .authority("com.vivo.magazine")
    .appendPath("t_imgs").build();

	private static final Uri typeUri = new Uri.Builder()
    .scheme(ContentResolver.SCHEME_CONTENT)
    .authority("com.vivo.magazine")
    .appendPath("t_types").build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_home);
		TextView status = (TextView) this.findViewById(R.id.status);
		// The type list prints through ArrayList.toString, so ids 1 and 3 show as [1, 3] and an
		// empty selection as [].
		status.setText("杂志解锁开关状态---" + isLockEnabled() + "; 本地总数："+ countLocalImages(this) + "; 选中类型：" + getSelectedTypes(this));
		Button configMagazine = (Button) this.findViewById(R.id.setting);
		configMagazine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("vivo.intent.action.magazine.wallpaper_setting");
				// NEW_TASK together with CLEAR_TASK starts the target in a task whose existing
				// activities are cleared first.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		Button viewAllImages = (Button) this.findViewById(R.id.all_img);
		viewAllImages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImgListActivity.launch(LockScreenActivity.this, 0);
			}
		});
		Button viewLocalImages = (Button) this.findViewById(R.id.local_img);
		viewLocalImages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImgListActivity.launch(LockScreenActivity.this, 1);
			}
		});
		Button viewCollectImages = (Button) this.findViewById(R.id.collect_img);
		viewCollectImages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImgListActivity.launch(LockScreenActivity.this, 2);
			}
		});
		Button viewNormalImage = (Button) findViewById(R.id.normal_img);
		viewNormalImage.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ImgListActivity.launch(LockScreenActivity.this, 3);
				
			}
			
		});
	}

    /**
     * Reads is_enable from the first t_setting row; a null or empty cursor or a failure keeps the
     * default 1, so the switch reports true unless a row holds another value.
     */
    private boolean isLockEnabled() {
        int isEnabled = 1;
        Cursor c = null;
        try {
            c = getContentResolver().query(settingUri,null,null, null,null);
            if(c != null && c.moveToFirst()) {
                isEnabled = c.getInt(c.getColumnIndex("is_enable"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(c != null){
                c.close();
            }
        }
        return isEnabled == 1;
    }
    private int countLocalImages(Context context){
    	int count = 0;
    	Cursor c = null;
    	try {
    		// The count(*) projection returns a single row, so the sort order has no effect; the
    		// filter matches LocalImgLoader.
    		c = context.getContentResolver().query(imageUri, new String[]{"count(*) as imgCount"}, "img_type = 2 and del_flag <> 1", null, "id desc");
    		if(c != null && c.moveToFirst()) {
    			count = c.getInt(c.getColumnIndex("imgCount"));
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		if(c != null){
    			c.close();
    		}
    	}
    	// 0 when the cursor is null or empty or the query fails.
    	return count;
    }
    
	@Override
	public void onDestroy() {
		Log.v("MagazineService-LockScreenActivity","ondestroy");
		super.onDestroy();
	}
	/**
	 * Collects type_id values of rows with is_choise 1, ascending by type_id; a null cursor or a
	 * failure returns the ids read so far, possibly none.
	 */
	private ArrayList<String> getSelectedTypes(Context context){
    	ArrayList<String> typeList = new ArrayList<String>();
    	Cursor c = null;
    	try {
    		c = context.getContentResolver().query(typeUri, new String[]{"type_id"}, "is_choise = 1", null,"type_id");
    		if (c == null) 
    			return typeList;
    		while(c.moveToNext()) {
    			String  typeId = c.getString(c.getColumnIndex("type_id"));
    			typeList.add(typeId);
    		}
    	} catch(Exception e) {
    		e.printStackTrace();
    	} finally {
    		if(c != null) {
    			c.close();
    		}
    	}
    	return typeList;
    }

}
