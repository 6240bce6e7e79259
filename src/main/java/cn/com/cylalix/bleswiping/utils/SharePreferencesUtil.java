package cn.com.cylalix.bleswiping.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 以 JSON 形式把对象存到 SharedPreferences，键为调用方给的名字（取时用类的简单名）
 */
public class SharePreferencesUtil {

    private static final String PREF_NAME = "slm_objects";
    private static final Gson gson = new Gson();

    private final SharedPreferences prefs;

    public SharePreferencesUtil(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setSharePreferences(Object obj, String key) {
        prefs.edit().putString(key, gson.toJson(obj)).commit();
    }

    /** 没有存过时返回该类的一个新实例 */
    public Object getSharePreferences(Class<?> cls) {
        return gson.fromJson(prefs.getString(cls.getSimpleName(), "{}"), cls);
    }

    public void removeSharePreferences(Object obj, String key) {
        prefs.edit().remove(key).commit();
    }

    public static void setSharePreferences(Object obj, String key, Context context) {
        new SharePreferencesUtil(context).setSharePreferences(obj, key);
    }

    public static Object getSharePreferences(Class<?> cls, Context context) {
        return new SharePreferencesUtil(context).getSharePreferences(cls);
    }
}
