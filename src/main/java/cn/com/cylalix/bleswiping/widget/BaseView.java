/*
 * Sizes a custom view from the display and records its drawing area. onMeasure asks getSize for
 * each axis and stores the results in m_fCanvasW and m_fCanvasH. onSizeChanged then overwrites
 * them with the size the layout finally grants, so subclasses read the latest canvas size from
 * these fields.
 */
package cn.com.cylalix.bleswiping.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * 绘图基类
 *
 */
public class BaseView extends View
{
	protected Context m_pContext = null;

	/// 画布长宽
	protected float m_fCanvasW = 0;
	protected float m_fCanvasH = 0;

	public BaseView(Context context)
	{
		super(context, null);
		m_pContext = context;
	}
	public BaseView(Context context, AttributeSet attrs)
	{
		super(context, attrs, 0);
		m_pContext = context;
	}
	public BaseView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		m_pContext = context;
	}
	
	/**
	 * 获取当前view的宽度或高度
	 */
	private int getSize(int measureSpec, boolean isWidth){
        // EXACTLY takes the spec size; otherwise the display size is used, capped by the spec size
        // under AT_MOST. For example, AT_MOST 500 on a 1080-wide display gives 500, while
        // UNSPECIFIED gives 1080.
        int nSpecMode = MeasureSpec.getMode(measureSpec);
        int nSpecSize = MeasureSpec.getSize(measureSpec);
 
        WindowManager wmManager = (WindowManager)
        		m_pContext.getSystemService(Context.WINDOW_SERVICE);
        Display dpDisplay = wmManager.getDefaultDisplay();
        Point ptSize = new Point();
        dpDisplay.getSize(ptSize);
 
        int nResult;
        int nSize;
        if(isWidth){
        	nSize = ptSize.x;
        }else{
        	nSize = ptSize.y;
        }
 
        if(nSpecMode == MeasureSpec.EXACTLY){
        	nResult = nSpecSize;
        }else{
        	nResult = nSize;
        	if(nSpecMode == MeasureSpec.AT_MOST){
        		nResult = Math.min(nResult, nSpecSize);
        	}
        }
 
        return nResult;
    }
	
	/**
     * Measure how big this view wants to be
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
 
        m_fCanvasW = getSize(widthMeasureSpec, true);
        m_fCanvasH = getSize(heightMeasureSpec, false);
 
        setMeasuredDimension((int)m_fCanvasW, (int)m_fCanvasH);
    }
    
    /**
     * After the view is measured, reset the canvas dimensions
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
 
        m_fCanvasW = w;
        m_fCanvasH = h;
    }
 
}
