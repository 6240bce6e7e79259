package cn.com.cylalix.bleswiping.ui.utils;

import android.os.Environment;

/**
 * Picture helpers.
 */
public class ImageUtils {

	/**
	 * Whether external storage is mounted and writable.
	 */
	public static boolean hasSdcard() {
		// A read-only card reports MEDIA_MOUNTED_READ_ONLY and so counts as absent.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
