/*
 * Adapts the CardChannelHandler contract to BLE by passing each command to its own CardManager,
 * which sends it and waits for the reply.
 */
package cn.com.cylalix.bleselib.handler;

import android.util.Log;

import cn.com.cylalix.bleselib.listener.ISeListener;
import cn.com.cylalix.bleselib.manager.CardManager;
import cn.com.cylalix.selib.handler.CardChannelHandler;

public class BleCardChannelHandler extends CardChannelHandler {
	private CardManager m_mgCard = null;

	public BleCardChannelHandler(ISeListener listener) {
		m_mgCard = new CardManager(listener);
	}

	@Override
	public byte[] handle(byte[] data) {
		byte[] resp = null;
		try{
			resp = m_mgCard.setSeData(data);
		}catch(Exception e){
			// Any exception is logged and null is returned, the same value a failed send or a
			// timeout gives.
			Log.e("handle", e.getMessage());
		}
		return resp;
	}
}
