/*
 * Callback that receives an APDU response as an int target plus an untyped object.
 */
package cn.com.cylalix.bleswiping.ui.listener;

public interface APDUListener {

	public void responseAPDU(int target, Object object);
}
