// Replacement for the BorderTxt widget (a recharge amount button): a text view that is either chosen or not; being chosen sets its selected state, which the layout's selector drawables and colours show.
package com;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BorderTxt extends TextView {
    public BorderTxt(Context context) {
        super(context);
    }

    public BorderTxt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderTxt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Marks the button chosen (true) or not. */
    public void setCheckable(boolean checkable) {
        setSelected(checkable);
    }
}
