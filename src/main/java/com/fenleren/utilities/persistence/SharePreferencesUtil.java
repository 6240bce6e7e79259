/*
 * Static wrapper over one private SharedPreferences file, holding typed values and whole objects
 * stored as Gson JSON under their class name. init must run before any other call, because every
 * method uses the static preferences field, which is null until then. Every write uses commit,
 * which writes to disk synchronously on the calling thread.
 */
package com.fenleren.utilities.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * SharedPreferences存取：键值对，以及以类名为键、以JSON保存的对象。
 * 使用前需在Application中调用init。
 */
public class SharePreferencesUtil {

    private static final String PREFERENCES_NAME = "fenleren_preferences";

    private static SharedPreferences sharedPreferences;
    /**
     * One shared Gson instance; an object must be read with the same class it was written with, so
     * that the key matches.
     */
    private static final Gson gson = new Gson();

    public static void init(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setValue(String key, String value) {
        // commit blocks until the write finishes and returns whether it succeeded; these setters
        // discard that result.
        sharedPreferences.edit().putString(key, value).commit();
    }

    public static void setValue(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static void setValue(String key, int value) {
        sharedPreferences.edit().putInt(key, value).commit();
    }

    public static void setValue(String key, float value) {
        sharedPreferences.edit().putFloat(key, value).commit();
    }

    /**
     * 没有保存过时为空串
     */
    public static String getValue(String key) {
        return getValue(key, "");
    }

    public static String getValue(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public static int getIntValue(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public static float getFloatValue(String key, float defValue) {
        return sharedPreferences.getFloat(key, defValue);
    }

    /**
     * 以对象的类名为键保存对象；null不保存（返回false），否则返回写入是否成功
     */
    public static boolean setObject(Object obj) {
        if (obj == null) {
            return false;
        }
        // The key is the runtime class name, so a subclass instance is stored under the subclass
        // name and getObject must be given that subclass.
        return sharedPreferences.edit().putString(obj.getClass().getName(), gson.toJson(obj)).commit();
    }

    /**
     * 取以该类名保存的对象；没有保存过时返回该类的一个新实例（不会返回null）
     */
    public static <T> T getObject(Class<T> cls) {
        String json = sharedPreferences.getString(cls.getName(), null);
        if (json == null) {
            // Parsing "{}" makes Gson build an instance whose fields keep their defaults, so
            // callers get an object instead of null.
            json = "{}";
        }
        return gson.fromJson(json, cls);
    }

    public static void removeObject(Class<?> cls) {
        sharedPreferences.edit().remove(cls.getName()).commit();
    }

    /**
     * 删除与该对象同类的已保存对象
     */
    public static void removeObject(Object obj) {
        // Only the class matters: any instance of it removes the stored value, and a null obj
        // throws.
        removeObject(obj.getClass());
    }
}
