/*
 * Shows the calendar dynamic icon drawn for each day from 1 to 31 in a five-column grid, or a
 * placeholder layout when the helper gives no icon. A line of text says whether the helper reports
 * using an image or the system time. All cells share one helper and the currentIcon field, and
 * each cell sets the date and then draws.
 */
package com.vivo.theme.dynamicicon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vivotest.R;

public class DynamicCalendarActivity extends Activity {

	private GridView gv;
	private CalendarAdapter adapter;
	private DynamicIconHelper iconHelper;
	private Bitmap currentIcon;
	private TextView tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		iconHelper = new DynamicIconHelper(AbstractDynamicIcon.CALENDAR_ICON);
		currentIcon = iconHelper.getIcon(getApplicationContext());
		// The placeholder layout has no grid or text view, so returning here skips the lookups
		// below.
		if(null == currentIcon){
			setContentView(R.layout.null_dynamic_icon_layout);
			return;
		}
		setContentView(R.layout.dynamic_calendar_layout);
		gv = (GridView) findViewById(R.id.list);
		gv.setNumColumns(5);
		adapter = new CalendarAdapter(getApplicationContext());
		gv.setAdapter(adapter);
		
		
		boolean isUsingImage = iconHelper.isUsingImage();
		tv = (TextView)findViewById(R.id.decri_info);
		if (isUsingImage) {
			tv.setText(getText(R.string.calendar_icon_use_image));
		} else {
			tv.setText(getText(R.string.calendar_icon_use_system_time));
		}
	}
	
	private class CalendarAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		
		public CalendarAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// One cell for each possible day of a month.
			return 31;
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
				convertView = inflater.inflate(R.layout.gridview_calendar, null);
			}
			ImageView iv = (ImageView)convertView.findViewById(R.id.icon);
			// The weekday index cycles from 1. Position 0 gives day "1" with WEEKDAYS[1], and
			// position 6 gives day "7" with WEEKDAYS[0]. The weekdays do not follow a real month.
			String day = position + 1 + "";
			String t = AbstractDynamicIcon.WEEKDAYS[(position + 1) % 7];
			// setDate comes right before getIcon so that the bitmap drawn is for this cell's day;
			// the next cell replaces the date on the shared helper.
			iconHelper.setDate(day, t);
			currentIcon = iconHelper.getIcon(getApplicationContext());
			// currentIcon ends up holding the icon of whichever cell was drawn last.
			iv.setImageBitmap(currentIcon);
			return convertView;
		}
		
	}
}
