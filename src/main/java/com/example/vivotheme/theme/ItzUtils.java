/*
 * Works with theme zip archives. It decides what kind of resource an archive holds from its entry
 * paths, recognises the newer format by a description file at its root, and decodes the preview
 * images inside into screen-sized bitmaps. One lazily created instance holds the application
 * context, which is used to read the display size. The static isVigourOsStyle caches the theme
 * package's version name in a static field, and getItzType uses it to decide whether icons/ or
 * appicons/ marks type 1. Preview loading runs in this order: match entry names, group them by
 * category, decode and scale each image, then merge the groups in categoryDirs order.
 */
package com.example.vivotheme.theme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.exception.ZipException;

public class ItzUtils {
	private static String logTag = "NewItzUtils";
	private static ItzUtils instance;
	private Context context;
	private static String themeVersion;
	/**
	 * Serves two roles: it lists the group names a preview may keep (any other name is filed under
	 * "others"), and it sets the order in which mergePreviewBitmaps joins the groups.
	 */
	private final List<String> categoryDirs = Arrays.asList("launcher",
			"lockscreen", "desktop", "fonts", "others");

	private ItzUtils(Context context) {
		// Keeps the application context, so the singleton does not hold on to whatever
		// shorter-lived context was passed in.
		this.context = context.getApplicationContext();
	}

	public static ItzUtils getInstance(Context context) {
		// Created on the first call; later calls return the same instance and ignore their context
		// argument.
		if (null == instance) {
			instance = new ItzUtils(context);
		}
		return instance;
	}

	public static boolean isVigourOsStyle(Context context) {
		try {
			// The version name is fetched only while the cached field is null or empty. If the
			// package is not found, the catch returns false and leaves the field unset, so the
			// lookup is tried again on the next call.
			if (themeVersion == null || themeVersion.equals("")) {
				themeVersion = context.createPackageContext("com.evmerel.theme",
						Context.CONTEXT_IGNORE_SECURITY).getPackageManager()
						.getPackageInfo("com.evmerel.theme", 0).versionName;
				Log.e(logTag, "isVigourOsStyle theme apk versionName: "
						+ themeVersion);
			}

			// Version names "2.5" and "2.0" give false. Otherwise a theme.xml in the theme
			// directory gives false, and every remaining case gives true, whether or not
			// description.xml exists.
			if (themeVersion.equals("2.5") || themeVersion.equals("2.0")) {
				return false;
			}
			
			File themeF = new File("/data/bbkcore/theme/" + File.separator
					+ ThemeConstants.themeFileName);
			if (themeF.exists()) {
				return false;
			}
			
			File desF = new File("/data/bbkcore/theme/" + File.separator
					+ ThemeConstants.descriptionFileName);
			if (desF.exists()) {
				return true;
			}
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.e(logTag, "loadKeyguardResContext e: " + e.getMessage());
			return false;
		}
	}

	public ArrayList<Bitmap> loadPreviewBitmaps(String zipPath, int type,
			boolean isInner, boolean likeUseless, int trailing) {

		if ((zipPath == null) || ("".equals(zipPath))) {
			return null;
		}

		String zipFilename = zipPath.substring(
				zipPath.lastIndexOf("/"), zipPath.length());
		Log.v(logTag, "zipFilename = " + zipFilename + " isInner=" + isInner);
		ZipFile zipfile = null;
		ZipInputStream zipinput = null;
		HashMap<String, ArrayList<Bitmap>> bitmapsByGroup = new HashMap<String, ArrayList<Bitmap>>();
		ArrayList<Bitmap> retBitmap = new ArrayList<Bitmap>();

		try {
			int dw = context.getResources().getDisplayMetrics().widthPixels;
			int dh = context.getResources().getDisplayMetrics().heightPixels;
			zipfile = new ZipFile(zipPath);
			// Entries are listed through the stream, and each matching entry is then read through
			// zipfile.getInputStream, so both readers stay open for the whole loop.
			zipinput = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry entry = null;
			while ((entry = zipinput.getNextEntry()) != null) {
				String entryName = entry.getName();
				if ((entry.isDirectory()) || (!entryName.startsWith("preview"))) {
					continue;
				}
				// Only the name after the last slash is matched, so
				// "preview/preview_launcher_0.png" is tested as "preview_launcher_0.png".
				String prevF = entryName.substring(entry.getName()
						.lastIndexOf("/") + 1, entryName.length());
				Log.v(logTag, "get preview for " + prevF);
				String prefix = getPreviewPrefix(type, false);
				// type 1 accepts any alphanumeric group name
				if(type == 1){
					prefix = "[0-9a-zA-Z]+";
				}
				// For type 5 the pattern becomes ^(preview)_(lockscreen)_([0-9]+)\.(png|jpg)$, so
				// "preview_lockscreen_2.jpg" matches with group "lockscreen", while
				// "preview_lockscreen_a.png" is skipped. For a type that getPreviewPrefix does not
				// handle, prefix is null and is joined in as the text "null".
				Pattern prevPatt = Pattern
						.compile("^(preview)_(" + prefix
								+ ")_([0-9]+)\\.(png|jpg)$");
				Matcher prevMatcher = prevPatt.matcher(prevF);

				if (!prevMatcher.find()) {
					continue;
				}
				String currentDir = prevMatcher.group(2);
				Log.v(logTag, "get preview group: " + currentDir);
				// For type 1, "preview_main_0.png" yields the group "main", which is not in
				// categoryDirs, so the image is stored under "others"; "preview_fonts_1.png" keeps
				// the group "fonts".
				if (!categoryDirs.contains(currentDir)) {
					currentDir = "others";
				}

				ArrayList<Bitmap> groupBitmaps = bitmapsByGroup.get(currentDir);

				if (groupBitmaps == null) {
					groupBitmaps = new ArrayList<Bitmap>();
					bitmapsByGroup.put(currentDir, groupBitmaps);
				}

				InputStream in = zipfile.getInputStream(entry);
				// Each image is stretched to exactly dw by dh. A failed decode or an out-of-memory
				// error gives null, and that entry is simply left out.
				Bitmap bitmap = decodeScaledBitmap(in, dw, dh);

				if ((bitmap != null) && (!bitmap.isRecycled())) {
					groupBitmaps.add(bitmap);
				}

				if (in == null) {
					continue;
				}
				in.close();
			}

			zipinput.close();
			zipfile.close();
			// Merging happens only after every entry is read, so category order decides the
			// result; within one group the images keep archive order.
			retBitmap = mergePreviewBitmaps(bitmapsByGroup);
		} catch (IOException e1) {
			// On an I/O error retBitmap is still the empty list it started as, so the method
			// returns null below even if some bitmaps were already decoded.
			e1.printStackTrace();
		}

		if (retBitmap.isEmpty()) {
			return null;
		}

		return retBitmap;
	}

	/**
	 * Entries are walked in the order ZipFile.entries gives, and the first entry that matches a
	 * rule decides the type. icons/ gives 1 only when isVigourOsStyle is true, and appicons/ gives
	 * 1 only when it is false; fonts/ gives 6, lockscreen/ 5 and desktop/ 2. So an archive listing
	 * lockscreen/ before fonts/ is typed 5. The result is 0 when nothing matches or opening fails,
	 * and both readers are closed in finally.
	 */
	public int getItzType(String path) {
		ZipFile zf = null;
		ZipInputStream in = null;
		int type = 0;
		try{
			zf = new ZipFile(path);
			in = new ZipInputStream(new FileInputStream(path));
			if ((zf != null) && (in != null)){	
				Enumeration<?> enumEntry = zf.entries();
				while (enumEntry.hasMoreElements()) {
					ZipEntry entry = (ZipEntry) enumEntry.nextElement();
					if (entry.getName().startsWith("icons/") && isVigourOsStyle(context)) {
						type = 1;
						break;
					}else if (entry.getName().startsWith("fonts/")) {
						type = 6;
						break;
					}else if (entry.getName().startsWith("lockscreen/")) {
						type = 5;
						break;
					}else if (entry.getName().startsWith("desktop/")) {
						type = 2;
						break;
					}else if (entry.getName().startsWith("appicons/") && !isVigourOsStyle(context)) {
						type = 1;
						break;
					}
				}
				Log.v(logTag, "itz entry is vigour style="+isVigourOsStyle(context)+",type=" + type);
				return type;
			}else{
				Log.v(logTag, "zf or in is null, path=" + path);
				return 0;
			}
		}catch(Exception e){
			Log.e(logTag, "getItzType Exception, e=" + e.getMessage());
			return type;
		}finally{
			if (null != zf) {
				try {
					zf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Only codes 1 and 5 produce an item; any other code, including the 2 and 6 that getItzType
	 * can return, gives null.
	 */
	public static BaseItem createItem(int type) {
        BaseItem retItem = null;
        if (type == 1) {
            retItem = new ThemeItem();
        } else if (type == 5) {
        	retItem = new UnlockStyleItem();
        }
        return retItem;
    }
	
	/**
	 * Uses zip4j only to look up a header for description.xml at the archive root. A ZipException
	 * while opening or reading the headers yields false instead of propagating.
	 */
	public boolean isNewItzFile(String filePath) {
		try {
			net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(filePath);
			boolean isNew = zipFile
					.getFileHeader(ThemeConstants.descriptionFileName) != null;

			Log.v(logTag, "isNewItzFile = " + isNew);
			return isNew;
		} catch (ZipException e) {
			Log.e(logTag, "isNewItzFile() exception= " + e.getMessage()
					+ ", path=" + filePath);
			e.printStackTrace();
			return false;
		}
	}
	// 按照category顺序合并preview
	public ArrayList<Bitmap> mergePreviewBitmaps(HashMap<String, ArrayList<Bitmap>> bitmapsByGroup) {
		// Groups that are not in categoryDirs are dropped here, which is why loadPreviewBitmaps
		// files unknown names under "others" first. Example: launcher [a], others [b, c] and
		// lockscreen [d] merge to [a, d, b, c].
		ArrayList<Bitmap> retArray = new ArrayList<Bitmap>();
		for (String dir : categoryDirs) {
			ArrayList<Bitmap> bitmaps = bitmapsByGroup.get(dir);
			if ((bitmaps != null) && (bitmaps.size() > 0)) {
				retArray.addAll(bitmaps);
			}
		}
		return retArray;
	}

	public Bitmap decodeScaledBitmap(InputStream in, int dw, int dh) {
		Bitmap bitmap = null;
		try {
			bitmap = decodeBitmap(in);
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		}
		if (bitmap != null) {
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, dw, dh, true);
			// createScaledBitmap may return the same instance when the size already matches, so
			// the source is recycled only when a new bitmap was made; recycling the shared one
			// would hand back an unusable bitmap.
			if (scaledBitmap != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaledBitmap;
		}
		return bitmap;
	}

	private Bitmap decodeBitmap(InputStream in) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, which halves the memory of
		// each decoded preview.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		return BitmapFactory.decodeStream(in, null, opts);
	}

	private static String getPreviewPrefix(int type, boolean isSmallPreview) {
		// isSmallPreview matters only for type 6, where it selects "fonts_small"; types other than
		// 1, 2, 5 and 6 give null.
		String prefix = null;
		if (type == 1) {
			prefix = "launcher";
		} else if (type == 5) {
			prefix = "lockscreen";
		} else if (type == 6) {
			prefix = isSmallPreview ? "fonts_small" : "fonts";
		} else if (type == 2) {
			prefix = "desktop";
		}
		return prefix;
	}
}
