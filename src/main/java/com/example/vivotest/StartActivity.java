/*
 * Shows a launcher list of test screens: selectTitles chooses which labels appear,
 * populateActivityMap maps each label to an activity class, and a tap starts the class mapped to
 * the tapped label. Titles and map keys must be identical strings, or the lookup gives null.
 */
package com.example.vivotest;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evmerel.appstore.openinterface.VivoIconsActivity;
import com.example.change.server.ChangeServerActivity;
import com.example.vivotheme.MainActivity;
import com.example.vivotheme.convert.ConvertActivity;
import com.example.vivotheme.helper.VivoThemePackageHelper;
import com.example.vivotheme.upgrade.UpgradeCheckActivity;
import com.vivo.banner.BannerTestActivity;
import com.vivo.clock.ScreenOffClockActivity;
import com.vivo.discuss.DiscussTestActivity;
import com.vivo.font.EmojiActivity;
import com.vivo.font.FontDecryptActivity;
import com.vivo.icon.IconRedrawActivity;
import com.vivo.leakhelper.LeakCanaryActivity;
import com.vivo.livewallpaper.GetLiveWallPaperPemissionActivity;
import com.vivo.paper.PaperActivity;
import com.vivo.savewallpaper.SaveWallperActivity;
import com.vivo.theme.ThemePackTestActivity;

import java.util.HashMap;

public class StartActivity extends ListActivity {
	/**
	 * Set by selectTitles before the adapter is built; list positions index into it.
	 */
	private String[] titles = null;
	/**
	 * Keys must match the strings in titles exactly.
	 */
	private HashMap<String, Class<?>> activityMap = new HashMap<String, Class<?>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One call asks for all three: a second request made while the first is pending is dropped.
		ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS"}, 0);
		populateActivityMap();
		// Any value outside 0–4 shows the full list.
		selectTitles(-1);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}
	
	/**
	 * Clears and refills the map, so a repeat call rebuilds the same entries.
	 */
	private void populateActivityMap() {
		if (activityMap != null) {
			activityMap.clear();
		}
		activityMap.put("挑选壁纸", PaperActivity.class);
		activityMap.put("壁纸相关测试", SaveWallperActivity.class);
		activityMap.put("应用主题包", MainActivity.class);
		activityMap.put("检查主题包", VivoThemePackageHelper.class);
		activityMap.put("切换主题服务器", ChangeServerActivity.class);
		activityMap.put("转换主题包格式", ConvertActivity.class);
		activityMap.put("LeakCanary", LeakCanaryActivity.class);
		activityMap.put("字体相关测试", FontDecryptActivity.class);
		activityMap.put("Emoji表情库测试", EmojiActivity.class);
		activityMap.put("重绘图标测试", IconRedrawActivity.class);
		activityMap.put("杂志解锁测试相关", MagazineTestActivity.class);
		activityMap.put("动态壁纸权限测试", GetLiveWallPaperPemissionActivity.class);
		activityMap.put("icon商店下载", VivoIconsActivity.class);
		activityMap.put("主题包相关测试", ThemePackTestActivity.class);
		activityMap.put("banner运营配置测试", BannerTestActivity.class);
		activityMap.put("资源数量和评分统计(Rom3.0/3.1)", DiscussTestActivity.class);
		activityMap.put("主题自升级相关测试", UpgradeCheckActivity.class);
		activityMap.put("熄屏时钟", ScreenOffClockActivity.class);
	}
	/**
	 * Cases 0–4 give trimmed lists; with 3, for example, position 2 opens ScreenOffClockActivity.
	 */
	private void selectTitles(int which) {
		switch (which) {
			case 0:
				titles = new String[] {"应用主题包"};
				break;
			case 1:
				titles = new String[] {"字体相关测试"};
				break;
			case 2:
				titles = new String[] {"熄屏时钟"};
				break;
			case 3:
				titles = new String[] { "应用主题包", "字体相关测试",  "熄屏时钟"};
				break;
			case 4:
				titles = new String[] { "应用主题包", "字体相关测试",  "熄屏时钟","资源数量和评分统计(Rom3.0/3.1)"};
				break;
			default:
				titles = new String[] { "挑选壁纸", "壁纸相关测试", "应用主题包", "检查主题包",
						"切换主题服务器", "转换主题包格式",
						"LeakCanary", "字体相关测试", "Emoji表情库测试",
						"重绘图标测试", "杂志解锁测试相关", "动态壁纸权限测试",
						"icon商店下载", "主题包相关测试", "banner运营配置测试", "资源数量和评分统计(Rom3.0/3.1)", "主题自升级相关测试", "熄屏时钟"};
				break;
		}
	}
	/**
	 * Maps the tapped position back to its label and starts the activity registered for it; in the
	 * full list, position 10 opens MagazineTestActivity.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Log.d("devlog", "the view is " + v);
		TextView selected = (TextView) v;
		Intent intent = new Intent();
		intent.setClass(StartActivity.this, activityMap.get(titles[position]));
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
