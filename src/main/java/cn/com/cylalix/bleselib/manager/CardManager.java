/*
 * Sends an SE command over BLE and blocks until a reply is decoded or 15 seconds pass. sendData
 * writes through BleServiceManager to the SE service and characteristic in the device profile,
 * then polls a flag. dataReceived feeds raw bytes to Codex, whose callbacks into cbSe store the
 * reply and raise that flag.
 */
package cn.com.cylalix.bleselib.manager;

import cn.com.cylalix.blemanagerlib.manager.BleServiceManager;
import cn.com.cylalix.bleselib.consts.SeErrorCode;
import cn.com.cylalix.bleselib.listener.ISeListener;
import cn.com.cylalix.commlib.consts.DeviceConst;
import cn.com.cylalix.commlib.entity.SePowerEntity;
import cn.com.cylalix.commlib.jni.Codex;
import cn.com.cylalix.commlib.listener.SeCallback;
import cn.com.cylalix.cardlib.utils.ConvertUtil;
import cn.com.cylalix.upgradelib.utils.A1501UpgradeSe;

public class CardManager {
	private static final String TAG = "CardManager";
	private static CardManager m_mgCard = null;
	/**
	 * Static and volatile: callback threads set it, sendData's thread polls it, and every
	 * CardManager instance shares it.
	 */
	private static volatile boolean m_bRecevice = false;
	private static volatile byte[] m_buffResp = null;
	/**
	 * Milliseconds; with 10 ms per poll, the wait gives up after 1500 loops.
	 */
	private static final int TIMEOUT = 15*1000;
	private ISeListener m_lsnSe = null;

	public static CardManager getInstance(ISeListener lsnSe){
		if (m_mgCard == null){
			m_mgCard = new CardManager(lsnSe);
		}
		return m_mgCard;
	}

	public CardManager(ISeListener lsnSe) {
		m_lsnSe = lsnSe;
	}

	private SeCallback cbSe = new SeCallback() {
		@Override
		public void sePowerResp(SePowerEntity entiy) {
			m_buffResp = ConvertUtil.intToBytes(entiy.getState());
			m_bRecevice = true;
		}

		@Override
		public void balanceSwitch(int state) {
			m_buffResp = ConvertUtil.intToBytes(state);
			m_bRecevice = true;
		}

		@Override
		public void setSePowerError(byte[] data) {
			// The error bytes are stored and the flag is set, so sendData returns them at once.
			m_buffResp = data;
			m_bRecevice = true;

			A1501UpgradeSe.dataFinish();
		}

		@Override
		public void setSeBatApdu(byte[] data) {
			m_buffResp = data;
			m_bRecevice = true;
		}

		@Override
		public void getSeVersion(int state) {
			m_buffResp = ConvertUtil.intToBytes(state);
			m_bRecevice = true;
		}

		@Override
		public void seDataResp(byte[] data) {
			m_buffResp = data;
			m_bRecevice = true;
		}

		@Override
		public void seDataTimeout(byte[] data) {
			// Called from sendData on timeout. Unlike the other callbacks, it leaves the flag and
			// the reply alone and only asks BleServiceManager to clear its pending reply.
			BleServiceManager.getInstance().cleanResp();
		}
	};

	public void dataReceived(byte[] data) {
		// The callback is registered on every call, before decoding, so decoded replies reach this
		// instance's cbSe.
		Codex.setSeCallback(cbSe);
		Codex.decode(data, data.length);
	}

	public synchronized byte[] sendData(byte[] data) {
		// Reset before the write so that a reply left over from an earlier command cannot end this
		// wait.
		m_bRecevice = false;
		m_buffResp = null;
		byte[] retData = null;

		String strSrv = DeviceConst.BLE_PROFILE.getDevice().getSrv_se();
		String strWri = DeviceConst.BLE_PROFILE.getDevice().getWri_se();
		boolean bRet = BleServiceManager.getInstance().sendData(strSrv, strWri, data);
		if (bRet) {
			int ncount = 0;
			while (!m_bRecevice) {// 等待返回数据
				ncount += 10;
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (ncount >= TIMEOUT){
					break;
				}

			}
			// Checked again because the loop also exits when a reply arrives. On timeout, both
			// BleServiceManager and the listener are told, and the listener receives the original
			// command as its message.
			if (ncount >= TIMEOUT){
				cbSe.seDataTimeout(data);
				m_lsnSe.seRespError(SeErrorCode.CODE_TIME_OUT, data);
			}
			// Null on timeout; an error reply from setSePowerError ends the wait and is returned.
			retData = m_buffResp;
		}

		return retData;
	}

	public byte[] setSeData(byte[] data){
		return sendData(data);
	}
}
