/*
 * Gson fills the private fields from the JSON keys named in SerializedName, and the getters only
 * read them back. There are no setters. A missing key leaves a string null and a number 0.
 */
package com.vivo.api;

import com.google.gson.annotations.SerializedName;

/**
 * The "detail" object of a details answer; the keys are those DetailsEntry names.
 */
public class ThemeDetail {
    @SerializedName("author")
    private String author;

    @SerializedName("downloads")
    private long downloads;

    /**
     * The JSON key "fileSize" fills this field, which getSize returns.
     */
    @SerializedName("fileSize")
    private long size;

    @SerializedName("version")
    private String version;

    @SerializedName("modifyTime")
    private long modifyTime;

    @SerializedName("description")
    private String description;

    public String getAuthor() {
        return author;
    }

    public long getDownloads() {
        return downloads;
    }

    public long getSize() {
        return size;
    }

    public String getVersion() {
        return version;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getDescription() {
        return description;
    }
}
