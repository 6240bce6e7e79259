/*
 * Builds the frames that carry SE traffic to an A1501 band and handles firmware images. Each frame
 * is two start bytes, a length, the payload and two end bytes; pack writes a one-byte length and
 * packBatData a two-byte one. System commands carry a two-byte payload, so openCard gives F5 5F 02
 * A0 01 F6 6F. readFile flattens an Intel-HEX file into bytes, and getCheck and getCRC each reduce
 * an image to a check value.
 */
package cn.com.cylalix.slmlib.jni;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * A1501(AirIII+S) 的SE通道封包与固件工具.<br>
 * SE帧：M1 M2 | 长度 | 数据 | T1 T2；APDU F1 1F/F2 2F，系统 F5 5F/F6 6F，批量 F7 7F(2字节长度)/F8 8F，
 * SE升级 F3 3F/F4 4F.
 */
public class A1501 {

	private static byte[] pack(int m1, int m2, byte[] data, int len, int t1, int t2) {
		byte[] frame = new byte[len + 5];
		frame[0] = (byte) m1;
		frame[1] = (byte) m2;
		// Only one length byte is written, so payloads over 255 bytes keep just the low 8 bits;
		// data must hold at least len bytes.
		frame[2] = (byte) (len & 0xff);
		System.arraycopy(data, 0, frame, 3, len);
		frame[len + 3] = (byte) t1;
		frame[len + 4] = (byte) t2;
		return frame;
	}

	private static byte[] system(int cmd, int value) {
		return pack(0xF5, 0x5F, new byte[]{(byte) cmd, (byte) value}, 2, 0xF6, 0x6F);
	}

	/** SE上电. */
	public static byte[] openCard() {
		return system(0xA0, 0x01);
	}

	/** SE下电. */
	public static byte[] closeCard() {
		return system(0xA0, 0x00);
	}

	/** 打开余额显示. */
	public static byte[] openBalance() {
		return system(0xA1, 0x01);
	}

	/** 关闭余额显示. */
	public static byte[] closeBalance() {
		return system(0xA1, 0x00);
	}

	/** 封装一条APDU. */
	public static byte[] packSeApdu(byte[] apdu, int len) {
		return pack(0xF1, 0x1F, apdu, len, 0xF2, 0x2F);
	}

	/** 封装SE升级命令. */
	public static byte[] packUpgradeData(byte[] cmd, int len) {
		return pack(0xF3, 0x3F, cmd, len, 0xF4, 0x4F);
	}

	/** 封装批量APDU：数据为 [len1][apdu1][len2][apdu2]…，长度占2字节(高位在前). */
	public static byte[] packBatData(byte[] tlv, int len) {
		byte[] frame = new byte[len + 6];
		frame[0] = (byte) 0xF7;
		frame[1] = (byte) 0x7F;
		// Length is big-endian: len 300 is written as 01 2C.
		frame[2] = (byte) ((len >> 8) & 0xff);
		frame[3] = (byte) (len & 0xff);
		System.arraycopy(tlv, 0, frame, 4, len);
		frame[len + 4] = (byte) 0xF8;
		frame[len + 5] = (byte) 0x8F;
		return frame;
	}

	/** SE升级镜像的异或校验值. */
	public static int getCheck(byte[] img, int len) {
		int check = 0;
		for (int i = 0; i < len; i++) {
			// XOR of all bytes, so the result is 0 to 255: bytes 12 34 give 0x26, and len 0 gives
			// 0.
			check ^= img[i] & 0xff;
		}
		return check;
	}

	/** 空中升级镜像的CRC-16/CCITT(初值 0xFFFF). */
	public static int getCRC(byte[] img, int len) {
		int crc = 0xFFFF;
		for (int i = 0; i < len; i++) {
			// Each step swaps the CRC's two bytes and folds in one input byte, with every shift
			// masked to 16 bits; len 0 returns 0xFFFF.
			crc = ((crc >> 8) & 0xff) | ((crc << 8) & 0xffff);
			crc ^= img[i] & 0xff;
			crc ^= (crc & 0xff) >> 4;
			crc ^= (crc << 12) & 0xffff;
			crc ^= ((crc & 0xff) << 5) & 0xffff;
		}
		return crc & 0xffff;
	}

	/**
	 * 读取 Intel-HEX 固件文件，返回其数据记录拼成的二进制镜像；读取失败返回 null.
	 */
	public static byte[] readFile(String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() < 11 || line.charAt(0) != ':') {
					continue;
				}
				int count = Integer.parseInt(line.substring(1, 3), 16);
				int type = Integer.parseInt(line.substring(7, 9), 16);
				if (type == 0x01) {
					break;
				}
				// Only type 00 records are kept, appended in file order. Address records are
				// ignored, so address gaps are not filled, and the record checksum is not read. A
				// count longer than the line throws and makes the whole result null.
				if (type == 0x00) {
					for (int i = 0; i < count; i++) {
						out.write(Integer.parseInt(line.substring(9 + i * 2, 11 + i * 2), 16));
					}
				}
			}
		} catch (IOException | RuntimeException e) {
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
		return out.toByteArray();
	}
}
