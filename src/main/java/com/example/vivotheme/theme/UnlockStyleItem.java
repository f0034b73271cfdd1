package com.example.vivotheme.theme;

/**
 * The item class that ItzUtils.createItem builds for type 5 (lock screen), and that
 * XmlOnlineUnlockHandler fills from an unlock description.
 */
public class UnlockStyleItem extends BaseItem {
	private static final long serialVersionUID = 1L;
	private String adduser;
	private String count;

	public void setAdduser(String adduser) {
		this.adduser = adduser;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
