/*
 * Scans a directory of .itz theme archives and turns each valid one into a ThemeItem for a list.
 * scanLocalThemes filters file names and calls parseResItzFile. That method checks the result of
 * parseDescriptionXml, which opens the archive as a zip and reads description.xml through
 * ThemeXmlParser. isDuplicateItem then compares the item against those already gathered. Archives
 * that fail to parse, and duplicates found at a different path, are deleted from disk, so a scan
 * can change the directory it reads.
 */
package com.vivo.clock;

import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.vivo.banner.ThemeItem;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LocalThemeScanner {
    public static String themeExtension = ".itz";
    /**
     * Built from themeExtension when the class loads, giving "_temp.itz"; later changes to
     * themeExtension do not update it.
     */
    public static String tempThemeSuffix = "_temp" + themeExtension;
    public static String themePrefix = "themes_";

    private static LocalThemeScanner instance;

    private LocalThemeScanner() {}

    public static LocalThemeScanner getInstance() {
        if (instance == null) {
            instance = new LocalThemeScanner();
        }
        return instance;
    }

    /**
     * Appends to dataList in place. The list also serves as the duplicate set, so items left in it
     * from earlier calls keep matching archives out.
     */
    public void scanLocalThemes(String resDirPath, int resType, final ArrayList<ThemeItem> dataList){
        File resDir = new File(resDirPath);
        Log.d("LocalScanManager", "resDir = " + resDir + "   " + resDir.exists() + " resDirPath = " + resDirPath);
        if (resDir.exists() && resDir.isDirectory()){
            String[] resfiles = resDir.list();
            Log.d("LocalScanManager", "resfiles " + resfiles);
            if (resfiles != null){
                Log.d("LocalScanManager", "resfiles length = " + resfiles.length);
                for (String file : resfiles){
                    Log.d("LocalScanManager", "resType= " + resType + ", scan file = " + file);
                    // For example clock.itz is parsed, while clock_temp.itz and themes_a.itz are
                    // skipped.
                    if (file.endsWith(themeExtension) && !file.endsWith(tempThemeSuffix) && (!file.startsWith(themePrefix))){
                        // The file name is appended directly, so resDirPath must end with a
                        // separator.
                        String resFilePath = resDirPath + file;
                        ThemeItem tempItem = parseResItzFile(resFilePath, resType, false, true);
                        Log.d("LocalScanManager", "tempItem=" + tempItem);
                        // An archive that cannot be parsed is deleted from disk, not just skipped.
                        if(tempItem == null){
                            Log.d("LocalScanManager", "File parse failed, delete.path=" + resFilePath);
                            File deleteFile = new File(resFilePath);
                            deleteFile.delete();
                        }
                        if (tempItem != null && !isDuplicateItem(dataList, tempItem)){
                            Log.d("LocalScanManager", "+++++++++++File parse success, add url = " + tempItem.getThumbnail());
                            String cachePath = ThumbCacheUtils.getInstance().getThumbPath(tempItem, 0);
                            // Only scans with resType 7 add anything; with any other resType, bad
                            // and duplicate files are still deleted but the list stays unchanged.
                            if (resType != 7 || tempItem.getItztype() == -1){
                                continue;
                            }
                            tempItem.setThumbnail(ImageDownloader.Scheme.FILE.wrap(cachePath));
                            tempItem.setItzpath(resFilePath);
                            dataList.add(tempItem);
                        }
                    }
                }
            }
        }
    }

    /**
     * fromCache and saveThumb only appear in the log line. Returns null when the archive has no
     * description.xml, cannot be read or yields no package id.
     */
    public ThemeItem parseResItzFile(String resFilePath, int resType, boolean fromCache, boolean saveThumb){
        Log.d("LocalScanManager","parseResItzFile path:" + resFilePath + ", inner:" + fromCache + ", check:" + saveThumb);
        ThemeItem themeItem = parseDescriptionXml(resFilePath, resType);
        Log.d("LocalScanManager", "+++++++++++themeItem = " + themeItem);
        if (themeItem == null || TextUtils.isEmpty(themeItem.getPackageId())) {
            Log.d("LocalScanManager", "++++++++++parseResItzFile 2");
            return null;
        }
        if (themeItem != null){
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(themeItem.getPackageId()).append(",").append(themeItem.getResId()).append(",").append(themeItem.getName()).append(",").append(themeItem.getEdition());
            Log.v("LocalScanManager", "parseResItzFile pkgId:" + stringBuilder.toString());
        }else{
            try {
                File file = new File(resFilePath);
                boolean flag = file.delete();
                Log.v("LocalScanManager", "parseResItzFile failed, delete file ret:" + flag);
            } catch (Exception e){
                Log.v("LocalScanManager", "parseResItzFile ex:" + e.getMessage());
            }
        }
        return themeItem;
    }

    /**
     * Any exception thrown before parsing finishes, such as the file not being a zip, is logged
     * and gives null. The stream and the zip are closed in finally on every path.
     */
    private ThemeItem parseDescriptionXml(String resPath, int resType){
        if (TextUtils.isEmpty(resPath)) return null;
        InputStream xmlInputStream = null;
        ZipFile zipFile = null;
        ThemeItem themeItem = null;
        try {
            File resFile = new File(resPath);
            zipFile = new ZipFile(resPath);
            ZipEntry xmlEntry = zipFile.getEntry("description.xml");
            if (xmlEntry != null) {
                xmlInputStream = zipFile.getInputStream(xmlEntry);
                themeItem = ThemeXmlParser.parseThemeXml(xmlInputStream);
                if(themeItem != null) {
                    // Items without their own resId fall back to the package id.
                    if(TextUtils.isEmpty(themeItem.getResId())) {
                        themeItem.setResId(themeItem.getPackageId());
                    }
                    themeItem.setCategory(resType);
                    themeItem.setItztype(resType);
                    themeItem.setPath(resPath);
                    // The size is the archive's byte length as a string, so a 52341-byte file
                    // gives "52341".
                    themeItem.setSize("" + resFile.length());
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.v("LocalScanManager", "parseDescriptionXml ex:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (xmlInputStream != null) {
                try {
                    xmlInputStream.close();
                } catch (Exception ee) {}
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {}
            }
        }
        return themeItem;
    }

    /**
     * Matches use ThemeItem.equals. A match at the same path is a repeated scan, while a match at
     * another path is a second copy, and the new file is deleted. In both cases true keeps the
     * item out of the list.
     */
    private boolean isDuplicateItem(ArrayList<ThemeItem> dataList, ThemeItem themeItem){
        try {
            for (int i = 0; i < dataList.size(); i++){
                ThemeItem tempItem = dataList.get(i);
                if (!tempItem.equals(themeItem)){
                    continue;
                }
                if (TextUtils.equals(tempItem.getPath(), themeItem.getPath())){
                    Log.w("LocalScanManager", "Warning, Scan same file more than one times.");
                } else{
                    File file = new File(themeItem.getPath());
                    boolean deleteRet = file.delete();
                    Log.d("LocalScanManager", tempItem.getName() + "alread existed,delete dup file:" + themeItem.getPath() + ",delete:" + deleteRet);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
