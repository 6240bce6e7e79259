// Stand-in for the Alipay SDK's result task (named h in the SDK) of H5AuthActivity: wakes the auth task waiting for the result.
package com.alipay.sdk.app;

class h implements Runnable {
    private final H5AuthActivity.AuthWebViewClient client;

    h(H5AuthActivity.AuthWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        synchronized (AuthTask.a_4) {
            AuthTask.a_4.notify();
        }
    }
}
