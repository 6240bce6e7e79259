/*
 * Wraps SE commands for whichever band model is connected and returns the reply from a
 * CardChannelHandler synchronously. The model is read from DeviceConst.BLE_PROFILE on every call,
 * so a change of device takes effect on the next command. The single shared instance keeps only
 * the channel, and each getInstance call replaces it, so the latest caller's channel serves all
 * holders. A null channel or a null frame gives null.
 */
package cn.com.cylalix.selib;

import cn.com.cylalix.commlib.consts.DeviceConst;
import cn.com.cylalix.selib.entity.ApduEntity;
import cn.com.cylalix.selib.handler.CardChannelHandler;
import cn.com.cylalix.slmlib.jni.A1501;
import cn.com.cylalix.slmlib.jni.A1601;
import cn.com.cylalix.slmlib.utils.a1501.MLSePacketReq;
import cn.com.cylalix.slmlib.utils.a1601.XRZSePacketReq;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * XPAY SE控制类：按当前型号封装SE指令帧，交给通道发送并返回应答.<br>
 * A1501 用 F1 1F / F5 5F / F7 7F / F3 3F 帧(slmlib a1501)，其他型号用 8A FF 5E 帧(slmlib a1601).
 */
public class XPaySeManager {
	private static XPaySeManager m_mgXPaySe = null;
	private CardChannelHandler m_hdChannel = null;

	private XPaySeManager() {
	}

	/**
	 * 单一实例；每次调用都换上传入的通道.
	 */
	public static XPaySeManager getInstance(CardChannelHandler handler) {
		if (m_mgXPaySe == null) {
			m_mgXPaySe = new XPaySeManager();
		}
		m_mgXPaySe.m_hdChannel = handler;
		return m_mgXPaySe;
	}

	private static boolean isA1501() {
		// No profile or no device counts as non-A1501, so those calls take the 8A FF path.
		return DeviceConst.BLE_PROFILE != null && DeviceConst.BLE_PROFILE.getDevice() != null
				&& DeviceConst.A1501.equals(DeviceConst.BLE_PROFILE.getDevice().getModel());
	}

	private byte[] send(byte[] frame) {
		if (frame == null || m_hdChannel == null) {
			return null;
		}
		return m_hdChannel.handle(frame);
	}

	private static List<byte[]> toList(ArrayList<ApduEntity> lstApdu) {
		if (lstApdu == null) {
			return null;
		}
		List<byte[]> list = new ArrayList<byte[]>();
		for (ApduEntity entity : lstApdu) {
			// Copies the first getLen() bytes of each entry; a len larger than the buffer throws,
			// and so does a null entry.
			byte[] apdu = new byte[entity.getLen()];
			System.arraycopy(entity.getAdpu(), 0, apdu, 0, entity.getLen());
			list.add(apdu);
		}
		return list;
	}

	/**
	 * 发送一条APDU，返回SE应答(含SW1 SW2).
	 */
	public byte[] setSeData(byte[] apdu) {
		return send(isA1501() ? MLSePacketReq.setSeData(apdu) : XRZSePacketReq.setSeData(apdu));
	}

	/**
	 * SE 上电(1)/下电(0)，应答首字节 1 表示已上电.
	 */
	public byte[] setSePower(int power) {
		return send(isA1501() ? MLSePacketReq.setSePower(power == 1) : XRZSePacketReq.setSePower(power == 1));
	}

	/**
	 * 读取SE版本.
	 */
	public byte[] getSeVersion() {
		if (isA1501()) {
			return send(new byte[]{(byte) 0xF5, 0x5F, 0x02, (byte) 0xA2, 0x00, (byte) 0xF6, 0x6F});
		}
		return send(A1601.encode(new byte[]{0x5E, (byte) 0xD2}, 2, null, 0));
	}

	/**
	 * 批量发送APDU：每条为 [长度][APDU].
	 */
	public byte[] setBatSeData(int iTLVTag, int iRemainderCount, ArrayList<ApduEntity> lstApdu) {
		List<byte[]> list = toList(lstApdu);
		if (list == null) {
			return null;
		}
		if (isA1501()) {
			return send(MLSePacketReq.setSeBatData(list));
		}
		int nLen = 0;
		for (byte[] apdu : list) {
			// Each APDU takes one length byte plus its bytes: lengths 5 and 4 give nLen 11, a body
			// of 05, five bytes, 04, four bytes, and a 19-byte frame. Only the low 8 bits of each
			// length are written.
			nLen += apdu.length + 1;
		}
		ByteBuffer buff = ByteBuffer.allocate(nLen);
		for (byte[] apdu : list) {
			buff.put((byte) (apdu.length & 0xff));
			buff.put(apdu);
		}
		return send(A1601.encode(new byte[]{0x5E, (byte) 0xDB}, 2, buff.array(), nLen));
	}

	/**
	 * 余额显示开关：onOff 1 打开/0 关闭，batType 交易类型，lstApdu 为要显示的余额数据.
	 */
	public byte[] balanceSwitch(int onOff, int batType, int byteLen, ArrayList<ApduEntity> lstApdu) {
		if (isA1501()) {
			return send(onOff == 1 ? A1501.openBalance() : A1501.closeBalance());
		}
		return send(XRZSePacketReq.showBalance(onOff == 1, batType, toList(lstApdu)));
	}

	/**
	 * SE 固件升级命令，返回2字节状态.
	 */
	public byte[] setUpgradeData(byte[] cmd) {
		// Always builds the A1501 upgrade frame, whatever the model; a null cmd throws
		// NullPointerException.
		return send(A1501.packUpgradeData(cmd, cmd.length));
	}
}
