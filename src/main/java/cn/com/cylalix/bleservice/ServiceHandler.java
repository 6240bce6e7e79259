/*
 * Handles the connection timeouts queued on the service's handler. A connect timeout stores the
 * message's Integer and disconnects, and a disconnect timeout forces closeDevice. GattCallback
 * removes these messages when the real state change comes first.
 */
package cn.com.cylalix.bleservice;

import android.os.Handler;
import android.os.Message;

import cn.com.cylalix.bleservice.consts.BleConst;

class ServiceHandler extends Handler
{
	final private BleService bleService;

	ServiceHandler(BleService bleService)
	{
		this.bleService = bleService;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what) {
		case BleConst.MsgState.MSG_CONNECT_OUT:
			// msg.obj must be an Integer, or this cast throws.
			bleService.m_nBleConnect = (Integer) msg.obj;
			bleService.disconnBle();
			break;
		case BleConst.MsgState.MSG_DISCONNECT_OUT:
			//强制断开连接
			bleService.closeDevice();
			break;
		default:
			break;
		}
	}

}
