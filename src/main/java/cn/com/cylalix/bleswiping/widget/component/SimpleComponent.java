/*
 * Supplies a single white 16sp TextView holding the first guide tip as the overlay content. It is
 * anchored at the bottom, centred, with a y offset of 10 and no x offset.
 */
package cn.com.cylalix.bleswiping.widget.component;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

import guideview.Component;

/**
 * First step of the sport tab's guide: a line of text under the highlighted view.
 */
public class SimpleComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        // A bare TextView is enough for this step because it shows only one line, unlike
        // MutiComponent's two-line column.
        TextView tip = new TextView(inflater.getContext());
        tip.setText(R.string.guide_tip_first);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return tip;
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_BOTTOM;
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
        // This is the mirror of MutiComponent's -10, since this step anchors at the bottom instead
        // of the top.
        return 10;
    }
}
