/*
 * The base class's getIcon reads the theme manifest into a fresh DynamicWeatherInfo and then calls
 * createIcon, while getCustomInfoIcon draws straight from whatever info was set. setPreviewWeather
 * chooses the image and the temperature text, and the info object decides where and how the text
 * is drawn. exportIcon writes the current info out under the same element names parseManifest
 * reads, so an exported file can be read again as a theme manifest.
 */
package com.vivo.theme.dynamicicon;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * 天气动态图标: the theme's image of one weather kind (sun.png, cloudy.png, overcast.png, fog.png,
 * haze.png, rain.png, thunder.png, snow.png) with the temperature drawn on it as the
 * DynamicWeatherInfo of the theme's manifest, or of the caller, says.
 */
public class DynamicWeatherIcon extends AbstractDynamicIcon {

    /**
     * These are in the same order as WEATHER_TITLES, and weatherType indexes this array. Only 0 to
     * 7 work; other values throw ArrayIndexOutOfBoundsException in createIcon.
     */
    private static final String[] WEATHER_IMAGES = { "sun.png", "cloudy.png", "overcast.png", "fog.png",
            "haze.png", "rain.png", "thunder.png", "snow.png" };

    private DynamicWeatherInfo weatherInfo = new DynamicWeatherInfo();
    private int weatherType = 0;
    /** The temperature to draw; null when it is not known, which draws "--". */
    private String temperature;

    public DynamicWeatherIcon(ComponentName cmp, Context context) {
        componentName = cmp;
    }

    /**
     * Sizes, colour and offsets of the temperature text. Version 1 draws the number and "°" in one
     * size; version 2 draws the number and "°C" apart, each with its size and font weight, the
     * "°C" tempnumandcoffset to the right of the number and tempoctopdelta below its baseline,
     * both moved down by tempctopoffset. Offsets are pixels from the icon centre; the colour is
     * decimal RGB.
     */
    public static class DynamicWeatherInfo implements Serializable {
        public int themeResVersion = 1;
        public int degreeTextSize = 30;
        /**
         * The manifest text of the colour, kept beside the drawn value; the default 16777215 is
         * 0xffffff, white, matching degreeTextColor.
         */
        public String degreeTextColorStr = "16777215";
        public int degreeTextColor = 0xffffffff;
        public int tempLeftOffset = 0;
        public int tempTopOffset = 0;
        public int tempNumTextSize = 36;
        public int tempoCTextSize = 18;
        public int tempNumFontWeight = 400;
        public int tempoCFontWeight = 400;
        public int tempnumandcoffset = 0;
        public int tempctopoffset = 0;
        public int tempoctopdelta = 0;
    }

    /**
     * Returns the live object, so changes to it show in the next icon; parseManifest replaces the
     * object rather than changing it.
     */
    public DynamicWeatherInfo getWeatherInfo() {
        return weatherInfo;
    }

    /**
     * The object is kept, not copied. A later getIcon with a manifest present replaces it, so
     * getCustomInfoIcon is the way to draw with it.
     */
    public void setWeatherInfo(DynamicWeatherInfo info) {
        weatherInfo = info;
    }

    public int getWeatherType() {
        return weatherType;
    }

    /** The weather kind (index into WEATHER_TITLES) and temperature the next icon shows. */
    public void setPreviewWeather(int type, String temp) {
        weatherType = type;
        temperature = temp;
    }

    /** Draws with the info as set, without reading the theme's manifest again. */
    public Bitmap getCustomInfoIcon(Context context) {
        return createIcon(context);
    }

    @Override
    protected void parseManifest(File manifest) {
        Map<String, String> values = readManifest(manifest);
        // Starts from the defaults, so keys the manifest lacks return to them instead of keeping
        // earlier values.
        DynamicWeatherInfo info = new DynamicWeatherInfo();
        info.themeResVersion = intValue(values, "themeresversion", info.themeResVersion);
        info.degreeTextSize = intValue(values, "degreetextsize", info.degreeTextSize);
        if (values.containsKey("degreetextcolor")) {
            info.degreeTextColorStr = values.get("degreetextcolor");
            // A number that does not parse keeps the default 0xffffffff; otherwise the RGB value
            // is made opaque, so "255" gives 0xff0000ff, blue. The text is stored either way.
            info.degreeTextColor = 0xff000000 | intValue(values, "degreetextcolor", info.degreeTextColor);
        }
        info.tempLeftOffset = intValue(values, "temperatureleftoffset", info.tempLeftOffset);
        info.tempTopOffset = intValue(values, "temperaturetopoffset", info.tempTopOffset);
        info.tempNumTextSize = intValue(values, "tempnumtextsize", info.tempNumTextSize);
        info.tempoCTextSize = intValue(values, "tempoctextsize", info.tempoCTextSize);
        info.tempNumFontWeight = intValue(values, "tempnumfontweight", info.tempNumFontWeight);
        info.tempoCFontWeight = intValue(values, "tempocfontweight", info.tempoCFontWeight);
        info.tempnumandcoffset = intValue(values, "tempnumandcoffset", info.tempnumandcoffset);
        info.tempctopoffset = intValue(values, "tempctopoffset", info.tempctopoffset);
        info.tempoctopdelta = intValue(values, "tempoctopdelta", info.tempoctopdelta);
        weatherInfo = info;
    }

    @Override
    protected Bitmap createIcon(Context context) {
        Bitmap image = BitmapFactory.decodeFile(getIconDir() + WEATHER_IMAGES[weatherType]);
        if (image == null) {
            return null;
        }
        Bitmap bitmap = image.copy(Bitmap.Config.ARGB_8888, true);
        image.recycle();
        Canvas canvas = new Canvas(bitmap);
        DynamicWeatherInfo info = weatherInfo;
        String temp = temperature != null ? temperature : "--";
        float centerX = bitmap.getWidth() / 2f + info.tempLeftOffset;
        float centerY = bitmap.getHeight() / 2f + info.tempTopOffset;
        Paint numPaint = new Paint();
        numPaint.setAntiAlias(true);
        numPaint.setColor(info.degreeTextColor);
        // Version 1 draws, for example, "25°" centred on the offset centre; any version other than
        // 1 takes the two-part path below.
        if (info.themeResVersion == 1) {
            numPaint.setTextSize(info.degreeTextSize);
            numPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(temp + "°", centerX, centerY - (numPaint.ascent() + numPaint.descent()) / 2f, numPaint);
            return bitmap;
        }
        // Copies numPaint's colour and anti-aliasing before the two paints get their own sizes and
        // typefaces.
        Paint cPaint = new Paint(numPaint);
        numPaint.setTextSize(info.tempNumTextSize);
        numPaint.setTypeface(Typeface.create(Typeface.DEFAULT, fontWeight(info.tempNumFontWeight), false));
        cPaint.setTextSize(info.tempoCTextSize);
        cPaint.setTypeface(Typeface.create(Typeface.DEFAULT, fontWeight(info.tempoCFontWeight), false));
        float numWidth = numPaint.measureText(temp);
        // The number, the gap and "°C" are centred as one group. With widths 40 and 20 and a gap
        // of 4 the group is 64 wide, so the number starts at centerX - 32 and "°C" at centerX +
        // 12.
        float left = centerX - (numWidth + info.tempnumandcoffset + cPaint.measureText("°C")) / 2f;
        // The number is centred vertically on centerY by its own ascent and descent, then
        // tempctopoffset moves both parts down; "°C" also adds tempoctopdelta.
        float baseline = centerY + info.tempctopoffset - (numPaint.ascent() + numPaint.descent()) / 2f;
        canvas.drawText(temp, left, baseline, numPaint);
        canvas.drawText("°C", left + numWidth + info.tempnumandcoffset, baseline + info.tempoctopdelta, cPaint);
        return bitmap;
    }

    /** Typeface takes weights 1 to 1000. */
    private static int fontWeight(int weight) {
        // Out-of-range weights are clamped: 0 becomes 1 and 1200 becomes 1000.
        return Math.max(1, Math.min(1000, weight));
    }

    /** Writes the info as the icon's manifest.xml under sdcard/dynamic_icon/<package>/, as parseManifest reads it. */
    public void exportIcon() {
        DynamicWeatherInfo info = weatherInfo;
        // A relative path, resolved against the process's working directory.
        File file = new File("sdcard/dynamic_icon/" + componentName.getPackageName() + "/manifest.xml");
        file.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            XmlSerializer sz = Xml.newSerializer();
            sz.setOutput(fos, "UTF-8");
            sz.startDocument("UTF-8", true);
            // readManifest skips the root element and keys each child by its tag, so ICON itself
            // carries no value.
            sz.startTag(null, "ICON");
            writeValue(sz, "themeresversion", info.themeResVersion + "");
            writeValue(sz, "degreetextsize", info.degreeTextSize + "");
            // Alpha is dropped because parseManifest ORs it back in: opaque white 0xffffffff is
            // written as 16777215.
            writeValue(sz, "degreetextcolor", (info.degreeTextColor & 0xffffff) + "");
            writeValue(sz, "temperatureleftoffset", info.tempLeftOffset + "");
            writeValue(sz, "temperaturetopoffset", info.tempTopOffset + "");
            writeValue(sz, "tempnumtextsize", info.tempNumTextSize + "");
            writeValue(sz, "tempoctextsize", info.tempoCTextSize + "");
            writeValue(sz, "tempnumfontweight", info.tempNumFontWeight + "");
            writeValue(sz, "tempocfontweight", info.tempoCFontWeight + "");
            writeValue(sz, "tempnumandcoffset", info.tempnumandcoffset + "");
            writeValue(sz, "tempctopoffset", info.tempctopoffset + "");
            writeValue(sz, "tempoctopdelta", info.tempoctopdelta + "");
            sz.endTag(null, "ICON");
            sz.endDocument();
        } catch (IOException e) {
            Log.d("DynamicWeatherIcon", "export dynamic icon manifest failed!", e);
        }
    }

    private static void writeValue(XmlSerializer sz, String key, String value) throws IOException {
        // One element per value, its text the decimal string.
        sz.startTag(null, key);
        sz.text(value);
        sz.endTag(null, key);
    }
}
