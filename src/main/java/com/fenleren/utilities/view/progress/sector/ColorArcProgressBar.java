/*
 * Draws an arc gauge. onSizeChanged fits a square oval inside the view, shrunk to leave room for
 * the stroke and the optional dial. onDraw paints tick marks, a background arc, a gradient
 * progress arc in proportion to currentValue over maxValue, and optional centred value, title and
 * unit text. Attributes read once in the constructor set the colours, widths, sweep and starting
 * values. The setters change one value and request a redraw.
 */
package com.fenleren.utilities.view.progress.sector;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.fenleren.utilities.R;

/**
 * 弧形进度条：total_engle度的底弧（back_color），其上按current_value/max_value画出
 * front_color1→front_color2→front_color3渐变的进度弧；可在中间显示数值(is_need_content)、
 * 标题(is_need_title, string_title)和单位(is_need_unit, string_unit)，弧外可画刻度(is_need_dial)。
 */
public class ColorArcProgressBar extends View {

    private int backColor;
    private int[] frontColors;
    private float backWidth;
    private float frontWidth;
    private boolean needTitle;
    private boolean needContent;
    private boolean needUnit;
    private boolean needDial;
    private String titleString;
    private String unitString;
    private float totalAngle;
    private float currentValue;
    private float maxValue;

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorArcProgressBar);
        backColor = a.getColor(R.styleable.ColorArcProgressBar_back_color, 0xff111111);
        int color1 = a.getColor(R.styleable.ColorArcProgressBar_front_color1, Color.GREEN);
        int color2 = a.getColor(R.styleable.ColorArcProgressBar_front_color2, color1);
        int color3 = a.getColor(R.styleable.ColorArcProgressBar_front_color3, color1);
        // The last colour is repeated so that, with evenly spaced stops, the sweep gradient
        // reaches color3 at two thirds of the circle and holds it to the end; with only color1
        // set, all four stops are the same colour.
        frontColors = new int[]{color1, color2, color3, color3};
        backWidth = a.getDimension(R.styleable.ColorArcProgressBar_back_width, dp(2));
        frontWidth = a.getDimension(R.styleable.ColorArcProgressBar_front_width, dp(10));
        needTitle = a.getBoolean(R.styleable.ColorArcProgressBar_is_need_title, false);
        needContent = a.getBoolean(R.styleable.ColorArcProgressBar_is_need_content, false);
        needUnit = a.getBoolean(R.styleable.ColorArcProgressBar_is_need_unit, false);
        needDial = a.getBoolean(R.styleable.ColorArcProgressBar_is_need_dial, false);
        titleString = a.getString(R.styleable.ColorArcProgressBar_string_title);
        unitString = a.getString(R.styleable.ColorArcProgressBar_string_unit);
        // The sweep is read as a whole number of degrees, 270 by default, which leaves a 90 degree
        // gap.
        totalAngle = a.getInteger(R.styleable.ColorArcProgressBar_total_engle, 270);
        currentValue = a.getFloat(R.styleable.ColorArcProgressBar_current_value, 0);
        maxValue = a.getFloat(R.styleable.ColorArcProgressBar_max_value, 60);
        a.recycle();

        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        backPaint.setStrokeWidth(backWidth);
        backPaint.setColor(backColor);
        frontPaint.setStyle(Paint.Style.STROKE);
        frontPaint.setStrokeCap(Paint.Cap.ROUND);
        frontPaint.setStrokeWidth(frontWidth);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxValues(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setCurrentValues(float currentValue) {
        this.currentValue = currentValue;
        invalidate();
    }

    public void setUnit(String unitString) {
        this.unitString = unitString;
        invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half of the wider stroke is kept inside the bounds so the stroke is not clipped, plus 12
        // dp when the dial is on: ticks start 4 dp outside the stroke and are at most 8 dp long,
        // so they end at the square's edge.
        float inset = Math.max(backWidth, frontWidth) / 2 + (needDial ? dp(12) : 0);
        float size = Math.min(w, h);
        // Centres a square on the shorter side: a 400×300 view gives a size of 300 and, with an
        // inset of 5, an oval from (55,5) to (345,295).
        oval.set((w - size) / 2 + inset, (h - size) / 2 + inset, (w + size) / 2 - inset, (h + size) / 2 - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the gap at the bottom: with 270 degrees the arc runs from 135 to 405, measured
        // clockwise from three o'clock.
        float startAngle = 90 + (360 - totalAngle) / 2;
        float cx = oval.centerX();
        float cy = oval.centerY();

        if (needDial) {
            float radius = oval.width() / 2 + Math.max(backWidth, frontWidth) / 2 + dp(4);
            // Ticks borrow the background paint at 1 dp; the width is restored afterwards because
            // the background arc below uses the same paint.
            backPaint.setStrokeWidth(dp(1));
            // 41 ticks mark 40 equal steps, so both ends of the arc get one; every fifth tick is 8
            // dp long and the rest are 4 dp.
            for (int i = 0; i <= 40; i++) {
                double angle = Math.toRadians(startAngle + totalAngle * i / 40f);
                float len = i % 5 == 0 ? dp(8) : dp(4);
                canvas.drawLine(cx + (float) Math.cos(angle) * radius, cy + (float) Math.sin(angle) * radius,
                        cx + (float) Math.cos(angle) * (radius + len), cy + (float) Math.sin(angle) * (radius + len),
                        backPaint);
            }
            backPaint.setStrokeWidth(backWidth);
        }

        canvas.drawArc(oval, startAngle, totalAngle, false, backPaint);

        SweepGradient gradient = new SweepGradient(cx, cy, frontColors, null);
        canvas.save();
        // Rotating the canvas to startAngle lines the gradient's zero angle up with the arc's
        // start, so the first colour begins where progress begins and the arc is drawn from 0.
        canvas.rotate(startAngle, cx, cy);
        frontPaint.setShader(gradient);
        // Values above maxValue are clamped and a maxValue of zero or less draws nothing; e.g. 45
        // of 60 on a 270 degree gauge sweeps 202.5 degrees.
        float sweep = maxValue > 0 ? totalAngle * Math.min(currentValue, maxValue) / maxValue : 0;
        canvas.drawArc(oval, 0, sweep, false, frontPaint);
        canvas.restore();

        if (needContent) {
            textPaint.setTextSize(dp(40));
            textPaint.setColor(frontColors[0]);
            // The value is truncated, not rounded, so 45.9 shows as 45; it is drawn in the first
            // gradient colour with its baseline 14 dp below centre.
            canvas.drawText(String.valueOf((int) currentValue), cx, cy + dp(14), textPaint);
        }
        // The title and unit are drawn only when each is both enabled and set; the title sits
        // above centre and the unit below the value.
        if (needTitle && titleString != null) {
            textPaint.setTextSize(dp(13));
            textPaint.setColor(Color.GRAY);
            canvas.drawText(titleString, cx, cy - dp(32), textPaint);
        }
        if (needUnit && unitString != null) {
            textPaint.setTextSize(dp(13));
            textPaint.setColor(Color.GRAY);
            canvas.drawText(unitString, cx, cy + dp(40), textPaint);
        }
    }
}
