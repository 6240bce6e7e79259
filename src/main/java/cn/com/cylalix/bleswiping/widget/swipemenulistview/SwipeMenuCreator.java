/*
 * Callback contract in which an implementation fills in the SwipeMenu it is given.
 */
package cn.com.cylalix.bleswiping.widget.swipemenulistview;

import com.prineren.acwidgets.listview.swipemenu.SwipeMenu;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
