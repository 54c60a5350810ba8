package com.peldatro.fulado.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用程序首选项集合。
 */
public final class AppPrefs {

	/**
	 * 标记应用已完成首次启动。
	 * 
	 * @param context 上下文对象
	 */
	public static void setFirstLaunchDone(Context context) {
		// Stored as false once the first launch is done. commit() writes to disk before returning,
		// so the flag is saved even if the process ends right after.
		getEditor(context).putBoolean("is_first_launch", false).commit();
	}

	/**
	 * 设置用户卡号。
	 * 
	 * @param context 上下文对象
	 * @param cardNo 用户卡号
	 */
	public static void setCardNo(Context context, String cardNo) {
		putString(context, "card_no", cardNo);
	}

	/**
	 * 获取用户卡号。
	 * 
	 * @param context 上下文对象
	 * @return 用户卡号
	 */
	public static String getCardNo(Context context) {
		return getString(context, "card_no", "");
	}

	/**
	 * 设置手机号码。
	 * 
	 * @param context 上下文对象
	 * @param cardNo 手机号码
	 */
	public static void setPhone(Context context, String cardNo) {
		putString(context, "phone", cardNo);
	}

	/**
	 * 获取手机号码。
	 * 
	 * @param context 上下文对象
	 * @return 手机号码
	 */
	public static String getPhone(Context context) {
		return getString(context, "phone", "");
	}

	/**
	 * 设置授权码。
	 * 
	 * @param context 上下文对象
	 * @param authCode 授权码
	 */
	public static void setAuthCode(Context context, String authCode) {
		putString(context, "authCode", authCode);
	}

	/**
	 * 获取授权码。
	 * 
	 * @param context 上下文对象
	 * @return 授权码
	 */
	public static String getAuthCode(Context context) {
		return getString(context, "authCode", "");
	}

	/**
	 * All values share the private "fulado" file. Renaming a key or the file name loses values
	 * already saved on devices.
	 */
	private static String getString(Context context, String key, String defValue) {
		SharedPreferences preferences = context.getSharedPreferences("fulado", Context.MODE_PRIVATE);
		// Returns defValue when the key was never written. The getters here pass "", so they never
		// return null for an absent key.
		return preferences.getString(key, defValue);
	}

	private static void putString(Context context, String key, String value) {
		// commit() is synchronous, so a get right after sees the new value.
		getEditor(context).putString(key, value).commit();
	}

	private static SharedPreferences.Editor getEditor(Context context) {
		return context.getSharedPreferences("fulado", Context.MODE_PRIVATE).edit();
	}
}
