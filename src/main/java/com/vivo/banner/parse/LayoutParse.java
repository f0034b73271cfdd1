/*
 * Decodes a layout JSON response into a LayoutInfo and a list of ViewsEntry objects, then answers
 * queries over those views. parse must run first: it checks that stat is "200", reads the layout
 * object and its views array, and turns each view's list array into items through parseThemeItems.
 * The query methods only read the shared views list, picking views by type and, for the count
 * methods, also by category. parseThemeItems and parseResList are static and use no instance
 * state.
 */
package com.vivo.banner.parse;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.banner.ThemeItem;
import com.vivo.banner.entry.LayoutInfo;
import com.vivo.banner.entry.ViewsEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutParse extends BaseParse
{
	private LayoutInfo layoutInfo = null;
	
	// 解码后所有Views的信息
	private ArrayList<ViewsEntry> views = null;
	
	public LayoutParse(Context context)
	{
		super(context);
		
		// Created once here and only appended to by parse, so calling parse twice keeps the views
		// from both calls.
		views = new ArrayList<ViewsEntry>();
		layoutInfo = new LayoutInfo();
	}
	
	
	
	
	/**
	 * 数据解析
	 * 
	 * @param jSonStr
	 * @return
	 */
	@Override
	public UpdateResult parse(String jSonStr) 
	{
		// Stays NODATA on every early return, including malformed JSON below; only reaching the
		// end of the stat branch sets SUCCESS.
		UpdateResult retResult = UpdateResult.NODATA;
		
		// 检查数据是否为空
		if (TextUtils.isEmpty(jSonStr)) 
		{
			return retResult;
		}
		
		// 获取JSONObject
		JSONObject jObject = null;
		try 
		{
			jObject = new JSONObject(jSonStr);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return retResult;
		}
		
		// 检查解码状态
		String statStr = jObject.optString("stat");
		
		// A missing stat reads as an empty string and fails the "200" test, so the method returns
		// NODATA without touching layoutInfo or views.
		if ((statStr != null) && "200".equals(statStr)) 
		{
			// 解码JSONObject中的layout
			JSONObject jsLayout = jObject.optJSONObject("layout");
			if (jsLayout == null) {
				return retResult;
			}
			// Missing keys read as 0 or an empty string, so absent layout fields overwrite
			// LayoutInfo's defaults of 1 with 0.
			int layoutId = jsLayout.optInt("layoutId");
			int category = jsLayout.optInt("category");
			String title = jsLayout.optString("title");
			
			// 保存layout信息到layoutInfo类
			layoutInfo.setLayoutId(layoutId);
			layoutInfo.setCategory(category);
			layoutInfo.setTitle(title);
			
			// 解码JSONObject中的views
			JSONArray jsViews = jsLayout.optJSONArray("views");
			// Returns NODATA here even though layoutInfo has already been updated.
			if (jsViews == null) {
				return retResult;
			}
			for (int i=0; i<jsViews.length(); i++) 
			{
				JSONObject jView = (JSONObject)jsViews.opt(i);
				// A null element stops the loop with NODATA, but views decoded before it stay in
				// the views list.
				if (jView == null) {
					return retResult;
				}
				
				String viewTitle = jView.optString("title");
				String description = jView.optString("description");
				String picPath = jView.optString("picPath");
				int viewOrder = jView.optInt("viewOrder");
				int viewCategory = jView.optInt("category");
				int contentType = jView.optInt("contentType");
				String contentId = jView.optString("contentId");
				String viewId = jView.optString("viewId");
				// A missing viewType reads as 0, which matches no VIEWTYPE constant, so such a
				// view is stored but no type query returns it.
				int viewType = jView.optInt("viewType");
				
				// The list is read twice: as raw text to keep, and as an array to parse; a missing
				// list gives an empty string and a null array.
				String listJsonStr = jView.optString("list");
				JSONArray jsArr = jView.optJSONArray("list");
				String setId = "";
				// Only set views pass their contentId on as setId: a viewType 1 view with
				// contentId "42" stamps "42" on every item, while a banner view stamps an empty
				// setId.
				if (viewType == ViewsEntry.VIEWTYPE_SET) 
				{
					setId = contentId;
				}
				
				ArrayList<ThemeItem> listContent  = parseThemeItems(jsArr, setId);
				
				Log.v("qzw", "parse " + listContent.size() 
						 + ", " + viewTitle + ", " + viewType + ", " + viewCategory);
				
				ViewsEntry themeView = new ViewsEntry();
				themeView.setTitle(viewTitle);
				themeView.setDescription(description);
				themeView.setPicPath(picPath);
				themeView.setViewOrder(viewOrder);
				themeView.setCategory(viewCategory);
				themeView.setContentType(contentType);
				themeView.setContentId(contentId);
				themeView.setViewId(viewId);
				themeView.setViewType(viewType);
				themeView.setListJSonStr(listJsonStr);
				themeView.setListContent(listContent);
				
				// 保存所有View到views列表
				views.add(themeView);
			}
		
			// An empty views array also reaches this point and reports SUCCESS.
			retResult = UpdateResult.SUCCESS;
		}
		
		return retResult;
	}
	
	
	
	
	/**
	 * 获取轮播类型View列表
	 * 
	 * @return
	 */
	public ArrayList<ViewsEntry> getBanners()
	{
		// Builds a new list on each call, keeping banner views in parse order; the ViewsEntry
		// objects themselves are shared with this parser.
		ArrayList<ViewsEntry>  temp = new ArrayList<ViewsEntry>();
		for (int i=0; i<views.size(); i++)
		{
			if (ViewsEntry.VIEWTYPE_BANNER == views.get(i).getViewType())
			{
				temp.add(views.get(i));
			}
		}
		return temp;
	}
	
	
	/**
	 * 获取专题类型View列表
	 * 
	 * @return
	 */
	public ArrayList<ViewsEntry> getTopics()
	{
		// Gives an empty list when parse found no topic views or has not run yet.
		ArrayList<ViewsEntry> temp = new ArrayList<ViewsEntry>();
		for (int i=0; i<views.size(); i++)
		{
			if (ViewsEntry.VIEWTYPE_TOPIC == views.get(i).getViewType())
			{
				temp.add(views.get(i));
			}
		}
		return temp;
	}
	
	
	
	/**
	 * Returns the first set-type view in parse order, whatever its category, or null when none
	 * exists.
	 */
	public ViewsEntry getSetView() 
	{
		ViewsEntry viewsEntry = null;
		for (int i=0; i<views.size(); i++)
		{
			viewsEntry = views.get(i);
			if (ViewsEntry.VIEWTYPE_SET == viewsEntry.getViewType())
			{
				return viewsEntry;
			}
		}
		
		return null;
	}
	
	
	// 第一个category为1的套餐View中的条目数
	public int getRecommendCount() 
	{
		// Gives 0 when no view matches; for example, views typed [2, set with category 4, set with
		// category 1 holding 6 items] give 6, skipping the category-4 set view.
		int recommentCount = 0;
		ViewsEntry viewsEntry = null;
		for (int i=0; i<views.size(); i++) 
		{
			viewsEntry = views.get(i);
			if (ViewsEntry.VIEWTYPE_SET == viewsEntry.getViewType()) 
			{
				if (1 == viewsEntry.getCategory()) 
				{
					ArrayList<ThemeItem> list = viewsEntry.getListContent();
					
					recommentCount = list.size();
					
					Log.v("qzw", "getRecommentThemeItems count:" + recommentCount);
					break;
				}
			}
		}
		return recommentCount;
	}
	
	
	// 第一个category为4的套餐View中的条目数
	public int getFontCount() 
	{
		// A matching view with an empty list also gives 0, so 0 does not prove that the view is
		// missing.
		int count = 0;
		ViewsEntry viewsEntry = null;
		for (int i=0; i<views.size(); i++) 
		{
			viewsEntry = views.get(i);
			if (ViewsEntry.VIEWTYPE_SET == viewsEntry.getViewType()) 
			{
				if (4 == viewsEntry.getCategory()) 
				{
					ArrayList<ThemeItem> list = viewsEntry.getListContent();
					
					count = list.size();
					
					break;
				}
			}
		}
		return count;
	}
	
	
	// 第一个category为2的套餐View中的条目数
	public int getLiveWallpaperCount() 
	{
		// Category-2 variant of the same first-match search.
		int count = 0;
		ViewsEntry viewsEntry = null;
		for (int i=0; i<views.size(); i++) 
		{
			viewsEntry = views.get(i);
			if (ViewsEntry.VIEWTYPE_SET == viewsEntry.getViewType()) 
			{
				if (2 == viewsEntry.getCategory()) 
				{
					ArrayList<ThemeItem> list = viewsEntry.getListContent();
					
					count = list.size();
					
					break;
				}
			}
		}
		return count;
	}
	
	
	// 第一个category为5的套餐View中的条目数
	public int getUnlockCount() 
	{
		// Stops at the first match, so a second category-5 set view is never counted.
		int count = 0;
		ViewsEntry viewsEntry = null;
		for (int i=0; i<views.size(); i++)
		{
			viewsEntry = views.get(i);
			if (ViewsEntry.VIEWTYPE_SET == viewsEntry.getViewType()) 
			{
				if (5 == viewsEntry.getCategory()) 
				{
					ArrayList<ThemeItem> list = viewsEntry.getListContent();
					
					count = list.size();
					
					break;
				}
			}
		}
		return count;
	}
	
	
	
	/**
	 * Any exception, including a non-object entry, makes the whole result null rather than a
	 * partial list. A null or empty array gives an empty list, e.g. for a banner view without list.
	 */
	public static ArrayList<ThemeItem> parseThemeItems(JSONArray jSonItemList, String setId) 
	{
		ArrayList<ThemeItem> arrayList = new ArrayList<ThemeItem>();
		if (jSonItemList == null) 
		{
			return arrayList;
		}
		
		try 
		{
			for (int j=0; j<jSonItemList.length(); j++) 
			{
				ThemeItem themeItem = new ThemeItem();
				JSONObject jSonObject = jSonItemList.optJSONObject(j);
				String resId = jSonObject.optString("resId");
				String packageId = jSonObject.optString("packageId");
				String name = jSonObject.optString("name");
				// A missing category reads as 0, which is not 2, so style, agree and edition are
				// still read, as empty strings and 0.
				int category = jSonObject.optInt("category");
				String thumbPath = jSonObject.optString("thumbPath");
				
				// category为2时不解析style、agree和edition
				if (category != 2)
				{
					String style = jSonObject.optString("style");
					String agree = jSonObject.optString("agree");
					int edition = jSonObject.optInt("edition");
					themeItem.setThemeStyle(style);
					themeItem.setPraisedTimes(agree);
					themeItem.setEdition(edition);
				}
				
				// 没有prePrice时取price给prePrice
				int price = jSonObject.optInt("price");
				// Falls back to price only when the key is absent: {"price":5} gives 5 and 5,
				// {"price":5,"prePrice":8} gives 5 and 8.
				int prePrice = price;
				if (jSonObject.has("prePrice")) 
				{
					prePrice = jSonObject.optInt("prePrice");
				}
				
				String score = jSonObject.optString("score");
				String packageName = jSonObject.optString("pkg");
				
				// thumbPath为空时改用thumburl字段
				if (thumbPath == null || TextUtils.isEmpty(thumbPath)) 
				{
					// If thumburl is also absent, the thumbnail ends up as an empty string.
					thumbPath = jSonObject.optString("thumburl");
				}

				// 设置
				themeItem.setResId(resId);
				themeItem.setPackageId(packageId);
				themeItem.setName(name);
				themeItem.setCategory(category);
				themeItem.setThumbnail(thumbPath);
				themeItem.setPrice(price);
				themeItem.setPrePrice(prePrice);
				themeItem.setPackageName(packageName);
				themeItem.setScore(score);
				// setId is the only field not taken from the item JSON; it comes from the caller.
				themeItem.setSetId(setId);
				arrayList.add(themeItem);
			}
		}
		catch (Exception e) 
		{
			return null;
		}

		return arrayList;
	}
	
	
	/**
	 * Decodes a resource-list response rather than a layout, takes the whole response string,
	 * checks stat itself, and signals every failure by returning null instead of an empty list.
	 */
	public static ArrayList<ThemeItem> parseResList(String dataStr) 
	{
		ArrayList<ThemeItem> arrayList = new ArrayList<ThemeItem>();

		// Null, whitespace-only or exactly "e" input returns null before any JSON work.
		if (dataStr == null || "e".equals(dataStr) || dataStr.trim().equals("")) 
		{
			return null;
		}
		
		try 
		{
			try 
			{
				JSONObject jSonObject = new JSONObject(dataStr);
			
				String stat = jSonObject.optString("stat");
				// A missing hasNext reads as 0; the value is copied onto every item as its screen
				// position.
				int hasNext = jSonObject.optInt("hasNext");
				
				if (stat == null || !stat.equals("200")) 
				{
					Log.v("LayoutInfoParse", "status is not 200" + dataStr);
					return null;
				}
				
				// Unlike optJSONArray, this throws when resList is missing or not an array, and
				// the inner catch turns that into null.
				JSONArray resList = jSonObject.getJSONArray("resList");
				int size = resList.length();

				for (int i=0; i<size; i++) 
				{
					ThemeItem themeItem = new ThemeItem();
					// A non-object entry yields null here, and the next optString call then
					// throws; the outer catch turns that into a null result.
					JSONObject item = resList.optJSONObject(i);

					String resId = item.optString("resId");
					String packageId = item.optString("packageId");
					String name = item.optString("name");
					int category = item.optInt("category");
					String thumbPath = item.optString("thumbPath");
					
					// category为2时不解析style、agree和edition
					if (category != 2)
					{
						String style = item.optString("style");
						String agree = item.optString("agree");
						int edition = item.optInt("edition");
						themeItem.setThemeStyle(style);
						themeItem.setPraisedTimes(agree);
						themeItem.setEdition(edition);
					}
					
					// 没有prePrice时取price给prePrice
					int price = item.optInt("price");
					int prePrice = price;
					if (item.has("prePrice")) 
					{
						prePrice = item.optInt("prePrice");
					}
					
					String score = item.optString("score");
					String packageName = item.optString("pkg");
					
					// thumbPath为空时改用thumburl字段
					if (thumbPath == null || TextUtils.isEmpty(thumbPath)) 
					{
						thumbPath = item.optString("thumburl");
					}

					// 设置 ThemeItem
					themeItem.setResId(resId);
					themeItem.setPackageId(packageId);
					themeItem.setName(name);
					themeItem.setCategory(category);
					themeItem.setThumbnail(thumbPath);
					themeItem.setPrice(price);
					themeItem.setPrePrice(prePrice);
					themeItem.setPackageName(packageName);
					themeItem.setScore(score);
					themeItem.setScreenPosition(hasNext);
					arrayList.add(themeItem);
				}
			}
			catch (JSONException e) 
			{
				Log.v("LayoutInfoParse", "JSONException " + e.toString());
				return null;
			}
		}
		catch (Exception e) 
		{
			// Covers exceptions other than JSONException, so both catch paths end in null.
			e.printStackTrace();
			return null;
		}
		
		return arrayList;
	}
	
	
	
}
