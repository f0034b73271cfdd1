package com.example.vivotheme.upgrade;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The common upgrade check's answer, whose "data" object holds the version it offers. A result
 * that is not such JSON, or offers nothing, leaves the version name empty.
 */
public class UpgradeResponse {
    private String versionName = "";
    private int versionCode = 0;
    private String notifyContent = "";
    private int level = -1;

    public UpgradeResponse(String result) {
        try {
            JSONObject data = new JSONObject(result).optJSONObject("data");
            if (data != null) {
                versionName = data.optString("versionName");
                versionCode = data.optInt("versionCode");
                notifyContent = data.optString("notifyContent");
                level = data.optInt("level", -1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getNotifyContent() {
        return notifyContent;
    }

    public int getLevel() {
        return level;
    }
}
