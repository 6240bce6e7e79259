// Stand-in for the Alipay SDK's download listener (named b in the SDK) of H5AuthActivity: downloads nothing.
package com.alipay.sdk.app;

import android.webkit.DownloadListener;

class b implements DownloadListener {
    private final H5AuthActivity activity;

    b(H5AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    }
}
