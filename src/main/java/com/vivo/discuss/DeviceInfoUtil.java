/*
 * Collects device details for request parameters. It builds a model name with spaces removed,
 * URL-encoded, and replaced by a default name chosen by screen width when the model is not
 * recognized. It also reads the product model from a system property, and caches a device ID in a
 * static field after the first non-empty lookup.
 */
package com.vivo.discuss;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.evmerel.theme.util.ReflectionUtils;

import java.net.URLEncoder;

public class DeviceInfoUtil {
    public static String imei = "";

    public static String getModel(Context context) {
        // Spaces are stripped first; only a model of exactly "unknown" falls back to the system
        // property, which gets the same stripping.
        String model = android.os.Build.MODEL.replace(" ", "");
        if ("unknown".equals(model)) {
            model = ReflectionUtils.getSystemProperties("ro.product.model", "unknown").replace(" ",
                    "");
        }

        try {
            model = URLEncoder.encode(model, "UTF-8");
        } catch (Exception exception) {
        }
        // 无法识别的机型按屏宽使用默认机型名
        if (model.contains("unknow") || model.endsWith("XX") || model.contains("PD") || model.contains("RD") || model.contains("TD")) {
            // Encoding runs before this check, so the markers are matched against the encoded
            // text. A width outside the five listed ones, e.g. 1200, keeps the encoded model.
            int displayW = context.getResources().getDisplayMetrics().widthPixels;
            if (displayW == 1440) {
                model = "vivoDefault1440P";
            } else if (displayW == 1080) {
                model = "vivoDefault1080P";
            } else if (displayW == 720) {
                model = "vivoDefault720P";
            } else if (displayW == 540) {
                model = "vivoDefault540P";
            } else if (displayW == 480) {
                model = "vivoDefault480P";
            }
        }
        return model;
    }

    public static String getProductModel() {
        String proModel = ReflectionUtils.getSystemProperties("ro.vivo.product.model", "unknown");
        return proModel.replace(" ", "");
    }

    public static String getImei(Context context) {
        // A null or empty cache triggers a lookup. If getDeviceId returns null, the field stays
        // null and the next call tries again.
        if (imei == null || imei.equals("")) {
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        return imei;
    }
}
