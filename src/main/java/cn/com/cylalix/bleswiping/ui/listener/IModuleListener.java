/*
 * Callback that reports a module change as an int code plus an untyped object.
 */
package cn.com.cylalix.bleswiping.ui.listener;

public interface IModuleListener {

	public void moduleChange(int module, Object object);
}
