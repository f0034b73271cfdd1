/*
 * Reads online theme XML through SAX callbacks into a list of ThemeItem objects. A theme, preview
 * or bbktheme start tag creates a fresh item, and the matching end tag appends it to items. In
 * between, characters sends the text of each lower-cased child element to the matching setter, and
 * endElement clears the element name so text outside an element is dropped. Callers read getItems
 * after parsing, as ThemeUtils.loadThemeItem does with the first entry.
 */
package com.example.vivotheme.theme;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XmlOnlineThemeHandler extends DefaultHandler {
    /**
     * Item being filled between a container's start and end tags; each container start tag
     * replaces it.
     */
    private ThemeItem currentItem = null;
    private ArrayList<ThemeItem> items = null;
    private EndListener listener = null;
    /**
     * Lower-cased name of the open element, or null after any end tag.
     */
    String currentElement = null;
    // The parser may hand an element's text over in several characters() calls.
    private final StringBuilder text = new StringBuilder();

    public XmlOnlineThemeHandler() {
        super();
        items = new ArrayList<ThemeItem>();
    }

    public ArrayList<ThemeItem> getItems() {
        return items;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attr) {
        if (localName == null || "".equals(localName))return;

        // Lower-casing lets the comparisons below match tags written in any case.
        localName = localName.toLowerCase();
        currentElement = localName;
        // Cleared for each element so text from the previous element does not carry over.
        text.setLength(0);

        Log.d("XmlOnlineThemeHandler", "startElement: localName = " + localName);
        if (localName.equals("theme")
                || localName.equals("preview")
                || localName.equals("bbktheme")) {
        	currentItem = new ThemeItem();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (currentElement == null) return;
        text.append(ch, start, length);
        // Holds all of the element's text so far; setters run once per piece, and the last call
        // leaves the full value.
        String valueString = text.toString();

        Log.d("XmlOnlineThemeHandler", "characters: valueString = " + valueString);
        if (currentElement.equals("id")) {
            // Only all-digit ids are stored: 0042 is kept as the string 0042, while a value with
            // spaces or letters leaves the id unchanged.
            if (valueString != null && !"".equals(valueString) && TextUtils.isDigitsOnly(valueString)) {
            	currentItem.setId(valueString);
            }
        } else if (currentElement.equals("style")) {
        	currentItem.setThemeStyle(valueString);
        } else if (currentElement.equals("font_title")) {
        	currentItem.setFontTitle(valueString);
        } else if (currentElement.equals("font_file")) {
        	currentItem.setFontFile(valueString);
        } else if (currentElement.equals("font_size")) {
        	currentItem.setFontSize(valueString);
        } else if (currentElement.equals("font_id")) {
        	currentItem.setFontId(valueString);
        } else if (currentElement.equals("name") || currentElement.equals("title")) {
        	currentItem.setName(valueString);
        } else if (currentElement.equals("iconurl")) {
        	// setThumbnail joins the pieces itself.
        	currentItem.setThumbnail(new String(ch, start, length));
        } else if (currentElement.equals("model")) {
        	currentItem.setModel(valueString);
        } else if (currentElement.equals("author")) {
        	currentItem.setAuthor(valueString);
        } else if (currentElement.equals("size")) {
        	currentItem.setSize(valueString);
        } else if (currentElement.equals("count")) {
        	currentItem.setCount(valueString);
        } else if (currentElement.equals("adduser")) {
        	currentItem.setAdduser(valueString);
        } else if (currentElement.equals("time")) {
        	currentItem.setTime(valueString);
        } else if (currentElement.equals("previewurl")) {
        	currentItem.setPreviewUrl(valueString);
        } else if (currentElement.equals("downloadurl")) {
        	currentItem.setDownloadUrl(valueString);
        } else if (currentElement.equals("desc")) {
        	// Only desc maps to the description here; an element named description matches no
        	// branch.
        	currentItem.setDescription(valueString);
        } else if (currentElement.equals("version")) {
        	currentItem.setVersion(valueString);
        } else if (currentElement.equals("edition")) {
            // 7 sets the edition to 7; 7a leaves any earlier edition in place.
            if (valueString != null && !"".equals(valueString) && TextUtils.isDigitsOnly(valueString)) {
            	currentItem.setEdition(Integer.parseInt(valueString));
            }
        } else if (currentElement.equals("price")) {
        	currentItem.setPrice(valueString);
        } else if (currentElement.equals("state")) {
            // onEnd runs only when a listener is set and the text so far is exactly end.
            if (valueString != null && valueString.equals("end") && listener != null) {
            	listener.onEnd();
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (localName == null || "".equals(localName))return;
        localName = localName.toLowerCase();
        // Clearing the name makes characters skip the whitespace between tags.
        currentElement = null;

        Log.d("XmlOnlineThemeHandler", "endElement: localName = " + localName);
        if (localName.equals("theme")
                || localName.equals("preview")
                || localName.equals("bbktheme")) {
        	// Appends the same object the setters filled during this container.
        	items.add(currentItem);
        }
    }

    public interface EndListener {
        public void onEnd();
    }
}
