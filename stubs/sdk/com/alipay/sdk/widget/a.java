// Stand-in for the Alipay SDK's loading dialog (named a in the SDK): a plain progress dialog.
package com.alipay.sdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;

public class a {
    private final ProgressDialog dialog;

    public a(Activity activity, String message) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
    }

    /** Shows the dialog. */
    public void a() {
        dialog.show();
    }

    /** Dismisses the dialog. */
    public void b() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
