package cn.com.cylalix.bleswiping.widget.swipemenulistview;

public interface SwipeMenuCreator {

	/**
	 * Called with a menu to fill with items before it is shown.
	 */
	void create(SwipeMenu menu);
}
