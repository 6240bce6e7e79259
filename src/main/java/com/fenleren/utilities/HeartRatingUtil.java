/*
 * Runs an endless pulse on a heart image: the constructor builds one scale animation, and
 * startBeating and stopBeating attach it to the view or clear it.
 */
package com.fenleren.utilities;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * 测心率时让心形图片跳动
 */
public class HeartRatingUtil {

    private final ImageView heartIv;
    private final ScaleAnimation beat;

    public HeartRatingUtil(ImageView heartIv) {
        this.heartIv = heartIv;
        // Scales from 100% to 120% around the image's centre; with REVERSE and INFINITE each 400
        // ms grow is followed by a 400 ms shrink until stopBeating.
        beat = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        beat.setDuration(400);
        beat.setRepeatCount(Animation.INFINITE);
        beat.setRepeatMode(Animation.REVERSE);
    }

    public void startBeating() {
        heartIv.startAnimation(beat);
    }

    public void stopBeating() {
        heartIv.clearAnimation();
    }
}
