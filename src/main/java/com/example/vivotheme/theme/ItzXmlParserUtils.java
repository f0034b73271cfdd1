/*
 * Turns a theme description XML document, delivered through SAX callbacks, into a list of items.
 * startElement records the lower-cased element name, clears the text buffer and reads the
 * element's locale attribute into two flags. A theme element also creates a new item through
 * ItzUtils.createItem, using the type given to the constructor. characters copies the element's
 * text so far into the item field that matches the element name, and the locale flags choose which
 * localized text is kept. endElement clears the element name and appends the item when a theme
 * element closes; getItems returns that list after parsing.
 */
package com.example.vivotheme.theme;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ItzXmlParserUtils extends DefaultHandler {
    private final String logTag = "ITZ-XmlParserItzUtils";
    /**
     * Switch for all log output of this handler; every debug and error log call below checks it,
     * and logTag is the tag they use.
     */
    private final boolean enabled = true;
    /**
     * Item being filled: replaced at each theme start tag and added to items at its end tag.
     * characters returns early while it is null, so text outside any theme is dropped.
     */
    private BaseItem currentItem = null;
    private ArrayList<BaseItem> items = null;
    private EndListener listener = null;
    String currentElement = null;
    /**
     * Item kind passed to ItzUtils.createItem; ThemeUtils passes 1 and casts the result to
     * ThemeItem.
     */
    int itemType = 0;
    /**
     * Set for each element by initLocale from its locale attribute: currentLanguage when it
     * matches the device locale, defaultLanguage when it is zh_CN.
     */
    boolean currentLanguage = false;
    boolean defaultLanguage = false;
    // The parser may hand an element's text over in several characters() calls; taken marks an
    // element whose text already went into its field.
    private final StringBuilder text = new StringBuilder();
    private boolean taken = false;

    public ItzXmlParserUtils(int type) {
        super();
        itemType = type;
        items = new ArrayList<BaseItem>();
    }

    public ArrayList<BaseItem> getItems() {
        return items;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attr) {
        if (localName == null || "".equals(localName))
            return;

        // Lower-casing lets the comparisons below match tags written in any case, such as
        // ThumbUrl.
        localName = localName.toLowerCase();
        currentElement = localName;
        // Each element starts with an empty buffer and taken cleared, so text and the taken flag
        // from the previous element do not carry over.
        text.setLength(0);
        taken = false;

        String lang = attr.getValue("locale");
        if (enabled)
            Log.d(logTag, "startElement: localName = " + localName + ", locale = " + lang);

        // The flags are recomputed for every element, so each child such as name or author is
        // judged by its own locale attribute, not its parent's.
        initLocale(lang);

        if (isThemeTag(localName)) {
            currentItem = ItzUtils.createItem(itemType);
        }
    }

    /**
     * 获取本地语言类型
     */
    private void initLocale(String lang) {
        // Both flags start false, so an element with no locale attribute leaves them false.
        // Hyphens become underscores before the case-insensitive compare: on a device with locale
        // en_US, the value en-us gives en_us and sets currentLanguage, zh-CN sets defaultLanguage,
        // and on a zh_CN device zh-CN sets both.
        currentLanguage = false;
        defaultLanguage = false;
        if (lang != null && !lang.equals("") && lang.replace("-", "_").equalsIgnoreCase("zh_CN")) {// 统一转成-:区域名_语言名
            defaultLanguage = true;
        }
        Locale device = Locale.getDefault();
        if (lang != null && lang.replace("-", "_").equalsIgnoreCase(device.getLanguage() + "_" + device.getCountry())) {
            currentLanguage = true;
        }
        if (enabled)
            Log.d(logTag, "initLocale: isCurrentLanguage = " + currentLanguage
                    + ",isDefaultLanguage = " + defaultLanguage);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (currentElement == null)
            return;
        if (currentItem == null)
            return;
        // chunk is only this call's piece, while valueString is all of the element's text so far,
        // so most setters run again with a longer value and the last call leaves the whole text.
        String chunk = new String(ch, start, length);
        text.append(chunk);
        String valueString = text.toString();
        if (enabled)
            Log.d(logTag, "characters: valueString = " + valueString);
        if (currentElement.equals("id")) {
            // Only all-digit text is stored; with pieces 12 and 34 the id is set to 12, then to
            // 1234.
            if (valueString != null && !"".equals(valueString) && TextUtils.isDigitsOnly(valueString)) {
                currentItem.setId(valueString);
            }
        } else if (currentElement.equals("name") || currentElement.equals("title")) {
            // && binds tighter than ||, so default-language text fills the name only while it is
            // still blank. The first zh_CN value wins, and its later pieces follow it. Text with no
            // locale attribute is not applied here; the author and description branches follow the
            // same rule.
            if (taken || currentLanguage || defaultLanguage && isBlank(currentItem.getName())) {
                currentItem.setName(valueString);
                taken = true;
            }
        } else if (currentElement.equals("file")) {
            // 该字段不读取
        } else if (currentElement.equals("thumburl")) {
            // Receives only the new piece rather than the accumulated text, unlike the fields
            // around it.
            currentItem.setThumbnail(chunk);
        } else if (currentElement.equals("author")) {
            if (taken || currentLanguage || defaultLanguage && isBlank(currentItem.getAuthor())) {
                currentItem.setAuthor(valueString);
                taken = true;
            }
        } else if (currentElement.equals("size")) {
            currentItem.setSize(valueString);
        } else if (currentElement.equals("count")) {
        } else if (currentElement.equals("previewurl")) {
            currentItem.setPreviewUrl(valueString);
        } else if (currentElement.equals("downloadurl")) {
            currentItem.setDownloadUrl(valueString);
        } else if (currentElement.equals("edition")) {
            if (valueString != null && !"".equals(valueString) && TextUtils.isDigitsOnly(valueString)) {
                currentItem.setEdition(Integer.parseInt(valueString));
            }
        } else if (currentElement.equals("style")) {
            currentItem.setThemeStyle(valueString);
        } else if (currentElement.equals("time")) {
            currentItem.setTime(valueString);
        } else if (currentElement.equals("desc")
                || currentElement.equals("description")) {
            if (taken || currentLanguage || defaultLanguage && isBlank(currentItem.getDescription())) {
                currentItem.setDescription(valueString);
                taken = true;
            }

        } else if (currentElement.equals("version")) {
            currentItem.setVersion(valueString);
        } else if (currentElement.equals("package")) {
            // Each piece is added to the package name already on the item: com.ex followed by
            // ample gives com.example, and a second package element in the same theme extends the
            // first.
            String packageName = currentItem.getPackageName();
            if (packageName != null)
                chunk = packageName + chunk;
            currentItem.setPackageName(chunk);
        } else if (currentElement.equals("price")) {
            currentItem.setPrice(valueString);
        } else if (currentElement.equals("zip_id")) {
            if (valueString != null && !"".equals(valueString) && TextUtils.isDigitsOnly(valueString))
                currentItem.setId(valueString);
        } else if (currentElement.equals("lock_id")) {
            if (valueString != null && !"".equals(valueString) && TextUtils.isDigitsOnly(valueString))
                currentItem.setLockId(valueString);
        } else if (currentElement.equals("designer")) {// cid、uid或系统字体文件名
            if (valueString == null || "".equals(valueString))
                return;
            // Trimmed so surrounding whitespace or line breaks do not hide the vivo, ttf and
            // number checks.
            valueString = valueString.trim();

            // vivo clears the cid, a name ending in ttf is looked up as a system font, a number is
            // handled below, and any other text changes nothing.
            if (valueString.equals("vivo")) {
                currentItem.setCId(null);
            } else if (valueString.endsWith("ttf")) {
                applySysFont(currentItem, valueString);
            } else if (isNumeric(valueString)) {
                // isNumeric accepts a leading minus but isDigitsOnly does not: 123 sets both the
                // lock id and the uid to 123, while -5 is stored as the cid.
                if (valueString != null && TextUtils.isDigitsOnly(valueString)) {
                    currentItem.setLockId(valueString);
                    currentItem.setUid(Integer.valueOf(valueString));
                } else {
                    currentItem.setCId(valueString);
                }
            }
        } else if(currentElement.equalsIgnoreCase("offesty")){
            if (isNumeric(valueString)) {
                currentItem.setOffestY(Integer.valueOf(valueString));
            }
        } else if (currentElement.equals("state")) {
            // Calls onEnd when the state text so far is exactly end; nothing happens without a
            // listener.
            if (valueString != null && valueString.equals("end") && listener != null)
                listener.onEnd();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (localName == null || "".equals(localName))
            return;
        localName = localName.toLowerCase();
        // Clearing the name makes characters ignore the text after an end tag, such as indentation
        // before the next sibling or before the parent's close.
        currentElement = null;
        if (enabled)
            Log.d(logTag, "endElement: localName = " + localName);

        // items receives the same object that characters filled since the theme start tag.
        if (isThemeTag(localName)) {
            items.add(currentItem);
        }
    }

    private boolean isThemeTag(String localName) {
        if (localName.equals("theme")) {
            return true;
        }
        return false;
    }

    /**
     * 判断sys fonts路径下字体文件名是否存在
     */
    private boolean applySysFont(BaseItem item, String valueString) {
        // On API 23 and newer, the name DroidSansFallback.ttf, in any letter case, is swapped for
        // NotoSansSC-Regular.otf before the lookup.
        if (valueString.equalsIgnoreCase("DroidSansFallback.ttf")
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            valueString = "NotoSansSC-Regular.otf";// 23及以上默认使用NotoSansSC-Regular.otf
        }
        // The path is recorded on the item only when the file exists under /system/fonts;
        // otherwise an error is logged and the item's font path is left as it was. characters does
        // not use the return value.
        File fontFile = new File("/system/fonts/" + valueString);
        boolean exists = fontFile.exists();
        if (exists) {
            currentItem.setSysFontResPath("/system/fonts/" + valueString);
        } else {
            if (enabled)
                Log.e(logTag, "sys font not exist name=" + valueString);
        }
        return exists;
    }

    /**
     * 正则表达式判断是否为数字
     */
    public boolean isNumeric(String design) {
        // matches() needs the whole string to fit, so -12 and 007 pass while 12a, a lone minus and
        // the empty string fail.
        Pattern pattern = Pattern.compile("^-?[0-9]+");
        Matcher isNum = pattern.matcher(design);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Null, empty and whitespace-only strings count as blank, which lets the first zh_CN value
     * fill a field that is still empty.
     */
    public boolean isBlank(String s) {
        return s == null || s.trim().equals("");
    }

    public interface EndListener {
        public void onEnd();
    }
}
