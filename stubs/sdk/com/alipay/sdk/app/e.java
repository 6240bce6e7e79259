// Stand-in for the Alipay SDK's certificate-error task (named e in the SDK) of H5AuthActivity: refuses the page.
package com.alipay.sdk.app;

import android.webkit.SslErrorHandler;

class e implements Runnable {
    private final H5AuthActivity.AuthWebViewClient client;
    private final SslErrorHandler handler;

    e(H5AuthActivity.AuthWebViewClient client, SslErrorHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.cancel();
    }
}
