/*
 * Callback passing a zan flag with its date-time string.
 */
package cn.com.cylalix.bleswiping.ui.listener;

public interface SendDatasListener {
	public void sendZanDatas(boolean isZaned,String dateAndTime);
}
