// Stand-in for the Alipay SDK's download listener (named c in the SDK) of H5AuthActivity: downloads nothing.
package com.alipay.sdk.app;

import android.webkit.DownloadListener;

class c implements DownloadListener {
    private final H5AuthActivity activity;

    c(H5AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    }
}
