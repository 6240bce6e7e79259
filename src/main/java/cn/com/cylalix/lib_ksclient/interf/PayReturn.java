/*
 * Listener for a payment outcome: trade number and amounts on success, or codes and text.
 */
package cn.com.cylalix.lib_ksclient.interf;

public interface PayReturn {
	public abstract void success(String out_trade_no, String moneyOfTrade, String feeOfTrade);
	public abstract void fail(int errorcode, int payment, String description);
}
