/*
 * onCreate collects the .itz files of the theme folder into themeFiles once and shows them through
 * ThemeListAdapter. Clicking a row stores it in selectedFile and shows its name and type. The
 * preview and apply buttons both act on selectedFile. Applying clears the theme directory,
 * extracts the package into it and sets the preferred home. infoText shows the current theme at
 * start and again after each apply.
 */
package com.example.vivotheme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.vivotest.R;
import com.example.vivotheme.theme.ItzUtils;
import com.example.vivotheme.theme.ThemeConstants;
import com.example.vivotheme.theme.ThemeItem;
import com.example.vivotheme.theme.ThemeUtils;
import com.example.vivotheme.theme.UnlockStyleItem;
import com.example.vivotheme.theme.XmlOnlineUnlockHandler;
import com.example.vivotheme.themepreview.CommonFullPreview;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import net.lingala.zip4j.core.ZipFile;

/**
 * 应用主题包: lists the .itz packages in the theme folder of the external storage, previews one
 * full screen and applies one to the device's theme directory.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Computed once, when the class loads, from the external storage root.
	 */
	private static final String themeDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/theme/";
	/**
	 * Extraction target of applyTheme and the folder that loadInnerUnlock reads the lock screen
	 * from.
	 */
	private static final String applyDir = "/data/bbkcore/theme/";
	private final String logTag = "ThemeMainActivity";
	/**
	 * Filled once in onCreate and never rescanned, so packages added later show only after the
	 * activity is created again.
	 */
	private ArrayList<File> themeFiles = new ArrayList<File>();
	/**
	 * Stays null until a row is clicked; onClick refuses both buttons until then.
	 */
	private File selectedFile = null;
	private TextView infoText;
	private ItzUtils itzUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		itzUtils = ItzUtils.getInstance(this);
		infoText = (TextView) findViewById(R.id.text);
		((Button) findViewById(R.id.preview_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.apply_btn)).setOnClickListener(this);
		// Runs before setAdapter, so the first layout already sees the files; the adapter is never
		// notified of later changes.
		loadThemeList();
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ThemeListAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedFile = themeFiles.get(position);
				// Shows the file name with the type ItzUtils reports for the package path.
				infoText.setText(selectedFile.getName() + "  type=" + itzUtils.getItzType(selectedFile.getPath()));
			}
		});
		showCurrentTheme();
	}

	private void loadThemeList() {
		// listFiles returns null when the folder is missing or unreadable; a toast is then shown
		// and the list stays empty.
		File[] files = new File(themeDir).listFiles();
		if (files == null) {
			Toast.makeText(this, "No theme file.", Toast.LENGTH_SHORT).show();
			return;
		}
		for (File file : files) {
			// Keeps only names ending in the package extension; subfolders are not searched.
			if (file.getName().endsWith(ThemeConstants.itzExtension)) {
				themeFiles.add(file);
			}
		}
	}

	public void onClick(View view) {
		if (selectedFile == null) {
			Toast.makeText(this, R.string.select_package, Toast.LENGTH_SHORT).show();
			return;
		}
		switch (view.getId()) {
		case R.id.preview_btn:
			Intent intent = new Intent(this, CommonFullPreview.class);
			intent.putExtra("themepath", selectedFile.getPath());
			// The preview always opens at the first screen.
			intent.putExtra("current_screen_index", 0);
			startActivity(intent);
			break;
		case R.id.apply_btn:
			applyTheme(selectedFile);
			break;
		}
	}

	/**
	 * 清空主题目录，解压主题包到主题目录并放开权限，再把桌面设为默认桌面。
	 */
	private void applyTheme(File itzFile) {
		try {
			// The steps run in order, and the first exception skips the rest, logs the error and
			// shows the failure toast.
			ThemeUtils.clearThemeDirectory();
			new ZipFile(itzFile.getPath()).extractAll(applyDir);
			ThemeUtils.grantAccessRecursively(new File(applyDir));
			ThemeUtils.setPreferredHome(getPackageManager(), ThemeUtils.launcherComponent);
			Toast.makeText(this, R.string.toast_apply_success, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Log.e(logTag, "apply " + itzFile + " failed: " + e);
			Toast.makeText(this, R.string.toast_apply_fail, Toast.LENGTH_SHORT).show();
		}
		// Runs after success and after failure, so the text matches what the directory holds now.
		showCurrentTheme();
	}

	/**
	 * Shows what the theme directory holds now: the theme's name, id and type, and the name of
	 * its lock screen when it brings one.
	 */
	private void showCurrentTheme() {
		ThemeItem item = ThemeUtils.loadThemeItem();
		StringBuilder info = new StringBuilder("当前主题：");
		// With no theme item, the default theme's name is shown instead.
		info.append(item == null ? getString(R.string.default_theme) : item.getName());
		info.append("\nid=" + ThemeUtils.getThemeId() + ", type=" + ThemeUtils.getThemeType());
		UnlockStyleItem unlock = loadInnerUnlock();
		if (unlock != null) {
			info.append("\n" + getString(R.string.lock) + ": " + unlock.getName() + ", id=" + unlock.getId());
		}
		infoText.setText(info.toString());
	}

	private UnlockStyleItem loadInnerUnlock() {
		// When the lock screen folder is missing, listFiles returns null and no lock line is
		// added.
		File[] files = new File(applyDir + ThemeConstants.innerUnlockDir).listFiles();
		if (files == null) {
			return null;
		}
		for (File file : files) {
			if (!file.getName().endsWith(".xml")) {
				continue;
			}
			try {
				XmlOnlineUnlockHandler handler = new XmlOnlineUnlockHandler();
				// Each XML file gets a fresh handler. The first file that yields at least one item
				// wins, and its first item is returned. A file that fails to parse is logged and
				// skipped.
				SAXParserFactory.newInstance().newSAXParser().parse(file, handler);
				if (!handler.getItems().isEmpty()) {
					return handler.getItems().get(0);
				}
			} catch (Exception e) {
				Log.e(logTag, "read " + file + " failed: " + e);
			}
		}
		return null;
	}

	class ThemeListAdapter extends BaseAdapter {

		public int getCount() {
			return themeFiles.size();
		}

		public Object getItem(int position) {
			return themeFiles.get(position);
		}

		public long getItemId(int position) {
			// The position doubles as the id.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates a row only when no recycled view is passed; a recycled row is reused
				// and only its text is reset.
				convertView = LayoutInflater.from(MainActivity.this).inflate(R.layout.listitem, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.res_name);
			name.setText(themeFiles.get(position).getName());
			return convertView;
		}
	}
}
