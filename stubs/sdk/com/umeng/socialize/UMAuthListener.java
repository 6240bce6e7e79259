// Stand-in for the UMeng share SDK's UMAuthListener: the answer to a sign-in through WeChat or QQ.
package com.umeng.socialize;

import java.util.Map;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMAuthListener {
    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
