package com.obvalia.plugin.utils;

import android.content.Context;

/**
 * 按名称查找资源 id
 */
public class MResource {

	/**
	 * @param className 资源类型，如 "layout"、"id"、"drawable"
	 * @param name 资源名
	 * @return 资源 id，找不到时为 0
	 */
	public static int getIdByName(Context context, String className, String name) {
		// The lookup is in the app's own package. A name that is not found there returns 0 rather
		// than throwing.
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
