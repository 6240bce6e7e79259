/*
 * Draws a stacked bar chart with one column per day: deep sleep at the bottom, light sleep above
 * it and awake time on top. Tapping a column shows a popup with that day's durations. updateData
 * stores the arrays and requests a redraw; onDraw stacks the segments using adjustHeight as each
 * column's running top and records the column hit boxes in pointArray. onTouchEvent passes the
 * touch point to whichDay, which matches it against those boxes and sets a flag that the next
 * onDraw consumes to draw the popup once.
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

/**
 * 自定义数据分析界面内的睡眠图表：深睡、浅睡、唤醒三段叠加的柱状图，点击柱子显示当天详情
 */
public class SleepGraph extends BaseGraphView {
	
	/**
	 * Per-day durations in minutes, as the popup splits them with /60 and %60; index i is column
	 * i.
	 */
	private int[] deepData;
	private int[] lightData;
	private int[] awakeData;
	/**
	 * Value that scales to leftHeight pixels of bar height; updateData fixes it at 800.
	 */
	private double kedu;//网格刻度
	private Context context;
	
	public SleepGraph(Context context) {
		super(context);
		this.context = context;
	}

	public SleepGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public SleepGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * deepData must not be null, and lightData and awakeData must be no longer than it, because
	 * adjustHeight is sized from deepData and indexed by the other loops.
	 */
	public void updateData(int[] deepData, int[] lightData, int[] awakeData) {
		this.deepData = deepData;
		this.lightData = lightData;
		this.awakeData = awakeData;
		adjustHeight = new int[deepData.length];
		for(int i = 0; i < deepData.length; i++) {
			adjustHeight[i] = 0;
		}
		kedu = 800;//网格刻度
		postInvalidate();
	}
	
	/**
	 * 设置点击事件处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event, including moves and lifts, is hit-tested, and the event is still
		// handed to the base class.
		float x = event.getX();
		float y = event.getY();
		whichDay(x, y);
		return super.onTouchEvent(event);
	}
	
	private float dialogX = 0l;
	private float dialogY = 0l;
	/**
	 * Set by a hit in whichDay and cleared at the end of onDraw, so the popup appears on the
	 * redraw after a tap and is gone on any later redraw.
	 */
	private boolean drawSleepDialog = false;
	private int deepTime;
	private int lightTime;
	private int awakeTime;
	/**
	 * 点击了哪一天
	 */
	private void whichDay(float x, float y) {
		// Box i is taken as day i, following the order in which onDraw added boxes; the first box
		// that strictly contains the point wins.
		for(int i = 0; i < pointArray.size(); i++) {
			PointEntity point = pointArray.get(i);
			if(x>point.getLeft() && x<point.getRight() && y>point.getTop() && y<point.getBottom()) {
				dialogX = (point.getLeft() + point.getRight()) / 2.0F;
				dialogY = point.getTop();
				deepTime = deepData[i];
				lightTime = lightData[i];
				awakeTime = awakeData[i];
				drawSleepDialog = true;
				postInvalidate();
				break;
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int xAxisLength = width - 20;
		// Column i is centred at (i + 1) * step + 20; e.g. width 1080 and 7 titles give step 1060
		// / 8 = 132, so the first bar spans 87 to 217.
		int columCount = xTitles.length + 1;
		int step = xAxisLength / columCount;
		// With height 400 and kedu 800, a value of 200 becomes (int)(360 / 800.0 * 200) = 90 px.
		int leftHeight = height - 40;
		
		// 深睡
		if (deepData != null && deepData.length > 0) {
			int thisCount = deepData.length;
			for (int i = 0; i < thisCount; i++) {
				int value = deepData[i];
				recPaint.setColor(0xFF37AEFF);
				Rect rect = new Rect();
				rect.left = (i + 1) * step + 20 - (step - 1) / 2;
				rect.right = (i + 1) * step + 20 + (step - 1) / 2;
				rect.bottom = height - 60;
				// Deep sleep starts each column, so it overwrites the stack height left by the
				// previous draw instead of adding to it.
				adjustHeight[i] = (int) (leftHeight / kedu * value);
				rect.top = rect.bottom - adjustHeight[i];
				canvas.drawRect(rect, recPaint);
			}
		}
		
		// 浅睡
		if (lightData != null && lightData.length > 0) {
			int thisCount = lightData.length;
			for (int i = 0; i < thisCount; i++) {
				int value = lightData[i];
				recPaint.setColor(0xFFA1D7FB);
				Rect rect = new Rect();
				rect.left = (i + 1) * step + 20 - (step - 1) / 2;
				rect.right = (i + 1) * step + 20 + (step - 1) / 2;
				// Light sleep sits on the deep segment, and the stack grows by its height so the
				// awake segment lands above both.
				rect.bottom = height - 60 - adjustHeight[i];
				int tempHeight = (int)(leftHeight / kedu * value);
				adjustHeight[i] += tempHeight;
				rect.top = rect.bottom - tempHeight;
				canvas.drawRect(rect, recPaint);
			}
		}
	    
		// 醒来
		if (awakeData != null && awakeData.length > 0) {
			int thisCount = awakeData.length;
			for (int i = 0; i < thisCount; i++) {
				int value = awakeData[i];
				recPaint.setColor(0xFFFFCC5B);
				Rect rect = new Rect();
				rect.left = (i + 1) * step + 20 - (step - 1) / 2;
				rect.right = (i + 1) * step + 20 + (step - 1) / 2;
				rect.bottom = height - 60 - adjustHeight[i];
				int tempHeight = (int) (leftHeight / kedu * value);
				adjustHeight[i] += tempHeight;
				rect.top = rect.bottom - tempHeight;
				
				// Only the awake pass records hit boxes, so columns are tappable only when
				// awakeData is non-empty; each box runs from the stack top down to height - 30.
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
		 * 显示每天睡觉的详细信息
		 */
		if(drawSleepDialog) {
			measureSize();
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.marker2);
			Matrix matrix = new Matrix();
			matrix.postScale(1.2f * ratio, ratio);
			Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			
			// 如果图片有超出边界的情况
			float bitX;
			float bitY;
			// The popup sits centred above the column top unless it would cross an edge; in that
			// case it is clamped to x 0, to x width minus its width, or to y 0, with the two-edge
			// cases checked first.
			if(dialogX - dstbmp.getWidth()/2 < 0 && dialogY - dstbmp.getHeight() < 0) {
				bitX = 0;
				bitY = 0;
				canvas.drawBitmap(dstbmp, bitX, bitY, recPaint);
			} else if(dialogX - dstbmp.getWidth()/2 < 0) {
				bitX = 0;
				bitY = dialogY - dstbmp.getHeight();
				canvas.drawBitmap(dstbmp, bitX, bitY, recPaint);
			} else if(dialogY - dstbmp.getHeight() < 0 && dialogX + dstbmp.getWidth()/2 > width) {
				bitX = width - dstbmp.getWidth();
				bitY = 0;
				canvas.drawBitmap(dstbmp, bitX, bitY, recPaint);
			} else if(dialogY - dstbmp.getHeight() < 0) {
				bitX = dialogX - dstbmp.getWidth()/2;
				bitY = 0;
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
		    // A duration of 135 gives 2小时15分钟.
		    String text = "深睡眠  " + deepTime/60 + "小时" + deepTime%60
		    		+ "分钟\n浅睡眠  " + lightTime/60 + "小时" + lightTime%60+"分钟\n唤醒      "
		    		+ awakeTime/60 + "小时" + awakeTime%60 + "分钟";
		
			   //StaticLayout是来显示文本的，可以更灵活的控制文本的显示方式 
		    StaticLayout layout = new StaticLayout(text, textPaint, dstbmp.getWidth(), Layout.Alignment.ALIGN_NORMAL,1.0F,0.0F,true);  					
			// save and restore keep the translate from shifting later drawing.
			canvas.save();    
			canvas.translate(textX,textY);
			layout.draw(canvas);    
			canvas.restore();//恢复之前保存的状态
			drawSleepDialog = false;
		}
	}
	
	/**
	 * 宽度和高度的调整：
	 * setMeasuredDimension() 用于在 onMeasure() 中保存测量得到的控件宽/高
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is densityDpi * 1.9 (480 dpi gives 912 px), and width is 2000 px when dataType is
		// 1, otherwise the screen width; the parent's specs are not consulted.
		if (context != null) {// 宽度取屏幕宽度（或固定2000），高度按屏幕密度计算
			DisplayMetrics localDisplayMetrics = context
					.getApplicationContext().getResources()
					.getDisplayMetrics();
			float radio = 1.9f;
			if (dataType == 1) {//宽度2000，高度 = 屏幕密度 * radio
				setMeasuredDimension(2000,
						(int) (localDisplayMetrics.densityDpi * radio));
			} else {
				setMeasuredDimension(localDisplayMetrics.widthPixels,
						(int) (localDisplayMetrics.densityDpi * radio));// 宽度为屏幕宽度，densityDpi是屏幕密度
			}
		} else {
			setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
