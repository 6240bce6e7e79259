package cn.com.cylalix.bleswiping.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the app's preferences, the ones com.fenleren.utilities.persistence.SharePreferencesUtil keeps
 * (the user name that login stores, FirmwareVer, SeVersion, IMEI are set there and read here).
 */
public class SharedPreferencesTools {

	private static SharedPreferences prefs(Context context) {
		// The file name must match the library's store, or values written there are not seen here.
		return context.getApplicationContext().getSharedPreferences("fenleren_preferences", Context.MODE_PRIVATE);
	}

	/**
	 * The stored value, or "" when there is none.
	 */
	public static String getPreferenceValue(Context context, String key) {
		SharedPreferences prefs = prefs(context);
		// "" and not null, so callers cannot tell a stored empty string from a missing key.
		return prefs.getString(key, "");
	}

	public static void setPreferenceValue(Context context, String key, String value) {
		SharedPreferences prefs = prefs(context);
		// commit writes on the calling thread and returns only once the value is stored.
		prefs.edit().putString(key, value).commit();
	}
}
