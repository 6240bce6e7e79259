// Replacement for MPAndroidChart's Legend: its settings (the replacement chart draws no legend).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm {
        SQUARE,
        CIRCLE,
        LINE
    }

    private LegendForm form = LegendForm.SQUARE;
    private float formSize = 8f;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setFormSize(float size) {
        formSize = size;
    }
}
