/*
 * Keeps a list of theme items as a JSON array in memory and persists it as one JSON text in an
 * app-private file named at construction. load replaces the array from the file, getItem and
 * update read and change it, and save writes it back. A shared valid flag goes false on any parse,
 * conversion or I/O failure, and it stops save from writing until reset() sets it true again.
 */
package com.vivo.discuss;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ThemeItemStore {

    private Context context;
    private String fileName;
    private JSONArray items = new JSONArray();
    private boolean valid = true;

    public ThemeItemStore(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    public boolean isValid() {
        return valid;
    }

    public void addItem(ThemeItem item) {
        try {
            // Appends without checking for duplicates; update() is the path that replaces an entry
            // by package id.
            items.put(item.toJSON());
        } catch (JSONException e) {
            e.printStackTrace();
            valid = false;
        }
    }

    /**
     * Puts the item in place of the stored one with the same package id, or adds it, and saves.
     */
    public void update(ThemeItem item) {
        for (int i = 0; i < items.length(); i++) {
            JSONObject stored = items.optJSONObject(i);
            // optString returns an empty string when a stored object has no packageId, so such
            // entries are compared as empty.
            if (stored != null && TextUtils.equals(stored.optString("packageId"), item.getPackageId())) {
                try {
                    // Only the first match is replaced. A conversion failure keeps the old entry
                    // and marks the store invalid, so the save that follows writes nothing.
                    items.put(i, item.toJSON());
                } catch (JSONException e) {
                    e.printStackTrace();
                    valid = false;
                }
                save();
                return;
            }
        }
        addItem(item);
        save();
    }

    public void save() {
        if (items.length() == 0) { // 空表，无需保存
            return;
        }
        if (!valid) { // 已知内容无效，无需保存
            return;
        }

        Writer writer = null;
        try {
            // Private mode truncates the file, so the whole array is rewritten on each save;
            // closing the writer in finally also closes this stream.
            FileOutputStream os = context.openFileOutput(fileName,
                    Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(os);
            writer.write(items.toString());
        } catch (Exception e) {
            e.printStackTrace();
            valid = false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int load() {
        BufferedReader br = null;
        try {
            FileInputStream is = context.openFileInput(fileName);
            br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, which JSON only allows as whitespace between tokens, so
            // the parsed result is unchanged.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            JSONTokener tokener = new JSONTokener(sb.toString());
            // A file whose top-level value is not an array throws ClassCastException, which the
            // catch below handles like any other failure.
            items = (JSONArray) tokener.nextValue();
        } catch (Exception e) {
            // On any failure, including a missing file, items keeps its previous content and valid
            // becomes false.
            e.printStackTrace();
            valid = false;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The count is returned even after a failure, so callers check isValid() to tell a failed
        // read from an empty list.
        return items.length();
    }

    public ThemeItem getItem(int i) {
        // Out-of-range indexes, including any index on an empty store, return null without
        // touching valid.
        if (i < 0 || i >= items.length()) {
            return null;
        }

        ThemeItem item = null;
        try {
            // getJSONObject throws when the element is not an object; the method then returns null
            // and marks the store invalid.
            item = new ThemeItem(items.getJSONObject(i));
        } catch (JSONException e) {
            e.printStackTrace();
            valid = false;
        }

        return item;
    }

    public void reset(boolean removeFile) {
        // Setting valid back to true here is the only way to make save write again after a
        // failure.
        valid = true;
        items = new JSONArray();
        if (removeFile) {
            context.deleteFile(fileName);
        }
    }

}
