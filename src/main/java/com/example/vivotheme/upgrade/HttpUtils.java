/*
 * Opens a GET connection to a URL and reads the reply body into a string. The two methods are used
 * in sequence: a null from openUrlStream on failure goes straight into readStreamToString, which
 * returns an empty string for it. Callers therefore see any network error as an empty body.
 */
package com.example.vivotheme.upgrade;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private static String TAG = "UpgradeCheck-NetUtils";

    /**
     * Returns null for an empty URL, or when connecting or opening the response throws, which
     * includes error statuses that make getInputStream throw.
     */
    public static InputStream openUrlStream(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        HttpURLConnection connection = null;
        InputStream result = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The connect and each read may wait up to 20 seconds, and all of it blocks the
            // calling thread.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
            connection.setDoInput(true);

            connection.connect();
            result = connection.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String readStreamToString(InputStream is) {
        if (is == null) {
            Log.d(TAG, "covert stream is null.");
            return "";
        }
        // Decodes with the platform default charset and gives each line a trailing newline, so a
        // one-line body "ok" comes back as "ok" followed by a newline.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder message = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                message.append(line + "\n");
            }
        } catch (IOException e) {
            // A read error keeps the text gathered so far; the finally block closes the stream in
            // either case.
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return message.toString();
    }

}
