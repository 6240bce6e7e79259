package cn.com.cylalix.bleswiping.widget.ViewPagerIndicatorView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Row of equally wide text tabs with a line under the selected one. A tap on a tab selects it and
 * tells the listener.
 */
public class TabIndicatorView extends LinearLayout {
    protected static final int SELECTED_COLOR = Color.rgb(0xF3, 0x7B, 0x7A);
    protected static final int NORMAL_COLOR = Color.rgb(0x66, 0x66, 0x66);

    /**
     * Told when the user taps a tab.
     */
    public interface OnIndicateChangeListener {
        void onTabChanged(int position);
    }

    protected int mCurrentTab = 0;
    protected final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mLineHeight;
    private OnIndicateChangeListener mListener;

    public TabIndicatorView(Context context) {
        this(context, null);
    }

    public TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mLineHeight = 2 * context.getResources().getDisplayMetrics().density;
        mLinePaint.setColor(SELECTED_COLOR);
    }

    /**
     * Builds one tab per text, in list order; the first tab starts selected.
     */
    public void setupLayout(List<String> texts) {
        removeAllViews();
        // 10 dp of vertical padding, in px.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < texts.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(texts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(0, padding, 0, padding);
            // Each tab's click selects its own position and notifies the listener.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(index, true);
                }
            });
            // Width 0 with weight 1 splits the row equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Starts on the first tab without telling the listener. An empty list leaves mCurrentTab
        // at 0 and no line is drawn.
        setCurrentTab(0, false);
    }

    public void setOnIndicateChangeListener(OnIndicateChangeListener listener) {
        mListener = listener;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * Selects the tab at index; the listener hears of it only when notify is true.
     */
    public void setCurrentTab(int index, boolean notify) {
        // The index is not checked: one with no tab leaves every tab in the normal colour and
        // draws no line.
        mCurrentTab = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? SELECTED_COLOR : NORMAL_COLOR);
        }
        invalidate();
        if (notify && mListener != null) {
            mListener.onTabChanged(index);
        }
    }

    /**
     * Left edge of the line under the selected tab.
     */
    protected float getIndicatorLeft() {
        View tab = getChildAt(mCurrentTab);
        return tab == null ? 0 : tab.getLeft();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the line lies over them along the bottom edge, mLineHeight
        // tall.
        super.dispatchDraw(canvas);
        View tab = getChildAt(mCurrentTab);
        if (tab != null) {
            float left = getIndicatorLeft();
            canvas.drawRect(left, getHeight() - mLineHeight, left + tab.getWidth(), getHeight(),
                    mLinePaint);
        }
    }
}
