package cn.com.cylalix.bleswiping.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Sets large pictures from the resources in code, decoded with 2 bytes per pixel (RGB_565) to
 * spare memory; a resource that is no bitmap (a shape, say) is set as it is.
 */
public class SetImageUtil {

	public static void setBackgroundImage(Context context, View view, int resId) {
		view.setBackgroundDrawable(getDrawable(context, resId));
	}

	public static void setSrcImage(Context context, ImageView imageView, int resId) {
		imageView.setImageDrawable(getDrawable(context, resId));
	}

	private static Drawable getDrawable(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Half the memory of the default ARGB_8888, at the cost of alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// decodeStream returns null for a resource that is not a bitmap, such as an XML shape.
		Bitmap bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
		if (bitmap == null) {
			// For such resources getDrawable inflates them as usual.
			return context.getResources().getDrawable(resId);
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
