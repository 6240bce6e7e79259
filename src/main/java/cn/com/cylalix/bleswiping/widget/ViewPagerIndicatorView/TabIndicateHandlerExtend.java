/*
 * Handler that, on any message it receives, asks the TabIndicatorViewExtend given at construction
 * to refresh its indicator view; a null view makes messages no-ops.
 */
package cn.com.cylalix.bleswiping.widget.ViewPagerIndicatorView;

import android.os.Handler;
import android.os.Message;

/**
 * 刷新指示器的handler
 */
class TabIndicateHandlerExtend extends Handler {

	private TabIndicatorViewExtend absTabIndicateView;

	public TabIndicateHandlerExtend(TabIndicatorViewExtend absTabIndicateView) {
		this.absTabIndicateView = absTabIndicateView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (absTabIndicateView != null) {
			absTabIndicateView.refreshIndicateView();
		}
	}

}
