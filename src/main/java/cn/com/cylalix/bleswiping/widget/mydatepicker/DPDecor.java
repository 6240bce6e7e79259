package cn.com.cylalix.bleswiping.widget.mydatepicker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Decoration drawn by MonthView in the cell of each day that DPCManager.setDecorBG marked.
 */
public abstract class DPDecor {
    /**
     * Draws over the background of a marked day's cell (rect).
     */
    public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
    }
}
