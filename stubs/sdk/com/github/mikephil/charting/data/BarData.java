// Replacement for MPAndroidChart's BarData: the x labels and the bar data sets of a chart.
package com.github.mikephil.charting.data;

import java.util.List;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarData {
    private final List<String> xVals;
    private final List<IBarDataSet> dataSets;

    public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }
}
