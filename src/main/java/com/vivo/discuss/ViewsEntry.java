/*
 * Serializable holder for one section of a content page. It keeps the display type, title,
 * description, picture path, order, category, ids, content type, the raw list response and the
 * parsed ThemeItem list. Values move only through setters and getters. toString renders every
 * field and each list item on one line for logging, with the view type spelled out.
 */
package com.vivo.discuss;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class ViewsEntry implements Serializable   
{
	
	/**
	 * Values for mViewType; getViewTypeString names them and prints 无 for any other.
	 */
	public static final int VIEWTYPE_SET = 1;//资源集合Set
	public static final int VIEWTYPE_BANNER = 2;//横幅Banner
	public static final int VIEWTYPE_TOPIC = 3;//专题Topic
	public static final int VIEWTYPE_TEXT = 4;//文字Text
	public static final int VIEWTYPE_PICTURE = 5;//图片Picture
	
    /**
     * Fixed at 1L so serialized forms stay readable as long as the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;  

    private int mViewType = VIEWTYPE_SET;//资源类别
    private String mTitle = "";//标题
    private String mDescription = "";//描述
    private String mPicPath = "";//图片路径
    private int mViewOrder = 1;//排序
    private int mCategory = 1;//资源类型
    private String mContentId = "";//列表Id
    private String mViewId = "";//视图Id
    private int mContentType = 1;//内容类别
    /**
     * Raw list text kept alongside mListContent; neither setter derives one from the other.
     */
    private String mListJSonStr = "";//列表webapi出参
    private ArrayList<ThemeItem> mListContent = new ArrayList<ThemeItem>();//列表内容
  
	public void setViewType(int viewType) {
		mViewType = viewType;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setPicPath(String picPath) {
		mPicPath = picPath;
	}

	public void setViewOrder(int viewOrder) {
		mViewOrder = viewOrder;
	}

	public void setCategory(int category) {
		mCategory = category;
	}

	public void setContentId(String contentId) {
		mContentId = contentId;
	}

	public void setViewId(String viewId) {
		mViewId = viewId;
	}

	public void setContentType(int contentType) {
		mContentType = contentType;
	}
	
	public void setListJSonStr(String listJSonStr) {
		mListJSonStr = listJSonStr;
	}
	
	/**
	 * Stores the given list itself; toString iterates it, so it expects a non-null list.
	 */
	public void setListContent(ArrayList<ThemeItem> listContent) {
		mListContent = listContent;
	}

	public int getViewType() {
		return mViewType;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getPicPath() {
		return mPicPath;
	}

	public int getViewOrder() {
		return mViewOrder;
	}

	public int getCategory() {
		return mCategory;
	}

	public String getContentId() {
		return mContentId;
	}

	public String getViewId() {
		return mViewId;
	}

	public int getContentType() {
		return mContentType;
	}
	
	public String getListJSonStr() {
		return mListJSonStr;
	}
	
	public ArrayList<ThemeItem> getListContent() {
		return mListContent;
	}

    @Override
    public String toString() {
        String re = "";
        re += "ViewsEntry[";
        re += "ViewType=" + getViewTypeString(mViewType) + "; ";
        re += "Title=" + mTitle + "; ";
        re += "Description=" + mDescription + "; ";
        re += "PicPath=" + mPicPath + "; ";
        re += "ViewOrder=" + mViewOrder + "; ";
        re += "Category=" + mCategory + "; ";
        re += "ContentId=" + mContentId + "; ";
        re += "ViewId=" + mViewId + "; ";
        re += "ContentType=" + mContentType + "; ";
        
        re += "ListJSonStr=" + mListJSonStr + "; ";
        re += "ThemeItem(";
        // Each item's own toString is appended followed by a comma and space, including after the
        // last one, giving ThemeItem(a, b, ).
        Iterator<ThemeItem> iterator = mListContent.iterator();
        while (iterator.hasNext()) {
        	re += iterator.next().toString() + ", ";
        }
        // Ends with a newline so consecutive entries log on separate lines.
        re += ")]\n";
        
        return re;
    }
    
    /**
     * Maps the type constant to the bilingual label used by toString.
     */
    private String getViewTypeString(int type) {
    	switch(type) {
    	case VIEWTYPE_SET: return "资源集合Set";
    	case VIEWTYPE_BANNER: return "横幅Banner";
    	case VIEWTYPE_TOPIC: return "专题Topic";
    	case VIEWTYPE_TEXT: return "文字Text";
    	case VIEWTYPE_PICTURE: return "图片Picture";
    	default: return "无";
    	}
    }

}
