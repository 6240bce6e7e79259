// Replacement for MPAndroidChart's BarDataSet: a labelled list of bars with their colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private float barSpacePercent = 15f;
    private int barShadowColor = Color.rgb(215, 215, 215);
    private boolean drawValues = true;
    private boolean highlightEnabled = true;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setColor(int color) {
        colors = new int[]{color};
    }

    /**
     * drawValues, highlightEnabled and barShadowColor are stored but nothing here reads them back,
     * unlike MPAndroidChart, whose renderer draws value labels, highlights and bar shadows from
     * them.
     */
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setBarSpacePercent(float percent) {
        barSpacePercent = percent;
    }

    public void setBarShadowColor(int color) {
        barShadowColor = color;
    }

    @Override
    public List<BarEntry> getEntries() {
        return entries;
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    @Override
    public float getBarSpacePercent() {
        return barSpacePercent;
    }
}
