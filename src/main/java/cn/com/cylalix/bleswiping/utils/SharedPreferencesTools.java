package cn.com.cylalix.bleswiping.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * String values in the app's default shared preferences.
 */
public class SharedPreferencesTools {

	/**
	 * The stored value, or "" when there is none.
	 */
	public static String getPreferenceValue(Context context, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(key, "");
	}

	public static void setPreferenceValue(Context context, String key, String value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putString(key, value).commit();
	}
}
