/*
 * Base parser holding a Context for subclasses; its default parse ignores its input and reports
 * TIMEOUT, and LayoutParse overrides it.
 */
package com.vivo.banner.parse;

import android.content.Context;

public class BaseParse 
{
	protected Context context = null;
	
	
	public BaseParse(Context context)
	{
		this.context = context;
	}
	
	
	/**
	 * 基类解析方法
	 * 
	 * @param jSonStr
	 * @return
	 */
	public UpdateResult parse(String jSonStr)
	{
		return UpdateResult.TIMEOUT;
	}
	
	
	public enum UpdateResult
	{
		/** 数据为空 */
		NODATA,
		
		/** 超时 */
		TIMEOUT,
		
		/** 成功 */
		SUCCESS
	}
}
