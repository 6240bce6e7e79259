package cn.com.cylalix.bleswiping.widget.statisticsgraph;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Stateless helper; the caller supplies the paint, so stroke and colour are set outside.
 */
public class SimpleGraphView {

    /**
     * Arcs begin at 195 degrees, measured clockwise from three o'clock.
     */
    private final static float START_ANGLE = 195.0f;

    /**
     * 划线条（带弧度）
     * @param pCanvas ： 画布
     * @param paint ： 画笔
     * @param rect ： 矩形
     * @param fPercent ： 扫过的角度
     */
    public void drawArc(Canvas pCanvas, Paint paint, RectF rect, float fPercent) {
        // fPercent is passed straight through as the sweep angle in degrees, not as a percentage.
        pCanvas.drawArc(rect, START_ANGLE, fPercent, false, paint);
    }

    /**
     * 划圆点
     * @param pCanvas ： 画布
     * @param paint ： 画笔
     * @param rect ： 矩形
     */
    public void drawCircle(Canvas pCanvas, Paint paint, RectF rect) {
        float fRadius = rect.width() / 2;
        pCanvas.drawCircle(rect.centerX(), rect.centerY(), fRadius, paint);
    }
}
