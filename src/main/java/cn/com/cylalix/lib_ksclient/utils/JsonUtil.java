/*
 * A one-method wrapper; callers get exactly what Api produces for the object.
 */
package cn.com.cylalix.lib_ksclient.utils;

import cn.com.cylalix.lib_ksclient.http.Api;

public class JsonUtil {

	/** 请求对象转 JSON 报文（同 Api.obj2data） */
	public static String obj2data(Object object) {
		return Api.obj2data(object);
	}
}
