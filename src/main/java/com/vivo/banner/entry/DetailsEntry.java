/*
 * Carries the detail record for one downloadable resource as a mutable, serializable bean. Every
 * setter assigns its argument straight to one private field, and the matching getter returns it
 * unchanged, with no validation or conversion. The public string constants spell the same names as
 * the fields, such as PRICE_TAG holding "price", so code that reads or writes the record by key
 * can share them. Fields start from defaults: empty strings, zero counts, category 1, price -1 and
 * no preview list.
 */
package com.vivo.banner.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailsEntry implements Serializable 
{
	private static final String TAG = "DetailsEntry";
	
	/**
	 * STAT_TAG and DETAIL_TAG have no matching field here, while each of the other constants pairs
	 * with one field below.
	 */
	public static final String STAT_TAG = "stat";
	public static final String DETAIL_TAG = "detail";
	public static final String RESID_TAG = "resId";
	public static final String PACKAGEID_TAG = "packageId";
	public static final String NAME_TAG = "name";
	public static final String AUTHOR_TAG = "author";
	public static final String CATEGORY_TAG = "category";
	public static final String DESCRIPTION_TAG = "description";
	public static final String PRICE_TAG = "price";
	public static final String DOWNLOADS_TAG = "downloads";
	public static final String SCORE_TAG = "score";
	public static final String COMMENTNUM_TAG = "commentNum";
	public static final String UPDATELOG_TAG = "updateLog";
	public static final String FILESIZE_TAG = "fileSize";
	public static final String URLROOT_TAG = "urlRoot";
	public static final String PREVIEWURIS_TAG = "previewUris";
	public static final String VERSION_TAG = "version";
	public static final String MODIFYTIME_TAG = "modifyTime";
	
	
	/**
	 * String fields default to empty strings, so getters return "" rather than null until a setter
	 * runs, although passing null to a setter does store null.
	 */
	private String mResId = "";
	private String mPackageId = "";
	private String mName = "";
	private String mAuthor = "";
	private int mCategory = 1;
	private String mDescription = "";
	/**
	 * Price starts at -1 rather than 0, so an entry whose price was never set differs from one
	 * explicitly set to 0.
	 */
	private int mPrice = -1;
	private int mDownloads = 0;
	private int mScore = 0;
	private int mCommentNum = 0;
	private String mUpdateLog = "";
	/**
	 * File size and modify time are long, so a value past the int range, such as a size of
	 * 3,000,000,000, fits without overflow.
	 */
	private long mFileSize = 0;
	private String mUrlRoot = "";
	/**
	 * Stays null until setPreviewUris is called, so getPreviewUriList can return null and callers
	 * must check before iterating.
	 */
	private ArrayList<String> mPreviewUriList = null;
	private String mVersion = "";
	private long mModifyTime = 0;
	
	
	
	
	
	
	
	
	/**
	 * 设置组件的资源ID
	 * 
	 * @param resId
	 */
	public void setResId(String resId)
	{
		mResId = resId;
	}
	
	
	/**
	 * 设置包Id
	 * 
	 * @param packageId
	 */
	public void setPackageId(String packageId)
	{
		mPackageId = packageId;
	}
	
	
	/**
	 * 设置名称
	 * 
	 * @param name
	 */
	public void setName(String name)
	{
		mName = name;
	}
	
	
	/**
	 * 设置作者
	 * 
	 * @param author
	 */
	public void setAuthor(String author)
	{
		mAuthor = author;
	}
	
	
	/**
	 * 设置组件类型
	 * 
	 * @param category
	 */
	public void setCategory(int category)
	{
		mCategory = category;
	}
	
	
	/**
	 * 设置描述
	 * 
	 * @param description
	 */
	public void setDescription(String description)
	{
		mDescription = description;
	}
	
	
	/**
	 * 设置价格
	 * 
	 * @param price
	 */
	public void setPrice(int price)
	{
		mPrice = price;
	}
	
	
	/**
	 * 设置下载计数
	 * 
	 * @param downloads
	 */
	public void setDownloads(int downloads)
	{
		mDownloads = downloads;
	}
	
	
	/**
	 * 设置评分
	 * 
	 * @param score
	 */
	public void setScroe(int score)
	{
		// Writes the same mScore field that getScore reads.
		mScore = score;
	}
	
	
	/**
	 * 设置评论数量
	 * 
	 * @param commentNum
	 */
	public void setCommentNum(int commentNum)
	{
		mCommentNum = commentNum;
	}
	
	
	/**
	 * 设置更新日志
	 * 
	 * @param updateLog
	 */
	public void setUpdateLog(String updateLog)
	{
		mUpdateLog = updateLog;
	}
	
	
	/**
	 * 设置文件大小
	 * 
	 * @param fileSize
	 */
	public void setFileSize(long fileSize)
	{
		mFileSize = fileSize;
	}
	
	
	/**
	 * 设置urlRoot
	 * 
	 * @param urlRoot
	 */
	public void setUrlRoot(String urlRoot)
	{
		mUrlRoot = urlRoot;
	}
	
	
	/**
	 * 设置预览图片链接列表
	 * 
	 * @param previewUris
	 */
	public void setPreviewUris(ArrayList<String> previewUris)
	{
		// Stores the caller's list reference, not a copy, so later changes to that list show
		// through getPreviewUriList.
		mPreviewUriList = previewUris;
	}
	
	
	/**
	 * 设置版本
	 * 
	 * @param version
	 */
	public void setVersion(String version)
	{
		mVersion = version;
	}
	
	
	/**
	 * 设置修改时间
	 * 
	 * @param modifyTime
	 */
	public void setModifyTime(long modifyTime)
	{
		mModifyTime = modifyTime;
	}
	
	
	
	

	
	/**
	 * 获取组件的资源ID
	 * 
	 * @return
	 */
	public String getResId()
	{
		return mResId;
	}
	
	
	/**
	 * 获取包Id
	 * 
	 * @return
	 */
	public String getPackageId()
	{
		return mPackageId;
	}
	
	
	/**
	 * 获取组件标题
	 * 
	 * @return
	 */
	public String getName()
	{
		return mName;
	}
	
	
	/**
	 * 获取作者名称
	 * 
	 * @return
	 */
	public String getAuthor()
	{
		return mAuthor;
	}
	
	
	/**
	 * 获取组件类型
	 * 
	 * @return
	 */
	public int getCategory()
	{
		return mCategory;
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
	 * 获取组件价格
	 * 
	 * @return
	 */
	public int getPrice()
	{
		return mPrice;
	}
	
	
	/**
	 * 获取下载计数
	 * 
	 * @return
	 */
	public int getDownloads()
	{
		return mDownloads;
	}
	
	
	/**
	 * 获取组件评分
	 * 
	 * @return
	 */
	public int getScore()
	{
		return mScore;
	}
	
	
	/**
	 * 获取评论数
	 * 
	 * @return
	 */
	public int getCommentNum()
	{
		return mCommentNum;
	}
	
	
	/**
	 * 获取更新日志
	 * 
	 * @return
	 */
	public String getUpdateLog()
	{
		return mUpdateLog;
	}
	
	
	/**
	 * 获取文件大小
	 * 
	 * @return
	 */
	public long getFileSize()
	{
		return mFileSize;
	}
	
	
	/**
	 * 获取urlRoot
	 * 
	 * @return
	 */
	public String getUrlRoot()
	{
		return mUrlRoot;
	}
	
	
	/**
	 * 获取预览图片列表
	 * 
	 * @return
	 */
	public ArrayList<String> getPreviewUriList()
	{
		// Returns the stored list itself, so a caller's edits change this entry's state.
		return mPreviewUriList;
	}
	
	
	/**
	 * 获取版本
	 * 
	 * @return
	 */
	public String getVersion()
	{
		return mVersion;
	}
	
	
	/**
	 * 获取修改时间
	 * 
	 * @return
	 */
	public long getModifyTime()
	{
		return mModifyTime;
	}
}
