/*
 * Gson fills code from "stat", hasNext from the int flag and items from "resList". Missing keys
 * give null, or 0 for hasNext.
 */
package com.vivo.api;

import com.google.gson.annotations.SerializedName;
import com.vivo.discuss.ThemeItem;

import java.util.ArrayList;

/**
 * One page of a set's resources: {"stat":"200","hasNext":1,"resList":[...]}.
 */
public class ThemeListResponse {
    @SerializedName("stat")
    private String code;

    /**
     * Kept as an int to match "hasNext":1; when the key is absent, it stays 0.
     */
    @SerializedName("hasNext")
    private int hasNext;

    @SerializedName("resList")
    private ArrayList<ThemeItem> items;

    public String getCode() {
        return code;
    }

    public int getHasNext() {
        return hasNext;
    }

    public ArrayList<ThemeItem> getItems() {
        return items;
    }
}
