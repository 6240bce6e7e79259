// Replacement for FlycoDialog's NormalDialog: an alert dialog with title, content and buttons.
package com.flyco.dialog.widget;

import android.content.Context;

import com.flyco.dialog.widget.base.BaseAlertDialog;

public class NormalDialog extends BaseAlertDialog<NormalDialog> {
    public NormalDialog(Context context) {
        super(context);
    }

    /** A dialog as wide as the given share of the screen width. */
    public NormalDialog(Context context, float widthScale) {
        super(context);
        mWidthScale = widthScale;
    }
}
