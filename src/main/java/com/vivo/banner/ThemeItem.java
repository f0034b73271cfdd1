/*
 * Holds one downloadable or installed resource entry as a serializable bean: its identity, display
 * text, pricing, preview images, and download, install and playback state. Most members are plain
 * accessors with no checks. The thumbnail, string price and pre-price, right, open id and preview
 * url setters normalize their input. Identity is the pair of type and resId, since equals and
 * hashCode read only those two fields, so items work as keys in hash-based sets and maps whatever
 * their path or package. The preview list and bitmap list are handed out as the live objects, so
 * callers share them with the item.
 */
package com.vivo.banner;

import android.app.WallpaperInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ThemeItem implements Serializable {
    private static final long serialVersionUID = 1;
    private String author = null;
    /**
     * bannerId, oldPackageId and setId start empty and become null only if a setter is passed
     * null. mRight and thumbnail can never become null, because their setters replace or ignore
     * null.
     */
    private String bannerId = "";
    private Bitmap bm = null;
    private String cId;
    private String description;
    private String diyToneTimes;
    private String downloadUrl;
    private long downloadTime = 0;
    private String downloads;
    private String duration;
    private int edition = 0;
    private String fileSize;
    private String fontpath = null;
    private boolean has_update = false;
    /**
     * Public with no accessor, so callers read and write it directly.
     */
    public Intent intent;
    private boolean isCaching = false;
    private boolean isPlaying = false;
    private boolean isSceneTheme;
    private boolean isSystemApp = false;
    private String label;
    private boolean mPayed = false;
    private String mRight = "";
    private int MP3Type = 0;
    private String name = null;
    private int offestY = 0;
    private String oldPackageId = "";
    /**
     * This default is kept whenever setOpenId receives null, so the open id is never null.
     */
    private String openId = "vivo";
    private String order = null;
    private String packageId = null;
    private String packageName = null;
    private String path = null;
    /**
     * Starts as the string "0", while the other counters such as downloads, listenTimes and
     * diyToneTimes start null.
     */
    private String praisedTimes = "0";
    /**
     * -1 marks a price that no setter has stored. The String setters turn a failed parse into 0,
     * not -1, so an unparsable value looks like a set price of 0. prePrice follows the same rules.
     */
    private int price = -1;
    private int prePrice = -1;
    /**
     * Null until setPreviewBitmap is called, so getPreviewBitmap can return null, unlike
     * getPreviewUrlList.
     */
    private ArrayList<Bitmap> previewBm = null;
    /**
     * Created in the constructor and never reassigned, so getPreviewUrlList never returns null and
     * setPreviewUrl can add without a null check.
     */
    private ArrayList<String> previewUrl = null;
    private String resId = null;
    /**
     * Defaults to 1. setScreenPosition stores any int without a range check.
     */
    private int screenPosition = 1;
    private String score;
    private String serviceName = null;
    private String setId = "";
    private ComponentName sceneComp;
    private String style;
    /**
     * Serves as the prefix that setThumbnail appends relative values to. Because it starts empty,
     * a first relative value is stored as is.
     */
    private String thumbnail = "";
    private String version = null;
    private String updateLog;
    private long modifyTime;
    private int uid;
    private int layoutType;
    /**
     * Read and written through getCategory and setCategory, printed as "category" by toString, and
     * one half of the identity used by equals and hashCode.
     */
    private int type;
    /**
     * Exposed through getUsage and setUsage. This flag and the downloaded, downloading, installed
     * and progress fields below are set independently, and nothing in this class keeps them
     * consistent with each other.
     */
    private boolean using = false;
    private boolean downloaded = false;
    private boolean downloading = false;
    private boolean installed = false;
    private int progress = 0;
    private String lockId;
    private String listenTimes;
    private String ringingToneTimes;
    private String ringType;
    private int commentNum = 0;
    private String mTopIconUrl = null;
    private String mTopEntryUrl = null;
    public WallpaperInfo mWallpaperInfo;
    /**
     * Set by the local package scan (com.vivo.clock); -1 means the item was not parsed from a
     * package.
     */
    private int itztype = -1;
    private String itzpath;
    private String fullpreview;
    private boolean isInnerRes = false;
    private int displayId = 0;
    private String screenRatio;

    /**
     * The list is allocated here so that setPreviewUrl can always append.
     */
    public ThemeItem() {
        this.previewUrl = new ArrayList();
    }

    public String getOldPackageId() {
        return this.oldPackageId;
    }

    public void setOldPackaegId(String id) {
        this.oldPackageId = id;
    }

    public String getPackageId() {
        return this.packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getResId() {
        return this.resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getBitmap() {
        return this.bm;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bm = bitmap;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    /**
     * Only the "ht" prefix is checked, so any value starting with it replaces the thumbnail and
     * anything else is concatenated. Example from empty: "a" gives "a", then "b" gives "ab", then
     * "htx" gives "htx", then "/y" gives "htx/y". A base value must therefore be set before a
     * relative part, and repeating a relative value appends it twice.
     */
    public void setThumbnail(String url) {
        if (url != null) {
            if (url.startsWith("ht")) {
                this.thumbnail = url;
            } else {
                // not an absolute url: append to the current value
                this.thumbnail += url;
            }
        }
    }

    public String getOrder() {
        return this.order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public boolean getUsage() {
        return this.using;
    }

    public void setUsage(boolean usage) {
        this.using = usage;
    }

    public boolean getFlagDownload() {
        return this.downloaded;
    }

    public void setFlagDownload(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean getFlagDownloading() {
        return this.downloading;
    }

    public void setFlagDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public int getDownloadingProgress() {
        return this.progress;
    }

    public void setDownloadingProgress(int progress) {
        this.progress = progress;
    }

    public void setTopIconUrl(String url) {
        this.mTopIconUrl = url;
    }

    public String getTopIconUrl() {
        return this.mTopIconUrl;
    }

    public void setTopEntryUrl(String url) {
        this.mTopEntryUrl = url;
    }

    public String getTopEntryUrl() {
        return this.mTopEntryUrl;
    }

    /**
     * Reports only identity and display fields, and labels type as "category". The trailing
     * newline makes concatenated items print one per line.
     */
    @Override
    public String toString() {
        return "packageId = " + this.packageId +
                ", resId = " + this.resId + ", name = " + this.name + ", category = " + this.type + ", thumbnail = " + this.thumbnail + "\n";
    }

    public void setPraisedTimes(String praisedTimes) {
        this.praisedTimes = praisedTimes;
    }

    public String getPraisedTimes() {
        return this.praisedTimes;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty, padded, decimal or
     * out-of-range text, and each of those stores 0. For example, "12" gives 12, while " 12" and
     * "1.5" give 0.
     */
    public void setPrice(String price) {
        int priceInt = 0;
        try {
            priceInt = Integer.parseInt(price);
        } catch (NumberFormatException e) {
        }
        this.price = priceInt;
    }

    public void setPrePrice(int price) {
        this.prePrice = price;
    }

    /**
     * Parses exactly as setPrice(String) does but writes prePrice. For example, "abc" stores 0 and
     * replaces the -1 default.
     */
    public void setPrePrice(String price) {
        int priceInt = 0;
        try {
            priceInt = Integer.parseInt(price);
        } catch (NumberFormatException e) {
        }
        this.prePrice = priceInt;
    }

    public int getPrice() {
        return this.price;
    }

    public int getPrePrice() {
        return this.prePrice;
    }

    /**
     * Null and the empty string both become "free". Whitespace-only text is not empty to
     * TextUtils.isEmpty, so it is stored unchanged.
     */
    public void setRight(String right) {
        if (TextUtils.isEmpty(right)) {
            right = "free";
        }
        this.mRight = right;
    }

    public String getRight() {
        return this.mRight;
    }

    /**
     * Null is ignored and the previous value stays, but an empty string is accepted.
     */
    public void setOpenId(String openId) {
        if (openId != null) {
            this.openId = openId;
        }
    }

    public String getOpenId() {
        return this.openId;
    }

    public void setPayed(boolean payed) {
        this.mPayed = payed;
    }

    public boolean isPayed() {
        return this.mPayed;
    }

    public void setSysFontResPath(String fontpath) {
        this.fontpath = fontpath;
    }

    public String getSysFontResPath() {
        return this.fontpath;
    }

    public String getSize() {
        return this.fileSize;
    }

    public void setSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the value stored by setDownloads, unparsed, so it is null until that setter runs.
     */
    public String getCount() {
        return this.downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    /**
     * Returns the live list, so a caller that adds or clears entries changes this item's previews
     * directly.
     */
    public ArrayList<String> getPreviewUrlList() {
        return this.previewUrl;
    }

    /**
     * Appends rather than replaces. Null and empty urls are skipped, duplicates are kept, and this
     * class has no clearing method other than mutating the returned list.
     */
    public void setPreviewUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.previewUrl.add(url);
        }
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }

    public int getEdition() {
        return this.edition;
    }

    public void setEdition(int edition) {
        this.edition = edition;
    }

    public String getThemeStyle() {
        return this.style;
    }

    public void setThemeStyle(String style) {
        this.style = style;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setPackageName(String package_name) {
        this.packageName = package_name;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getLockId() {
        return this.lockId;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    public String getCId() {
        return this.cId;
    }

    public void setCId(String cId) {
        this.cId = cId;
    }

    public int getUid() {
        return this.uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public boolean getHasUpdate() {
        return this.has_update;
    }

    public void setHasUpdate(boolean has_update) {
        this.has_update = has_update;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public long getDownloadTime() {
        return this.downloadTime;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ArrayList<Bitmap> getPreviewBitmap() {
        return this.previewBm;
    }

    public void setPreviewBitmap(ArrayList<Bitmap> bitmaps) {
        this.previewBm = bitmaps;
    }

    public boolean getFlagInstalled() {
        return this.installed;
    }

    public void setFlagInstalled(boolean state) {
        this.installed = state;
    }

    public int getCategory() {
        return this.type;
    }

    public void setCategory(int type) {
        this.type = type;
    }

    public int getLayoutType() {
        return this.layoutType;
    }

    public void setLayoutType(int type) {
        this.layoutType = type;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public void setDiyToneTimes(String diyToneTimes) {
        this.diyToneTimes = diyToneTimes;
    }

    public String getDiyToneTimes() {
        return this.diyToneTimes;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDuration() {
        return this.duration;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    public void setListenTimes(String listenTimes) {
        this.listenTimes = listenTimes;
    }

    public String getListenTimes() {
        return this.listenTimes;
    }

    public void setRingingToneTimes(String ringingToneTimes) {
        this.ringingToneTimes = ringingToneTimes;
    }

    public String getRingingToneTimes() {
        return this.ringingToneTimes;
    }

    public void setRingType(String ringType) {
        this.ringType = ringType;
    }

    public String getRingType() {
        return this.ringType;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return this.score;
    }

    public void setSceneThemeLauncher(boolean isSceneTheme) {
        this.isSceneTheme = isSceneTheme;
    }

    public boolean getSceneThemeLauncher() {
        return this.isSceneTheme;
    }

    public ComponentName getSceneComp() {
        return this.sceneComp;
    }

    public void setSceneComp(ComponentName comp) {
        this.sceneComp = comp;
    }

    public void setSystemApp(boolean isSystemApp) {
        this.isSystemApp = isSystemApp;
    }

    public boolean isSystemApp() {
        return this.isSystemApp;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getCommentNum() {
        return this.commentNum;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public String getUpdateLog() {
        return this.updateLog;
    }

    public void setMP3Type(int type) {
        this.MP3Type = type;
    }

    public int getMP3Type() {
        return this.MP3Type;
    }

    public boolean isRingPlaying() {
        return this.isPlaying;
    }

    public boolean isRingCaching() {
        return this.isCaching;
    }

    public void setFlagPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public void setFlagCaching(boolean isCaching) {
        this.isCaching = isCaching;
    }

    public int getOffestY() {
        return this.offestY;
    }

    public void setOffestY(int offestY) {
        this.offestY = offestY;
    }

    public void setSetId(String setId) {
        this.setId = setId;
    }

    public String getSetId() {
        return this.setId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getBannerId() {
        return this.bannerId;
    }

    /**
     * Stores the int as the screen position with no range check, whatever the parameter's name
     * suggests.
     */
    public void setScreenPosition(int hasNextScreen) {
        this.screenPosition = hasNextScreen;
    }

    public int getScreenPosition() {
        return this.screenPosition;
    }

    public int getItztype() {
        return this.itztype;
    }

    public void setItztype(int itztype) {
        this.itztype = itztype;
    }

    public void setItzpath(String itzpath) {
        this.itzpath = itzpath;
    }

    public String getFullpreview() {
        return this.fullpreview;
    }

    public void setFullpreview(String fullpreview) {
        this.fullpreview = fullpreview;
    }

    public boolean getIsInnerRes() {
        return this.isInnerRes;
    }

    public int getDisplayId() {
        return this.displayId;
    }

    public void setDisplayId(int displayId) {
        this.displayId = displayId;
    }

    public String getScreenRatio() {
        return this.screenRatio;
    }

    /**
     * The same resource of the same category, wherever its file lies: the local scan treats such
     * items as duplicates.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without an explicit check.
        // Subclass instances also pass this test.
        if (!(o instanceof ThemeItem)) {
            return false;
        }
        ThemeItem other = (ThemeItem) o;
        // TextUtils.equals treats two null resIds as equal, so two items of one category with no
        // resId compare equal.
        return this.type == other.type && TextUtils.equals(this.resId, other.resId);
    }

    /**
     * Uses the same two fields as equals, so equal items hash alike. Example: type 1 with resId
     * "abc" gives 31 * 1 + 96354 = 96385. A null resId contributes 0, giving 31 * type.
     */
    @Override
    public int hashCode() {
        return 31 * this.type + (this.resId == null ? 0 : this.resId.hashCode());
    }
}
