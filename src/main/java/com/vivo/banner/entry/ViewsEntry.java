/*
 * Describes one view block within a layout: its view type, texts, picture path, display order,
 * category, content and view ids, plus the raw list JSON and the parsed item list.
 * LayoutParse.parse builds one of these per element of the views array and fills every field
 * through the setters. Its query methods then filter by getViewType against the VIEWTYPE constants
 * and read getCategory and getListContent. The list is held both as the original string and as
 * parsed objects, and setting one does not update the other.
 */
package com.vivo.banner.entry;

import com.vivo.banner.ThemeItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 子组件实体类
 */
public class ViewsEntry implements Serializable 
{
	private static final String TAG = "ViewsEntry";
	
	/**
	 * Values match the keys LayoutParse.parse reads as literals, except RING_LIST_TAG's
	 * "ringtones", which it does not read.
	 */
	public static final String VIEWTYPE_TAG = "viewType";
	public static final String TITLE_TAG = "title";
	public static final String DESCRIPTION_TAG = "description";
	public static final String PICPATH_TAG = "picPath";
	public static final String VIEWORDER_TAG = "viewOrder";
	public static final String CATEGORY_TAG = "category";
	public static final String CONTENTID_TAG = "contentId";
	public static final String VIEWID_TAG = "viewId";
	public static final String CONTENTTYPE_TAG = "contentType";
	public static final String RING_LIST_TAG = "ringtones";
	public static final String LIST_TAG = "list";
	
	/** 指定该组件为套餐类型 **/
	public static final int VIEWTYPE_SET = 1;
	/** 指定该组件为轮播广告类型 **/
	public static final int VIEWTYPE_BANNER = 2;
	/** 指定该组件为专题类型 **/
	public static final int VIEWTYPE_TOPIC = 3;
	/** 指定该组件为文本类型 **/
	public static final int VIEWTYPE_TEXT = 4;
	/** 指定该组件为图片类型 **/
	public static final int VIEWTYPE_PICTURE = 5;
	
	
	/**
	 * Set explicitly, so deserialization compares this value instead of one computed from the
	 * class structure.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to 1, which equals VIEWTYPE_SET, so an entry whose type is never set counts as a
	 * set view in LayoutParse's queries.
	 */
	private int mViewType = 1;
	private String mTitle = "";
	private String mDescription = "";
	private String mPicPath = "";
	private int mViewOrder = 1;
	private int mCategory = 1;
	private String mContentId = "";
	private String mViewId = "";
	private int mContentType = 1;
	/**
	 * Raw text of the view's list; setListJSonStr stores it without reparsing it into
	 * mListContent.
	 */
	private String mListJSonStr = "";
	// mListContent内容从mListJsonStr中解析得到
	private ArrayList<ThemeItem> mListContent = new ArrayList<ThemeItem>();
	
	
	
	
	
	
	
	
	/**
	 * 定义该组件类型，关系到如何解析数内容
	 * 
	 * @param viewType
	 */
	public void setViewType(int viewType)
	{
		mViewType = viewType;
	}
	
	
	/**
	 * 设置组件标题
	 * 
	 * @param title
	 */
	public void setTitle(String title)
	{
		mTitle = title;
	}
	
	
	/**
	 * 设置组件描述
	 * 
	 * @param Description
	 */
	public void setDescription(String  Description)
	{
		mDescription = Description;
	}
	
	
	/**
	 * 设置网络路径
	 * 
	 * @param picPath
	 */
	public void setPicPath(String  picPath)
	{
		mPicPath = picPath;
	}
	
	
	/**
	 * 设置组件显示顺序
	 * 
	 * @param viewOrder
	 */
	public void setViewOrder(int  viewOrder)
	{
		mViewOrder = viewOrder;
	}
	
	
	/**
	 * 设置组件的类型
	 * 
	 * @param category
	 */
	public void setCategory(int category)
	{
		mCategory = category;
	}
	
	
	/**
	 * 设置内容Id
	 * 
	 * @param contentId
	 */
	public void setContentId(String contentId)
	{
		mContentId = contentId;
	}
	
	
	/**
	 * 设置viewId
	 * 
	 * @param viewId
	 */
	public void setViewId(String viewId)
	{
		mViewId = viewId;
	}
	
	
	/**
	 * 设置内容类型
	 * 
	 * @param contentType
	 */
	public void setContentType(int contentType)
	{
		mContentType = contentType;
	}
	
	
	/**
	 * 设置列表json字符串
	 * 
	 * @param listJSonStr
	 */
	public void setListJSonStr(String listJSonStr)
	{
		mListJSonStr = listJSonStr;
	}
	
	
	/**
	 * 设置列表内容
	 * 
	 * @param listContent
	 */
	public void setListContent(ArrayList<ThemeItem> listContent)
	{
		// Replaces the initial empty list with the caller's reference, not a copy; passing null
		// makes getListContent return null.
		mListContent = listContent;
	}
	
	
	
	
	
	
	
	/**
	 * 定义该组件类型，关系到如何解析数内容
	 * 
	 * @return
	 */
	public int getViewType()
	{
		return mViewType;
	}
	
	
	/**
	 * 获取组件标题
	 * 
	 * @return
	 */
	public String getTitle()
	{
		return mTitle;
	}
	
	
	/**
	 * 获取组件描述
	 * 
	 * @return
	 */
	public String getDescription()
	{
		return mDescription;
	}
	
	
	/**
	 * 获取网络路径
	 * 
	 * @return
	 */
	public String getPicPath()
	{
		return mPicPath;
	}
	
	
	/**
	 * 获取组件显示顺序
	 * 
	 * @return
	 */
	public int getViewOrder()
	{
		return mViewOrder;
	}
	
	
	/**
	 * 获取组件的类型
	 * 
	 * @return
	 */
	public int getCategory()
	{
		return mCategory;
	}
	
	
	/**
	 * 获取内容Id
	 * 
	 * @return
	 */
	public String getContentId()
	{
		return mContentId;
	}
	
	
	/**
	 * 获取viewId
	 * 
	 * @return
	 */
	public String getViewId()
	{
		return mViewId;
	}
	
	
	/**
	 * 获取内容类型
	 * 
	 * @return
	 */
	public int getContentType()
	{
		return mContentType;
	}
	
	
	/**
	 * 获取列表json字符串
	 * 
	 * @return
	 */
	public String getListJSonStr()
	{
		return mListJSonStr;
	}
	
	
	/**
	 * 获取列表内容
	 * 
	 * @return
	 */
	public ArrayList<ThemeItem> getListContent()
	{
		// Returns the live list, so the count methods in LayoutParse read its size directly and
		// any edits change this entry.
		return mListContent;
	}
}
