// Replacement for MPAndroidChart's IBarDataSet: what the bar chart reads of a data set.
package com.github.mikephil.charting.interfaces.datasets;

import java.util.List;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {
    List<BarEntry> getEntries();

    /** The colour of the bar at the given position in the set (colours repeat). */
    int getColor(int index);

    /** The gap between neighbouring bars, as a percentage of a bar's slot. */
    float getBarSpacePercent();
}
