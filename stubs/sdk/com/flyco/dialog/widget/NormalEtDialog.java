// Replacement for FlycoDialog's NormalEtDialog: an alert dialog with a text field under its content.
package com.flyco.dialog.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.flyco.dialog.widget.base.BaseAlertDialog;

public class NormalEtDialog extends BaseAlertDialog<NormalEtDialog> {
    private EditText mEditText;

    public NormalEtDialog(Context context) {
        super(context);
    }

    @Override
    protected View onCreateExtraView() {
        mEditText = new EditText(mContext);
        mEditText.setSingleLine(true);
        return mEditText;
    }

    /** The text field; null until the dialog has been shown. */
    public EditText getEditText() {
        return mEditText;
    }
}
