package cn.com.cylalix.bleswiping.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps one content view (its child in the layout) and adds a header above it. Pulling the content
 * down while it is at its top shows the header; releasing past the header's height starts a
 * refresh (OnRefreshListener.onRefresh), which ends with one of the refreshFinish calls: the
 * result text stays for the finish time, then the header hides. A refresh with no answer ends as
 * failed after the time set with setTimeout.
 */
public class PullToRefreshLayout extends FrameLayout {
    /** The content follows this share of the finger's travel. */
    private static final float PULL_RATIO = 0.5f;
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * The header is added at index 0 in the constructor, so the layout's own child ends up at
     * index 1.
     */
    private final TextView mHeader;
    private OnRefreshListener mListener;
    private float mPullDistance;
    private float mLastY;
    private boolean mPulling;
    private boolean mRefreshing;
    private int mFinishTime = 1000;
    /**
     * A value of 0 means no timeout is posted.
     */
    private int mTimeout = 0;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // The refreshing flag is cleared before hiding, so a new pull can start once the
            // header is gone.
            mRefreshing = false;
            setPullDistance(0);
        }
    };

    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            refreshFinish(FAIL);
        }
    };

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        mHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHeader.setText("下拉刷新");
        // The header is 60 dp tall, and a pull must reach this height to start a refresh.
        int height = (int) (60 * context.getResources().getDisplayMetrics().density);
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** How long (ms) the result text stays before the header hides. */
    public void setFinishTime(int finishTime) {
        mFinishTime = finishTime;
    }

    /** After this many ms a refresh that has not been finished ends as failed; 0 = never. */
    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    /** Ends the refresh with SUCCEED (0) or FAIL (other values). */
    public void refreshFinish(int refreshResult) {
        // Any value other than SUCCEED is shown as a failure.
        refreshFinish(refreshResult == SUCCEED ? "刷新成功" : "刷新失败", refreshResult == SUCCEED);
    }

    /** Ends the refresh showing msg as its result. */
    public void refreshFinish(String msg, boolean succeed) {
        // Removing the timeout stops it from calling refreshFinish again. Removing any queued hide
        // means repeated calls restart the delay rather than stacking hides.
        removeCallbacks(mTimeoutRunnable);
        mHeader.setText(msg);
        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, mFinishTime);
    }

    /** Drops pending hides and timeouts; call when the screen goes away. */
    public void destory() {
        removeCallbacks(mHideRunnable);
        removeCallbacks(mTimeoutRunnable);
    }

    private View getContentView() {
        // Without a content child this is null, and contentAtTop then refuses every pull.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private boolean contentAtTop() {
        View content = getContentView();
        if (content == null) {
            return false;
        }
        if (content instanceof Pullable) {
            // Pullable content decides for itself; otherwise it counts as at the top when it
            // cannot scroll up.
            return ((Pullable) content).canPullDown();
        }
        return !content.canScrollVertically(-1);
    }

    private void setPullDistance(float distance) {
        mPullDistance = distance;
        // onLayout applies the new distance to both the header and the content.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The header's bottom edge sits at offset, so at 0 it lies fully above the view. For
        // example, a distance of 30 with a 60 px header shows the header's lower half.
        int offset = (int) mPullDistance;
        mHeader.layout(0, offset - mHeader.getMeasuredHeight(), mHeader.getMeasuredWidth(), offset);
        View content = getContentView();
        if (content != null) {
            content.layout(content.getLeft(), content.getTop() + offset, content.getRight(),
                    content.getBottom() + offset);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The pulling state starts fresh with each gesture.
                mLastY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                // While refreshing, moves pass through to the children unchanged.
                if (!mRefreshing && (mPulling || (dy > 0 && contentAtTop()))) {
                    if (!mPulling) {
                        mPulling = true;
                        // When a pull starts, the children get one CANCEL so they drop any press
                        // or scroll before this layout takes the moves.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // With PULL_RATIO at 0.5, 100 px of finger travel pulls 50 px. Clamping at 0
                    // keeps an upward push from going negative.
                    setPullDistance(Math.max(0, mPullDistance + dy * PULL_RATIO));
                    mHeader.setText(mPullDistance >= mHeader.getHeight() ? "释放立即刷新" : "下拉刷新");
                    // Once the distance is back to 0, later moves go through super again until a
                    // new downward move at the top.
                    if (mPullDistance == 0) {
                        mPulling = false;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    // This compares against the header's laid-out height: past it a refresh
                    // starts, short of it the header snaps back.
                    if (mPullDistance >= mHeader.getHeight()) {
                        startRefresh();
                    } else {
                        setPullDistance(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        mRefreshing = true;
        // The header stays fully shown for the whole refresh.
        setPullDistance(mHeader.getHeight());
        mHeader.setText("正在刷新...");
        // The timeout is posted before calling the listener, so a listener that finishes at once
        // has it removed by refreshFinish.
        if (mTimeout > 0) {
            postDelayed(mTimeoutRunnable, mTimeout);
        }
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }
}
