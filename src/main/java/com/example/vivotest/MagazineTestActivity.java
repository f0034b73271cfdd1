/*
 * Runs a test screen that downloads a list of wallpaper image URLs and shows them in a
 * three-column grid. A tester can also switch servers, trigger a server-side data update, change
 * the update interval and force-stop another package. Buttons, the broadcast receiver and the
 * Timer all post messages to the one Handler, so delayed messages decide when fetches, host
 * switches and kills run on the main thread. Two system properties hold the shared state: one
 * picks the host used by refreshServerUrls, the other holds the interval read by
 * getUpdateIntervalMillis.
 */
package com.example.vivotest;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.evmerel.theme.util.ReflectionUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vivo.magazine.LockScreenActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MagazineTestActivity extends Activity {
	
	private static final String LOGTAG = "MagazineTestActivity";
	/**
	 * Handler message codes; the others are declared after onCreate, and all six must stay
	 * distinct because handleMessage switches on them.
	 */
	private static final int MSG_CHECK_UPDATE = 102;
	private static final int MSG_CHANGE_HOST = 107;	
	
	/**
	 * Three hours: 3 × 60 × 60 × 1000 = 10,800,000 ms, used whenever the interval property is
	 * unset, non-numeric or not positive.
	 */
	private static final long DEFAULT_UPDATE_INTERVAL_MILLIS = 3 * 60 * 60 * 1000;
	/**
	 * Grace period added to the interval before MSG_CHECK_TASK warns that an update is overdue.
	 */
	private static final long FIVE_MINUTES_EXTRA_MILLIS = 5 * 60 * 1000;
	/**
	 * Bounds of the page ids that nextPage cycles through, counting down and wrapping.
	 */
	private static final int BASE_PAGE_NUM = 7;
	private static final int MAX_PAGE_NUM = 21;
	
	/**
	 * Base URLs rewritten by refreshServerUrls; buildImgsUrl appends its query parameters to
	 * imgsUrl.
	 */
	private String  typesUrl = "http://theme.example/balance/magazine/types?";
	private String  imgsUrl = "http://theme.example/balance/magazine/imgs?";
	/**
	 * Fixed query values that buildImgsUrl sends on every fetch.
	 */
	private long  elapsedTime = 12315495L;
	private String imei = "1111111111111";

	/**
	 * Static, so the stamp outlives a recreated activity; it stays 0 until the first broadcast,
	 * which keeps MSG_CHECK_TASK from warning before any update has been seen.
	 */
	private static long lastUpdateCheckTime;
	
	/**
	 * Starts at MAX_PAGE_NUM, so the first nextPage call yields 20.
	 */
	private int page = MAX_PAGE_NUM;
	
	Button changeServerButton;
	Button updateWallpaperButton = null;
	Button updateRateButton = null;
	
	/**
	 * Runs checkTask on its own background thread and is cancelled in onDestroy.
	 */
	private final Timer timer = new Timer();
	DisplayImageOptions imageOptions;
	WallpaperAdapter adapter;
	
	/**
	 * Mirrors the host property; only the exact value "yes" selects the test host, and any other
	 * value, null included, means the normal host.
	 */
	private String testHost = "";
	/**
	 * Interval in minutes; -1 until onCreate fills it from getUpdateIntervalMillis, and only
	 * positive values are ever written back to the property.
	 */
	private int updateIntervalMinutes = -1;
	
	/**
	 * Handles the update broadcast by stamping lastUpdateCheckTime and refetching two seconds
	 * later; removing any pending MSG_CHECK_UPDATE first merges a burst of broadcasts into one
	 * fetch.
	 */
	BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.v(LOGTAG, "onReceive action = " + action);
			if (action.equals("com.vivo.magazine.CHECK_UPDATE")) {
				Log.v(LOGTAG, "auto check update task is running");
				lastUpdateCheckTime = System.currentTimeMillis();
				handler.removeMessages(MSG_CHECK_UPDATE);
				handler.sendEmptyMessageDelayed(MSG_CHECK_UPDATE, 2000);
				Toast.makeText(MagazineTestActivity.this, "杂志解锁正在更新", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Created during activity construction on the main thread, so every message, including those
	 * posted from the Timer thread, is handled there and may touch views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Flips the host flag, stores it, swaps the button label and the visibility of the two
			// test-only buttons, then refetches from the new host after 500 ms.
			case MSG_CHANGE_HOST:
				// Re-enables the button that its click listener disabled, ending the 600 ms
				// debounce.
				changeServerButton.setEnabled(true);
				if ("yes".equals(testHost)) {
					testHost = "no";
					ReflectionUtils.setSystemProperties("dev.magazine.testhost", testHost);
					changeServerButton.setText(R.string.change_test);
					updateWallpaperButton.setVisibility(View.INVISIBLE);
					updateRateButton.setVisibility(View.INVISIBLE);
				} else {
					testHost = "yes";
					ReflectionUtils.setSystemProperties("dev.magazine.testhost", testHost);
					changeServerButton.setText(R.string.change_normal);
					updateWallpaperButton.setVisibility(View.VISIBLE);
					updateRateButton.setVisibility(View.VISIBLE);
				}
				// Must follow the property write, because refreshServerUrls reads the property
				// rather than testHost.
				refreshServerUrls();
				handler.removeMessages(MSG_CHECK_UPDATE);
				handler.sendEmptyMessageDelayed(MSG_CHECK_UPDATE, 500);
				break;
			case MSG_CHECK_UPDATE:
				retrieveWallpaper();
				break;
			// Walks the running processes and stops at the first one killSystemUi ends; any
			// exception is swallowed.
			case MSG_KILL_MAGAZINE_SYSTEMUI:
				try {
					ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
					for (ActivityManager.RunningAppProcessInfo info : procList) {
						if (killSystemUi(info)) {
							break;
						}
					}
				} catch (Exception e) {
				}
				break;
			case MSG_KILL_MAGAZINE:
				ReflectionUtils.forceStopPkg(MagazineTestActivity.this, "com.vivo.magazine");
				break;
			// Example: with the default three hours the toast fires once more than 10,800,000 +
			// 300,000 = 11,100,000 ms have passed since the last broadcast, and repeats on each 3
			// s tick until another broadcast arrives.
			case MSG_CHECK_TASK:
				long now = System.currentTimeMillis();
				long delta = now - lastUpdateCheckTime;
				if (lastUpdateCheckTime > 0 && delta > getUpdateIntervalMillis() + FIVE_MINUTES_EXTRA_MILLIS) {
					Toast.makeText(MagazineTestActivity.this, "预期更新时间已经超过5分钟了", Toast.LENGTH_SHORT).show();
					Log.v(LOGTAG, "Warning as 5 minutes passed since last time check update.");
				}
				break;
			// Opens HaokanTopicList with the URLs the grid currently holds; the extra is left out
			// if the adapter does not exist yet.
			case MSG_LOGIN_HOROSCOPE:
				Intent intent = new Intent();
				intent.setClass(MagazineTestActivity.this, HaokanTopicList.class);
				if (adapter != null) {
					intent.putStringArrayListExtra("vivo_server", adapter.getItems());
				}
				startActivity(intent);
				break;
			// Any unknown message code falls back to a fetch.
			default:
				retrieveWallpaper();
				break;
			}
		}
		
	};
	
	/**
	 * Runs on the Timer thread, so it only posts a message and leaves the time check to the
	 * handler.
	 */
	TimerTask checkTask = new TimerTask() {
		public void run() {
			handler.sendEmptyMessage(MSG_CHECK_TASK);
		}
	};
	
	/**
	 * Wires the buttons to delayed handler messages, restores the host choice from the property,
	 * builds the grid and image options, then starts the first fetch, the receiver and the
	 * periodic check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magazine_test);
		// Safe to run before the buttons exist because it only reads the property and sets the two
		// URLs.
		refreshServerUrls();
		changeServerButton = (Button)findViewById(R.id.change_server);
		changeServerButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Staying disabled until MSG_CHANGE_HOST runs stops repeated taps from flipping
				// the host several times.
				changeServerButton.setEnabled(false);
				handler.removeMessages(MSG_CHANGE_HOST);
				handler.sendEmptyMessageDelayed(MSG_CHANGE_HOST, 600);
			}
		});
		
		updateWallpaperButton = (Button)findViewById(R.id.update_wallpaper);
		updateWallpaperButton.setOnClickListener(updateWallpaperListener);
		
		updateRateButton = (Button)findViewById(R.id.info_update_rate);
		updateRateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showRateDialog();
			}
		});
		
		// Label and test-only buttons follow the stored property, so the screen matches the host
		// chosen in an earlier session.
		testHost = ReflectionUtils.getSystemProperties("dev.magazine.testhost");
		if ("yes".equals(testHost)) {
			changeServerButton.setText(R.string.change_normal);
			updateWallpaperButton.setVisibility(View.VISIBLE);
			updateRateButton.setVisibility(View.VISIBLE);
		} else {
			changeServerButton.setText(R.string.change_test);
			updateWallpaperButton.setVisibility(View.INVISIBLE);
			updateRateButton.setVisibility(View.INVISIBLE);
		}
		
		((Button)findViewById(R.id.kill_systemui)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only opens LockScreenActivity; this click kills no process.
				Intent startIntent = new Intent(MagazineTestActivity.this, LockScreenActivity.class);
				MagazineTestActivity.this.startActivity(startIntent);
			}
		});
		
		((Button)findViewById(R.id.kill_magazine)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.v(LOGTAG, "wait to kill magazine");
				// Removing first collapses rapid taps into a single force-stop.
				handler.removeMessages(MSG_KILL_MAGAZINE);
				handler.sendEmptyMessageDelayed(MSG_KILL_MAGAZINE, 20);				
			}
		});
		
		((Button)findViewById(R.id.login)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.removeMessages(MSG_LOGIN_HOROSCOPE);
				handler.sendEmptyMessageDelayed(MSG_LOGIN_HOROSCOPE, 50);
			}
		});
		
		// Cached in minutes for the rate dialog's OK handler; a stored 30 gives 1,800,000 ms and
		// back to 30.
		updateIntervalMinutes = (int) (getUpdateIntervalMillis() / 60 / 1000);
		
		// Every load state shows the same placeholder; RGB_565 uses two bytes per pixel instead of
		// four for the grid thumbnails.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_preview_default)
				.showImageForEmptyUri(R.drawable.no_preview_default)
				.showImageOnFail(R.drawable.no_preview_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		GridView list = (GridView)findViewById(R.id.list);
		list.setNumColumns(3);
		adapter = new WallpaperAdapter(this);
		list.setAdapter(adapter);
		
		// Posted rather than called, so the first fetch runs after onCreate returns and is merged
		// with any other pending fetch.
		handler.removeMessages(MSG_CHECK_UPDATE);
		handler.sendEmptyMessageDelayed(MSG_CHECK_UPDATE, 30);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.vivo.magazine.CHECK_UPDATE");
		// Unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(updateReceiver, filter);
		// First check after 3 s, then every 3 s, until onDestroy cancels the timer.
		timer.schedule(checkTask, 3000, 3000);
	}

	/**
	 * Remaining handler codes; the handler above may use them because static fields are visible
	 * throughout the class body.
	 */
	private static final int MSG_KILL_MAGAZINE_SYSTEMUI = 104;
	private static final int MSG_KILL_MAGAZINE = 105;
	private static final int MSG_CHECK_TASK = 103;
	private static final int MSG_LOGIN_HOROSCOPE = 106;

	/**
	 * Kills the process only when its name is the system UI package; true ends the caller's loop,
	 * while null info, another process or a throwing kill all return false.
	 */
	private boolean killSystemUi(ActivityManager.RunningAppProcessInfo info) {
		if (info == null) {
			return false;
		}
		
		if ("com.android.systemui".equals(info.processName)) {
			Log.v(LOGTAG, "kill systemui");
			try {
				android.os.Process.killProcess(info.pid);
				return true;
			} catch (Exception e) {
			}
		}
		
		return false;
	}

	/**
	 * Stops the Timer, drops every pending message, asks ThemeHelper to cancel requests queued
	 * under LOGTAG and unregisters the receiver, so nothing later calls back into the destroyed
	 * activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		ThemeHelper.getInstance().cancelAll(LOGTAG);
		unregisterReceiver(updateReceiver);
	}
	
	/**
	 * An empty default means an unset property counts as the normal host.
	 */
	private static boolean isTestHost() {
		return ReflectionUtils.getSystemProperties("dev.magazine.testhost", "").equals("yes");
	}
	
	/**
	 * Picks both base URLs from the property, not from testHost, so callers must write the
	 * property first.
	 */
	private void refreshServerUrls() {
		if (isTestHost()) {
			typesUrl = "http://192.168.2.238:2800/balance/magazine/types?";
			imgsUrl = "http://192.168.2.238:2800/balance/magazine/imgs?";
		} else {
			typesUrl = "http://theme.example/balance/magazine/types?";
			imgsUrl = "http://theme.example/balance/magazine/imgs?";
		}
	}
	
	/**
	 * Example: from 8 the decrement gives 7, which is kept; from 7 it gives 6, which is below the
	 * base and resets to 21. Calls therefore yield 20 down to 7, then 21, 20, and so on.
	 */
	private int nextPage() {
		page--;
		if (page < BASE_PAGE_NUM) {
			page = MAX_PAGE_NUM;
		}
		return page;
	}
	
	/**
	 * Asks the console endpoint to update data for the given id, then refetches 4 s after success;
	 * both outcomes re-enable the button the click listener disabled.
	 */
	private void updateWallpaper(int page) {
		String rootUrl = "http://192.168.2.238:2805/console/target/updateDataVer?";
		String url = rootUrl + "id=" + page;
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				updateWallpaperButton.setEnabled(true);
				Log.v(LOGTAG, "updateWallpaper success: " + response + " at page : " + MagazineTestActivity.this.page);
				Toast.makeText(MagazineTestActivity.this, "更新完成", Toast.LENGTH_SHORT).show();
				handler.removeMessages(MSG_CHECK_UPDATE);
				handler.sendEmptyMessageDelayed(MSG_CHECK_UPDATE, 4000);
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				updateWallpaperButton.setEnabled(true);
				Log.v(LOGTAG, "updateWallpaper faled as " + error.getLocalizedMessage());
			}
			
		});
		ThemeHelper.getInstance().addToRequestQueue(request, LOGTAG);
	}
	
	/**
	 * Fetches the image list and passes the URLs to the adapter, preferring each item's 1080x1920
	 * size entry and falling back to url_img. A non-200 stat or a missing or empty resList leaves
	 * the grid as it was, and items with neither URL are left out.
	 */
	private void retrieveWallpaper() {
		String url = buildImgsUrl();
		JsonObjectRequest request = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// Comparing as a string lets optString match both a numeric and a string 200.
				if ("200".equals(response.optString("stat"))) {
					Log.v(LOGTAG, "retriveWallpaper success");
					JSONArray resList = response.optJSONArray("resList");
					if (resList != null) {
						int length = resList.length();
						if (length > 0) {
							ArrayList<String> list = new ArrayList<String>(length);
							for (int i = 0; i < length; i++) {
								JSONObject item = resList.optJSONObject(i);
								if (item != null) {
									String url = null;
									JSONObject sizeObj = item.optJSONObject("size");
									if (sizeObj != null) {
										// A missing key yields an empty result, so the isEmpty
										// test below switches to url_img.
										url = sizeObj.optString("1080x1920");
									}
									if (TextUtils.isEmpty(url)) {
										url = item.optString("url_img");
									}
									if (!TextUtils.isEmpty(url)) {
										list.add(url);
									}
									if (adapter != null) {
										adapter.setItems(list);
									}
								}
							}
						}
					}
				} 
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.v(LOGTAG, "retriveWallpaper faled as " + error.getLocalizedMessage());
			}
			
		});
		ThemeHelper.getInstance().addToRequestQueue(request, LOGTAG);
	}
	
	/**
	 * Appends the fixed parameters to the current imgsUrl, so a host switch changes only the base.
	 */
	public String buildImgsUrl() {
		String url = imgsUrl + "model=" + "865407010000009";
		url += "&elapsedtime=" + elapsedTime;
		url += "&imei=" + imei;
		url += "&types=[1,2,3,4,5,6,7,8,9,10]";
		return  url;
	}
	
	/**
	 * Disabled before the request; updateWallpaper's listeners enable it again.
	 */
	private View.OnClickListener updateWallpaperListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			updateWallpaperButton.setEnabled(false);
			updateWallpaper(nextPage());
		}
	};

	/**
	 * Lists of different sizes return false before any sorting; otherwise both lists are sorted in
	 * place and compared element by element, so order does not matter and both arguments end up
	 * reordered.
	 */
	private static <T extends Comparable<T>> boolean listsEqual(List<T> list1, List<T> list2) {
		if (list1.size() != list2.size()) {
			return false;
		}
		
		Collections.sort(list1);
		Collections.sort(list2);
		
		for (int i = 0; i < list1.size(); i++) {
			if (!list1.get(i).equals(list2.get(i))) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Backs the grid with a sorted list of image URLs; each cell loads its URL through ImageLoader
	 * using the activity's imageOptions.
	 */
	public class WallpaperAdapter extends BaseAdapter {

		private ArrayList<String> items = new ArrayList<String>();
		private LayoutInflater inflater;

		WallpaperAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates only when the grid has no recycled view, and otherwise reuses the ViewHolder
		 * stored in the view's tag, so findViewById runs once per cell view.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.magazine_listitem, null);
				holder.imageView = (ImageView) view.findViewById(R.id.item_image);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			ImageLoader.getInstance().displayImage(items.get(position), holder.imageView, imageOptions);

			return view;
		}

		/**
		 * Skips the refresh when data holds the same URLs as items in any order; otherwise it
		 * replaces, sorts and notifies. Example: current [b, a] and new [a, b] compare equal, so
		 * nothing redraws.
		 */
		public void setItems(ArrayList<String> data) {
			boolean same = listsEqual(items, data);
			if (same) {
				Log.v(LOGTAG, "data not changed");
				return;
			}

			items.clear();
			items.addAll(data);
			Collections.sort(items);
			notifyDataSetChanged();
		}

		/**
		 * Returns the live list, so callers see later replacements.
		 */
		public ArrayList<String> getItems() {
			return items;
		}

	}

	/**
	 * Holds the cell's ImageView in the view's tag.
	 */
	static class ViewHolder {
		ImageView imageView;
	}

	/**
	 * Reassigned each time the dialog is built, so the OK handler reads the latest dialog's field.
	 */
	private EditText rateEdit = null;
	/**
	 * Shows a non-cancellable dialog prefilled with the current interval in minutes; OK stores a
	 * positive entry in the interval property and then sends the same force-stop message as the
	 * kill button.
	 */
	private void showRateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.update_rate);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.rate_picker, null);
		rateEdit = (EditText) dialogView.findViewById(R.id.count_edit_view);
		int min = (int) (getUpdateIntervalMillis() / 1000 / 60);
		rateEdit.setText(String.valueOf(min));
		builder.setCancelable(false);
		builder.setView(dialogView);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (rateEdit != null) {
					String minutes = rateEdit.getText().toString();
					if (!TextUtils.isEmpty(minutes)) {
						// Non-numeric, zero or negative input leaves updateIntervalMinutes
						// unchanged; typing 0 keeps the old value.
						int min = -1;
						try {
							min = Integer.parseInt(minutes);
						} catch (Exception e) {
						}
						if (min > 0) {
							updateIntervalMinutes = min;
						}
					}
				}
				
				// Also runs after a rejected entry, writing back the previous positive value.
				if (updateIntervalMinutes > 0) {
					ReflectionUtils.setSystemProperties("dev.magazine.update.interval", String.valueOf(updateIntervalMinutes));
					handler.removeMessages(MSG_KILL_MAGAZINE);
					handler.sendEmptyMessage(MSG_KILL_MAGAZINE);
				}
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}


	/**
	 * Reads minutes with a default of "0"; zero, negative or unparsable values give the three-hour
	 * default. Example: "15" gives 15 × 60 × 1000 = 900,000 ms, and the 1000L makes the last
	 * multiplication long.
	 */
	private long getUpdateIntervalMillis() {
		String intervalStr = ReflectionUtils.getSystemProperties("dev.magazine.update.interval", "0");
		int min = 0;
		try {
			min = Integer.parseInt(intervalStr);
		} catch (Exception e) {
		}

		long millis = DEFAULT_UPDATE_INTERVAL_MILLIS;
		if (min > 0) {
			millis = min * 60 * 1000L;
		}
		return millis;
	}
}
