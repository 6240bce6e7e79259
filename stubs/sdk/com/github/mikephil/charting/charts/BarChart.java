// Replacement for MPAndroidChart's BarChart: draws the bars of its data (bars of one x index side by side, heights scaled from 0 to the left axis max) and the x labels; no touch, zoom, legend or highlight.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Touch, drag, zoom, marker view, description, legend and right-axis settings are only stored here
 * and change nothing on screen, while MPAndroidChart draws the description, legend and right axis
 * and handles touch gestures.
 */
public class BarChart extends View {
    private XAxis xAxis;
    private YAxis axisLeft;
    private YAxis axisRight;
    private Legend legend;
    private BarData data;
    private MarkerView markerView;
    private String description = "";
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    /** How far the bars have grown, 0 to 1 (animateY). */
    private float phaseY = 1f;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();

    public BarChart(Context context) {
        super(context);
        init();
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Sets up the axes and legend; called from every constructor. */
    protected void init() {
        xAxis = new XAxis();
        axisLeft = new YAxis();
        axisRight = new YAxis();
        legend = new Legend();
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /** Grows the bars from the bottom over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, where MPAndroidChart shows its no-data text.
        if (data == null || data.getXVals() == null) {
            return;
        }
        List<IBarDataSet> sets = data.getDataSets();
        int xCount = data.getXVals().size();
        for (IBarDataSet set : sets) {
            for (BarEntry e : set.getEntries()) {
                xCount = Math.max(xCount, e.getXIndex() + 1);
            }
        }
        if (xCount == 0 || sets.isEmpty()) {
            return;
        }
        float max = axisLeft.getAxisMaxValue();
        if (Float.isNaN(max)) {
            // Without a set maximum the tallest bar reaches the very top here, while
            // MPAndroidChart leaves extra space above the data's maximum.
            max = 0f;
            for (IBarDataSet set : sets) {
                for (BarEntry e : set.getEntries()) {
                    max = Math.max(max, e.getVal());
                }
            }
        }
        if (max <= 0f) {
            return;
        }
        boolean labels = xAxis.isEnabled();
        float labelHeight = labels ? labelPaint.getTextSize() * 1.5f : 0f;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom() - labelHeight;
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) xCount;
        float barSlot = slot / sets.size();
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            float space = barSlot * set.getBarSpacePercent() / 100f;
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float x = left + e.getXIndex() * slot + s * barSlot;
                float height = Math.min(e.getVal(), max) / max * (bottom - top) * phaseY;
                bar.set(x + space / 2f, bottom - height, x + barSlot - space / 2f, bottom);
                barPaint.setColor(set.getColor(i));
                canvas.drawRect(bar, barPaint);
            }
        }
        // Labels always go under the bars here, whatever XAxis position is set, whereas
        // MPAndroidChart places them by that position, whose default is TOP.
        if (labels) {
            labelPaint.setColor(xAxis.getTextColor());
            List<String> xVals = data.getXVals();
            int step = xAxis.getLabelsToSkip() + 1;
            float y = getHeight() - getPaddingBottom() - labelPaint.getTextSize() * 0.25f;
            for (int i = 0; i < xVals.size(); i += step) {
                canvas.drawText(xVals.get(i), left + (i + 0.5f) * slot, y, labelPaint);
            }
        }
    }
}
