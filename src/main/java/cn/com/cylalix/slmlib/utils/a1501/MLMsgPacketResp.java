/*
 * Turns response packets from the device into listener callbacks. analyzeResp picks a handler from
 * byte 8, and byte 9 then picks a subtype within health, notify or config packets. Health packets
 * must pass a trailer check before they are parsed. Most handled health packets end by calling
 * continueData, which gives the listener the next request built by MLMsgPacketReq. Sleep data
 * comes in 120-byte pieces that are gathered in the static m_buffSleep, so those pieces must
 * arrive in order starting at position 1. isFinish lets a caller decide whether a buffered packet
 * is complete before it is parsed.
 */
package cn.com.cylalix.slmlib.utils.a1501;

import android.util.Log;

import cn.com.cylalix.slmlib.entities.AlarmEntity;
import cn.com.cylalix.slmlib.entities.DeviceInfoEntity;
import cn.com.cylalix.slmlib.entities.HealthInfoEntity;
import cn.com.cylalix.slmlib.entities.NotifySwtichEntity;
import cn.com.cylalix.slmlib.listeners.IHealthListener;
import cn.com.cylalix.cardlib.utils.ConvertUtil;
import cn.com.cylalix.slmlib.utils.Crc;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MLMsgPacketResp {

	private static final String TAG = "MsgPacketResp";
	/**
	 * Shared across calls: holds up to three 120-byte sleep pieces. It is created or cleared by a
	 * position-1 packet and filled by the next ones.
	 */
	private static ByteBuffer m_buffSleep = null;

	/**
	 * Hands the listener the next normal-data request so that it can keep the transfer going.
	 */
	private static void continueData(IHealthListener listener) {
		if (null != listener)
			listener.onHealthContinueData(MLMsgPacketReq.normalData((byte) 0));
	}

	/**
	 * Asks for sleep piece pos. The cast keeps only the low byte, so pos 256 would be sent as 0.
	 */
	private static void continueSleepData(int pos, IHealthListener listener) {
		if (null != listener)
			listener.onHealthContinueData(MLMsgPacketReq
					.sleepData((byte) (pos & 0xff)));
	}

	public static boolean isFinish(byte[] data) {
		boolean bIsFinish = false;
		// The packet length is the two bytes at offsets 6 and 7, high byte first. For example
		// 0x00,0x30 gives 48, so the packet is finished once 48 or more bytes are buffered. The
		// array needs at least 8 bytes.
		int nLen = (data[6] & 0xff) * 256 + (data[7] & 0xff);
		if (data.length >= nLen) {
			bIsFinish = true;
		}
		return bIsFinish;
	}

	public static void analyzeResp(byte[] data, IHealthListener listener) {
		int nPacketType = 0;

		nPacketType = data[8] & 0xff;

		if (null == listener) {
			Log.e(TAG, "health listener is null");
		} else {
			Log.e("analyzeResp", "data=" + ConvertUtil.bytesToHex(data));
			switch (nPacketType) {
			// Reported as code 1, and the next request is sent without reading any payload.
			case 0x04:
				if (null != listener) {
					listener.onDeviceRespData(1, null);
					continueData(listener);
				}
				break;
			case 0x08:
				healthPacket(data, listener);
				break;
			case 0x90:
				notifyPacket(data, listener);
				break;
			case 0x9e:
				configPacket(data, listener);
				break;
			default:
				break;
			}
		}
	}

	private static void configPacket(byte[] data, IHealthListener listener) {
		int nType = (data[9] & 0xff);
		switch (nType) {
		case 0: // setting
			settingResp(data, listener);
			break;
		case 1: // config resp
		{
			Log.e("coolbear", "data:" + ConvertUtil.bytesToHex(data));
			// Removes the 11-byte header and the 2 trailing bytes, so configResp sees only the
			// entries.
			byte[] arrContent = Arrays.copyOfRange(data, 11, data.length - 2);
			configResp(arrContent, listener);
			break;
		}
		default:
			break;
		}
	}

	private static boolean checkPacket(byte[] data) {
		boolean z = false;
		try {
			// Reads the length from bytes 4 to 7 with bytesToIntBig. The temp copy leaves its last
			// two bytes zero for Crc.encrypt to fill, and those are then compared with the
			// received trailer. Any exception, such as a length larger than data, makes the check
			// return false.
			byte[] arrCode = Arrays.copyOfRange(data, 4, 8);
			int nCode = ConvertUtil.bytesToIntBig(arrCode);
			byte[] temp = new byte[nCode];
			System.arraycopy(data, 0, temp, 0, nCode - 2);
			Crc.encrypt(temp, temp.length - 2);

			if (temp[nCode - 2] == data[nCode - 2]
					&& temp[nCode - 1] == data[nCode - 1])
				z = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return z;
	}

	private static void healthPacket(byte[] data, IHealthListener listener) {
		int nType = (data[9] & 0xff);
		boolean bIsOK = checkPacket(data);
		if (!bIsOK) {
			Log.e(TAG, "packet is error!");
		} else {
			switch (nType) {
			case 0x01:
				historyData(data, listener);
				break;
			case 0x02:
				rawSpData(data, listener);
				break;
			case 0x03:
				currData(data, listener);
				break;
			case 0x04:
				sleepData(data, listener);
				break;
			case 0x05:
				advSpData(data, listener);
				break;
			default:
				break;
			}
		}
	}

	private static void notifyPacket(byte[] data, IHealthListener listener) {
		int nType = (data[9] & 0xff);
		// A callback fires only for subtype 1, a 0x90 byte at offset 10 and 0x04 at offset 11.
		// analyzeResp has already made sure the listener is not null.
		if (nType == 0x01
				&& (data[10] & 0xff) == 0x90) {
			switch (data[11]) {
			case 0x04: // find phone
				listener.onFindMobile();
				break;
			default:
				break;
			}
		}
	}

	private static void settingResp(byte[] data, IHealthListener listener) {
		// Each control byte at offset 11 is mapped to a listener code. Any byte not listed is
		// reported as 12.
		int nControl = data[11] & 0xff;

		switch (nControl) {
		case 0x04:
			listener.onDeviceRespData(6,
					null);
			break;
		case 0x05:
			listener.onDeviceRespData(7, null);
			break;
		case 0x07:
			listener.onDeviceRespData(8, null);
			break;
		case 0x0D:
			listener.onDeviceRespData(10, null);
			break;
		case 0x25:
			listener.onDeviceRespData(11, null);
			break;
		default:
			listener.onDeviceRespData(12, null);
			break;
		}
	}

	private static List<byte[]> spliteConfigData(byte[] data) {
		List<byte[]> lstConfig = new ArrayList<byte[]>();

		int nStart = 0, nEnd = 0;
		// Cuts the entries at each 0x9e byte. For example [16 01 9e 07 ..] gives [16 01] and [07
		// ..]. A separator at index 0 gives an empty first entry, while a trailing separator adds
		// no empty last entry.
		for (int i = 0; i < data.length; i++) {
			// 0x9e separates the config entries
			if (0x9e == (data[i] & 0xff)) {
				nEnd = i;
				lstConfig.add(Arrays.copyOfRange(data, nStart, nEnd));
				nStart = i + 1;
			}
		}
		nEnd = data.length;
		if (nStart < data.length) {
			lstConfig.add(Arrays.copyOfRange(data, nStart, nEnd));
		}

		return lstConfig;
	}

	private static void configResp(byte[] data, IHealthListener listener) {
		List<byte[]> lstConfig = spliteConfigData(data);

		AlarmEntity[] arrAlarm = null;
		NotifySwtichEntity objSwitch = null;

		// Entries are handled in order, and alarms and switches are reported only once the loop
		// has ended. A 0x23 entry sets week bytes only if a 0x07 entry came before it, because
		// arrAlarm is created only by 0x07.
		for (byte[] buffConfig : lstConfig) {
			Log.e("configResp", ConvertUtil.bytesToHex(buffConfig));
			int nControl = (buffConfig[0] & 0xff);
			int nSub = (buffConfig[1] & 0xff);
			int pos = 2;

			switch (nControl) {
			case 0x16:
				String sHexVer = "";

				// Collects one char per byte from offset 2 until it reaches a zero byte.
				while (buffConfig[pos] != 0) {
					sHexVer += (char) (buffConfig[pos++]);
				}
				DeviceInfoEntity objDeviceInfo = new DeviceInfoEntity();
				objDeviceInfo.setBattery(0);
				objDeviceInfo.setVersion(sHexVer);
				objDeviceInfo.setTime(null);

				listener.onDeviceRespData(
						2, objDeviceInfo);
				break;
			case 0x23:
				// the week bytes start right after the control byte
				pos = 1;
				if (null != arrAlarm && arrAlarm.length >= 1) {
					arrAlarm[0].setWeek(buffConfig[pos++] & 0xff);
				}
				if (null != arrAlarm && arrAlarm.length >= 2) {
					arrAlarm[1].setWeek(buffConfig[pos++] & 0xff);
				}
				break;
			case 0x07:
				// Six bytes from offset 2 are read as status, hour and minute for each of the two
				// alarms. A status is true only when its byte is exactly 1.
				arrAlarm = new AlarmEntity[2];

				arrAlarm[0] = new AlarmEntity();
				arrAlarm[0].setIndex(1);
				arrAlarm[0].setStatus((buffConfig[pos++] & 0xff) == 1);
				arrAlarm[0].setHour(buffConfig[pos++] & 0xff);
				arrAlarm[0].setMinute(buffConfig[pos++] & 0xff);

				arrAlarm[1] = new AlarmEntity();
				arrAlarm[1].setIndex(2);
				arrAlarm[1].setStatus((buffConfig[pos++] & 0xff) == 1);
				arrAlarm[1].setHour(buffConfig[pos++] & 0xff);
				arrAlarm[1].setMinute(buffConfig[pos++] & 0xff);
				break;
			case 0x25:
				if (null == objSwitch)
					objSwitch = new NotifySwtichEntity();
				objSwitch.setKeyMotor(buffConfig[pos++] == 1);
				break;
			case 0x0D:
				if (null == objSwitch)
					objSwitch = new NotifySwtichEntity();
				// With pos still 2, this reads the byte at offset 4.
				objSwitch.setWristOn(buffConfig[pos + 2] == 1);
				break;
			default:
				break;
			}
		}

		if (null != arrAlarm) {
			for (int i = 0; i < arrAlarm.length; i++) {
				Log.e("coolbear",
						"闹钟" + i + "："
								+ arrAlarm[i].isStatus()
								+ "--"
								+ arrAlarm[i].getHour()
								+ ":"
								+ arrAlarm[i].getMinute() + "--"
								+ arrAlarm[i].getWeek());
			}

			listener.onDeviceRespData(9,
					arrAlarm);
		}

		if (null != objSwitch) {
			listener.onDeviceRespData(
					14, objSwitch);
		}
	}

	private static void currData(byte[] data, IHealthListener listener) {
		// The values are read with bytesToIntBig: battery from the single byte at 22, calories
		// from 25 to 28, steps from 29 to 32 and distance from 33 to 36.
		if (null != data && data.length >= 36) {
			byte[] arrBattery = Arrays.copyOfRange(data, 22, 23);
			int nBattery = ConvertUtil.bytesToIntBig(arrBattery);

			byte[] arrCal = Arrays.copyOfRange(data, 25, 29);
			int nCal = ConvertUtil.bytesToIntBig(arrCal);

			byte[] arrStep = Arrays.copyOfRange(data, 29, 33);
			int nStep = ConvertUtil.bytesToIntBig(arrStep);

			byte[] arrDis = Arrays.copyOfRange(data, 33, 37);
			int nDis = ConvertUtil.bytesToIntBig(arrDis);

			if (null != listener) {
				HealthInfoEntity objHealth = new HealthInfoEntity();
				objHealth.setCal(nCal);
				objHealth.setStep(nStep);
				objHealth.setDistance(nDis);

				// Battery is sent as device code 3 and the health values as code 7, then the next
				// request follows.
				listener.onDeviceRespData(
						3, nBattery);
				listener.onHealthRespData(
						7, objHealth);
				continueData(listener);
			}
		}
	}

	private static void historyData(byte[] data, IHealthListener listener) {
		if (null != data && data.length >= 36) {
			byte[] arrCal = Arrays.copyOfRange(data, 25, 29);
			int nCal = ConvertUtil.bytesToIntBig(arrCal);

			byte[] arrStep = Arrays.copyOfRange(data, 29, 33);
			int nStep = ConvertUtil.bytesToIntBig(arrStep);

			byte[] arrDis = Arrays.copyOfRange(data, 33, 37);
			int nDis = ConvertUtil.bytesToIntBig(arrDis);

			// The year is 2000 plus byte 11, and month and day come from bytes 12 and 13.
			String sDate = String.format("%04d-%02d-%02d",
					2000 + (data[11] & 0xff), (data[12] & 0xff),
					(data[13] & 0xff));

			if (null != listener) {
				HealthInfoEntity objHealth = new HealthInfoEntity();
				objHealth.setDate(sDate);
				objHealth.setCal(nCal);
				objHealth.setStep(nStep);
				objHealth.setDistance(nDis);

				if (null != listener) {
					listener.onHealthRespData(
							8, objHealth);
					continueData(listener);
				}
			}
		}
	}

	private static void rawSpData(byte[] data, IHealthListener listener) {
		int nCode = (data[6] & 0xff) * 256 + (data[7] & 0xff);
		// The payload is the length from bytes 6 and 7 minus 12, and it is copied from offset 10.
		// For example a length of 40 copies 28 bytes, offsets 10 to 37. Lengths below 12, or
		// payloads longer than what follows offset 10, are rejected.
		if (nCode < 12 || nCode - 12 > data.length - 10) {
			Log.e(TAG, "packet is error!");
			return;
		}
		byte[] arrRaw = new byte[nCode - 12];
		System.arraycopy(data, 10, arrRaw, 0, nCode - 12);

		if (null != listener) {
			listener.onHealthRespData(9, arrRaw);
			continueData(listener);
		}
	}

	private static void sleepData(byte[] data, IHealthListener listener) {
		if (data.length < 11 + 120) {
			Log.e(TAG, "packet is error!");
			return;
		}
		byte[] arrSleep = new byte[120];
		System.arraycopy(data, 11, arrSleep, 0, 120);

		if (null != listener) {
			// The position is read as a signed value, so bytes from 0x80 up give negative
			// positions and take the append-and-request path.
			int nPos = data[10];

			// Any position other than 1 needs an existing buffer with room for another 120 bytes.
			if (nPos != 1
					&& (null == m_buffSleep || m_buffSleep.remaining() < arrSleep.length)) {
				Log.e(TAG, "packet is error!");
				return;
			}

			// From position 3 the piece is appended and the whole 360-byte backing array is
			// delivered as code 10. That same array is written over by later packets, starting
			// with the next position-1 packet.
			if (nPos >= 3) {
				m_buffSleep.put(arrSleep);
				listener.onHealthRespData(10,
						m_buffSleep.array());
			} else {
				if (nPos == 1) {
					if (null == m_buffSleep) {
						m_buffSleep = ByteBuffer.allocate(120 * 3);
					} else {
						m_buffSleep.clear();
					}
					m_buffSleep.put(arrSleep);
				} else {
					m_buffSleep.put(arrSleep);
				}
				// Position 1 or 2 asks for the following piece, so 1 leads to a request for 2 and
				// 2 to a request for 3.
				continueSleepData(nPos + 1, listener);
			}
		}
	}

	private static void advSpData(byte[] data, IHealthListener listener) {
		// Steps are bytes 10 to 13 and calories bytes 14 to 17, each read high byte first.
		int nStep = ((data[10] & 0xff) << 24) + ((data[11] & 0xff) << 16)
				+ ((data[12] & 0xff) << 8) + (data[13] & 0xff);

		int nCal = ((data[14] & 0xff) << 24) + ((data[15] & 0xff) << 16)
				+ ((data[16] & 0xff) << 8) + (data[17] & 0xff);

		if (null != listener) {
			HealthInfoEntity objHealth = new HealthInfoEntity();
			// Calories are multiplied by 100 and distance is set to steps times 6, so 1000 steps
			// gives 6000. The result goes out under code 7, the same code currData uses.
			objHealth.setCal(nCal * 100);
			objHealth.setStep(nStep);
			objHealth.setDistance(nStep * 6);

			listener.onHealthRespData(
					7, objHealth);
			continueData(listener);
		}
	}

}
