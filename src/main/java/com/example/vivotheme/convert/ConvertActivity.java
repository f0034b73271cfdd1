/*
 * An activity that lists the theme files in the "theme" folder of external storage and, when the
 * button is tapped, converts that whole folder with ThemeConverter on a worker thread while a
 * progress dialog is shown. onResume rescans the folder into themeFiles, and the inner adapter
 * reads from that list. The converting flag blocks a second run until the result runnable, posted
 * back to the main thread, clears it and hides the dialog.
 */
package com.example.vivotheme.convert;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.vivotest.R;
import com.example.vivotheme.theme.ItzUtils;
import com.example.vivotheme.theme.ScreenUtils;

import java.io.File;
import java.util.ArrayList;

public class ConvertActivity extends Activity implements View.OnClickListener{

	/**
	 * The path is computed once, when the class loads, and is shared by scanning and converting.
	 */
	private static final String themeDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/theme/";

	private Button themeButton = null;

	private ListView themeListView = null;

	private ThemeListAdapter themeAdapter = null;

	/**
	 * startConvert acts only when this is 1; any other value makes the button do nothing.
	 */
	private int convertMode = 1;

	private ArrayList<File> themeFiles = new ArrayList<File>();

	private ItzUtils itzUtils = null;

	private ProgressDialog progressDialog;

	/**
	 * This flag is only read and written on the main thread: it is set in startConvert and cleared
	 * in the runnable posted by the worker.
	 */
	boolean converting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convert_main);
		ScreenUtils.initScreenMetrics(getApplicationContext());
		itzUtils = ItzUtils.getInstance(this);
		initViews();
	}

	private void loadThemeList() {
		// The list is cleared first so that each onResume rescan replaces the entries instead of
		// adding duplicates.
		this.themeFiles.clear();
		scanThemeFiles(themeDir );
		Log.d("ConvertActivity", "mThemeList.size="+ this.themeFiles.size());
		if (this.themeFiles.size() == 0) {
			Toast.makeText(this, "No theme file.", Toast.LENGTH_SHORT).show();
			return;
		}
	}

	private void scanThemeFiles(String basePath) {
		File directory = new File(basePath);
		if (directory == null || !directory.exists()) {
			return;
		}
		File[] files = directory.listFiles();
		// listFiles returns null when the path is not a readable directory, and the loop is
		// skipped in that case.
		if (files == null || files.length == 0) {
			return;
		}

		// Only the top level of the folder is scanned. A .itz file is checked first and is listed
		// only when isOldItzFile accepts it, which means opening it as a zip. A new-style .itz
		// matches none of the later suffixes, so it is dropped.
		for (int i = 0; i < files.length; i++) {
			if (files[i].getAbsolutePath().endsWith(".itz") && ThemeConverter.isOldItzFile(files[i].getPath())) {
				themeFiles.add(files[i]);
				continue;
			}
			if (files[i].getAbsolutePath().endsWith(".idz")) {
				themeFiles.add(files[i]);
				continue;
			}
			if (files[i].getAbsolutePath().endsWith(".iuz")) {
				themeFiles.add(files[i]);
				continue;
			}
			if (files[i].getAbsolutePath().endsWith(".txj")) {
				themeFiles.add(files[i]);
				continue;
			}
		}
	}

	private void initViews() {
		 themeButton = (Button)findViewById(R.id.theme_btn);
		 themeButton.setText(R.string.themeConvert);
		 themeButton.setClickable(true);
		 themeButton.setOnClickListener(this);
			
		 themeListView = (ListView)findViewById(R.id.listView);
		 themeAdapter = new ThemeListAdapter();
		 themeListView.setAdapter(themeAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		String state = Environment.getExternalStorageState();
		// While storage is shared, the method returns early: the list is neither reloaded nor
		// refreshed and keeps its previous contents.
		if (Environment.MEDIA_SHARED.equals(state)) {
			Toast.makeText(this, "Not available in storage mode.", Toast.LENGTH_SHORT).show();
			return;
		}

		loadThemeList();

		// This runs even when the scan found nothing, so an empty folder clears any rows that were
		// shown before.
		themeAdapter.notifyDataSetChanged();
	}	

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.theme_btn:  
			startConvert();
			break;
		}
	}

	private void startConvert() {
		if (converting) {
			Log.v("ConvertActivity", "alread on converting, please wait.");
			return;
		}
		converting = true;
		showProgress();
		if (convertMode == 1) {
			try {
				// The Handler is created on the main thread, so the runnable posted through it
				// also runs there, which is where the Toast, the dialog and the flag have to be
				// touched.
				final Handler handler = new Handler();
				// Converts off the main thread; the result is shown back on it.
				new Thread() {
					public void run() {
						final boolean converted = convertTheme(themeDir);
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(ConvertActivity.this, converted ? "convert success." : "convert failed.", Toast.LENGTH_SHORT).show();
								hideProgress();
								converting = false;
							}
						});
					}
				}.start();
			} catch (Exception e) {
				// This catch only covers creating and starting the thread. Errors raised during
				// conversion are handled inside convertTheme, which turns them into false.
				e.printStackTrace();
				converting = false;
				Toast.makeText(this, "convert failed.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	class ThemeListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		public ThemeListAdapter() {
			inflater = LayoutInflater.from(ConvertActivity.this);
		}

		public int getCount() {
			return themeFiles.size();
		}

		public Object getItem(int position) {
			return themeFiles.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0, so the list cannot tell rows apart by id.
			return 0L;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row view is reused, and only its name text is reset.
				convertView = inflater.inflate(R.layout.listitem_convert, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.res_name);
			textView.setText(""+ themeFiles.get(position).getName());
			return convertView;
		}
	}

	protected boolean convertTheme(String themeDir) {
		ThemeConverter converter = new ThemeConverter();
		try {
			// The result is true only if every file in the directory converted; any exception that
			// escapes is mapped to false.
			boolean converted = converter.convertAll(themeDir);
			Log.v("ConvertActivity", "handleThemeConvert : " + themeDir);
			return converted;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void showProgress() {
		// The dialog is created the first time and shown again afterwards. Because hideProgress
		// sets the field to null, each new run in practice creates a fresh dialog.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, null, "Converting...");
		} else {
			progressDialog.show();
		}
	}

	private void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
