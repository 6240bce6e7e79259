/*
 * Extends ListView with a stretchable header and footer driven by vertical drags. onTouchEvent
 * turns finger movement into header height or footer bottom margin and switches their visual
 * state. On release it either starts a refresh or a load, or animates back through the Scroller,
 * whose frames computeScroll applies. The view is its own scroll listener so it can track the item
 * count, and it forwards scroll events to any listener set through setOnScrollListener.
 * mPullRefreshing and mPullLoading stay true until the caller calls stopRefresh or stopLoadMore,
 * and while set they block a second callback.
 */
package com.fenleren.utilities.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.fenleren.utilities.R;

/**
 * 可下拉刷新、上拉（或点尾部）加载更多的ListView。刷新与加载分别由setPullRefreshEnable/
 * setPullLoadEnable打开，结果通过IXListViewListener通知，完成后由调用方stopRefresh/stopLoadMore。
 * 下拉头是第一个header，所以列表项的position比adapter中的位置多1。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Tells computeScroll whether the running Scroller animation belongs to the header or the
     * footer; only one animation is tracked at a time.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /** 上拉超过此距离松手即加载更多 */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /** 拖动阻尼 */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no gesture is in progress; onTouchEvent then takes the baseline from the first
     * event it sees.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private XListViewHeader mHeaderView;
    private RelativeLayout mHeaderViewContent;
    /**
     * Full height of the header content, measured after the first layout. Pulling past it arms a
     * refresh, and during a refresh the header settles at this height.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private XListViewFooter mFooterView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /**
     * Makes setAdapter add the footer only once, on the first call.
     */
    private boolean mIsFooterReady = false;

    /**
     * Item count including header and footer rows, updated in onScroll; a last visible position of
     * count - 1 means the footer row is on screen.
     */
    private int mTotalItemCount;
    private int mScrollBack;

    /**
     * 刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    /**
     * 下拉头的布局
     */
    protected int getHeaderLayoutId() {
        return R.layout.xlistview_header;
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // super is called because this class overrides setOnScrollListener so that it only stores
        // the outside listener.
        super.setOnScrollListener(this);

        mHeaderView = new XListViewHeader(context, getHeaderLayoutId());
        mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
        // The header is added in the constructor, before any adapter, so it is always the first
        // header, at position 0.
        addHeaderView(mHeaderView);

        mFooterView = new XListViewFooter(context);
        // Hidden until setPullLoadEnable(true) shows it.
        mFooterView.hide();

        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Measured once after the first layout, after which the listener removes
                        // itself; until then the height is 0, so any pull counts as past the
                        // threshold.
                        mHeaderViewHeight = mHeaderViewContent.getHeight();
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 尾部只加一次，且在最后
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    /**
     * 打开或关闭下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE keeps the content's layout space, so the header still stretches but shows
        // nothing; with refresh off, a release never calls onRefresh.
        mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 打开或关闭加载更多：关闭时尾部收起
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            // Re-enabling clears a leftover loading flag so that the next pull or tap can load
            // again.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            // A tap on the footer also loads, going through startLoadMore and its guard.
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 结束刷新，收起下拉头
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            // With the flag already cleared, resetHeaderHeight animates the header fully closed.
            resetHeaderHeight();
        }
    }

    /**
     * 结束加载更多，尾部回到初始状态
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    public void setRefreshTime(String time) {
        mHeaderView.setRefreshTime(time);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private void updateHeaderHeight(float delta) {
        // delta is added to the current visible height, so dragging up while the header is open
        // shrinks it.
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            // The state is re-evaluated on every move, so dragging back below the content height
            // disarms the refresh.
            if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                mHeaderView.setState(XListViewHeader.STATE_READY);
            } else {
                mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            }
        }
        // Keeps the list pinned to the top while the header grows.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        if (height == 0) {
            return;
        }
        // 刷新中且未完全显示时不收起
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        // Not refreshing: animate to 0. Refreshing and pulled past full height: animate back to
        // full height. E.g. height 300 with content height 120 during a refresh scrolls by -180 to
        // 120.
        int finalHeight = 0;
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        // startScroll only sets up the animation; invalidate triggers a redraw, and computeScroll
        // applies each frame's height.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // The footer's extra height is its bottom margin, so pulling up grows it; a margin of 30
        // plus a delta of 25 gives 55, which is above 50, so the footer shows ready.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            if (height > PULL_LOAD_MORE_DELTA) {
                mFooterView.setState(XListViewFooter.STATE_READY);
            } else {
                mFooterView.setState(XListViewFooter.STATE_NORMAL);
            }
        }
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            // Animates the margin from its current value to 0; a margin of 0 or less needs no
            // animation.
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Prevents a second load from a footer tap or another release while one is pending.
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If ACTION_DOWN never reached this view, the first event seen here sets the baseline, so
        // the first delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw Y is relative to the screen, so the list's own scrolling does not skew the
                // delta; a positive value means the finger moved down.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header takes priority. At the top, a downward move opens it, and once it is
                // open any move resizes it; only otherwise is the footer checked. Dividing by
                // OFFSET_RADIO makes a 180 px drag grow the header by 100 px.
                if (getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // 在顶部继续下拉
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (getLastVisiblePosition() == mTotalItemCount - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // 在底部继续上拉
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Up, cancel and any other action end the gesture: the baseline is cleared and
                // release handling runs.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only when it is enabled, not already running, and the
                    // header is pulled past full height. The reset that follows holds the header
                    // at full height while refreshing and closes it otherwise.
                    if (mEnablePullRefresh && !mPullRefreshing
                            && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    // Loading needs a footer margin above 50 at release; after startLoadMore the
                    // margin animates back to 0 while the footer shows its loading state.
                    if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The event is always passed on, so normal list scrolling and item clicks keep working
        // alongside the pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // True while the animation runs; each frame sets the header height or the footer margin to
        // the current value and requests another frame.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Cached for the bottom check in onTouchEvent, which needs the total including header and
        // footer rows.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
