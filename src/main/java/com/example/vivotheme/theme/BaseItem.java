/*
 * Holds the data for one theme resource: identity, descriptive text, images, price and payment,
 * download and install state, and scene launcher details. Nearly every member is a getter and
 * setter pair over one private field. An item is filled in field by field and read back later, and
 * no setter checks or changes another field. Only a few setters do more than store: setThumbnail
 * joins partial values, setPreviewUrl appends to a list, setOpenId ignores null, and the String
 * form of setPrice parses with a fallback. Subclasses reach has_update, previewUrl and style
 * directly because those fields are protected.
 */
package com.example.vivotheme.theme;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseItem implements Serializable {
    
    /**
     * Declared explicitly so Java serialization does not compute an identifier from the class
     * shape, which would change whenever a field is added; ThemeItem declares its own.
     */
    private static final long serialVersionUID = 1L;
    private String id = null;
    private String name = null;
    private Bitmap bm = null;
    private String author = null;
    private String version = null;
    private String thumbnail = null;
    private String order = null;
    /**
     * Starts as the string "0" rather than null, so getPraisedTimes returns "0" until
     * setPraisedTimes is called; setPraisedTimes stores any value, null included.
     */
    private String praisedTime = "0";
    /**
     * The price is -1 only until one is set: the String form of setPrice never restores -1,
     * because it turns unparsable input into 0.
     */
    private int price = -1;
    private String childId = null;
    private int edition = 0;
    /**
     * Protected so ThemeItem can read and write it directly; in this class setHasUpdate is its
     * only writer.
     */
    protected boolean has_update = false;
    private String size;
    private String description;
    private String downloadUrl;
    private String time;
    private int type;
    private String packageName = null;
    private String serviceName = null;
    private boolean installed = false;
    private boolean using = false;
    private boolean downloaded = false;
    private boolean downloading = false;
    private int progress = 0;
    private String mTopIconUrl = null;
    private String mTopEntryUrl = null;
    /**
     * Starts with a fixed non-empty id, and setOpenId ignores null, so the value is never null.
     */
    private String mOpenId = "vivo";
    private boolean mPayed = false;
    private String fontpath = null;
    /**
     * Created in the constructor and afterwards only appended to by setPreviewUrl; neither this
     * class nor ThemeItem reassigns it, and ThemeItem hands out this very list through
     * getPreviewUrlList.
     */
    protected ArrayList<String> previewUrl = null;
    private String path = null;
    private long downloadTime = 0;
    /**
     * Null until setPreviewBitmap is called; the caller's list is stored by reference, so later
     * changes the caller makes show through getPreviewBitmap.
     */
    private ArrayList<Bitmap> previewBm = null;
    private int uid;
    private boolean mThemeLauncher = false;
    private String zipPath = null;
    private long installTime = 0;
    private ComponentName sceneComp;
    private String sceneId;
    private String sceneTitle;
    private Bitmap thumbBitmap = null;
    private boolean mLocal = false;
    private String lockId;
    private String cId;
    protected String style;
    private int offestY = 0;

    public BaseItem() {
        // This is the only place previewUrl is created, which is why setPreviewUrl can add to it
        // without a null check.
        this.previewUrl = new ArrayList<String>();
    }
	
	public int getOffestY() {
		return offestY;
	}

	public void setOffestY(int offestY) {
		this.offestY = offestY;
	}

    /**
     * The category is kept in the field named type; its value is not checked against any set of
     * codes.
     */
    public int getCategory() {
        return this.type;
    }

    public void setCategory(int type) {
        this.type = type;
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

    public void setCId(String cid) {
        this.cId = cid;
    }

    public void setSysFontResPath(String path) {
        this.fontpath = path;
    }

    public String getSysFontResPath() {
        return this.fontpath;
    }

    public String getSize() {
        return this.size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }

    /**
     * Despite the name, this appends rather than replaces: each non-empty uri goes to the end of
     * previewUrl, duplicates included. A null or "" argument leaves the list unchanged.
     */
    public void setPreviewUrl(String uri) {
        if ((uri == null) || ("".equals(uri))) {
            return;
        }

        this.previewUrl.add(uri);
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String t) {
        this.time = t;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDownloadTime(long ts) {
        this.downloadTime = ts;
    }

    public long getDownloadTime() {
        return this.downloadTime;
    }

    public ArrayList<Bitmap> getPreviewBitmap() {
        return this.previewBm;
    }

    public void setPreviewBitmap(ArrayList<Bitmap> arrayList) {
        this.previewBm = arrayList;
    }

    public int getUid() {
        return this.uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setSceneThemeLauncher(boolean thisisthemelauncer) {
        this.mThemeLauncher = thisisthemelauncer;
    }

    public boolean getSceneThemeLauncher() {
        return this.mThemeLauncher;
    }

    public void setSceneZipFilePath(String path) {
        this.zipPath = path;
    }

    public String getSceneZipFilePath() {
        return this.zipPath;
    }

    public void setInstalledTime(long ts) {
        this.installTime = ts;
    }

    public long getInstalledTime() {
        return this.installTime;
    }

    public void setSceneComp(ComponentName c) {
        this.sceneComp = c;
    }

    public ComponentName getSceneComp() {
        return this.sceneComp;
    }

    public void setSceneLauncherId(String launcherid) {
        this.sceneId = launcherid;
    }

    public String getSceneLauncherId() {
        return this.sceneId;
    }

    public String getSceneTitle() {
        return this.sceneTitle;
    }

    public void setSceneTitle(String title) {
        this.sceneTitle = title;
    }

    public Bitmap getThumbBitmap() {
        return this.thumbBitmap;
    }

    public void setThumbBitmap(Bitmap b) {
        this.thumbBitmap = b;
    }

    public void setSceneLocalType(boolean islocal) {
        this.mLocal = islocal;
    }

    public boolean getSceneLocalType() {
        return this.mLocal;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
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
	
	public void setBitmap(Bitmap bm) {
        this.bm = bm;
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
     * A value starting with "ht", or any value while none is stored, replaces the stored thumbnail.
     * Any other value is appended to it, so a relative part can follow a base set earlier. Null is
     * ignored.
     */
    public void setThumbnail(String thumbnail) {
        if (thumbnail == null) {
            return;
        }

        // The prefix test looks at only two characters, so any value starting with "ht" replaces
        // the stored one; a value starting otherwise never does once something is stored.
        if (thumbnail.startsWith("ht") || this.thumbnail == null) {
            this.thumbnail = thumbnail;
        } else {
            // No separator is added. A stored "ab/" plus "c.png" gives "ab/c.png", but a stored
            // "ab" plus "c.png" gives "abc.png". Repeated calls keep appending, so each part must
            // be passed only once.
            this.thumbnail += thumbnail;
        }
    }

    public String getOrder() {
        return this.order;
    }
	
	public void setOrder(String order) {
        this.order = order;
    }
	
	/**
     * Is item using
     * @return true if using
     */
    public boolean getUsage() {
        return this.using;
    }

    public void setUsage(boolean usage) {
        this.using = usage;
    }

    public boolean getFlagDownload() {
        return this.downloaded;
    }

    /**
     * The download and install flags are set independently, and none of these setters touches
     * another flag. A finished download stays marked as downloading until
     * setFlagDownloading(false) is called.
     */
    public void setFlagDownload(boolean download) {
        this.downloaded = download;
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


    /**
     * Any int is stored unchanged; nothing limits it to a percentage or ties it to the downloading
     * flag.
     */
    public void setDownloadingProgress(int npro) {
        this.progress = npro;
    }

    public void setTopIconUrl(String topiconurl) {
        this.mTopIconUrl = topiconurl;
    }

    public String getTopIconUrl() {
        return this.mTopIconUrl;
    }

    public void setTopEntryUrl(String topentryurl) {
        this.mTopEntryUrl = topentryurl;
    }

    public String getTopEntryUrl() {
        return this.mTopEntryUrl;
    }

    /**
     * Prints only id, name and thumbnail, any of which may appear as "null". The trailing newline
     * puts concatenated item strings one per line.
     */
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("id = " + id);
        str.append(", name = " + name);
        str.append(", thumbnail = " + thumbnail);
        str.append("\n");
        return str.toString();
    }

    /**
     * set item praised times
     *
     * @param times
     */
    public void setPraisedTimes(String times) {
        this.praisedTime = times;
    }

    /**
     * get item praised times
     *
     * @return
     */

    public String getPraisedTimes() {
        return this.praisedTime;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null and for text such as "12.5" or " 3",
     * so all of these store 0, not -1. An input of "15" stores 15.
     */
    public void setPrice(String price) {
        int price_int = 0;
        try {
            price_int = Integer.parseInt(price);
        } catch (NumberFormatException e) {
        }
        this.price = price_int;
    }

    public int getPrice() {
        return this.price;
    }

    /**
     * A null openid leaves the previous value in place; any other string, including an empty one,
     * replaces it.
     */
    public void setOpenId(String openid) {
        if (openid == null) {
            return;
        }

        this.mOpenId = openid;
    }

    public String getOpenId() {
        return this.mOpenId;
    }

    public void setPayed(boolean payed) {
        this.mPayed = payed;
    }

    public boolean isPayed() {
        return this.mPayed;
    }

    public void setChildId(String id) {
        this.childId = id;
    }

    public String getChildId() {
        return this.childId;
    }

    /**
     * ThemeItem overrides both edition accessors to use its own field, so on a ThemeItem this
     * field stays 0.
     */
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

    public boolean getHasUpdate() {
        return this.has_update;
    }

    /**
     * Only the flag is stored; context and fileUri are not read, and ThemeItem's override behaves
     * the same way.
     */
    public void setHasUpdate(Context context, String fileUri,
                             boolean hasUpdate) {
        this.has_update = hasUpdate;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setServiceName(String name) {
        this.serviceName = name;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public boolean getFlagInstalled() {
        return this.installed;
    }

    public void setFlagInstalled(boolean isInstalled) {
        this.installed = isInstalled;
    }

}
