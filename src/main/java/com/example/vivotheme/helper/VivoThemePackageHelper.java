/*
 * Lists theme archives ending in .itz from the storage root and its theme folder, and checks theme
 * packages for images and color names that have no matching resource. Tapping a list row extracts
 * that archive into tempDirectory on a worker thread; the save button in list mode instead scans
 * the installed theme folder. scanPackage resolves each png entry and each color in
 * theme_values.xml against the target package's resources, then appends a block per inner package
 * to the shared report builder. Worker threads post result codes to messageHandler, which updates
 * views on the UI thread. Once results show, the save button and the menu item write the report to
 * the first free numbered text file.
 */
package com.example.vivotheme.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.vivotest.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.lingala.zip4j.exception.ZipException;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class VivoThemePackageHelper extends Activity {

	/**
	 * Ends with a slash, so a listed file name can be appended directly to form its path.
	 */
	private static final String externalRoot = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/";
	private static final String themeDirectory = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/theme/";
	private Button saveButton;
	private TextView infoText;
	private LinearLayout bottomLayout;
	private String exportPath;
	private final String logTag = "ThemeHelper";
	private ListView listView = null;
	private ThemeListAdapter themeAdapter = null;// listView的适配器
	private int themeFound = 1;
	private ArrayList<File> themeFiles = new ArrayList<File>();
	/**
	 * Shared by the scan threads, which append to it, and by the export threads, which read it;
	 * only onBackPressed resets it, so repeated scans accumulate.
	 */
	private StringBuilder report;
	private String unusedHeader = "该apk是检测主题包中的无用图片和color值，以下所列项均未使用：\n"
			+ "---------------------------\n";
	private ProgressDialog progressDialog;
	private final int MSG_EXPORT_DONE = 1001;
	/**
	 * Extraction target for a selected archive; loadThemeList creates it and onBackPressed empties
	 * it.
	 */
	private final String tempDirectory = externalRoot + "themepackageTest";
	private ArrayList<ThemeItem2> parsedItems = new ArrayList<ThemeItem2>();
	private ArrayList<String> unusedNames = new ArrayList<String>();
	private final int MSG_SHOW_RESULT = 1002;
	private final int MSG_NO_THEME = 1003;
	private final int MSG_SCAN_FAILED = 1004;
	private final int MSG_EXPORT_FAILED = 1005;

	/**
	 * Built during activity construction on the main thread, so background threads send message
	 * codes here instead of touching views themselves.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_EXPORT_DONE:
			case MSG_EXPORT_FAILED:
				// Both export outcomes re-enable the button that the save click disabled before
				// starting the write thread.
				saveButton.setEnabled(true);
				saveButton.setTextColor(Color.BLACK);
				Toast.makeText(VivoThemePackageHelper.this, msg.what == MSG_EXPORT_DONE
						? "文件已经导出至" + exportPath : "文件导出失败", Toast.LENGTH_SHORT).show();
				break;
			case MSG_SHOW_RESULT:
				// Hiding the list switches the screen into result mode, which changes what both
				// the save button and the back key do.
				infoText.setText(report.toString());
				bottomLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				saveButton.setText(getString(R.string.menu_save));
				break;
			case MSG_NO_THEME:
			case MSG_SCAN_FAILED:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// MSG_NO_THEME is sent when no inner package name starts with "vivo".
				Toast.makeText(VivoThemePackageHelper.this, msg.what == MSG_NO_THEME
						? "大侠，你要先应用主题包啊" : "主题包解压失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads themeFiles directly and never notifies of changes, so the list must be filled before
	 * setAdapter is called.
	 */
	class ThemeListAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		public ThemeListAdapter() {
			inflater = LayoutInflater.from(VivoThemePackageHelper.this);
		}

		/**
		 * How many items are in the data set represented by this Adapter.
		 * 
		 * @return Count of items.
		 */
		public int getCount() {
			return themeFiles.size();
		}

		/**
		 * Get the data item associated with the specified position in the data
		 * set.
		 * 
		 * @param position
		 *            Position of the item whose data we want within the adapter's
		 *            data set.
		 * @return The data at the specified position.
		 */
		public Object getItem(int position) {
			return themeFiles.get(position);
		}

		/**
		 * Get the row id associated with the specified position in the list.
		 * 
		 * @param position
		 *            The position of the item within the adapter's data set whose
		 *            row id we want.
		 * @return The id of the item at the specified position.
		 */
		public long getItemId(int position) {
			// The row id is not used: the click handler takes the file name from the row's text
			// instead.
			return 0;
		}

		/**
		 * Get a View that displays the data at the specified position in the data
		 * set. The row layout is inflated only when no view can be reused.
		 * 
		 * @param position
		 *            The position of the item within the adapter's data set of the
		 *            item whose view we want.
		 * @param convertView
		 *            The old view to reuse, if possible.
		 * @param parent
		 *            The parent that this view will eventually be attached to
		 * @return A View corresponding to the data at the specified position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// cache the view object
			if (convertView == null) {
				// Inflated only when the list offers no recycled row, then the name text is
				// refreshed on every call.
				convertView = inflater.inflate(R.layout.theme_listitem, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.res_name);
			name.setText(themeFiles.get(position).getName());
			return convertView;
		}
	}

	@Override
	public void onBackPressed() {
		// A hidden list means results are on screen, so back returns to the list instead of
		// leaving the activity.
		if (View.GONE == listView.getVisibility()) {
			File temp = new File(tempDirectory);
			if (temp.exists()) {
				File[] files = temp.listFiles();
				// Only direct children are removed, and File.delete removes a directory only when
				// it is empty.
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
			listView.setVisibility(View.VISIBLE);
			// A fresh builder keeps the next scan from appending to the results that were just
			// shown.
			report = new StringBuilder();
			report.append(unusedHeader);
			infoText.setText(getResources().getString(R.string.select_package));
			saveButton.setText(getString(R.string.check_theme_package));
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vivo_test);
		saveButton = (Button) findViewById(R.id.button_save);
		saveButton.setTextColor(Color.BLACK);
		infoText = (TextView) findViewById(R.id.text);
		saveButton.setOnClickListener(saveClickListener);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		report = new StringBuilder();
		report.append(unusedHeader);
		listView = (ListView) findViewById(R.id.listView);
		themeAdapter = new ThemeListAdapter();
		// Fills themeFiles before the adapter is attached, so the first layout pass already has
		// the rows.
		loadThemeList();
		listView.setAdapter(themeAdapter);
		// 设置ListView的监听器
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Assumes the row root is a RelativeLayout whose first child is the name TextView
				// filled in getView.
				final RelativeLayout layout = (RelativeLayout) view;
				// 获取TextView
				final TextView textView = (TextView) layout.getChildAt(0);
				// Only the file name is shown, so both candidate folders are tried; if a.itz
				// exists in both places, the copy in the storage root is scanned.
				final String rootPath = externalRoot
						+ textView.getText().toString();
				final String themePath = themeDirectory
						+ textView.getText().toString();
				progressDialog = ProgressDialog.show(
						VivoThemePackageHelper.this, null, getResources()
								.getString(R.string.loading));

				File rootFile = new File(rootPath);

				File themeFile = new File(themePath);
				if (rootFile.exists()) {
					Thread thread = new Thread() {
						@Override
						public void run() {
							super.run();
							try {
								// Extraction and zip reading run off the UI thread; the result
								// reaches the screen only through messageHandler.
								scanPackage(rootPath, true);
							} catch (ZipException e) {
								e.printStackTrace();
								messageHandler.sendEmptyMessage(MSG_SCAN_FAILED);
							}
						}
					};
					thread.start();
				} else if (themeFile.exists()) {
					Thread thread = new Thread() {
						@Override
						public void run() {
							super.run();
							try {
								scanPackage(themePath, true);
							} catch (ZipException e) {
								e.printStackTrace();
								messageHandler.sendEmptyMessage(MSG_SCAN_FAILED);
							}
						}
					};
					thread.start();
				}
			}
		});
	}

	public View.OnClickListener saveClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// In list mode the button scans the installed theme folder in place, without any
			// extraction.
			if (listView.getVisibility() == View.VISIBLE) {
				progressDialog = ProgressDialog.show(
						VivoThemePackageHelper.this, null, getResources()
								.getString(R.string.loading));
				new Thread() {
					@Override
					public void run() {
						super.run();
						try {
							scanPackage("/data/bbkcore/theme", false);
						} catch (ZipException e) {
							e.printStackTrace();
						}
					}
				}.start();
			} else {
				saveButton.setEnabled(false);
				saveButton.setTextColor(Color.GRAY);
				new Thread() {
					@Override
					public void run() {
						super.run();
						File reportPath = Environment.getExternalStorageDirectory();
						String fileName = reportPath + File.separator + "主题包检查";
						String savePath = fileName + File.separator + "文件" + ".txt";
						int num = 0;
						// Picks the first free name: 文件.txt, then 文件1.txt, 文件2.txt and so on.
						while (fileExists(savePath)) {
							num++;
							savePath = Environment.getExternalStorageDirectory() + File.separator + "主题包检查" + File.separator
									+ "文件" + num + ".txt";
						}
						// writeReport returns null only when writing fails, which selects the
						// failure toast.
						int result = writeReport(fileName, savePath, report.toString()) != null ? MSG_EXPORT_DONE : MSG_EXPORT_FAILED;
						// Replaces the storage prefix with a display label, for example
						// /storage/emulated/0/主题包检查/文件1.txt becomes 手机存储/主题包检查/文件1.txt; the prefix
						// is treated as a regex.
						exportPath = savePath.replaceAll(Environment.getExternalStorageDirectory().toString(), "手机存储");
						messageHandler.sendEmptyMessage(result);
					}
				}.start();
			}
		}
	};

	/**
	 * When isSingle is true, fileName is an archive extracted into tempDirectory. When it is
	 * false, the fixed installed-theme folder is listed instead, and fileName plays no part.
	 */
	public void scanPackage(String fileName, boolean isSingle)
			throws ZipException {

		String packageName;
		File[] files;
		String dir;
		if (isSingle) {
			// 解压文件到指定文件夹（将文件解压到当前文件夹tempDirectory）
			net.lingala.zip4j.core.ZipFile zf = new net.lingala.zip4j.core.ZipFile(fileName);
			// The archive's top-level entries become the files scanned below, each treated as an
			// inner package archive.
			zf.extractAll(tempDirectory);
			File temp = new File(tempDirectory);
			files = temp.listFiles();
			dir = tempDirectory;
		} else {
			File temp = new File("/data/bbkcore/theme");
			files = temp.listFiles();
			dir = "/data/bbkcore/theme";
		}
		// 如果没找到vivo主题包，就提示先应用主题包
		int vivoFound = 0;
		ZipFile themePackage;
		// A null listing yields no report blocks and ends in MSG_NO_THEME.
		for (int i = 0; files != null && i < files.length; i++) {
			// Only entries named "com." or "vivo" are checked. com. ones are resolved in that
			// installed app's own resources, and vivo ones through this activity's Resources using
			// the "vivo" package qualifier.
			if (files[i].getName().startsWith("com.")) {
				packageName = files[i].getName();
			} else if (files[i].getName().startsWith("vivo")) {
				packageName = files[i].getName();
				vivoFound = 1;
			} else {
				continue;
			}
			InputStream is;
			StringBuilder picNotUse = new StringBuilder();
			StringBuilder colorNotUse = new StringBuilder();
			try {
				// The archive is opened twice: ZipInputStream walks the entries in order, while
				// ZipFile gives random access to theme_values.xml through getInputStream.
				themePackage = new ZipFile(dir + File.separator
						+ packageName);
				ZipInputStream zipInput = new ZipInputStream(new FileInputStream(
						dir + File.separator + packageName));
				ZipEntry entry = null;
				int pic = 0;
				int color = 0;
				while ((entry = zipInput.getNextEntry()) != null) {
					if (!packageName.startsWith("vivo")) {
						// Throws if no package with this name is installed; the outer catch then
						// drops the whole block for this package from the report.
						Context themeContext = createPackageContext(
								packageName, Context.CONTEXT_IGNORE_SECURITY);
						if (entry.getName().contains("png")) {
							String item = entry.getName();
							// The regex dot matches any character, but typical names still reduce
							// as intended: "btn.9.png" becomes "btn" and "icon.png" becomes
							// "icon". Any entry whose name merely contains "png" is checked.
							String f = entry.getName().replaceAll(".png|.9.png",
									"");
							int drawableId = themeContext.getResources()
									.getIdentifier(f, "drawable", packageName);
							// getIdentifier returns 0 when no drawable of that name exists in the
							// package, and that case is counted and listed.
							if (drawableId == 0) {
								pic++;
								picNotUse.append(item + "\n");
							}
						} else if (entry.getName().equals("theme_values.xml")) {
							is = themePackage.getInputStream(entry);
							if (is != null) {
								try {
									SAXParserFactory factory = SAXParserFactory
											.newInstance();
									SAXParser parser = factory.newSAXParser();
									ThemeValuesHandler handler = new ThemeValuesHandler();
									parser.parse(is, handler);
									ArrayList<ThemeItem2> items = handler
											.getItems();
									for (int k = 0; k < items.size(); k++) {
										// Dimen and drawable items carry no color name and are
										// skipped.
										if (items.get(k).colorName == null) {
											continue;
										}
										int colorId = themeContext
												.getResources().getIdentifier(
														items.get(k).colorName
																.toString(),
														"color", packageName);
										if (colorId == 0) {
											color++;
											colorNotUse.append(items.get(k).colorName
													.toString() + "\n");
										}
									}

								} catch (Exception e) {
									// A parse error abandons this XML entry only; the walk
									// continues with the next entry.
									continue;
								}
							}
						}

					} else {
						if (entry.getName().contains("png")) {
							String item = entry.getName();
							String f = item.replaceAll(".png|\\.9.png", "");
							// The fully qualified form "vivo:drawable/icon" lets getIdentifier
							// resolve with null type and package arguments.
							f = "vivo:drawable/" + f;
							int drawableId = getResources().getIdentifier(f,
									null, null);
							f = f + "\n";
							f = f.replaceAll("vivo:drawable/", "");
							if (drawableId == 0) {
								pic++;
								picNotUse.append(item + "\n");
							}
						} else if (entry.getName().equals("theme_values.xml")) {
							is = themePackage.getInputStream(entry);
							if (is != null) {
								try {
									SAXParserFactory factory = SAXParserFactory
											.newInstance();
									SAXParser parser = factory.newSAXParser();
									ThemeValuesHandler handler = new ThemeValuesHandler();
									parser.parse(is, handler);
									ArrayList<ThemeItem2> items = handler
											.getItems();
									for (int k = 0; k < items.size(); k++) {
										if (items.get(k).colorName == null) {
											continue;
										}
										String color_f = "vivo:color/"
												+ items.get(k).colorName
														.toString();
										// Looked up as "vivo:color/name", but the report lists
										// only the bare name.
										int colorId = getResources()
												.getIdentifier(color_f, null,
														null);
										if (colorId == 0) {
											color++;
											colorNotUse.append(color_f.replaceAll("vivo:color/", "") + "\n");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									continue;
								}
							}
						}
					}
				}
				zipInput.close();
				// One block per package: its name, the picture count and names, then the color
				// count and names, ending with a dashed separator.
				StringBuilder item = new StringBuilder(packageName + ":\n");
				item.append("picture not use:" + pic + "\n" + picNotUse + "\n");
				item.append("color not use:" + color + "\n" + colorNotUse + "\n" + "----------------------" + "\n");
				report.append(item);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Only a vivo package switches the screen to results. If only com. packages were found,
		// their blocks are appended but MSG_NO_THEME is shown.
		if (vivoFound == 0) {
			messageHandler.sendEmptyMessage(MSG_NO_THEME);
		} else {
			messageHandler.sendEmptyMessage(MSG_SHOW_RESULT);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_vivo_test, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_settings:
			// Performs the same numbered export as the save button in result mode, but is
			// reachable from either screen and does not disable the button first.
			new Thread() {
				@Override
				public void run() {
					super.run();
					File reportPath = Environment.getExternalStorageDirectory();
					String fileName = reportPath + File.separator + "主题包检查";
					String savePath = fileName + File.separator + "文件" + ".txt";
					int num = 0;
					while (fileExists(savePath)) {
						num++;
						savePath = Environment.getExternalStorageDirectory() + File.separator + "主题包检查" + File.separator
								+ "文件" + num + ".txt";
					}
					int result = writeReport(fileName, savePath, report.toString()) != null ? MSG_EXPORT_DONE : MSG_EXPORT_FAILED;
					exportPath = savePath.replaceAll(Environment.getExternalStorageDirectory().toString(), "手机存储");
					messageHandler.sendEmptyMessage(result);
				}
			}.start();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}

	/**
	 * Creates one folder level with mkdir, then writes the text. If creating the file or opening
	 * the stream fails, output stays null and the writer constructor throws; the last catch turns
	 * that into a null return.
	 */
	private File writeReport(String filePath, String fileNamePath, String write) {
		File file = null;
		File logFile = new File(filePath);
		logFile.mkdir();
		FileOutputStream output = null;
		try {
			file = new File(fileNamePath);
			file.createNewFile();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			output = new FileOutputStream(file);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(output));
			bw.write(write);
			bw.flush();
			bw.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}

	/**
	 * SAX handler that turns each color, dimen or drawable element into a ThemeItem2. The name
	 * comes from the element's first attribute and the value from its text.
	 */
	public static class ThemeValuesHandler extends DefaultHandler {
		private ThemeItem2 item = null;
		private ArrayList<ThemeItem2> items = null;
		String currentTag = null;

		public ThemeValuesHandler() {
			items = new ArrayList<ThemeItem2>();
		}

		public ArrayList<ThemeItem2> getItems() {
			return items;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) {
			// Elements reported without a localName are ignored, so the handler depends on the
			// parser supplying one.
			if (localName == null || "".equals(localName)) {
				return;
			}
			localName = localName.toLowerCase();
			currentTag = localName;
			if (localName.equals("color") || localName.equals("dimen")
					|| localName.equals("drawable")) {
				item = new ThemeItem2();
			}
			// The first attribute holds the name, e.g. <color name="text_main">#fff</color> gives
			// colorName "text_main" and colorValue "#fff".
			if (localName.equals("color") && item != null) {
				item.setColorName(attributes.getValue(0));
			}
			if (localName.equals("dimen") && item != null) {
				item.setDimenName(attributes.getValue(0));
			}
			if (localName.equals("drawable") && item != null) {
				item.setDrawableName(attributes.getValue(0));
			}
		}

		/**
		 * SAX may split an element's text across several calls; each call overwrites the stored
		 * value, so only the last chunk is kept.
		 */
		public void characters(char[] ch, int start, int length) {
			if (currentTag == null) {
				return;
			}
			String content = new String(ch, start, length);
			if (currentTag.equals("color")) {
				item.setColorValue(content);
			} else if (currentTag.equals("dimen")) {
				item.setDimenValue(content);
			} else if (currentTag.equals("drawable")) {
				item.setDrawableValue(content);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			if (localName == null || "".equals(localName)) {
				return;
			}
			localName = localName.toLowerCase();
			// Clearing the tag stops whitespace between elements from overwriting the value just
			// stored.
			currentTag = null;
			if (localName.equals("color") || localName.equals("dimen")
					|| localName.equals("drawable")) {
				// Items are added when the element closes, so a value set by characters is already
				// present.
				items.add(item);
			}
		}
	}

	/**
	 * Plain holder filled by ThemeValuesHandler; scanPackage reads colorName directly, which works
	 * because both classes are nested in the same outer class.
	 */
	public static class ThemeItem2 {
		private String colorName;
		private String colorValue;
		private String dimenValue;
		private String dimenName;
		private String drawableName;
		private String drawableValue;

		public void setColorValue(String color) {
			this.colorValue = color;
		}

		public void setColorName(String name) {
			this.colorName = name;
		}

		public void setDimenValue(String dimen) {
			this.dimenValue = dimen;
		}

		public void setDimenName(String name) {
			this.dimenName = name;
		}

		public void setDrawableValue(String drawable) {
			this.drawableValue = drawable;
		}

		public void setDrawableName(String name) {
			this.drawableName = name;
		}

	}

	/**
	 * Rebuilds themeFiles from both folders: entries from the storage root come first, then those
	 * from the theme folder.
	 */
	private void loadThemeList() {
		themeFiles.clear();

		// 读externalRoot目录下面的主题包
		addThemeFiles(externalRoot);

		// 读外部存储theme目录下面的主题包
		addThemeFiles(VivoThemePackageHelper.themeDirectory);

		// Creates the extraction folder ahead of any scan so extractAll has a target.
		new File(tempDirectory).mkdir();
		Log.d(logTag, "mThemeList.size=" + themeFiles.size());
		if (themeFiles.size() == 0) {
			Toast.makeText(VivoThemePackageHelper.this, "No theme file.",
					Toast.LENGTH_SHORT).show();
			return;
		}
	}

	private void addThemeFiles(String path) {
		File root = new File(path);
		if (null != root && root.exists()) {
			File[] files = root.listFiles();
			// A null name list means the path is not a readable directory, so nothing is added.
			if (null == root.list()) {
				return;
			}
			if (null != files && files.length != 0) {
				for (File file : files) {
					String filePath = file.getAbsolutePath();
					// Only archives ending in .itz become list rows.
					if (filePath.endsWith(".itz")) {
						themeFiles.add(file);
					} else if (filePath.endsWith(".txj")) {
					}
				}
			}
		}
	}

}
