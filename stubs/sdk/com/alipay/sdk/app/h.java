// Stand-in for the Alipay SDK's result task (named h in the SDK) of H5AuthActivity: with the result set, closes the page (finish wakes the auth task).
package com.alipay.sdk.app;

import java.lang.reflect.Field;

class h implements Runnable {
    private final H5AuthActivity.AuthWebViewClient client;

    h(H5AuthActivity.AuthWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        activity().finish();
    }

    /** The page the client belongs to (the client is an inner class of it). */
    private H5AuthActivity activity() {
        for (Field field : client.getClass().getDeclaredFields()) {
            if (field.getType() == H5AuthActivity.class) {
                try {
                    field.setAccessible(true);
                    return (H5AuthActivity) field.get(client);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no enclosing H5AuthActivity");
    }
}
