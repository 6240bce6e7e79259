// Replacement for MPAndroidChart's ComponentBase: the switch and text colour shared by axes and legend.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    protected boolean enabled = true;
    /**
     * Gray here; MPAndroidChart defaults to black.
     */
    protected int textColor = Color.GRAY;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
