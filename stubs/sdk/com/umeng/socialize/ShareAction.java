// Stand-in for the UMeng share SDK's ShareAction: the platform apps are not installed, so a share fails unless a test sets the answer (UMShareAPI.setAnswer).
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The media and text are dropped and nothing reaches a platform app, unlike UMeng; the test
     * answer is read now, at the call, not when the task runs.
     */
    public void share() {
        final SHARE_MEDIA media = platform;
        final UMShareListener callback = listener;
        if (callback == null) {
            return;
        }
        final boolean shared = UMShareAPI.answer() != null;
        UMShareAPI.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(media);
                if (shared) {
                    callback.onResult(media);
                } else {
                    callback.onError(media, new IllegalStateException(media + " is not installed"));
                }
            }
        });
    }
}
