package cn.com.cylalix.bleswiping.widget.mydatepicker;

import android.content.Context;

/**
 * Unit conversion for the date picker and the dialogs sized with it.
 */
public final class MeasureUtil {

    private MeasureUtil() {
    }

    /** dp to whole pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 1.5 gives 15.
        return (int) (dp * density + 0.5F);
    }
}
