/*
 * Runs batches of blocking HTTP upgrade queries on a background thread and gathers every positive
 * answer into one list. checkUpgrades loads model names, old version codes and flags from two
 * resource sets. For each model and old code it sends one app-store request and one self-update
 * request, and for each flag, matching model and old code it sends one common-check request. Each
 * reply is parsed into an UpgradeItem, tagged with the query that produced it and passed to
 * recordItem, which logs it and appends it to upgradeItems. The test switch and the resolution
 * model lists are fields that must be set before any request is built or any flag is matched.
 */
package com.example.vivotheme.upgrade;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.example.vivotest.R;
import com.example.vivotheme.theme.ReflectionUtils;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: CheckUpgradeTask
 */
public class CheckUpgradeTask extends AsyncTask<String, String, String> {

    /**
     * Used both to read resources and to open connections; when started by UpgradeCheckActivity it
     * is that activity.
     */
    Context context = null;
    String packageName = null;
    /**
     * Stays false until initVariables runs at the start of checkUpgrades, and is then passed to
     * every URL builder.
     */
    private boolean isTestDev = false;
    String appId = "YOUR_APP_ID";
    /**
     * recordItem appends here, whatever list is passed to the check*Item methods.
     */
    ArrayList<UpgradeItem> upgradeItems = new ArrayList<UpgradeItem>();
    HashMap<String, Integer> verCodeMap = new HashMap<String, Integer>();
    /**
     * These four arrays stay null until checkUpgrades fills them, and matchFlagModel iterates
     * them, so checkCommon cannot run before that.
     */
    String[] models540 = null;
    String[] models720 = null;
    String[] models1080 = null;
    String[] models1440 = null;

    public CheckUpgradeTask(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    /**
     * Returns an empty string when cancelled before starting and null after a full run; results
     * stay in upgradeItems rather than being returned. Requests are made one after another on the
     * calling thread. With 3 models and 2 old codes in a set, the app-store pass makes 3 × 2 = 6
     * requests for that set, and the self pass makes 6 more.
     */
    protected String checkUpgrades(String... params) {
        if (isCancelled()) {
            return "";
        }
        // Must come first because every URL builder below reads isTestDev.
        initVariables(context);
        Resources res = context.getResources();

        String[] modelList_v25 = res.getStringArray(R.array.upgradeModelLists_v25);
        String[] modelList_v251 = res.getStringArray(R.array.upgradeModelLists_v251);
        int[] verCodeList_v25 = res.getIntArray(R.array.upgradeVersionLists_v25);
        int[] verCodeList_v251 = res.getIntArray(R.array.upgradeVersionLists_v251);
        String[] flagList_v25 = res.getStringArray(R.array.upgradeFlagLists_v25);
        String[] flagList_v251 = res.getStringArray(R.array.upgradeFlagLists_v251);

        // Loaded before the common check, since matchFlagModel iterates these arrays.
        models540 = res.getStringArray(R.array.flagmodel_540);
        models720 = res.getStringArray(R.array.flagmodel_720);
        models1080 = res.getStringArray(R.array.flagmodel_1080);
        models1440 = res.getStringArray(R.array.flagmodel_1440);

        Log.d("UpgradeCheck-Task", "modelList_v25=" + modelList_v25.length);
        Log.d("UpgradeCheck-Task", "modelList_v251=" + modelList_v251.length);
        Log.d("UpgradeCheck-Task", "verCodeList_v25=" + verCodeList_v25.length);
        Log.d("UpgradeCheck-Task", "verCodeList_v251=" + verCodeList_v251.length);
        Log.d("UpgradeCheck-Task", "flagList_v25=" + flagList_v25.length);
        Log.d("UpgradeCheck-Task", "flagList_v251=" + flagList_v251.length);

        // appstore check
        checkAppStore(modelList_v25, verCodeList_v25);
        // Each resource set is checked only against its own version codes; v251 models are never
        // paired with v25 codes.
        checkAppStore(modelList_v251, verCodeList_v251);

        // appself check
        checkAppSelf(modelList_v25, verCodeList_v25);
        checkAppSelf(modelList_v251, verCodeList_v251);

        // common check
        checkCommon(modelList_v25, verCodeList_v25, flagList_v25);
        // The common check sends requests only for models whose resolution list matches the flag,
        // so a model missing from every flagmodel array gets no common request.
        checkCommon(modelList_v251, verCodeList_v251, flagList_v251);

        logResults(upgradeItems);
        return null;
    }

    private void checkAppStore(String[] modelList, int[] verCodeList) {
        for (String model : modelList) {
            for (int oldVerCode : verCodeList) {
                checkAppStoreItem(upgradeItems, model, oldVerCode);
            }
        }
    }

    private void checkAppSelf(String[] modelList, int[] verCodeList) {
        for (String model : modelList) {
            for (int oldVerCode : verCodeList) {
                checkAppSelfItem(upgradeItems, model, oldVerCode);
            }
        }
    }

    /**
     * Flag is the outer loop, so results are grouped by flag first; a flag that matches no model
     * sends no request.
     */
    private void checkCommon(String[] modelList, int[] verCodeList, String[] flagList) {
        for (String flag : flagList) {
            for (String model : modelList) {
                if (matchFlagModel(model, flag)) {
                    for (int oldVerCode : verCodeList) {
                        checkCommonItem(upgradeItems, model, oldVerCode, flag);
                    }
                }
            }
        }
    }

    /**
     * Each resolution number found anywhere in flag adds its model list to the search, and a match
     * means some entry in that list ends with model. For flag "720_1080" and model "X9", the
     * result is true if an entry such as "ABX9" is in either the 720 or the 1080 list. An empty
     * model matches any non-empty searched list, because every string ends with the empty string.
     */
    private boolean matchFlagModel(String model, String flag) {
        boolean ret = false;
        if (flag.contains("540")) {
            for (String v : models540) {
                if (v.endsWith(model)) {
                    ret = true;
                }
            }
        }
        if (flag.contains("720")) {
            for (String v : models720) {
                if (v.endsWith(model)) {
                    ret = true;
                }
            }
        }
        if (flag.contains("1080")) {
            for (String v : models1080) {
                if (v.endsWith(model)) {
                    ret = true;
                }
            }
        }
        if (flag.contains("1440")) {
            for (String v : models1440) {
                if (v.endsWith(model)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    private void logResults(ArrayList<UpgradeItem> items) {
        for (UpgradeItem item : items) {
        }
        // Reports the total recorded across all three check kinds.
        Log.d("UpgradeCheck-Task", "Check finish check size=" + upgradeItems.size());
    }

    private void recordItem(UpgradeItem item) {
        // Items whose old code is below 2510 while the offered code is 2510 or higher are logged
        // between marker lines; every item is still appended afterwards.
        if (item.oldVerCode < 2510 && item.versionCode >= 2510) {
            Log.d("UpgradeCheck-Task", "###################################### error-----------------------------------------start");
            Log.d("UpgradeCheck-Task", item.toString());
            Log.d("UpgradeCheck-Task", "###################################### error-----------------------------------------end");
        } else {
            Log.d("UpgradeCheck-Task", item.toString());
        }
        upgradeItems.add(item);
    }

    private void initVariables(Context context) {
        // The flag is true only when the property reads exactly "yes".
        isTestDev = ReflectionUtils.getSystemProperty("vivo.theme.test").equals("yes");
        Log.d("UpgradeCheck-Task", "initVariable isTestDev=" + isTestDev);
    }

    protected void reportProgress(String... values) {
        super.onProgressUpdate(values);
    }

    /**
     * <br>功能简述: 检查是否需要升级
     */
    public void checkAppStoreItem(ArrayList<UpgradeItem> upgradeItems, String model, int oldVerCode) {
        // A failed connection gives a null stream, which readStreamToString turns into an empty
        // string, so this model and code are skipped without an exception.
        String url = RequestBuilder.buildAppStoreUrl(isTestDev, packageName, oldVerCode, model, appId);
        InputStream in = HttpUtils.openUrlStream(context, url);
        String str = HttpUtils.readStreamToString(in);
        if (!TextUtils.isEmpty(str)) {
            // Returns null unless some entry names this task's package, so replies about other
            // packages add nothing.
            UpgradeItem currentItem = parseAppStoreItem(str, packageName);
            if (currentItem != null) {
                // The parser fills only the version fields; the query identity is added here so
                // the log line and list entry show which request produced them.
                currentItem.checkType = "appstore";
                currentItem.model = model;
                currentItem.oldVerCode = oldVerCode;
                recordItem(currentItem);
            }
        }
    }

    /**
     * <br>功能简述: 检查是否需要升级
     */
    public void checkAppSelfItem(ArrayList<UpgradeItem> upgradeItems, String model, int oldVerCode) {
        // Same flow as the app-store check, but the reply's data is a single object, read by
        // parseAppSelfItem.
        String url = RequestBuilder.buildAppSelfUrl(isTestDev, packageName, oldVerCode, model, appId);
        InputStream in = HttpUtils.openUrlStream(context, url);
        String str = HttpUtils.readStreamToString(in);
        if (!TextUtils.isEmpty(str)) {
            UpgradeItem currentItem = parseAppSelfItem(str, packageName);
            if (currentItem != null) {
                currentItem.checkType = "appself";
                currentItem.model = model;
                currentItem.oldVerCode = oldVerCode;
                recordItem(currentItem);
            }
        }
    }

    /**
     * <br>功能简述: 检查是否需要升级
     */
    public void checkCommonItem(ArrayList<UpgradeItem> upgradeItems, String model, int oldVerCode, String flag) {
        String url = RequestBuilder.buildCommonCheckUrl(isTestDev, packageName, oldVerCode, model, appId, flag);
        InputStream in = HttpUtils.openUrlStream(context, url);
        String str = HttpUtils.readStreamToString(in);
        if (!TextUtils.isEmpty(str)) {
            // An item is recorded only when the parsed response yields a non-empty version name;
            // no package-name comparison is made on this path.
            UpgradeResponse response = new UpgradeResponse(str);
            if (response != null && !TextUtils.isEmpty(response.getVersionName())) {
                UpgradeItem currentItem = new UpgradeItem();
                currentItem.checkType = "commcheck";
                currentItem.versionName = response.getVersionName();
                currentItem.versionCode = response.getVersionCode();
                currentItem.notifyContent = response.getNotifyContent();
                currentItem.level = response.getLevel();
                currentItem.model = model;
                currentItem.oldVerCode = oldVerCode;
                // Only this check sets flag, which is why UpgradeItem.toString prints a flag only
                // for common-check items.
                currentItem.flag = flag;
                recordItem(currentItem);
            }
        }
    }

    /**
     * 解析返回的结果,appstore检查返回的data为JSONArray
     * @Title: parseAppStoreItem
     * @param result 返回从服务器获取到的结果
     */
    public static UpgradeItem parseAppStoreItem(String result, String packageName) {
        // Null, the literal "e" and blank bodies all mean no upgrade, and JSON parsing is not
        // attempted for them.
        if ((null == result) || ("e".equals(result)) || result.trim().equals("")) {
            return null;
        }

        String mPkgName = null;
        String mVersionName = null;
        int mVersionCode = 0;
        String mNotifyContent = null;
        int mLevel = -1;

        UpgradeItem item = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getJSONArray throws if data is missing or not an array, and the catch below turns
            // that into null.
            JSONArray data = jsonObject.getJSONArray("data");
            int len = data.length();
            for (int i = 0; i < len; i++) {
                JSONObject json = data.optJSONObject(i);
                mPkgName = json.optString("pkgName");
                mVersionName = json.optString("versionName");
                mVersionCode = json.optInt("versionCode");
                mNotifyContent = json.optString("notifyContent");
                mLevel = json.optInt("level");
                // The loop does not stop at a match, so if several entries name the package, the
                // last one wins. A missing versionCode or level reads as 0, not the -1 set above.
                if (mPkgName.equals(packageName)) {
                    item = new UpgradeItem();
                    item.versionName = mVersionName;
                    item.versionCode = mVersionCode;
                    item.notifyContent = mNotifyContent;
                    item.level = mLevel;
                }
            }
        } catch (Exception e) {
            // Any failure, including a null element from optJSONObject for a non-object entry,
            // returns null rather than a partly built item.
            e.printStackTrace();
            return null;
        }
        return item;
    }

    /**
     * 解析返回的结果,appself检查返回的data为JSONObject
     * @Title: parseAppSelfItem
     * @param result 返回从服务器获取到的结果
     */
    public static UpgradeItem parseAppSelfItem(String result, String packageName) {
        if ((null == result) || ("e".equals(result)) || result.trim().equals("")) {
            return null;
        }

        String mPkgName = null;
        String mVersionName = null;
        int mVersionCode = 0;
        String mNotifyContent = null;
        int mLevel = -1;

        UpgradeItem item = null;
        try {
            JSONObject json = new JSONObject(result);
            // The condition also passes when data is absent, since isNull is true then.
            // optJSONObject then gives null, and the exception that follows is caught below, which
            // returns null.
            if (json.has("data") || json.isNull("data")) {
                JSONObject data = json.optJSONObject("data");
                mPkgName = data.optString("pkgName");
                mVersionName = data.optString("versionName");
                mVersionCode = data.optInt("versionCode");
                mNotifyContent = data.optString("notifyContent");
                mLevel = data.optInt("level");
                // Unlike the app-store parser there is only one candidate, so the result is that
                // entry or null.
                if (mPkgName.equals(packageName)) {
                    item = new UpgradeItem();
                    item.versionName = mVersionName;
                    item.versionCode = mVersionCode;
                    item.notifyContent = mNotifyContent;
                    item.level = mLevel;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return item;
    }

    /**
     * Serializable record whose public fields are filled partly by a parser and partly by the
     * check method that issued the query.
     */
    public static class UpgradeItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String checkType = "";
        public String versionName = "";
        public int versionCode = 0;
        public String notifyContent = "";
        public String model = "";
        public int oldVerCode = 0;
        public String flag = "";
        /**
         * Keeps -1 only if nothing sets it; the parsers' optInt gives 0 for a missing level.
         */
        public int level = -1;

        @Override
        public String toString() {
            // An app-store item prints as "appstore, model=X9, oldVerCode=2500, newVerName=2.6,
            // newVerCode=2600,newLevel=1". Level is added only for appstore, and flag only when it
            // is non-empty.
            String str = checkType + ", model=" + model + ", oldVerCode=" + oldVerCode + ", newVerName=" + versionName + ", newVerCode=" + versionCode;
            if (TextUtils.equals(checkType, "appstore")) {
                str += (",newLevel=" + level);
            }
            if (!TextUtils.isEmpty(flag)) {
                str += (",flag=" + flag);
            }
            return str;
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // Runs on the executor passed to executeOnExecutor, so every network call above stays off
        // the main thread.
        return checkUpgrades(params);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Delegates to reportProgress, which calls the base onProgressUpdate directly.
        reportProgress(values);
    }

}
