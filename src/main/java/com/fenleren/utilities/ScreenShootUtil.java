/*
 * Renders the whole content of a ScrollView into a bitmap and writes a bitmap to a JPEG file.
 * These are separate calls: render first, then pass the bitmap and path to savePic.
 */
package com.fenleren.utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.widget.ScrollView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图
 */
public class ScreenShootUtil {

    private static final String TAG = "ScreenShootUtil";

    /**
     * 把ScrollView的全部内容（含未显示部分）画成一张图，底色为bgColor
     *
     * @param picName 图片将保存的路径（此处不写文件，见savePic）
     */
    public static Bitmap getScrollViewBitmap(ScrollView scrollView, String picName, int bgColor) {
        // The height adds up every child, so content scrolled out of view is included; the width
        // is the view's own width.
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        // Both sizes are clamped to at least 1 because createBitmap rejects zero dimensions, which
        // occur before layout or with no children.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(scrollView.getWidth(), 1), Math.max(height, 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filling first gives an opaque background wherever the content draws nothing.
        canvas.drawColor(bgColor);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 以JPEG保存到文件路径picName
     */
    public static void savePic(Bitmap bitmap, String picName) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(picName);
            // Uses quality 90 of 100; the stream is closed in finally even when writing fails, and
            // failures are only logged.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "savePic failed: " + picName, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
