/*
 * Callback that receives a Bluetooth device address and its connection status code.
 */
package cn.com.cylalix.bleswiping.cards;

/**
 * 蓝牙连接操作回调
 */
public interface IBleListener {

    public void getBleStatus(String sAddress, int nStatus);

}
