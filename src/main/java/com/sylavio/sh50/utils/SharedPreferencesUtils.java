/*
 * Reads and writes keyed values in one private preferences file; objects go through Gson as JSON
 * strings, and a null object or string removes the key.
 */
package com.sylavio.sh50.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 本地配置，对象以 JSON 文本保存；值为 null 时删除该项
 */
public class SharedPreferencesUtils {

	private static final String NAME = "sh50";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getStringPreference(Context context, String key, String defValue) {
		return get(context).getString(key, defValue);
	}

	/**
	 * apply() saves in the background; putString with a null value removes the key.
	 */
	public static void setStringPreference(Context context, String key, String value) {
		get(context).edit().putString(key, value).apply();
	}

	public static boolean getBooleanPreference(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	public static void setBooleanPreference(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).apply();
	}

	public static <T> T getObjectPreference(Context context, String key, Class<T> classT) {
		String json = get(context).getString(key, null);
		// A missing key gives null rather than a default; a new Gson is made on each call.
		return json == null ? null : new Gson().fromJson(json, classT);
	}

	public static void setObjectPreference(Context context, String key, Object value) {
		setStringPreference(context, key, value == null ? null : new Gson().toJson(value));
	}
}
