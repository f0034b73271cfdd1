/*
 * Lists five check screens by label and opens the matching activity when one is tapped. The choice
 * compares the tapped row's text with the labels, so the labels must stay distinct, while their
 * order only sets the display order.
 */
package com.vivo.theme;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.theme.dynamicicon.DynamicCalendarActivity;
import com.vivo.theme.dynamicicon.DynamicClockActivity;
import com.vivo.theme.dynamicicon.DynamicWeatherActivity;
import com.vivo.theme.lockscreenicon.LockScreenIconActivity;
import com.vivo.theme.systemicon.IconCompareActivity;

public class ThemePackTestActivity extends ListActivity {

	/**
	 * Each label is used both as row text and as the key that onListItemClick matches against.
	 */
	private String testItems[] = {"日历动态图标点检", "天气动态图标点检", "闹钟动态图标点检", "锁屏图标点检", "内置图标点检" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, testItems);
		
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// The cast relies on simple_list_item_1 rows being TextViews.
		TextView tv = (TextView) v;
		Intent intent = new Intent();
		
		if(tv.getText().toString().equals(testItems[0])) {
			intent.setClass(ThemePackTestActivity.this, DynamicCalendarActivity.class);
		} else if(tv.getText().toString().equals(testItems[1])) {
			intent.setClass(ThemePackTestActivity.this, DynamicWeatherActivity.class);
		} else if(tv.getText().toString().equals(testItems[2])) {
			intent.setClass(ThemePackTestActivity.this, DynamicClockActivity.class);
		} else if(tv.getText().toString().equals(testItems[3])) {
			intent.setClass(ThemePackTestActivity.this, LockScreenIconActivity.class);
		} else if(tv.getText().toString().equals(testItems[4])) {
			intent.setClass(ThemePackTestActivity.this, IconCompareActivity.class);
		}
		
		// Every row's text comes from testItems, so one branch has always set the target class by
		// now.
		startActivity(intent);
	}
	
	
}
