/*
 * Draws a percentage ring in a custom view. setCurrValue stores a value from 0 to 100 and
 * invalidates the view, which triggers onDraw. onDraw builds a square centred on the canvas that
 * scales with the canvas width. It then paints a pie wedge for the current value, starting at
 * twelve o'clock, and covers the wedge's centre with a filled inner circle, so only an outer band
 * stays visible. The canvas size fields and the context field are inherited from BaseView.
 */
package cn.com.cylalix.bleswiping.widget.statisticsgraph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

import cn.com.cylalix.bleswiping.widget.BaseView;

/**
 * RingView.java
 * 用于显示环形进度条
 */
public class RingView extends BaseView {

    private static final int START_ANGLE = 90;        //开始绘制的角度
    private static final float RADIUS_OFFSET = 18f;     //弧的线条粗细的一半

    /**
     * All five gradient stops use this one colour, so the sweep gradient paints a single uniform
     * shade; changing individual entries would shade the ring around its centre.
     */
    private static final int m_nFGColor = 0x9937aeff;
    private int[] m_nPercentColor = {m_nFGColor, m_nFGColor, m_nFGColor, m_nFGColor, m_nFGColor};
    /**
     * The value is read as a percentage, so 100 sweeps a full circle.
     */
    private float m_fCurrValue = 0;                                     //进度条当前值


    /**
     * 构造方法
     * @param pContext ： 上下文对象
     */
    public RingView(Context pContext) {
        super(pContext, null);
    }

    /**
     * 构造方法
     * @param pContext ： 上下文对象
     * @param pAttrs ： 属性
     */
    public RingView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs, 0);
        m_pContext = pContext;
    }

    /**
     * 构造方法
     * @param pContext
     * @param pAttrs
     * @param nDefStyle
     */
    public RingView(Context pContext, AttributeSet pAttrs, int nDefStyle) {
        super(pContext, pAttrs, nDefStyle);
        m_pContext = pContext;
    }


    /**
     * 刷新View
     * @param fCurrValue ： 百分比进度数值
     */
    public void setCurrValue(float fCurrValue) {
        m_fCurrValue = fCurrValue;
        // invalidate only schedules a redraw; the arc is recomputed from this value in the next
        // onDraw.
        invalidate();
    }

    /**
     * 绘制
     * @param pCanvas : 画布
     */
    @Override
    protected void onDraw(Canvas pCanvas) {
        super.onDraw(pCanvas);

        pCanvas.save();
        RectF rcRect = new RectF();
        // The geometry is designed on a 200-unit-wide canvas and scaled by the real width; for
        // example, a width of 400 gives a ratio of 2, so the square spans 172 px on each side of
        // the centre.
        float fRatio = m_fCanvasW / 200f;
        float left = m_fCanvasW / 2f - 86f * fRatio;
        float top = m_fCanvasH / 2f - 86f * fRatio;
        float right = m_fCanvasW / 2f + 86f * fRatio;
        float bottom = m_fCanvasH / 2f + 86f * fRatio;
        rcRect.set(left, top, right, bottom);

        // Android measures arc angles from three o'clock, clockwise; rotating by -90 about the
        // centre moves the arc's 0° start to twelve o'clock.
        pCanvas.rotate(-START_ANGLE, rcRect.centerX(), rcRect.centerY());
        drawArc(pCanvas, rcRect);
        // Rotating back restores unrotated coordinates before the inner circle is drawn.
        pCanvas.rotate(START_ANGLE, rcRect.centerX(), rcRect.centerY());

        drawInnerCircle(pCanvas, rcRect);

        pCanvas.restore();
    }


    /**
     * 绘制底层空心环线
     * @param pCanvas ：画布
     * @param rect ： 矩形
     */
    private void drawCircle(Canvas pCanvas, RectF rect) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xfff2f2f4);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        float frRadius = rect.width() / 2;
        pCanvas.drawCircle(rect.centerX(), rect.centerY(), frRadius, paint);
    }

    /**
     * 绘制百分比进度条的起始小圆点
     * @param pCanvas ：画布
     * @param rect ： 矩形
     */
    private void drawStartCircle(Canvas pCanvas, RectF rect) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(m_nPercentColor[0]);
        float fRadius = 9;
        float fDisRadius = rect.width() / 2f - fRadius;
        float fDisX = fDisRadius * (float) Math.cos(Math.toRadians(30.0));
        float fDisY = fDisRadius * (float) Math.sin(Math.toRadians(30.0));
        float fCenterX = rect.width() / 2f - fDisX;
        float fCenterY = rect.height() / 2f + fDisY;
        pCanvas.drawCircle(fCenterX, fCenterY, fRadius, paint);
    }

    /**
     * 绘制内层的空心圆
     * @param pCanvas ：画布
     * @param rect ： 矩形
     */
    private void drawInnerCircle(Canvas pCanvas, RectF rect) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xfffafafb);
        // The inner circle is 18 px smaller in radius than the arc's square and is not scaled by
        // the width ratio, so the visible band stays 18 px wide on any canvas.
        float frRadius = rect.width() / 2 - RADIUS_OFFSET;
        pCanvas.drawCircle(rect.centerX(), rect.centerY(), frRadius, paint);
    }

    /**
     * 绘制百分比进度环线
     * @param pCanvas ： 画布
     * @param rect ： 矩形
     */
    private void drawArc(Canvas pCanvas, RectF rect) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        SweepGradient lgArc = new SweepGradient(rect.centerX(), rect.centerY(), m_nPercentColor, null);
        paint.setShader(lgArc);

        // With useCenter true the arc is a filled wedge, not a stroke; drawInnerCircle later hides
        // its centre. For example, a value of 25 sweeps 360 * 25 / 100 = 90°, from twelve to three
        // o'clock.
        pCanvas.drawArc(rect, 0, 360 * m_fCurrValue / 100f, true, paint);
    }


}
