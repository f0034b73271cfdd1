/*
 * Plain holder for one row of the icon screens: a label, a package name and up to three drawables,
 * filled through setters and read back by the adapters.
 */
package com.vivo.icon;

import android.graphics.drawable.Drawable;

public class AppItem { 
	     private String name;
		 private String packageName;
		 /**
		  * Set from the package's raw icon resource; items built from asset files set only the
		  * vivoIcon field and the package name, so this stays null for them.
		  */
		 private Drawable icon;
		 private Drawable vivoIcon;
		 private Drawable badgeIcon;
		 

	public String getName() {
			return name;
	}

	public void setName(String name) {
			this.name = name;
	} 	 

	public String getPackageName() {
				return packageName;
		}
	
	public void setPackageName(String packageName) {
				this.packageName = packageName;
		} 	 
	
	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
  }

    public Drawable getVivoIcon() {
		return vivoIcon;
	} 

    public void setVivoIcon(Drawable vivoIcon) {
		this.vivoIcon = vivoIcon;
  }
    
    public Drawable getBadgeIcon() {
		return badgeIcon;
	}

    public void setBadgeIcon(Drawable badgeIcon) {
		this.badgeIcon = badgeIcon;
  }
}
