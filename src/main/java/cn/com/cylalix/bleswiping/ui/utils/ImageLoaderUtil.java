package cn.com.cylalix.bleswiping.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows pictures from the server through Universal Image Loader (set up in TravelApplication),
 * cached in memory and on disk.
 */
public class ImageLoaderUtil {

	/**
	 * RGB_565 takes 2 bytes a pixel and drops alpha; ARGB_8888 takes 4 and keeps it. This is why
	 * photos and pictures use the first and icons the second.
	 */
	private static DisplayImageOptions options(int defaultRes, Bitmap.Config config) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(config);
		// 0 means no placeholder: no resource is set for loading, for an empty URI or for a
		// failure.
		if (defaultRes != 0) {
			builder.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes);
		}
		return builder.build();
	}

	/**
	 * Photos and logos of users and groups.
	 */
	public static void getPic(String url, ImageView imageView) {
		// Same options as getPic1; both drop transparency to save memory.
		ImageLoader.getInstance().displayImage(url, imageView, options(0, Bitmap.Config.RGB_565));
	}

	/**
	 * Pictures of messages.
	 */
	public static void getPic1(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options(0, Bitmap.Config.RGB_565));
	}

	/**
	 * Crown and medal icons, which keep their transparency.
	 */
	public static void getPic2(String url, ImageView imageView) {
		// Same options as getPic3; ARGB_8888 keeps transparent edges from turning black.
		ImageLoader.getInstance().displayImage(url, imageView, options(0, Bitmap.Config.ARGB_8888));
	}

	/**
	 * Medal pictures of the medal wall and the share pages, which keep their transparency.
	 */
	public static void getPic3(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options(0, Bitmap.Config.ARGB_8888));
	}

	/**
	 * A card's icon; defaultRes (0 for none) shows while loading and when there is none.
	 */
	public static void setPicIcon(String url, ImageView imageView, int defaultRes) {
		ImageLoader.getInstance().displayImage(url, imageView, options(defaultRes, Bitmap.Config.ARGB_8888));
	}

	/**
	 * A card's background picture; defaultRes (0 for none) shows while loading and when there is
	 * none.
	 */
	public static void SetBgPic(String url, ImageView imageView, int defaultRes) {
		ImageLoader.getInstance().displayImage(url, imageView, options(defaultRes, Bitmap.Config.RGB_565));
	}

	/**
	 * Loads a picture into the caches without showing it; the listener gets the bitmap.
	 */
	public static void loadNonPic(Context context, String url, ImageLoadingListener listener) {
		// Both caches are on, so a later display of the same url can be served from memory or
		// disk.
		ImageLoader.getInstance().loadImage(url, options(0, Bitmap.Config.ARGB_8888), listener);
	}
}
