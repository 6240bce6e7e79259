// Replacement for MPAndroidChart's YAxis: the value range the bars are scaled to (0 to the max; the data's max when none is set).
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
    private float axisMaxValue = Float.NaN;
    private boolean startAtZero = true;

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    /**
     * Ignored; bars always start at zero.
     */
    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }
}
