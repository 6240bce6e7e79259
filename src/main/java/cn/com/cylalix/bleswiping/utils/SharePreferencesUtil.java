package cn.com.cylalix.bleswiping.utils;

import android.content.Context;

/**
 * 以 JSON 形式把对象存到 SharedPreferences: the same store as com.fenleren.utilities.persistence.SharePreferencesUtil
 * (one object per class), so an object saved here is the one the rest of the app reads, and back. The key the
 * callers give is the class's simple name; the class decides.
 */
public class SharePreferencesUtil {

    public SharePreferencesUtil(Context context) {
    }

    public void setSharePreferences(Object obj, String key) {
        // The store finds the entry by the object's class, so one object per class is kept and a
        // later save replaces it.
        com.fenleren.utilities.persistence.SharePreferencesUtil.setObject(obj);
    }

    /** 没有存过时返回该类的一个新实例 */
    public Object getSharePreferences(Class<?> cls) {
        // Returns Object; callers cast it to cls.
        return com.fenleren.utilities.persistence.SharePreferencesUtil.getObject(cls);
    }

    public void removeSharePreferences(Object obj, String key) {
        // A null object has no class to find the entry by, so nothing is removed.
        if (obj != null) {
            com.fenleren.utilities.persistence.SharePreferencesUtil.removeObject(obj);
        }
    }

    public static void setSharePreferences(Object obj, String key, Context context) {
        new SharePreferencesUtil(context).setSharePreferences(obj, key);
    }

    public static Object getSharePreferences(Class<?> cls, Context context) {
        return new SharePreferencesUtil(context).getSharePreferences(cls);
    }
}
