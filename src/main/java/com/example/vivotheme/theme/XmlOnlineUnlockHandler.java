/*
 * Reads online unlock style XML through SAX callbacks into a list of UnlockStyleItem objects. An
 * unlock, preview or bbkunlock start tag creates a new item, and the matching end tag appends it
 * to items. characters accumulates each element's text and passes it to the setter chosen by the
 * lower-cased element name, and endElement clears that name so text between tags is ignored. The
 * list is read with getItems once parsing ends.
 */
package com.example.vivotheme.theme;

import android.text.TextUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XmlOnlineUnlockHandler extends DefaultHandler {
    private final String tag = "XmlOnlineUnlockHandler";
    private final boolean defaultFlag = false;

    /**
     * Replaced at each container start tag and appended to items at its end tag.
     */
    private UnlockStyleItem currentItem = null;
    private ArrayList<UnlockStyleItem> items = null;
    private EndListener listener = null;
    String currentElement = null;
    // The parser may hand an element's text over in several characters() calls.
    private final StringBuilder text = new StringBuilder();

    public XmlOnlineUnlockHandler() {
        super();
        items = new ArrayList<UnlockStyleItem>();
    }

    public ArrayList<UnlockStyleItem> getItems() {
        return items;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attr) {
        if (localName == null || "".equals(localName))
            return;

        // Lower-casing lets tags written in any case match.
        localName = localName.toLowerCase();
        currentElement = localName;
        // Text buffer reset for each element so the previous element's text does not carry over.
        text.setLength(0);
        if (localName.equals("unlock")
                || localName.equals("preview")
                || localName.equals("bbkunlock")) {
            currentItem = new UnlockStyleItem();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (currentElement == null)
            return;
        text.append(ch, start, length);
        // All of the element's text so far; each new piece reruns the setter with a longer value.
        String valueString = text.toString();

        // id and zip_id both write the same field, so whichever appears later in the item wins.
        if (currentElement.equals("id")
                || currentElement.equals("zip_id")) {
            if (valueString != null && !"".equals(valueString)
                    && TextUtils.isDigitsOnly(valueString)) {
                currentItem.setId(valueString);
            }
        } else if (currentElement.equals("lock_id")) {
            // A numeric lock id also becomes the uid: 305 sets lock id 305 and uid 305. A uid
            // element that comes later replaces that uid, and one that comes earlier is replaced
            // by it.
            if (valueString != null && !"".equals(valueString)
                    && TextUtils.isDigitsOnly(valueString)) {
                currentItem.setLockId(valueString);
                currentItem.setUid(Integer.parseInt(valueString));
            }
        } else if (currentElement.equals("cid")) {
            // Any non-empty text is kept as the cid, whether or not it is made of digits.
            if (valueString != null && !"".equals(valueString)) {
                currentItem.setCId(valueString);
            }
        } else if (currentElement.equals("name")
                || currentElement.equals("title")) {
            currentItem.setName(valueString);
        } else if (currentElement.equals("thumburl")) {
            // setThumbnail joins the pieces itself.
            currentItem.setThumbnail(new String(ch, start, length));
        } else if (currentElement.equals("author")) {
            currentItem.setAuthor(valueString);
        } else if (currentElement.equals("size")) {
            currentItem.setSize(valueString);
        } else if (currentElement.equals("count")) {
            currentItem.setCount(valueString);
        } else if (currentElement.equals("time")) {
            currentItem.setTime(valueString);
        } else if (currentElement.equals("adduser")) {
            currentItem.setAdduser(valueString);
        } else if (currentElement.equals("previewurl")) {
            currentItem.setPreviewUrl(valueString);
        } else if (currentElement.equals("downloadurl")) {
            currentItem.setDownloadUrl(valueString);
        } else if (currentElement.equals("edition")) {
            // Only all-digit text is parsed; other text leaves any earlier edition in place.
            if (valueString != null && !"".equals(valueString)
                    && TextUtils.isDigitsOnly(valueString))
                currentItem.setEdition(Integer.parseInt(valueString));
        } else if (currentElement.equals("state")) {
            // onEnd fires only when a listener is set and the text so far equals end.
            if (valueString != null && valueString.equals("end")
                    && listener != null)
                listener.onEnd();
        } else if (currentElement.equals("uid")) {
            if (valueString != null && !"".equals(valueString)
                    && TextUtils.isDigitsOnly(valueString)) {
                currentItem.setUid(Integer.parseInt(valueString));
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (localName == null || "".equals(localName))
            return;
        localName = localName.toLowerCase();
        // Clearing the name keeps whitespace after the end tag out of the item.
        currentElement = null;
        if (localName.equals("unlock")
                || localName.equals("preview")
                || localName.equals("bbkunlock")) {
            // Adds the item filled since the matching start tag.
            items.add(currentItem);
        }
    }

    public interface EndListener {
        public void onEnd();
    }
}
