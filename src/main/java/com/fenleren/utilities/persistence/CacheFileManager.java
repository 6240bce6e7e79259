/*
 * init creates a cache_files directory under the app's cache directory and keeps it in a static
 * field.
 */
package com.fenleren.utilities.persistence;

import android.content.Context;

import java.io.File;

/**
 * 缓存文件目录：init时在应用缓存目录下建立
 */
public class CacheFileManager {

    private static File cacheDir;

    public static void init(Context context) {
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "cache_files");
        cacheDir.mkdirs();
    }
}
