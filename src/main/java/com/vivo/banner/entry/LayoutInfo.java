/*
 * Stores the layout id, category and title that LayoutParse.parse decodes; the defaults are 1, 1
 * and an empty title.
 */
package com.vivo.banner.entry;

public class LayoutInfo 
{
	private int layoutId = 1;
	private int category = 1;
	private String title = "";
	
	
	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}



	public void setCategory(int category) {
		this.category = category;
	}

	

	public void setTitle(String title) {
		this.title = title;
	}

}
