package cn.com.cylalix.bleselib;

import cn.com.cylalix.bleselib.handler.BleCardChannelHandler;
import cn.com.cylalix.bleselib.listener.ISeListener;
import cn.com.cylalix.bleselib.manager.CardManager;
import cn.com.cylalix.commlib.listener.ListenerProxy;
import cn.com.cylalix.selib.XPaySeManager;
import cn.com.cylalix.selib.entity.ApduEntity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 蓝牙SE控制类
 */
public class XPayBleSeManager {
	private static XPayBleSeManager m_mgXPayBleSe = null; // 单一实例
	private CardManager m_mgCard = null; // 蓝牙SE控制
	private XPaySeManager m_mgXpaySe = null; // XPAY SE控制类
	/**
	 * Kept so that a 0x6C reply can resend this same command with the corrected length.
	 */
	private byte[] m_buffSendData = null; // 最后一次(同步)发送指令包
	private ListenerProxy<ISeListener> m_objLsnSe = new ListenerProxy<ISeListener>(ISeListener.class); // SE广播控制
	private ISeListener m_lsnSe = m_objLsnSe.createProxyListener(); // SE回调接口

	public XPayBleSeManager() {
		m_mgCard = new CardManager(m_lsnSe); // 创建蓝牙SE控制类
		m_mgXpaySe = XPaySeManager.getInstance(new BleCardChannelHandler(m_lsnSe)); // 创建XPAY SE控制类
	}

	// 检索响应
	private synchronized byte[] analyzeResp(byte[] buffData) {
		// Status words are the last two bytes: SW1 selects the action and SW2 holds the length.
		byte[] aryDel = new byte[]{0x6c}; // 重传标志
		byte[] aryGood = new byte[]{0x61}; // 有后续数据标志
		if (buffData != null && buffData.length >= 2) {
			// Takes only SW1, which is the second-to-last byte.
			byte[] aryTag = Arrays.copyOfRange(buffData, buffData.length - 2, buffData.length - 1);
			if (Arrays.equals(aryTag, aryDel)) {
				byte[] aryLen = Arrays.copyOfRange(buffData, buffData.length - 1, buffData.length);
				// Drops the last byte of the sent command (its Le) and adds SW2. For example, 00
				// B0 00 00 00 plus 6C 10 becomes 00 B0 00 00 10.
				byte[] aryHead = Arrays.copyOfRange(m_buffSendData, 0, m_buffSendData.length - 1);
				ByteBuffer buff = ByteBuffer.allocate(aryHead.length + 1);
				buff.put(aryHead);
				buff.put(aryLen);
				// The reply is not checked again, so at most one retry or one fetch happens.
				buffData = m_mgXpaySe.setSeData(buff.array());
			} else if (Arrays.equals(aryTag, aryGood)) {
				byte[] aryLen = Arrays.copyOfRange(buffData, buffData.length - 1, buffData.length);
				// 61 XX is answered with GET RESPONSE 00 C0 00 00 XX to fetch the remaining XX
				// bytes.
				byte[] aryHead = new byte[]{0x00, (byte)0xc0, 0x00, 0x00};
				ByteBuffer buff = ByteBuffer.allocate(aryHead.length + 1);
				buff.put(aryHead);
				buff.put(aryLen);
				buffData = m_mgXpaySe.setSeData(buff.array());
			}
		}
		return buffData;
	}

	/**
	 * 单一实例对象
	 */
	public static XPayBleSeManager getInstance() {
		// Lazy creation without locking; two threads calling at the same time could each build an
		// instance.
		if (m_mgXPayBleSe == null) {
			m_mgXPayBleSe = new XPayBleSeManager();
		}
		return m_mgXPayBleSe;
	}

	/**
	 * 注册SE回调接口
	 *
	 * @param lsn SE回调接口
	 */
	public void addListener(ISeListener lsn) {
		m_objLsnSe.add(lsn);
	}

	/**
	 * 注销SE回调接口
	 *
	 * @param lsn SE回调接口
	 */
	public void removeListener(ISeListener lsn) {
		if (m_objLsnSe != null) {
			m_objLsnSe.remove(lsn);
		}
	}

	/**
	 * 接收来自SE的数据
	 *
	 * @param data 接收到的数据
	 */
	public void dataReceived(byte[] data) {
		m_mgCard.dataReceived(data);
	}

	/**
	 * 获取APDU版本号
	 *
	 * @return APDU版本号
	 */
	public byte[] getSeVersion() {
		return m_mgXpaySe.getSeVersion();
	}

	/**
	 * 控制SE电源
	 *
	 * @param iPower SE电源控制参数
	 * @return 返回数据
	 */
	public byte[] setSePower(int iPower) {
		return m_mgXpaySe.setSePower(iPower);
	}

	/**
	 * 发送同步数据给SE
	 *
	 * @param buffData 待发送的数据
	 * @return 返回数据
	 */
	public byte[] setSeData(byte[] buffData) {
		// Must be stored before sending, because analyzeResp reads it when the reply asks for a
		// resend.
		m_buffSendData = buffData;
		buffData = m_mgXpaySe.setSeData(buffData);
		buffData = analyzeResp(buffData);
		return buffData;
	}

	/**
	 * 发送同步数据给SE
	 *
	 * @param iTLVTag         APDU TLV 标志
	 * @param iRemainderCount APDU 队列剩余的条数
	 * @param lstApdu         包含多条 APDU 数据
	 */
	public byte[] setBatSeData(int iTLVTag, int iRemainderCount, ArrayList<ApduEntity> lstApdu) {
		return m_mgXpaySe.setBatSeData(iTLVTag, iRemainderCount, lstApdu);
	}

	/**
	 * 发送同步数据给SE
	 *
	 * @param iUaid     标记升级应用标识
	 * @param iFunc     功能号
	 * @param iOper     操作类型
	 * @param lstApdu   包含多条 APDU 数据
	 */
	public byte[] balanceSwitch(int iUaid, int iFunc, int iOper, ArrayList<ApduEntity> lstApdu) {
		return m_mgXpaySe.balanceSwitch(iUaid, iFunc, iOper, lstApdu);
	}

	/**
	 * 发送同步数据给SE
	 *
	 * @param buffData 待发送的数据
	 * @return 返回数据
	 */
	public byte[] setUpgradeData(byte[] buffData) {
		m_buffSendData = buffData;
		buffData = m_mgXpaySe.setUpgradeData(buffData);
		buffData = analyzeResp(buffData);
		return buffData;
	}
}
