// Stand-in for the Alipay SDK's page timeout task (named d in the SDK): takes the loading dialog of H5AuthActivity down.
package com.alipay.sdk.app;

class d implements Runnable {
    private final H5AuthActivity activity;

    d(H5AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.b();
        }
        activity.progressDialog = null;
    }
}
