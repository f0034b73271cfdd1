/*
 * Finds and reads the applied theme under /data/bbkcore/theme and maintains that directory.
 * loadThemeItem parses the file named by ThemeConstants.descriptionFileName with ItzXmlParserUtils
 * when that file exists, otherwise theme.xml with XmlOnlineThemeHandler, and returns the first
 * parsed item; getThemeId reads that item's id. clearThemeDirectory empties the directory except
 * for .dwd and then opens its permissions, and grantAccessRecursively opens permissions across a
 * tree. setPreferredHome calls a launcher helper by reflection.
 */
package com.example.vivotheme.theme;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class ThemeUtils {
	static public String logTag = "ThemeMainActivityUtils";
	
	public static final ComponentName launcherComponent = new ComponentName(
            "com.evmerel.launcher2", "com.evmerel.launcher2.Launcher");
	
	/**
	 * Looks up a static setPreferedHome(PackageManager, ComponentName) by reflection and calls it
	 * with a null receiver; if the class or method is missing, or the call throws, the exception
	 * is swallowed and nothing happens.
	 */
	public static void setPreferredHome(PackageManager pm, ComponentName componentName) {
        try {
            Class<?> c = Class.forName("com.vivo.common.launcher.LauncherBaseActivity");
            Method method = c.getMethod("setPreferedHome", new Class[]{
                    PackageManager.class, ComponentName.class});
            method.invoke(null, new Object[]{pm, componentName});
        } catch (Exception e) {
        }
    }
	
	public static String getThemeType() {
        return getVivoThemeType();
    }
	
	/**
	 * Parses the theme files again on each call; returns null when no file exists or nothing was
	 * parsed.
	 */
	public static String getThemeId() {
        ThemeItem ti = loadThemeItem();
        if (ti != null) {
            return ti.getId();
        }
        return null;
    }
    public static String getVivoThemeType() {
        // File collapses the doubled slash in the path. A vivo entry, whether file or directory,
        // counts as a whole theme; otherwise the type is null.
        File file = new File("/data/bbkcore/theme/" + File.separator
                + "vivo");
        if (file.exists()) {
            return "whole";
        }
        return null;
    }
    
    private static ThemeItem loadKeyThemeItem() {
        File file = new File("/data/bbkcore/theme/" + File.separator
                + ThemeConstants.descriptionFileName);
        if (!file.exists())
            return null;
        // Pre-filled so that a parse or I/O error returns an empty ThemeItem, while a missing file
        // or an empty list returns null.
        ThemeItem item = new ThemeItem();
        try (FileInputStream fis = new FileInputStream(file)) {
            SAXParserFactory sf = SAXParserFactory.newInstance();

            SAXParser sp = sf.newSAXParser();
            // Type 1 makes the handler create items that the cast below treats as ThemeItem.
            ItzXmlParserUtils readerhandler = new ItzXmlParserUtils(1);
            sp.parse(fis, readerhandler);
            ArrayList<BaseItem> itemlist = readerhandler.getItems();
            if (itemlist == null || 0 == itemlist.size())
                return null;
            item = (ThemeItem)itemlist.get(0);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return item;
    }
    
    public static ThemeItem loadThemeItem() {
        File file = new File("/data/bbkcore/theme/" + File.separator
                + ThemeConstants.descriptionFileName);
        // The description file takes priority; theme.xml is read only when that file is absent.
        if (file.exists()) {
            return loadKeyThemeItem();
        }
        String themeXmlPath = "/data/bbkcore/theme/" + File.separator + "theme.xml";
        // Stays null on any exception, unlike the pre-filled item in loadKeyThemeItem.
        ThemeItem item = null;
        file = new File(themeXmlPath);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream fis = new FileInputStream(file)) {
            SAXParserFactory sf = SAXParserFactory.newInstance();

            SAXParser sp = sf.newSAXParser();
            XmlOnlineThemeHandler readerhandler = new XmlOnlineThemeHandler();
            sp.parse(fis, readerhandler);
            ArrayList<ThemeItem> itemlist = readerhandler.getItems();
            if (itemlist == null || 0 == itemlist.size())
                return null;
            item = itemlist.get(0);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return item;
    }
	
	/**
     * 递归赋予读写执行权限，不进入.dwd目录
     */
    static public void grantAccessRecursively(File file){
        // Access is granted before recursing, so the .dwd directory itself is opened but its
        // contents are not. listFiles returns null for a directory that cannot be listed, and then
        // nothing below it is visited.
        grantAccess(file);
        if(file.isDirectory() && !file.getName().equals(".dwd")){
            File[] subFileList = file.listFiles();
            if(subFileList != null){
                for(File subFile : subFileList)
                    grantAccessRecursively(subFile);
            }
        }
    }
    
    static public void grantAccess(File file){
        // Reading and entering are granted to all users; writing stays with the owner.
        file.setExecutable(true,false);
        file.setReadable(true, false);
        file.setWritable(true, true);
    }
    
    // 清除主题目录下除.dwd外的所有文件
    public static void clearThemeDirectory() {
        // Plain files are deleted whatever their name, so only a directory called .dwd survives.
        // If the path is a plain file it is replaced by an empty directory, and if it is missing
        // it is created.
        File themeDirectory = new File("/data/bbkcore/theme/");
        if (themeDirectory.exists()) {
            if (themeDirectory.isDirectory()) {
                String[] children = themeDirectory.list();
                // If the listing fails, the method returns before grantAccess runs.
                if (children == null) {
                    return;
                }
                for (String child : children) {
                    File childFile = new File(themeDirectory.getPath() + "/" + child);
                    if (childFile.isFile()) {
                        childFile.delete();
                    } else {
                        if (!childFile.getName().equals(".dwd")) {
                            deleteRecursively(childFile);
                        }
                    }
                }
            } else {
                themeDirectory.delete();
                themeDirectory.mkdir();
            }
        } else {
            // When the directory cannot be created, the permission step is skipped.
            if (!themeDirectory.mkdir()) {
                return;
            }
        }
        // Only the theme directory itself is opened here; any remaining children, such as .dwd,
        // keep their modes.
        grantAccess(new File("/data/bbkcore/theme/"));
    }
    
    /**
     * Children are removed first because File.delete removes a directory only when it is empty. A
     * path that is not a directory is not deleted here.
     */
    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (String child : children) {
                    File childFile = new File(file.getPath() + "/" + child);
                    if (childFile.isFile()) {
                        childFile.delete();
                    } else {
                        deleteRecursively(childFile);
                    }
                }
            }
            file.delete();
        }
    }
}
