/*
 * Builds the overlay content for one guide step: a vertical, horizontally centred column with two
 * white text lines, the second tip at 16sp and the closing line at 14sp below it. The guide
 * library positions this content using the anchor, fit and offset values returned by the methods
 * below.
 */
package cn.com.cylalix.bleswiping.widget.component;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

import guideview.Component;

/**
 * Last step of the sport tab's guide: the tip and a closing line above the highlighted view.
 */
public class MutiComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        // Both TextViews are created from the inflater's context, and the vertical column stacks
        // them so the tip sits above the closing line.
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView tip = new TextView(inflater.getContext());
        tip.setText(R.string.guide_tip_second);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        layout.addView(tip);
        TextView close = new TextView(inflater.getContext());
        close.setText(R.string.guide_tip_close);
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        layout.addView(close);
        return layout;
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_TOP;
    }

    @Override
    public int getFitPosition() {
        return Component.FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // This is the mirror of SimpleComponent's 10, which anchors below the view instead of
        // above it.
        return -10;
    }
}
