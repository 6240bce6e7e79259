/*
 * List adapter base that adds a per-row swipe switch, on by default.
 */
package cn.com.cylalix.bleswiping.widget.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {
	/**
	 * Returns true for any position; subclasses override it to block swiping on chosen rows.
	 */
	public boolean getSwipEnableByPosition(int position){
		return true;
	}
}
