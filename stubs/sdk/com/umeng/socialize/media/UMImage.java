// Stand-in for the UMeng share SDK's UMImage: an image to share, from a file or an app resource.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UMImage {
    private final Context context;
    private final File file;
    private final int resId;

    public UMImage(Context context, File file) {
        this.context = context;
        this.file = file;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.context = context;
        this.file = null;
        this.resId = resId;
    }

    /** The image as a file: the given file, or the resource drawn into a PNG in the cache dir. */
    public File asFileImage() {
        if (file != null) {
            return file;
        }
        File out = new File(context.getCacheDir(), "umimage_" + resId + ".png");
        Drawable drawable = context.getResources().getDrawable(resId);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            return null;
        }
        return out;
    }
}
