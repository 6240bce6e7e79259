/*
 * Callback that asks the implementer to carry out the next step, chosen by an int type.
 */
package cn.com.cylalix.bleswiping.ui.listener;

public interface IPurseListenenr {
	public void sendToDoNext(int type);
	
}
