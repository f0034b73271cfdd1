/*
 * The three public builders pick the test or live host by isTestDev, append their own path and
 * share buildParams for the query. The common check also appends an encoded flag.
 */
package com.example.vivotheme.upgrade;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the GET urls of the three upgrade checks. isTestDev picks the test servers.
 */
public class RequestBuilder {

    private static final String APPSTORE_HOST = "http://appstore.example";
    private static final String APPSTORE_TEST_HOST = "http://test.appstore.example";
    private static final String UPGRADE_HOST = "http://upgrade.example";
    private static final String UPGRADE_TEST_HOST = "http://test.upgrade.example";

    public static String buildAppStoreUrl(boolean isTestDev, String packageName, int verCode, String model, String appId) {
        return (isTestDev ? APPSTORE_TEST_HOST : APPSTORE_HOST) + "/upgrade/query?"
                + buildParams(packageName, verCode, model, appId);
    }

    public static String buildAppSelfUrl(boolean isTestDev, String packageName, int verCode, String model, String appId) {
        return (isTestDev ? UPGRADE_TEST_HOST : UPGRADE_HOST) + "/appself/check?"
                + buildParams(packageName, verCode, model, appId);
    }

    public static String buildCommonCheckUrl(boolean isTestDev, String packageName, int verCode, String model, String appId, String flag) {
        return (isTestDev ? UPGRADE_TEST_HOST : UPGRADE_HOST) + "/common/check?"
                + buildParams(packageName, verCode, model, appId) + "&flag=" + encode(flag);
    }

    private static String buildParams(String packageName, int verCode, String model, String appId) {
        // verCode is an int and is appended as is; each string goes through encode, where
        // URLEncoder turns a space into "+".
        return "pkgName=" + encode(packageName) + "&verCode=" + verCode + "&model=" + encode(model)
                + "&appId=" + encode(appId);
    }

    private static String encode(String value) {
        // UTF-8 is always supported, so the raw-value fallback does not run in practice.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
