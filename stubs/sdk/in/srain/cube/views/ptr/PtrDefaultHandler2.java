// Replacement for PtrDefaultHandler2 of the load-more fork of Ultra-Pull-To-Refresh (not in ultra-ptr 1.0.11): PtrDefaultHandler plus the load-more callback and its check. PtrFrameLayout 1.0.11 only pulls down, so it never asks for load-more.
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler2 extends PtrDefaultHandler {
    /** Whether the content can scroll no further down, so more may be loaded. */
    public static boolean checkContentCanBePulledUp(PtrFrameLayout frame, View content, View footer) {
        return !content.canScrollVertically(1);
    }

    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return checkContentCanBePulledUp(frame, content, footer);
    }

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);
}
