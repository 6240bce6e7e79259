/*
 * Encodes and decodes the 8A FF frames used with A1601-family bands and builds the health requests
 * sent under category C7. Every request goes through encode, which sizes the frame from the body
 * and ends it with a zero status and an XOR checksum.
 */
package cn.com.cylalix.slmlib.jni;

/**
 * A1601/A1602(NTL…) 的帧编解码.<br>
 * 帧：8A FF | 长度(2字节，高位在前，整帧) | 类别 | 标签 | 数据… | 状态(0 成功) | 校验(之前各字节异或).
 * 请求与应答同一格式，请求的状态字节为 0.
 */
public class A1601 {
	private static final int HEAD_LEN = 6;

	/**
	 * 编码：pri 为 [类别, 标签]，body 可为 null.
	 */
	public static byte[] encode(byte[] pri, int priLen, byte[] body, int bodyLen) {
		if (body == null) {
			bodyLen = 0;
		}
		// Six header bytes plus two trailing bytes: getDeviceInfo, with no body, gives the 8-byte
		// frame 8A FF 00 08 C7 04 00 BE. body must hold at least bodyLen bytes.
		int len = HEAD_LEN + bodyLen + 2;
		byte[] frame = new byte[len];
		frame[0] = (byte) 0x8A;
		frame[1] = (byte) 0xFF;
		frame[2] = (byte) ((len >> 8) & 0xff);
		frame[3] = (byte) (len & 0xff);
		frame[4] = pri[0];
		frame[5] = pri[1];
		if (bodyLen > 0) {
			System.arraycopy(body, 0, frame, HEAD_LEN, bodyLen);
		}
		frame[len - 2] = 0;
		frame[len - 1] = checksum(frame, len - 1);
		return frame;
	}

	/**
	 * 解码：返回一帧的数据部分(去掉帧头、状态与校验)；帧不完整返回 null.
	 */
	public static byte[] decode(byte[] frame, int len) {
		if (frame == null || len < HEAD_LEN + 2) {
			return null;
		}
		int nLen = ((frame[2] & 0xff) << 8) + (frame[3] & 0xff);
		// Only the declared length is checked; header, status and checksum are not examined, and
		// bytes past the declared length are ignored. A 10-byte frame declaring 00 0A yields
		// frame[6..7].
		if (nLen < HEAD_LEN + 2 || nLen > len) {
			return null;
		}
		byte[] content = new byte[nLen - HEAD_LEN - 2];
		System.arraycopy(frame, HEAD_LEN, content, 0, content.length);
		return content;
	}

	private static byte checksum(byte[] frame, int n) {
		int chk = 0;
		for (int i = 0; i < n; i++) {
			chk ^= frame[i] & 0xff;
		}
		return (byte) chk;
	}

	private static byte[] health(int tag, byte[] body) {
		return encode(new byte[]{(byte) 0xC7, (byte) tag}, 2, body, body == null ? 0 : body.length);
	}

	/** 同步时间，time 为 "yyyy-MM-dd HH:mm:ss"：数据为 年(2) 月 日 时 分 秒. */
	public static byte[] sycTime(String time, int len) {
		// Reads fixed positions, so len must be at least 19; a year of 4660 is sent as 12 34.
		String s = time.substring(0, len);
		int year = Integer.parseInt(s.substring(0, 4));
		byte[] body = new byte[]{(byte) (year >> 8), (byte) year,
				(byte) Integer.parseInt(s.substring(5, 7)), (byte) Integer.parseInt(s.substring(8, 10)),
				(byte) Integer.parseInt(s.substring(11, 13)), (byte) Integer.parseInt(s.substring(14, 16)),
				(byte) Integer.parseInt(s.substring(17, 19))};
		return health(0x03, body);
	}

	public static byte[] getDeviceInfo() {
		return health(0x04, null);
	}

	public static byte[] getDeviceBattery() {
		return health(0x05, null);
	}

	/** 设置运动目标：4字节步数(高位在前). */
	public static byte[] setSportTarget(int target) {
		return health(0x08, new byte[]{(byte) (target >> 24), (byte) (target >> 16), (byte) (target >> 8), (byte) target});
	}

	public static byte[] getSportTarget() {
		return health(0x09, null);
	}

	/** 设置闹钟：序号 开关 时 分 星期. */
	public static byte[] setAlarm(int index, int status, int week, int hour, int minute) {
		// Parameter order differs from body order: week is taken third but sent last.
		return health(0x0E, new byte[]{(byte) index, (byte) status, (byte) hour, (byte) minute, (byte) week});
	}

	public static byte[] getAlarm() {
		return health(0x0F, null);
	}
}
