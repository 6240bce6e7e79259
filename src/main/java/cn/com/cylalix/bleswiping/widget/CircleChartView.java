/*
 * Draws a ring-shaped progress gauge: two fixed rings plus a gradient arc whose sweep follows a 0
 * to 100 value set through setProgress. onMeasure always claims the full screen size, and onDraw
 * rebuilds the ring rectangles and the gradient on each draw from the canvas size and the display
 * metrics. dip2px converts every offset from dp to pixels.
 */
package cn.com.cylalix.bleswiping.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 圆形进度条
 */
public class CircleChartView extends View {
	private Context mContext;
	/**
	 * Starts at 100, so the progress arc draws as a full ring until setProgress is called.
	 */
	private int value = 100;
	private Paint paint;
	private RectF area;
	private RectF area2;
	private Paint backPaint;
	private Paint backPaint2;
	private LinearGradient shader;

	public CircleChartView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public CircleChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public CircleChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public void setProgress(int value) {
		this.value = value;
		// Requests a redraw so onDraw uses the new value.
		invalidate();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores both measure specs and always reports the screen's pixel size.
		DisplayMetrics localDisplayMetrics = mContext
				.getApplicationContext().getResources()
				.getDisplayMetrics();
		setMeasuredDimension(localDisplayMetrics.widthPixels,localDisplayMetrics.heightPixels);
	}

	public void init() {
		backPaint = new Paint();
		backPaint.setStrokeWidth(dip2px(5));
		backPaint.setColor(Color.parseColor("#66a2cc"));
		backPaint.setStyle(Style.STROKE);
		backPaint.setAntiAlias(true);// 抗锯齿

		backPaint2 = new Paint();
		backPaint2.setStrokeWidth(dip2px(1));
		backPaint2.setColor(Color.parseColor("#66a2cc"));
		backPaint2.setStyle(Style.STROKE);
		backPaint2.setAntiAlias(true);// 抗锯齿

		paint = new Paint();
		paint.setStrokeWidth(dip2px(8));
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(true);// 抗锯齿
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int height = canvas.getHeight();
		int width = canvas.getWidth();
		int len;

		// Uses the shorter canvas side, so the ring sizes itself from that side.
		len = height>width?width:height;
		int x0, x1, y0, y1;
		
		DisplayMetrics localDisplayMetrics = mContext
				.getApplicationContext().getResources()
				.getDisplayMetrics();
		// Picks ring offsets by display metrics: one set for large high-density screens, one for
		// exactly 720x1208 at 240 dpi, and a default.
		if(localDisplayMetrics.heightPixels>1208 && localDisplayMetrics.widthPixels > 720 && localDisplayMetrics.densityDpi>400){
			x0 = len / 4 - dip2px(13f);
			x1 = len * 3 / 4 + dip2px(3f);
			y0 = dip2px(15f);
			y1 = len / 2 + dip2px(30f);
		}else{
			if(localDisplayMetrics.heightPixels==1208 && localDisplayMetrics.widthPixels == 720 && localDisplayMetrics.densityDpi==240){
				x0 = len / 4 +dip2px(10);
				x1 = len * 3 / 4 - dip2px(10);
				y0 = dip2px(10);
				y1 = len / 2-dip2px(5);
			}else{
				// In this default case the box is square: the width is len/2+20dp and the height
				// is (len/2+40dp)-20dp, which is also len/2+20dp.
				x0 = len / 4 - dip2px(10f);
				x1 = len * 3 / 4 + dip2px(10f);
				y0 = dip2px(20f);
				y1 = len / 2 + dip2px(40f);
			}
		}
		
		area = new RectF(x0,y0 ,x1 ,y1);// 矩形区域
		// The outer ring's box is the inner box grown by 12dp on every side.
		area2 = new RectF(x0 - dip2px(12), y0 - dip2px(12), x1
				+ dip2px(12), y1 + dip2px(12));// 矩形区域
		
		canvas.drawArc(area2, 120, 360, false, backPaint2); // 绘制外圈圆弧
		canvas.drawArc(area, 120, 360, false, backPaint); // 绘制内圈圆弧

		// Runs the gradient from the box's top-right corner to its bottom-left corner.
		shader = new LinearGradient(x1, y0, x0, y1,
				new int[] { Color.parseColor("#38c9e8"),
						Color.parseColor("#b7ff62") }, null, Shader.TileMode.MIRROR);
		paint.setShader(shader);
		
		// The sweep uses integer maths, so value 33 gives 11880/100 = 118 degrees, and values
		// above 100 sweep past a full circle.
		canvas.drawArc(area, 90, 360 * value / 100, false, paint); // 绘制进度圆弧
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; 5dp at density 1.5 gives
		// 7.5+0.5, which is 8 px.
		return (int) (dpValue * scale + 0.5f);
	}

}
