/*
 * Reads a theme description XML stream with a pull parser into a ThemeItem, filling fields from
 * the text of known tags. The name of the last start tag and the value of its first attribute are
 * kept as the current context, and each text node is matched against them. Localized fields prefer
 * text whose first attribute equals the device language_COUNTRY and otherwise keep the first value
 * seen. The stream is closed in every case, and any exception during parsing yields null instead
 * of a partial item.
 */
package com.vivo.clock;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;
import java.util.regex.Pattern;

import com.vivo.banner.ThemeItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ThemeXmlParser {
    public static ThemeItem parseThemeXml(InputStream inputStream) {
        ThemeItem item = new ThemeItem();
        Locale locale = Locale.getDefault();
        // Forms keys such as "en_US" to compare with the first attribute of localized tags; a
        // locale without a country gives "en_".
        String language = locale.getLanguage() + "_" + locale.getCountry();
        String currenttagname = "";
        String lan = "";
        try {
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            pullFactory.setNamespaceAware(true);
            XmlPullParser parser = pullFactory.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    currenttagname = parser.getName();
                    // lan is not reset for a tag without attributes, so such a tag keeps the
                    // language of the last tag that had one.
                    if (parser.getAttributeCount() > 0) {
                        lan = parser.getAttributeValue(0);
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    String tagvlaue = parser.getText();
                    // currenttagname is not cleared at end tags, so later text still matches the
                    // last opened tag; skipping whitespace-only text keeps indentation between
                    // tags from being assigned.
                    if (!(TextUtils.isEmpty(tagvlaue) || TextUtils.isEmpty(tagvlaue.trim()))) {
                        if (TextUtils.equals(currenttagname, "id")) {
                            if (TextUtils.isDigitsOnly(tagvlaue)) {
                                // "id" sets the package id only when none is set yet, while "id3"
                                // and "zip_id" overwrite it, and the old package id always takes
                                // the "id" value. For example, id 12 then id3 34 gives package id
                                // 34 and old id 12, and the reverse order gives the same result.
                                if (TextUtils.isEmpty(item.getPackageId())) {
                                    item.setPackageId(tagvlaue);
                                }
                                item.setOldPackaegId(tagvlaue);
                            }
                        } else if (TextUtils.equals(currenttagname, "id3")) {
                            if (TextUtils.isDigitsOnly(tagvlaue)) {
                                item.setPackageId(tagvlaue);
                            }
                        } else if (TextUtils.equals(currenttagname, "uid")) {
                            if (TextUtils.isDigitsOnly(tagvlaue)) {
                                item.setResId(tagvlaue);
                            }
                        } else if (TextUtils.equals(currenttagname, "name") || TextUtils.equals(currenttagname, "title")) {
                            // An exact language match overwrites; any other language fills the
                            // name only while it is empty. With en_US, a zh_CN name "A" followed
                            // by an en_US name "B" gives "B", and the reverse order also gives
                            // "B".
                            if (TextUtils.equals(lan, language)) {
                                item.setName(tagvlaue);
                            } else if (TextUtils.isEmpty(item.getName())) {
                                item.setName(tagvlaue);
                            }
                        } else if (TextUtils.equals(currenttagname, "author")) {
                            if (TextUtils.equals(lan, language)) {
                                item.setAuthor(tagvlaue);
                            } else if (TextUtils.isEmpty(item.getAuthor())) {
                                item.setAuthor(tagvlaue);
                            }
                        } else if (TextUtils.equals(currenttagname, "size")) {
                            item.setSize(tagvlaue);
                        } else if (TextUtils.equals(currenttagname, "edition")) {
                            if (TextUtils.isDigitsOnly(tagvlaue)) {
                                // isDigitsOnly rejects signs, but a digit string beyond int range
                                // makes parseInt throw, and the whole parse then returns null.
                                item.setEdition(Integer.parseInt(tagvlaue));
                            }
                        } else if (TextUtils.equals(currenttagname, "style")) {
                            item.setThemeStyle(tagvlaue);
                        } else if (TextUtils.equals(currenttagname, "desc") || TextUtils.equals(currenttagname, "description")) {
                            if (TextUtils.equals(lan, language)) {
                                item.setDescription(tagvlaue);
                            } else if (TextUtils.isEmpty(item.getDescription())) {
                                item.setDescription(tagvlaue);
                            }
                        } else if (TextUtils.equals(currenttagname, "introduction")) {
                            // Unlike desc, introduction sets the description only on an exact
                            // language match, and then it replaces any earlier description.
                            if (TextUtils.equals(lan, language)) {
                                item.setDescription(tagvlaue);
                            }
                        } else if (TextUtils.equals(currenttagname, "version")) {
                            item.setVersion(tagvlaue);
                        } else if (TextUtils.equals(currenttagname, "zip_id")) {
                            item.setPackageId(tagvlaue);
                        } else if (TextUtils.equals(currenttagname, "lock_id")) {
                            item.setLockId(tagvlaue);
                        } else if (TextUtils.equals(currenttagname, "designer")) {
                            // The designer value is read by its form: the exact literal checked
                            // here clears the C id, a value ending in ttf is checked as a system
                            // font, and an integer goes to the lock id when unsigned or to the C
                            // id when negative. For example, "42" sets lock id "42" and "-3" sets
                            // C id "-3".
                            if (TextUtils.equals(tagvlaue, "vivo")) {
                                item.setCId(null);
                            } else if (tagvlaue.endsWith("ttf")) {
                                resolveSysFont(item, tagvlaue);
                            } else if (isNumeric(tagvlaue)) {
                                if (TextUtils.isDigitsOnly(tagvlaue)) {
                                    item.setLockId(tagvlaue);
                                } else {
                                    item.setCId(tagvlaue);
                                }
                            }
                        } else if (TextUtils.equals(currenttagname, "offesty")) {
                            // The ten-character limit keeps most values within int range, but a
                            // ten-digit value above 2147483647 still makes valueOf throw, and the
                            // parse returns null.
                            if (isNumeric(tagvlaue) && tagvlaue.length() < 11) {
                                item.setOffestY(Integer.valueOf(tagvlaue));
                            }
                        } else if (TextUtils.equals(currenttagname, "hasbkg") && TextUtils.equals(tagvlaue, "true")) {
                            // hasbkg with text "true" stores 1 in the same offset field, replacing
                            // an earlier offesty value.
                            item.setOffestY(Integer.valueOf(1));
                        }
                    }
                }
                eventType = parser.next();
            }
            return item;
        } catch (Exception e2) {
            e2.printStackTrace();
            Log.v("ResXmlParseUtils", "parse ex:" + e2.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e6) {
                }
            }
        }
        // Reached only after an exception, because a successful parse returns inside the try.
        return null;
    }

    private static boolean isNumeric(String str) {
        // Matches an optional leading minus followed by digits only; for example, "-12" matches,
        // but "+12", "1.5" and "-" do not.
        if (Pattern.compile("^-?[0-9]+").matcher(str).matches()) {
            return true;
        }
        return false;
    }

    private static void resolveSysFont(ThemeItem item, String value) {
        // The two fallback font names are accepted even when no such file exists; the recorded
        // path is always under /system/fonts.
        if (new File("/system/fonts/" + value).exists() || "DroidSansFallback.ttf".equalsIgnoreCase(value) || "DroidSansFallbackBBK.ttf".equalsIgnoreCase(value)) {
            item.setSysFontResPath("/system/fonts/" + value);
        }
    }
}
