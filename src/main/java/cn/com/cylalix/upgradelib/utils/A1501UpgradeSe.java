/*
 * Sends a firmware image as Se commands: start command 01 73, then each block of up to 128 bytes
 * prefixed with a zero byte, then end command 01 31 carrying the low byte of A1501.getCheck.
 * upgradeSe runs the whole exchange in one call, reading each reply from onUpgradeContinueSe.
 * analyzeResp advances the same static state one reply at a time and sends the next block through
 * sendNextBlock. Both paths report progress, check success and error codes to the listener stored
 * in m_lsnUpgrade.
 */
package cn.com.cylalix.upgradelib.utils;

import cn.com.cylalix.slmlib.jni.A1501;
import cn.com.cylalix.upgradelib.consts.UpgradeSeType;
import cn.com.cylalix.upgradelib.consts.UpgradeStateType;
import cn.com.cylalix.upgradelib.listeners.IUpgradeListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class A1501UpgradeSe {
	private static int MAX_DATA_LEN = 128;
	private static List<byte[]> m_lstData = null;
	private static int m_nCheck = 0;
	private static int m_nIndex = 0;
	private static int m_nDataLen = 0;
	private static IUpgradeListener m_lsnUpgrade = null;
	/**
	 * Reset to STATE_START_CMD by each upgradeSe call.
	 */
	private static int m_nState = UpgradeSeType.STATE_START_CMD;

	/**
	 * Strips a three-byte header and a two-byte trailer and compares the two bytes left; a reply
	 * with no match leaves the state unchanged. The reply must be at least five bytes, or
	 * copyOfRange throws.
	 */
	public static void analyzeResp(byte[] resp) {
		byte[] data = Arrays.copyOfRange(resp, 3, resp.length - 2);
		byte[] resp_1 = { 0x01, 0x61 };
		byte[] resp_2 = { 0x01, 0x33 };
		byte[] resp_3 = { 0x01, 0x34 };
		byte[] resp_4 = { 0x00, 0x65 };
		byte[] resp_5 = { 0x00, 0x66 };
		switch (m_nState) {
		case UpgradeSeType.STATE_START_CMD:
			if (Arrays.equals(resp_1, data)) {
				m_nState = UpgradeSeType.STATE_DATA;
				sendNextBlock();
			}
			break;
		case UpgradeSeType.STATE_DATA:
			if (Arrays.equals(resp_5, data)) {
				m_nState = UpgradeSeType.STATE_DATA;
				sendNextBlock();
			}
			break;
		// 01 34 means the check matched and moves to START_BURN; 01 33 reports ERR_SE_XOR and
		// keeps the state.
		case UpgradeSeType.STATE_END_CMD:
			if (Arrays.equals(resp_3, data)) {
				m_nState = UpgradeSeType.START_BURN;
				m_lsnUpgrade.onUpgradeProgress(UpgradeStateType.UPGRADE_CHECK_SUCCESS, 100);
			} else if (Arrays.equals(resp_2, data)) {
				m_lsnUpgrade.onUpgradeProgress(UpgradeStateType.UPGRADE_ERR, UpgradeStateType.ERR_SE_XOR);
			}
			break;
		case UpgradeSeType.START_BURN:
			if (Arrays.equals(resp_4, data)) {
				m_lsnUpgrade.onUpgradeProgress(UpgradeStateType.UPGRADE_SUCCESS, 100);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reports success only once the check has matched (START_BURN), and does nothing before
	 * upgradeSe has set a listener.
	 */
	public static void dataFinish() {
		if (m_lsnUpgrade != null && UpgradeSeType.START_BURN == m_nState) {
			m_lsnUpgrade.onUpgradeProgress(UpgradeStateType.UPGRADE_SUCCESS, 100);
		}
	}

	/**
	 * Same split as the over-the-air version, so 300 bytes give 128, 128 and 44, but the list is
	 * not stored here.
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
		return list;
	}

	/**
	 * Returns the next block with a leading 00, so a 128-byte block becomes 129 bytes. It returns
	 * null once no blocks remain, which callers take as the signal to send the end command.
	 */
	private static byte[] sendUpgradeData(IUpgradeListener listener) {
		byte[] data = null;
		if (m_lstData.size() > 0) {
			ByteBuffer buf = ByteBuffer.allocate(m_lstData.get(0).length + 1);
			buf.put((byte) 0x00);
			buf.put(m_lstData.get(0));
			data = buf.array();
			listener.onUpgradeProgress(UpgradeStateType.UPGRADE_PROGRESS, (int) (float) ((m_nIndex + 1) * 100 / (m_nDataLen + 1)));
			m_lstData.remove(0);
		}
		// Blocks taken so far, plus one: with 10 blocks and 9 left, this gives 2, so the next
		// progress figure is 300 / 11 = 27.
		m_nIndex = m_nDataLen - m_lstData.size() + 1;
		return data;
	}

	/**
	 * When no blocks remain, switches to STATE_END_CMD and sends the end command instead, so the
	 * next reply is judged as the check result.
	 */
	private static void sendNextBlock() {
		byte[] block = sendUpgradeData(m_lsnUpgrade);
		if (block == null) {
			m_nState = UpgradeSeType.STATE_END_CMD;
			block = new byte[] { 0x01, 0x31, (byte) (m_nCheck & 0xFF) };
		}
		m_lsnUpgrade.onUpgradeContinueSe(block);
	}

	/**
	 * Check, blocks and listener are stored before anything is sent, because sendUpgradeData and
	 * analyzeResp read them. The start reply must be 01 61, or ERR_SE_START is reported. Each
	 * block must then be answered with 00 66, or ERR_SE_RESP is reported and the loop stops.
	 */
	public static void upgradeSe(byte[] buf, IUpgradeListener listener) {
		m_nCheck = A1501.getCheck(buf, buf.length);
		m_lstData = getSendData(buf);
		m_nDataLen = m_lstData.size();
		m_lsnUpgrade = listener;
		// Replies returned here are compared whole, with no header or trailer stripped as in
		// analyzeResp.
		byte[] resp_1 = { 0x01, 0x61 };
		byte[] resp_2 = { 0x01, 0x33 };
		byte[] resp_3 = { 0x01, 0x34 };
		byte[] resp_5 = { 0x00, 0x66 };

		m_nState = UpgradeSeType.STATE_START_CMD;
		byte[] startCmd = new byte[] { 0x01, 0x73 };
		byte[] result = listener.onUpgradeContinueSe(startCmd);
		if (Arrays.equals(resp_1, result)) {
			byte[] data = null;
			do {
				data = sendUpgradeData(m_lsnUpgrade);
				if (data == null) {
					byte[] endCmd = new byte[] { 0x01, 0x31, (byte) (m_nCheck & 0xFF) };
					result = listener.onUpgradeContinueSe(endCmd);
					// 01 34 reports check success and moves to START_BURN; 01 33 reports
					// ERR_SE_XOR. Any other reply ends the loop with no report.
					if (Arrays.equals(resp_3, result)) {
						m_lsnUpgrade.onUpgradeProgress(UpgradeStateType.UPGRADE_CHECK_SUCCESS, 100);
						m_nState = UpgradeSeType.START_BURN;
					} else if (Arrays.equals(resp_2, result)) {
						m_lsnUpgrade.onUpgradeProgress(UpgradeStateType.UPGRADE_ERR, UpgradeStateType.ERR_SE_XOR);
					}
					break;
				}
				result = listener.onUpgradeContinueSe(data);
				if (!Arrays.equals(resp_5, result)) {
					m_lsnUpgrade.onUpgradeProgress(UpgradeStateType.UPGRADE_ERR, UpgradeStateType.ERR_SE_RESP);
					break;
				}
			} while (true);

		} else {
			m_lsnUpgrade.onUpgradeProgress(UpgradeStateType.UPGRADE_ERR, UpgradeStateType.ERR_SE_START);
		}
	}
}
