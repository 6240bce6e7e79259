/*
 * Pairs a completion flag with an untyped payload; data starts null and must be cast by the
 * reader, and is_finish starts false.
 */
package cn.com.cylalix.slmlib.entities;

/**
 * 一次请求的数据收集状态.
 */
public class DataInfoEntity {
	private boolean is_finish = false;
	private Object data = null;

	public boolean isIs_finish() {
		return is_finish;
	}

	public void setIs_finish(boolean is_finish) {
		this.is_finish = is_finish;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
