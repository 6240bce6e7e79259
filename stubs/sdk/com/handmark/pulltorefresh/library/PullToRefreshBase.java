// Replacement for Android-PullToRefresh's PullToRefreshBase (handmark): wraps a scrolling view; pulling it down at its top or up at its end past a threshold starts a refresh and calls the listener once, until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /** Takes the pulls: down at the start of the content, up at its end. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The pulled distance is the finger's travel divided by this. */
    static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int threshold;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private boolean dragging;
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        header = indicator(context, "下拉刷新");
        footer = indicator(context, "上拉加载");
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static TextView indicator(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        view.setPadding(0, pad, 0, pad);
        view.setVisibility(GONE);
        return view;
    }

    /** Makes the view being wrapped. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the content shows its start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the content shows its end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the refresh: the indicators go and a new pull may start. */
    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        scrollTo(0, 0);
    }

    /** Whether the finger, now at y, has moved far enough toward an end the content shows. */
    private boolean startsPull(float y) {
        float dy = y - initialY;
        // Both ends can pull here; the handmark view refreshes only from the start by default and
        // needs its mode set for a pull up.
        return (dy > touchSlop && isReadyForPullStart()) || (dy < -touchSlop && isReadyForPullEnd());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = startsPull(event.getY());
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = startsPull(event.getY());
                }
                if (dragging) {
                    scrollTo(0, Math.round((initialY - event.getY()) / FRICTION));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                float pulled = (event.getY() - initialY) / FRICTION;
                // Snaps straight back, and the indicators stay hidden throughout the pull; the
                // handmark view shows its loading layout as it is pulled and animates back.
                scrollTo(0, 0);
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(pulled) >= threshold) {
                    startRefresh(pulled > 0);
                }
                return true;
            default:
                return false;
        }
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        TextView indicator = fromStart ? header : footer;
        indicator.setText(fromStart ? "正在刷新..." : "正在加载...");
        indicator.setVisibility(VISIBLE);
        if (listener != null) {
            if (fromStart) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }
}
