/*
 * Scales ViewPager pages with their offset: 1.0 when centred, down to 0.9 at one page away or
 * further.
 */
package cn.com.cylalix.bleswiping.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    public static final float MAX_SCALE = 1.0F;
    public static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }
        // Linear in distance, for example position 0.5 gives 0.9 + 0.5 × 0.1 = 0.95.
        float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);
    }
}
