/*
 * Extends BaseItem with font details, model, adduser and count strings, and a download counter,
 * all stored as plain fields. It overrides the edition accessors to use its own field, and the
 * theme style and update accessors to work on the inherited protected fields.
 */
package com.example.vivotheme.theme;

import android.content.Context;

import java.util.ArrayList;

public class ThemeItem extends BaseItem {
	 	private static final String TAG = "ThemeItem";
	    private static final long serialVersionUID = 1L;
	    // mutable fields
	    private String font_file = null;
	    private String font_title = null;
	    private String font_size = null;
	    private String font_id;

	    private String model;
	    private String adduser;
	    private String count;
	    private long downloadedTimes = 0;
	    /**
	     * Shadows BaseItem's private edition: getEdition and setEdition below use this field, so
	     * on a ThemeItem the base field keeps its default of 0.
	     */
	    private int edition = 0;
	    
	    @Override
	    public String getThemeStyle() {
	        return style;
	    }

	    @Override
	    public void setThemeStyle(String style) {
	        // The argument is ignored. On a ThemeItem the style changes only through direct writes
	        // to the protected style field, and getThemeStyle returns that field.
	        ;
	    }

	    public String getFontTitle() {
	        return this.font_title;
	    }

	    public void setFontTitle(String filetitle) {
	        this.font_title = filetitle;
	    }

	    public String getFontFile() {
	        return this.font_file;
	    }

	    public void setFontFile(String fname) {
	        this.font_file = fname;
	    }

	    public String getFontSize() {
	        return this.font_size;
	    }

	    public void setFontSize(String size) {
	        this.font_size = size;
	    }

	    public String getFontId() {
	        return this.font_id;
	    }

	    public void setFontId(String id) {
	        this.font_id = id;
	    }

	    @Override
	    public boolean getHasUpdate() {
	        return has_update;
	    }

	    @Override
	    public void setHasUpdate(Context context, String fileUri, boolean hasUpdate) {
	        this.has_update = hasUpdate;
	    }
	    
	    public String getModel() {
	        return this.model;
	    }

	    public void setModel(String model) {
	        this.model = model;
	    }


	    /**
	     * Returns the list that BaseItem created, not a copy, so changes made through it alter the
	     * item's own preview URLs.
	     */
	    public ArrayList<String> getPreviewUrlList() {
	        return this.previewUrl;
	    }

	    public String getAdduser() {
	        return this.adduser;
	    }

	    public void setAdduser(String adduser) {
	        this.adduser = adduser;
	    }

	    public String getCount() {
	        return this.count;
	    }

	    public void setCount(String count) {
	        this.count = count;
	    }

	    @Override
	    public int getEdition() {
	        return edition;
	    }

	    @Override
	    public void setEdition(int edition) {
	        this.edition = edition;
	    }
		
		public void setDownloadedTimes(long times) {
	        this.downloadedTimes = times;
	    }
		
		public long getDownloadedTimes() {
	        return this.downloadedTimes;
	    }
}
