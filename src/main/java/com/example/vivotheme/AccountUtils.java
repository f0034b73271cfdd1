/*
 * Wraps AccountManager for accounts of type "BBKOnLineService" and always works with the first
 * account of that type it finds. Account checks are handed to a native method from the library
 * loaded when the class initializes. The name, open id and user-data lookups all go through
 * getAccount, and each returns an empty string when there is no account.
 */
package com.example.vivotheme;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AccountUtils {
	
	static {
		// The library loads in the static initializer, so the native method is bound before any
		// static method of this class can run.
		System.loadLibrary("vivotheme_test");
	}
	
	public static native int isValidAccount(String accountName, String key);
	
    public static boolean checkValidAccount(Context ctx, String accountName, String openId) {
    	Log.v("AccountUtils", "isValidAccount 111accountName:"+accountName+", openId:"+openId);
		// Only a native result of exactly 1 counts as a valid account; any other value gives
		// false.
		return isValidAccount(accountName, openId) == 1;
    }

	public static Account getAccount(Context ctx) {
		AccountManager am = AccountManager.get(ctx);
		Account[] accounts = am.getAccountsByType("BBKOnLineService");
		// When several accounts exist, the first one in the array is used; when there are none,
		// null is returned and callers have to check for it.
		if (accounts != null && accounts.length > 0) {
			return accounts[0];
		}
		return null;
	}

	public static String getAccountName(Context ctx) {
		Account account = getAccount(ctx);
		return account != null ? account.name : "";
	}
	
	public static String getOpenId(Context ctx){
		String openId = getUserData2(ctx, "openid");
		// If the account has no "openid" user data, the account name is used instead. When there
		// is no account at all, getUserData2 already returns an empty string, so that empty string
		// is what gets returned.
		if (openId == null) {
			openId = getAccountName(ctx);
		}
		return openId;
	}
	
	public static boolean hasAccount(Context ctx) {
		return getAccount(ctx) != null;
	}
	
	public static void addAccount2(Context ctx){
		AccountManager am = AccountManager.get(ctx);
		// ctx is cast to Activity, so passing any other kind of Context throws ClassCastException.
		am.addAccount("BBKOnLineService", null, null, null, (Activity) ctx, null, null);
	}
	
	public static String getUserData2(Context ctx, String key) {
		Account account = getAccount(ctx);
		if (account == null) {
			return "";
		}
		return AccountManager.get(ctx).getUserData(account, key);
	}


}
