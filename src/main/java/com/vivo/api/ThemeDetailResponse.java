/*
 * Gson reads "stat" as a string into code and "detail" into a nested ThemeDetail; a missing key
 * leaves null.
 */
package com.vivo.api;

import com.google.gson.annotations.SerializedName;

/**
 * A resource's details: {"stat":"200","detail":{...}}.
 */
public class ThemeDetailResponse {
    @SerializedName("stat")
    private String code;

    @SerializedName("detail")
    private ThemeDetail detail;

    public String getCode() {
        return code;
    }

    public ThemeDetail getDetail() {
        return detail;
    }
}
