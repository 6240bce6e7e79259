/*
 * Runs a firmware transfer over the air as a state machine whose position lives in the caller,
 * which passes a state in and stores the returned one. upgradeAir sends control byte 01; after
 * that, each device reply goes to analyzeResp and each step to sendUpgradeControl. getSendData
 * must run first, because it fills the static block list that sendData later reads. sendData
 * splits one 128-byte block at a time into 16-byte pieces, and continueSend hands these out one
 * per call through onUpgradeContinueData. All transfer data sits in static fields shared by every
 * caller, and cleanData resets it on success or failure.
 */
package cn.com.cylalix.upgradelib.utils;

import android.util.Log;

import cn.com.cylalix.cardlib.utils.ConvertUtil;
import cn.com.cylalix.slmlib.jni.A1501;
import cn.com.cylalix.upgradelib.consts.OTAControlType;
import cn.com.cylalix.upgradelib.consts.UpgradeStateType;
import cn.com.cylalix.upgradelib.listeners.IUpgradeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class A1501UpgradeAir {
	/**
	 * Sixteen-byte pieces of the block currently being sent; continueSend removes each one as it
	 * goes out.
	 */
	private static List<byte[]> m_lstSend = null;
	/**
	 * Blocks of up to 128 bytes that have not been split yet, filled by getSendData.
	 */
	private static List<byte[]> m_lstData = null;
	private static int m_nIndex = 0;
	/**
	 * Total block count set by getSendData; the progress figure divides by this plus one, so an
	 * empty image still gives a nonzero divisor.
	 */
	private static int m_nDataLen = 0;
	private static int MAX_DATA_LEN = 128;
	private static int MAX_LENGHT = 16;

	/**
	 * Each three-byte reply of the form 10 xx 01 acknowledges a step: it sends the next control
	 * byte and sets the next state, whatever state was passed in. The reply 10 04 05 ends the
	 * transfer with ERR_AIR. Other replies reach the switch, where in STATE_START_DATA any reply
	 * reports progress and sends the next piece.
	 */
	public static int analyzeResp(int state, byte[] resp, IUpgradeListener listener) {
		Log.e("coolbear", state + "----" + ConvertUtil.bytesToInt(resp));
		byte[] resp_1 = { (byte) 0x10, (byte) 0x01, (byte) 0x01 };
		byte[] resp_2 = { (byte) 0x10, (byte) 0x02, (byte) 0x01 };
		byte[] resp_3 = { (byte) 0x10, (byte) 0x03, (byte) 0x01 };
		byte[] resp_4 = { (byte) 0x10, (byte) 0x04, (byte) 0x01 }; //升级成功
		byte[] resp_5 = { (byte) 0x10, (byte) 0x04, (byte) 0x05 }; //升级失败

		// Only three-byte replies are matched against the table; replies of any other length go
		// straight to the switch.
		if (resp.length == 3) {
			if (Arrays.equals(resp, resp_1)) {
				listener.onUpgradeContinueControl(new byte[] { (byte) 0x02 });
				state = OTAControlType.STATE_CHECK_REC;
			} else if (Arrays.equals(resp, resp_2)) {
				listener.onUpgradeContinueControl(new byte[] { (byte) 0x03 });
				state = OTAControlType.STATE_INIT_DATA;
			} else if (Arrays.equals(resp, resp_3)) {
				listener.onUpgradeContinueControl(new byte[] { (byte) 0x04 });
				state = OTAControlType.STATE_DATA;
			} else if (Arrays.equals(resp, resp_4)) {
				listener.onUpgradeContinueControl(new byte[] { (byte) 0x05 });
				cleanData();
				listener.onUpgradeProgress(UpgradeStateType.UPGRADE_SUCCESS, 100);
				state = OTAControlType.STATE_VALIDATE;
			} else if (Arrays.equals(resp, resp_5)) {
				// The failure reply clears the transfer and returns before the switch, handing
				// back the state that was passed in.
				cleanData();
				listener.onUpgradeProgress(UpgradeStateType.UPGRADE_ERR, UpgradeStateType.ERR_AIR);
				return state;
			}
		}

		// STATE_CHECK and STATE_CHECK_REC repeat the table matches above; the table has already
		// moved the state on for those replies, so each control callback runs once.
		switch (state) {
		case OTAControlType.STATE_CHECK:
			if (Arrays.equals(resp, resp_1)) {
				listener.onUpgradeContinueControl(new byte[] { (byte) 0x02 });
				return OTAControlType.STATE_CHECK_REC;
			}
			break;
		case OTAControlType.STATE_CHECK_REC:
			if (Arrays.equals(resp, resp_2)) {
				listener.onUpgradeContinueControl(new byte[] { (byte) 0x03 });
				return OTAControlType.STATE_INIT_DATA;
			}
			break;
		case OTAControlType.STATE_START_DATA:
			// With 10 blocks and m_nIndex 3, this gives 400 / 11 = 36, using integer division.
			listener.onUpgradeProgress(UpgradeStateType.UPGRADE_PROGRESS, (int) (float) ((m_nIndex + 1) * 100 / (m_nDataLen + 1)));
			sendData(listener);
			break;
		default:
			break;
		}
		return state;
	}

	/**
	 * Runs twice on a success (the 10 04 01 reply, then the write of the activate command): lists
	 * already dropped are left alone.
	 */
	private static void cleanData() {
		m_nDataLen = 0;
		m_nIndex = 0;
		if (m_lstData != null)
			m_lstData.clear();
		if (m_lstSend != null)
			m_lstSend.clear();
		m_lstData = null;
		m_lstSend = null;
	}

	/**
	 * Sends the head piece and drops it, since both branches leave it removed; when no pieces are
	 * queued it does nothing, and sendData treats that as the cue to split the next block.
	 */
	private static void continueSend(IUpgradeListener listener) {
		if (m_lstSend == null || m_lstSend.size() == 0) {
			return;
		}
		listener.onUpgradeContinueData(m_lstSend.get(0));
		if (m_lstSend.size() > 1) {
			m_lstSend.remove(0);
		} else {
			m_lstSend.clear();
		}
	}

	/**
	 * Cuts the image into 128-byte blocks plus a shorter tail, so 300 bytes give 128, 128 and 44.
	 * The list and its size are stored for sendData and the progress figure.
	 */
	public static List<byte[]> getSendData(byte[] data) {
		List<byte[]> list = new ArrayList<byte[]>();
		for (int i = 0; i < data.length / MAX_DATA_LEN; i++) {
			byte[] buf = new byte[MAX_DATA_LEN];
			System.arraycopy(data, i * MAX_DATA_LEN, buf, 0, MAX_DATA_LEN);
			list.add(buf);
		}
		int nTail = data.length % MAX_DATA_LEN;
		if (nTail > 0) {
			byte[] buf = new byte[nTail];
			System.arraycopy(data, data.length - nTail, buf, 0, nTail);
			list.add(buf);
		}
		m_lstData = list;
		m_nDataLen = list.size();
		return list;
	}

	/**
	 * Encodes A1501.getCRC over the whole image into two bytes; sendUpgradeControl sends these in
	 * STATE_CHECK_REC.
	 */
	public static byte[] getUpgradeCheck(byte[] buf) {
		byte[] data = ConvertUtil.intToByteBig(A1501.getCRC(buf, buf.length), 2);
		return data;
	}

	public static byte[] getUpgradeData(String path) {
		byte[] data = A1501.readFile(path);
		return data;
	}

	/**
	 * Image length in four bytes, sent in STATE_CHECK.
	 */
	public static byte[] getUpgradeLen(byte[] buf) {
		byte[] data = ConvertUtil.intToByteBig(buf.length, 4);
		return data;
	}

	/**
	 * A new 128-byte block is split only when the previous block's pieces are all sent, and the
	 * block is removed from m_lstData when it is split.
	 */
	private static void sendData(IUpgradeListener listener) {
		// getSendData must have run first, since m_lstData is dereferenced here without a null
		// check.
		if (m_lstData.size() > 0) {
			if (m_lstSend == null || m_lstSend.size() == 0) {
				m_lstSend = splitData(m_lstData.get(0));
				m_lstData.remove(0);
			}
			continueSend(listener);
		}
		// Counts the blocks split so far, plus one: with 10 blocks and 9 left, this gives 2.
		m_nIndex = m_nDataLen - m_lstData.size() + 1;
	}

	/**
	 * Sends whatever the current step needs and returns the state, which may have advanced.
	 * STATE_CHECK and STATE_CHECK_REC send the length and the CRC without changing state, because
	 * analyzeResp advances when the reply arrives. STATE_INIT_DATA sends 08 08 00 and moves to
	 * STATE_INIT_DATA1, which then moves to STATE_START_DATA and sends the first piece.
	 */
	public static int sendUpgradeControl(int state, byte[] buf, IUpgradeListener listener) {
		switch (state) {
		case OTAControlType.STATE_START:
			break;
		case OTAControlType.STATE_CHECK:
			listener.onUpgradeContinueData(getUpgradeLen(buf));
			break;
		case OTAControlType.STATE_CHECK_REC:
			listener.onUpgradeContinueData(getUpgradeCheck(buf));
			break;
		case OTAControlType.STATE_INIT_DATA:
			state = OTAControlType.STATE_INIT_DATA1;
			listener.onUpgradeContinueControl(new byte[] { (byte) 0x08, (byte) 0x08, (byte) 0x00 });
			break;
		case OTAControlType.STATE_INIT_DATA1:
			state = OTAControlType.STATE_START_DATA;
			sendData(listener);
			break;
		case OTAControlType.STATE_VALIDATE:
			cleanData();
			listener.onUpgradeProgress(UpgradeStateType.UPGRADE_SUCCESS, 100);
			break;
		case OTAControlType.STATE_FINISH:
			break;
		default:
			break;
		}
		return state;
	}

	/**
	 * Only acts in STATE_START_DATA, where it sends the next piece of the current block without
	 * splitting a new one; once the block runs out, only analyzeResp's call to sendData moves on.
	 */
	public static void sendUpgradeData(int state, IUpgradeListener listener) {
		switch (state) {
		case OTAControlType.STATE_START_DATA:
			continueSend(listener);
			break;
		default:
			break;
		}
	}

	/**
	 * A 128-byte block gives eight 16-byte pieces, and a 44-byte tail gives 16, 16 and 12.
	 */
	private static List<byte[]> splitData(byte[] data) {
		int len = data.length;
		int n = len / MAX_LENGHT;
		List<byte[]> list = new ArrayList<byte[]>();
		for (int i = 0; i < n; i++) {
			list.add(Arrays.copyOfRange(data, i * MAX_LENGHT, (i + 1) * MAX_LENGHT));
		}
		if (len % MAX_LENGHT > 0) {
			list.add(Arrays.copyOfRange(data, n * MAX_LENGHT, len));
		}
		return list;
	}

	/**
	 * Opens the exchange with control byte 01; the reply 10 01 01 then leads analyzeResp to
	 * STATE_CHECK_REC.
	 */
	public static void upgradeAir(IUpgradeListener listener) {
		listener.onUpgradeContinueControl(new byte[] { (byte) 0x01 });
	}
}
