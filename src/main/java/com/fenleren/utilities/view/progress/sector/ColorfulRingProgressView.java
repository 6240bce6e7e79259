/*
 * Draws a full background ring with a progress arc over it whose length is percent of 360 degrees,
 * painted with a top-to-bottom linear gradient. The ring bounds and the gradient are rebuilt in
 * onSizeChanged from the padding and stroke width. setPercent stores a new value and redraws.
 */
package com.fenleren.utilities.view.progress.sector;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.fenleren.utilities.R;

/**
 * 环形进度：底环bgColor，进度弧从startAngle起顺时针，按percent（0~100）画出，
 * 颜色由fgColorStart渐变到fgColorEnd
 */
public class ColorfulRingProgressView extends View {

    private float mPercent;
    private float mStartAngle;
    private int mBgColor;
    private int mFgColorStart;
    private int mFgColorEnd;
    private float mStrokeWidth;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private LinearGradient mShader;

    public ColorfulRingProgressView(Context context) {
        this(context, null);
    }

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorfulRingProgressView);
        mBgColor = a.getColor(R.styleable.ColorfulRingProgressView_bgColor, 0xffe1e1e1);
        mFgColorStart = a.getColor(R.styleable.ColorfulRingProgressView_fgColorStart, 0xffffe400);
        mFgColorEnd = a.getColor(R.styleable.ColorfulRingProgressView_fgColorEnd, 0xffff4800);
        mPercent = a.getFloat(R.styleable.ColorfulRingProgressView_percent, 75);
        // The attribute counts from twelve o'clock: adding 270 turns the default 0 into 270, which
        // the canvas measures clockwise from three o'clock, so progress starts at the top.
        mStartAngle = a.getFloat(R.styleable.ColorfulRingProgressView_startAngle, 0) + 270;
        mStrokeWidth = a.getDimension(R.styleable.ColorfulRingProgressView_strokeWidth,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, getResources().getDisplayMetrics()));
        a.recycle();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float half = mStrokeWidth / 2;
        // Insetting by half the stroke keeps the whole stroke inside the padded area; the oval
        // follows the view's shape, so a view that is not square gives an elliptical ring.
        mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
                w - getPaddingRight() - half, h - getPaddingBottom() - half);
        // The gradient runs vertically across the oval, so the colour depends on height rather
        // than on position along the arc.
        mShader = new LinearGradient(mOval.left, mOval.top, mOval.left, mOval.bottom,
                mFgColorStart, mFgColorEnd, Shader.TileMode.MIRROR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both arcs share one paint, so the shader is cleared first; otherwise the background ring
        // would also take the gradient.
        mPaint.setShader(null);
        mPaint.setColor(mBgColor);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(Color.BLACK);
        mPaint.setShader(mShader);
        // The sweep is percent times 3.6, e.g. 75 gives 270 degrees; under the shader the opaque
        // black colour supplies only the alpha.
        canvas.drawArc(mOval, mStartAngle, mPercent * 3.6f, false, mPaint);
    }

    /**
     * @param percent 0~100
     */
    public void setPercent(float percent) {
        this.mPercent = percent;
        invalidate();
    }
}
