package com.vivo.theme.dynamicicon;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 动态图标: an icon drawn from the images of the applied theme under
 * /data/bbkcore/theme/icons/dynamic_icon/<package>/, tuned by the manifest.xml beside them.
 */
public abstract class AbstractDynamicIcon {

    /** Only the package is used: it names the icon's folder in the theme. */
    public static final ComponentName CALENDAR_ICON = new ComponentName("com.evmerel.calendar", "");
    public static final ComponentName WEATHER_ICON = new ComponentName("com.vivo.weather", "");
    public static final ComponentName CLOCK_ICON = new ComponentName("com.android.BBKClock", "");

    /** Indexed like Calendar.DAY_OF_WEEK - 1, Sunday first. */
    public static final String[] WEEKDAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

    /** Weather kinds in the order sun, cloudy, overcast, fog, haze, rain, thunder, snow. */
    public static final String[] WEATHER_TITLES = { "晴", "多云", "阴", "雾", "霾", "雨", "雷阵雨", "雪" };

    protected ComponentName componentName;

    /**
     * Reads the theme's manifest for this icon, when there is one, and draws the icon; null when the
     * theme has no images for it.
     */
    public Bitmap getIcon(Context context) {
        File manifest = new File(getIconDir() + "manifest.xml");
        if (manifest.exists()) {
            parseManifest(manifest);
        }
        return createIcon(context);
    }

    protected String getIconDir() {
        return "/data/bbkcore/theme/icons/dynamic_icon/" + componentName.getPackageName() + "/";
    }

    protected abstract void parseManifest(File manifest);

    protected abstract Bitmap createIcon(Context context);

    /** The text of each element of the manifest, by tag name. */
    protected static Map<String, String> readManifest(File manifest) {
        Map<String, String> values = new HashMap<String, String>();
        try (FileInputStream fis = new FileInputStream(manifest)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(fis, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && parser.getDepth() > 1) {
                    values.put(parser.getName(), parser.nextText().trim());
                }
            }
        } catch (Exception e) {
            Log.d("DynamicIcon", "parser dynamic icon manifest failed!", e);
        }
        return values;
    }

    /** A manifest number, or the given value when the manifest has none or a bad one. */
    protected static int intValue(Map<String, String> values, String key, int value) {
        try {
            return values.containsKey(key) ? Integer.parseInt(values.get(key)) : value;
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
