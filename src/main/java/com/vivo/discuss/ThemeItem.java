/*
 * Holds one theme resource's metadata: identifiers, name, author, size, version, modify time,
 * price, download and comment counts, category and layout type, plus preview URLs and bitmaps held
 * only in memory. Three forms are supported: Java serialization through Serializable, Gson mapping
 * through the SerializedName keys on some fields, and org.json through the JSON constructor and
 * toJSON, which use the same 25 keys. The Gson and org.json keys differ for some fields:
 * packageName is "pkg" for Gson but "packageName" for org.json, and type is "category" for Gson
 * but "type" for org.json.
 */
package com.vivo.discuss;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Has no Gson key; org.json reads and writes it as "oldPackageId".
     */
    private String oldPackageId = "";
    @SerializedName("packageId")
    private String packageId = "";
    @SerializedName("resId")
    private String resId = "";
    /** 主题名 */
    @SerializedName("name")
    private String name = "";
    /** 作者 */
    private String author = "";
    /** 文件大小 */
    private long fileSize;
    /** 文件大小文本 */
    private String strFileSize = "";
    /** 版本号 */
    private String version = "";
    /** 修改时间 */
    private long modifyTime;
    /** 修改时间文本 */
    private String strModifyTime = "";
    /** 描述 */
    private String description = "";
    /** 下载次数 */
    private long downloads;
    /** 主题样式 */
    @SerializedName("style")
    private String style = "";
    /**
     * Starts empty and is never set to null: setThumbnail ignores null, and the JSON constructor
     * reads it with getString.
     */
    private String thumbnail = "";
    /**
     * Held in memory only; toJSON does not write it.
     */
    private Bitmap bm = null;
    /**
     * Grows through setPreviewUrl and is returned directly by getPreviewUrlList.
     */
    private ArrayList<String> previewUrl = null;
    /**
     * Null until setPreviewBitmap supplies a list.
     */
    private ArrayList<Bitmap> previewBm = null;
    /** 收费情况 */
    @SerializedName("price")
    private int price = -1;
    @SerializedName("prePrice")
    private int prePrice = -1;
    /** 字体路径 */
    private String fontpath = "";
    /** 评论数 */
    private int commentNum = 0;
    @SerializedName("score")
    private String score = "";
    /** 包名 */
    @SerializedName("pkg")
    private String packageName = "";
    /** 类别 */
    @SerializedName("category")
    private int type;

    /**
     * Has no Gson key; org.json reads and writes it as "layoutType".
     */
    private int layoutType;
    /** 是否为场景主题 */
    private boolean isSceneTheme;
    /**
     * Not written by toJSON.
     */
    private ComponentName sceneComp;
    private boolean isSystemApp = false;
    /**
     * Defaults to 1 and is exposed as getScreenPosition and setScreenPosition.
     */
    private int hasNextScreen = 1;
    /**
     * Gson key only; neither the JSON constructor nor toJSON touches it.
     */
    @SerializedName("thumbPath")
    private String thumbPath;
    /**
     * Gson key only; neither the JSON constructor nor toJSON touches it.
     */
    @SerializedName("thumburl")
    private String thumbUrl;

    /**
     * Both constructors create previewUrl, which is not in the JSON format.
     */
    public ThemeItem() {
        previewUrl = new ArrayList<String>();
    }

    /**
     * Every key is read with a getter that throws JSONException when the key is missing, so the
     * input must carry all 25 keys that toJSON writes.
     */
    public ThemeItem(JSONObject json) throws JSONException {
        this();
        oldPackageId = json.getString("oldPackageId");
        packageId = json.getString("packageId");
        resId = json.getString("resId");
        name = json.getString("name");
        author = json.getString("author");
        fileSize = json.getLong("fileSize");
        strFileSize = json.getString("strFileSize");
        downloads = json.getLong("downloads");
        version = json.getString("version");
        description = json.getString("description");
        style = json.getString("style");
        modifyTime = json.getLong("modifyTime");
        strModifyTime = json.getString("strModifyTime");
        thumbnail = json.getString("thumbnail");
        price = json.getInt("price");
        prePrice = json.getInt("prePrice");
        fontpath = json.getString("fontpath");
        commentNum = json.getInt("commentNum");
        score = json.getString("score");
        packageName = json.getString("packageName");
        isSceneTheme = json.getBoolean("isSceneTheme");
        isSystemApp = json.getBoolean("isSystemApp");
        type = json.getInt("type");
        layoutType = json.getInt("layoutType");
        hasNextScreen = json.getInt("hasNextScreen");
    }

    public String getOldPackageId() {
        return oldPackageId;
    }

    /**
     * Sets the value that getOldPackageId returns.
     */
    public void setOldPackaegId(String oldId) {
        oldPackageId = oldId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getBitmap() {
        return bm;
    }

    public void setBitmap(Bitmap bmp) {
        bm = bmp;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getVersion() {
        return version;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getStrModifyTime() {
        return strModifyTime;
    }

    public void setStrModifyTime(String strTime) {
        strModifyTime = strTime;
    }

    public void setModifyTime(long modTime) {
        modifyTime = modTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Null is ignored. A value starting with "ht" replaces the thumbnail and anything else is
     * appended to it, so after "htbase/" a call with "a.png" leaves "htbase/a.png".
     */
    public void setThumbnail(String thumbnail) {
        if (thumbnail != null) {
            if (thumbnail.startsWith("ht")) {
                this.thumbnail = thumbnail;
            } else {
                this.thumbnail += thumbnail;
            }
        }
    }

    @Override
    public String toString() {
        // Covers 11 fields, one per line; prices, numeric size and time, flags and image data are
        // left out.
        return "\npkgId=" + packageId + "\nresId = " + resId + "\nname = "
                + name + "\nauthor =" + author + "\ndownloads = " + downloads
                + "\nsize = " + strFileSize + "\ncategory = " + type
                + "\ndescription = " + description + "\nscore = " + score
                + "\nmodify time = " + strModifyTime + "\nversion = " + version
                + "\n";
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Unparsable or null text stores 0: "12" gives 12 and "abc" gives 0.
     */
    public void setPrice(String strPrice) {
        int temp = 0;
        try {
            temp = Integer.parseInt(strPrice);
        } catch (NumberFormatException e) {
            temp = 0;
        }
        price = temp;
    }

    public void setPrePrice(int prePrice) {
        this.prePrice = prePrice;
    }

    /**
     * Follows the same parsing rule as setPrice(String): "7" gives 7 and unparsable or null text
     * gives 0.
     */
    public void setPrePrice(String strPrePrice) {
        int temp = 0;
        try {
            temp = Integer.parseInt(strPrePrice);
        } catch (NumberFormatException e) {
            temp = 0;
        }
        prePrice = temp;
    }

    public int getPrice() {
        return price;
    }

    public int getPrePrice() {
        return prePrice;
    }

    /**
     * Stores into fontpath, which the org.json form writes under "fontpath".
     */
    public void setSysFontResPath(String fontPath) {
        fontpath = fontPath;
    }

    public String getSysFontResPath() {
        return fontpath;
    }

    /**
     * Numeric size; getStrSize holds the display text, and the two are set independently.
     */
    public long getSize() {
        return fileSize;
    }

    public void setStrSize(String strSize) {
        this.strFileSize = strSize;
    }

    public String getStrSize() {
        return strFileSize;
    }

    public void setSize(long size) {
        this.fileSize = size;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the download count.
     */
    public long getCount() {
        return downloads;
    }

    public void setDownloads(long count) {
        this.downloads = count;
    }

    /**
     * Returns the list this item holds, so changes made through it affect the item.
     */
    public ArrayList<String> getPreviewUrlList() {
        return previewUrl;
    }

    // preview list
    public void setPreviewUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        previewUrl.add(url);
    }

    /**
     * Empties the list this item holds, which any earlier result of getPreviewUrlList also
     * reflects.
     */
    public void clearPreviewUrl() {
        previewUrl.clear();
    }

    public String getThemeStyle() {
        return style;
    }

    public void setThemeStyle(String style) {
        this.style = style;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Returns null when no preview bitmaps were set.
     */
    public ArrayList<Bitmap> getPreviewBitmap() {
        return previewBm;
    }

    public void setPreviewBitmap(ArrayList<Bitmap> preview) {
        previewBm = preview;
    }

    public int getCategory() {
        return type;
    }

    public void setCategory(int category) {
        type = category;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }

    /**
     * Reads and writes isSceneTheme, which org.json stores as "isSceneTheme".
     */
    public void setSceneThemeLauncher(boolean isSceneTheme) {
        this.isSceneTheme = isSceneTheme;
    }

    public boolean getSceneThemeLauncher() {
        return this.isSceneTheme;
    }

    public ComponentName getSceneComp() {
        return sceneComp;
    }

    public void setSceneComp(ComponentName sceneComp) {
        this.sceneComp = sceneComp;
    }

    public void setSystemApp(boolean value) {
        isSystemApp = value;
    }

    public boolean isSystemApp() {
        return isSystemApp;
    }

    public void setCommentNum(int num) {
        commentNum = num;
    }

    public int getCommentNum() {
        return commentNum;
    }

    /**
     * Stored in hasNextScreen, which org.json stores under that name.
     */
    public void setScreenPosition(int num) {
        hasNextScreen = num;
    }

    public int getScreenPosition() {
        return hasNextScreen;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * Writes the same 25 keys the JSON constructor reads, so its output can rebuild an item;
     * bitmaps, preview URLs, sceneComp, thumbPath and thumbUrl are not written.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("oldPackageId", oldPackageId);
        json.put("packageId", packageId);
        json.put("resId", resId);
        json.put("name", name);
        json.put("author", author);
        json.put("fileSize", fileSize);
        json.put("strFileSize", strFileSize);
        json.put("downloads", downloads);
        json.put("version", version);
        json.put("description", description);
        json.put("style", style);
        json.put("modifyTime", modifyTime);
        json.put("strModifyTime", strModifyTime);
        json.put("thumbnail", thumbnail);
        json.put("price", price);
        json.put("prePrice", prePrice);
        json.put("fontpath", fontpath);
        json.put("commentNum", commentNum);
        json.put("score", score);
        json.put("packageName", packageName);
        json.put("isSceneTheme", isSceneTheme);
        json.put("isSystemApp", isSystemApp);
        json.put("type", type);
        json.put("layoutType", layoutType);
        json.put("hasNextScreen", hasNextScreen);

        return json;
    }
}
