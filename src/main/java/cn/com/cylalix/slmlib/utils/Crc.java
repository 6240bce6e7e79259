/*
 * Works bit by bit, most significant bit first; buf needs room for n+2 bytes, and n 0 writes FF
 * FF.
 */
package cn.com.cylalix.slmlib.utils;

/**
 * A1501 健康数据包的校验：CRC-16/CCITT(多项式 0x1021，初值 0xFFFF)，高字节在前.
 */
public class Crc {
	/**
	 * 计算 buf[0..n) 的CRC，写入 buf[n]、buf[n+1].
	 */
	public static void encrypt(byte[] buf, int n) {
		int crc = 0xFFFF;
		for (int i = 0; i < n; i++) {
			crc ^= (buf[i] & 0xff) << 8;
			for (int j = 0; j < 8; j++) {
				crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) : (crc << 1);
			}
			crc &= 0xFFFF;
		}
		buf[n] = (byte) ((crc >> 8) & 0xff);
		buf[n + 1] = (byte) (crc & 0xff);
	}
}
