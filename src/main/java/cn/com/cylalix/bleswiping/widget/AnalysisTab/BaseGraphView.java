/*
 * Custom view that draws a gray axis line near the bottom and spreads the xTitles labels evenly
 * across the width. measureSize runs during construction and picks a scale ratio and two text
 * sizes from the screen width; the label paint uses the second size. When dataType is 2, only
 * every fourth label is drawn.
 */
package cn.com.cylalix.bleswiping.widget.AnalysisTab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import cn.com.cylalix.bleswiping.ui.entity.PointEntity;

import java.util.ArrayList;

public class BaseGraphView extends View {
	private Context context;
	private Paint axisLinePaint;
	private Paint hLinePaint;

	private Paint titlePaint;

	public Paint recPaint;
	public ArrayList<PointEntity> pointArray = null;
	public int dataType;
	public String[] xTitles = null;
	public int[] adjustHeight;
	// 设置全局变量,方便调用
	public float ratio;
	public float textSize;
	public float textSize2;

	public BaseGraphView(Context context) {
		super(context);
		init(context);
	}

	public BaseGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseGraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * measureSize must run before setTextSize, because textSize2 is still 0 until then.
	 */
	private void init(Context context) {
		this.context = context;
		axisLinePaint = new Paint();
		hLinePaint = new Paint();
		titlePaint = new Paint();		
		recPaint = new Paint();
		measureSize();
		axisLinePaint.setColor(Color.DKGRAY);
		hLinePaint.setColor(Color.LTGRAY);
		titlePaint.setColor(Color.BLACK);
		titlePaint.setTextSize(textSize2);
		pointArray = new ArrayList<PointEntity>();

	}

	// 适配不同分辨率
	public void measureSize() {
		DisplayMetrics localDisplayMetrics = this.context
				.getApplicationContext().getResources().getDisplayMetrics();
		// Width of 720 or less gives 1.2, 22 and 28. From 721 to 1199 gives 2, 34 and 32. Width of
		// 1200 or more gives 2.4, 42 and 38.
		if (localDisplayMetrics.widthPixels <= 720) {
			ratio = (float) 1.2;
			this.textSize = 22;
			this.textSize2 = 28;
		} else if (localDisplayMetrics.widthPixels < 1200) {
			ratio = 2;
			this.textSize = 34;
			this.textSize2 = 32;// 坐标轴下的
		} else {
			ratio = (float) 2.4;
			this.textSize = 42;
			this.textSize2 = 38;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Emptied on every draw; nothing in this class refills it.
		pointArray.clear();

		if (this.xTitles == null) {
			this.xTitles = new String[] {"0" };// 以防出现 xTitles 为 null 的空指针
		}

		int width = getWidth();
		int height = getHeight();
		// The axis sits 60 px above the bottom edge and the labels have their baseline 20 px above
		// it.
		int bottomLineHeight =  height - 60;

		canvas.drawLine(30, bottomLineHeight, width - 10, bottomLineHeight,
				axisLinePaint);

		int xAxisLength = width - 20;// 居中

		int columCount = xTitles.length + 1;
		// Example: a width of 1020 gives xAxisLength 1000, and 7 titles give columCount 8 and step
		// 125. Label i is centred at 125 × (i + 1) + 20, so the labels fall at 145 … 895, with one
		// empty step on the right.
		int step =  (int) (xAxisLength / columCount);

		for (int i = 0; i < columCount - 1; i++)// 排除最右边的出界现象,所以减1

		{
			float textsize = titlePaint.measureText(xTitles[i]);

			if (dataType != 2 || i % 4 == 0) {
				canvas.drawText(xTitles[i], step * (i + 1) +20 - textsize / 2,
						height - 20, titlePaint);
			}

		}
	}

	public void setxTitles(String[] title) {
		// Stores a copy, so later changes to the caller's array do not show; a null argument
		// throws.
		xTitles = title.clone();
	}

	public void setType(int type) {
		dataType = type;
	}
}
