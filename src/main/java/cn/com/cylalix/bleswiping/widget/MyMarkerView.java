package cn.com.cylalix.bleswiping.widget;

import android.content.Context;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Marker shown over a touched bar of the sleep chart: the text the bar's entry carries (its sleep
 * stage and time), centred above the bar. The layout needs a TextView with the id tvContent.
 */
public class MyMarkerView extends MarkerView {
    private TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // String.valueOf turns an entry with no data object into the text "null".
        tvContent.setText(String.valueOf(e.getData()));
    }

    @Override
    public int getXOffset(float xpos) {
        // Left by half the width and, in getYOffset, up by the full height: the marker's bottom
        // centre lands on the touched point.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        return -getHeight();
    }
}
