/*
 * Parses a JSON layout response into ViewsEntry objects and lets callers filter them by category.
 * parseJson checks the top-level stat field, reads the layout object and its views array, and
 * appends one entry per view to the instance's list. getEntriesByCategory then returns the entries
 * of one category. Nothing clears the list, so a fresh instance per response keeps entries from
 * different responses apart.
 */
package com.vivo.discuss;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayoutInfoParse {
    /**
     * Only grows: each parse appends to it.
     */
    private ArrayList<ViewsEntry> entries = new ArrayList<ViewsEntry>();

    public LayoutInfoParse(Context context) {
    }

    public UpdateResult parseJson(String str) {
        // Every early exit returns NODATA; SUCCESS is returned only after the whole views array
        // has been walked.
        UpdateResult ret = UpdateResult.NODATA;

        if (TextUtils.isEmpty(str)) {
            return ret;
        }

        JSONObject mainJO;
        try {
            mainJO = new JSONObject(str);
        } catch (Exception e) {
            e.printStackTrace();
            return ret;
        }

        String stat = mainJO.optString("stat");
        // stat must be the string "200"; optString gives "" for a missing key, which fails this
        // check.
        if (stat == null || !"200".equals(stat)) {
            return ret;
        }

        JSONObject layout = mainJO.optJSONObject("layout");
        if (layout == null) {
            return ret;
        } else {
            // These values are only logged; optInt yields 0 for a missing key.
            int layoutId = layout.optInt("layoutId");
            int layoutType = layout.optInt("category");
            String title = layout.optString("title");

            Log.d("MARLO", "Layout Info: layoutId=" + layoutId
                    + ", category=" + layoutType + ", title=" + title + "\n\n");
        }
        JSONArray viewsJA = layout.optJSONArray("views");
        if (viewsJA == null) {
            return ret;
        }

        for (int m = 0; m < viewsJA.length(); m++) {
            // A null element ends the parse with NODATA, while entries already appended stay in
            // the list; an element that is not an object makes this cast throw ClassCastException,
            // which this method does not catch.
            JSONObject jView = (JSONObject) viewsJA.opt(m);
            if (jView == null) {
                return ret;
            }
            String viewtitle = jView.optString("title");
            String description = jView.optString("description");
            String picPath = jView.optString("picPath");
            int viewOrder = jView.optInt("viewOrder");
            int category = jView.optInt("category");
            int contentType = jView.optInt("contentType");
            String contentId = jView.optString("contentId");
            String viewId = jView.optString("viewId");
            int viewType = jView.optInt("viewType");
            // The nested list is kept as raw text.
            String listJSonStr = jView.optString("list");

            ViewsEntry ve = new ViewsEntry();

            ve.setTitle(viewtitle);
            ve.setDescription(description);
            ve.setPicPath(picPath);
            ve.setViewOrder(viewOrder);
            ve.setCategory(category);
            ve.setContentType(contentType);
            ve.setContentId(contentId);
            ve.setViewId(viewId);
            ve.setViewType(viewType);
            ve.setListJSonStr(listJSonStr);

            entries.add(ve);
        }

        return UpdateResult.SUCCESS;
    }

    /**
     * Returns a new list in parse order, empty when nothing matches; the entries in it are the
     * same objects this parser holds.
     */
    public ArrayList<ViewsEntry> getEntriesByCategory(int category) {
        ArrayList<ViewsEntry> matches = new ArrayList<ViewsEntry>();
        for (int m = 0; m < entries.size(); m++) {
            if (category == entries.get(m).getCategory()) {
                matches.add(entries.get(m));
            }
        }
        return matches;
    }

    public static enum UpdateResult {
        NODATA, TIMEOUT, SUCCESS;
    }
}
