/*
 * Single-method callback taking a SwipeMenu, so a lambda can implement it.
 */
package com.prineren.acwidgets.listview.swipemenu;

/**
 * 接口，实现自定义menu
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
