/*
 * Draws one bar per day scaled to the largest step count, and shows the tapped day's steps in a
 * popup. updateData stores the arrays, and setShowChart derives the scale kedu from the maximum
 * before a redraw is requested. onDraw draws the bars and records each bar's hit box in
 * pointArray. onTouchEvent hands coordinates to whichDay, which picks the matching box, copies
 * that day's values and flags the next onDraw to draw the popup once.
 */
package cn.com.cylalix.bleswiping.widget.AnalysisTab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.entity.PointEntity;

import java.text.DecimalFormat;

/**
 * 自定义数据分析界面内的步数图表：柱状图，点击柱子显示当天步数
 */
public class StepGraph extends BaseGraphView {
	
	/**
	 * stepData must not be null; kiloData and caloData are read at the same index as it when a bar
	 * is tapped, so they need at least as many entries.
	 */
	private int[] stepData;
	private double[] kiloData;
	private int[] caloData;
	private Context context;
	
	public StepGraph(Context context) {
		super(context);
		this.context = context;
	}

	public StepGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public StepGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void updateData(int[] stepData, double[] kiloData, int[] caloData) {
		this.stepData = stepData;
		this.kiloData = kiloData;
		this.caloData = caloData;
		adjustHeight = new int[stepData.length];
		for(int i = 0; i < stepData.length; i++) {
			adjustHeight[i] = 0;
		}
		// Must follow the assignment of stepData, since the scale is computed from it.
		setShowChart();
		postInvalidate();
	}
	
	/**
	 * 设置点击事件处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		whichDay(x, y);
		return super.onTouchEvent(event);
	}
	
	/**
	 * Popup anchor: the horizontal centre and top edge of the tapped bar.
	 */
	private float dialogX = 0l;
	private float dialogY = 0l;
	/**
	 * Raised by whichDay and cleared at the end of onDraw, so the popup lasts for one redraw.
	 */
	private boolean drawStepDialog = false;
	private int stepShow;
	private double kiloShow;
	private int caloShow;
	/**
	 * 点击了哪一天
	 */
	private void whichDay(float x, float y) {
		// Box i is taken as day i, in the order onDraw added boxes; the first box that strictly
		// contains the point wins.
		for(int i = 0; i < pointArray.size(); i++) {
			PointEntity point = pointArray.get(i);
			if(x>point.getLeft() && x<point.getRight() && y>point.getTop() && y<point.getBottom()) {
				dialogX = (point.getLeft() + point.getRight()) / 2.0F;
				dialogY = point.getTop();
				stepShow = stepData[i];
				kiloShow = kiloData[i];
				caloShow = caloData[i];
				drawStepDialog = true;
				postInvalidate();
				break;
			}
		}
	}
	
	private double kedu;//网格判定
	/**
	 * 获取指定步数区间网格高度
	 */
	private void setShowChart() {
		if (stepData != null) {
			int maxKedu = 0;
			for (int i = 0; i < stepData.length; i++) {
				if (maxKedu < stepData[i]) {
					maxKedu = stepData[i];
				}
			}
			if (maxKedu < 1000) {
				kedu = (int) Math.ceil(maxKedu * 1.0f / 100) * 100;
			} else if (maxKedu < 5000) {
				kedu = (int) Math.ceil(maxKedu * 1.0f / 1000) * 1000;
			} else {
				kedu = ((int) Math.ceil(maxKedu * 1.0f / 1000) + 1) * 1000;
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int xAxisLength = width - 20;
		// Bar i is centred at (i + 1) * step + 20, one slot more than the x titles; with width
		// 1080 and 7 titles, step is 132.
		int columCount = xTitles.length + 1;
		int step = xAxisLength / columCount;

		// 画柱状图
		if (stepData != null && stepData.length > 0) {
			int thisCount = stepData.length;
			for (int i = 0; i < thisCount; i++) {
				int value = stepData[i];
				recPaint.setColor(0xFF37AEFF);
				Rect rect = new Rect();
				rect.left = (i + 1) * step + 20 - (step - 1) / 2;
				rect.right = (i + 1) * step + 20 + (step - 1) / 2;
				rect.bottom = height - 60;
				// With height 400 and kedu 4000, 2000 steps give (int)(360 / 4000.0 * 2000) = 180
				// px; with kedu 0, a zero value ends up as 0 px.
				adjustHeight[i] = (int) ((height - 40) / kedu * value);
				rect.top = rect.bottom - adjustHeight[i];
				
				// The hit box spans the bar's width from its top down to height - 30, a little
				// below its base at height - 60.
				PointEntity point = new PointEntity();
				point.setLeft(rect.left);
				point.setRight(rect.right);
				point.setBottom(height-30);
				point.setTop(rect.top);
				pointArray.add(point);
				
				canvas.drawRect(rect, recPaint);
			}
		}
		
		/**
		 * 显示每天步数的详细信息
		 */
		if(drawStepDialog) {
			measureSize();
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.marker2);
			Matrix matrix = new Matrix();
			// The marker is scaled by 0.9 * ratio across and ratio down; measureSize runs just
			// before ratio and textSize are read.
			matrix.postScale(0.9f * ratio, ratio);
			Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			
			// 如果图片有超出边界的情况
			float bitX;
			float bitY;
			// The popup is centred above the bar top and clamped to x 0, to x width minus its
			// width, or to y 0 whenever it would cross that edge, with the two-edge cases checked
			// first.
			if(dialogX - dstbmp.getWidth()/2 < 0 && dialogY - dstbmp.getHeight() < 0) {
				bitX = 0l;
				bitY = 0l;
				canvas.drawBitmap(dstbmp, bitX, bitY, recPaint);
			} else if(dialogX - dstbmp.getWidth()/2 < 0) {
				bitX = 0l;
				bitY = dialogY - dstbmp.getHeight();
				canvas.drawBitmap(dstbmp, bitX, bitY, recPaint);
			} else if(dialogY - dstbmp.getHeight() < 0 && dialogX + dstbmp.getWidth()/2 > width) {
				bitX = width - dstbmp.getWidth();
				bitY = 0l;
				canvas.drawBitmap(dstbmp, bitX, bitY, recPaint);
			} else if(dialogY - dstbmp.getHeight() < 0) {
				bitX = dialogX - dstbmp.getWidth()/2;
				bitY = 0l;
				canvas.drawBitmap(dstbmp, bitX, bitY, recPaint);
			} else if(dialogX + dstbmp.getWidth()/2 > width) {
				bitX = width - dstbmp.getWidth();
				bitY = dialogY - dstbmp.getHeight();
				canvas.drawBitmap(dstbmp, bitX, bitY, recPaint);
			} else {
				bitX = dialogX - dstbmp.getWidth()/2;
				bitY = dialogY - dstbmp.getHeight();
				canvas.drawBitmap(dstbmp, bitX, bitY, recPaint);
			}
			
			float diaMargLeft = 20*ratio;
			float diaMargTop = 4*ratio;
			float textX = bitX + diaMargLeft;
			float textY = bitY + diaMargTop;
			
			TextPaint textPaint = new TextPaint();   
			textPaint.setARGB(255, 255, 255, 255);
			textPaint.setTextSize(textSize);
			textPaint.setAntiAlias(true);
			new DecimalFormat("##0.0");
		    // Only the step count is shown; the text wraps at the marker's width and is inset by
		    // 20 * ratio and 4 * ratio.
		    String text = "步数  " + stepShow + "步";
		    
			   //StaticLayout是来显示文本的，可以更灵活的控制文本的显示方式 
		    StaticLayout layout = new StaticLayout(text, textPaint, dstbmp.getWidth(), Layout.Alignment.ALIGN_NORMAL,1.0F,0.0F,true);  					
			// save and restore keep the translate from shifting later drawing.
			canvas.save();    
			canvas.translate(textX,textY);
			layout.draw(canvas);    
			canvas.restore();//恢复之前保存的状态
			drawStepDialog = false;
		}
	}
	
	/**
	 * 宽度和高度的调整：
	 * setMeasuredDimension() 用于在 onMeasure() 中保存测量得到的控件宽/高
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is densityDpi * 1.6 (480 dpi gives 768 px), and width is 2000 px when dataType is
		// 1, otherwise the screen width.
		if (context != null) {// 宽度取屏幕宽度（或固定2000），高度按屏幕密度计算
			DisplayMetrics localDisplayMetrics = context
					.getApplicationContext().getResources()
					.getDisplayMetrics();
			float radio = 1.6f;
			if (dataType == 1) {//宽度2000，高度 = 屏幕密度 * 1.6
				setMeasuredDimension(2000,
						(int) (localDisplayMetrics.densityDpi * radio));
			} else {
				setMeasuredDimension(localDisplayMetrics.widthPixels,
						(int) (localDisplayMetrics.densityDpi * radio));// 宽度为屏幕宽度，densityDpi是屏幕密度
			}
		} else {
			// Without a context the raw spec values are passed straight through as the size.
			setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
