package cn.com.cylalix.blehealthlib;

import cn.com.cylalix.bleselib.XPayBleSeManager;
import cn.com.cylalix.bleservice.IBleCallback;
import cn.com.cylalix.bleservice.IBleService;
import cn.com.cylalix.commlib.jni.Codex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The binder side of BleService as the managers see it: every frame written is recorded and
 * answered at once by the test's reply function; the reply is routed the way XPayBleManager routes
 * notifications (Codex.isFinish, then Codex.decodeCode: 0x100 and above to the SE manager).
 */
public class FakeBand extends IBleService.Stub {
	public final List<byte[]> sent = new ArrayList<byte[]>();
	private final Function<byte[], byte[]> reply;
	public XPayBleHealthManager health;

	public FakeBand(Function<byte[], byte[]> reply) {
		this.reply = reply;
	}

	/** 8A FF | len(2) | class | tag | payload | status | XOR of all bytes before. */
	public static byte[] frame(int cls, int tag, int status, byte[] payload) {
		// There are 8 bytes of framing: header 2, length 2, class, tag, status and checksum. A
		// 1-byte payload gives a length of 9, sent as 00 09.
		int len = payload.length + 8;
		byte[] f = new byte[len];
		f[0] = (byte) 0x8A;
		f[1] = (byte) 0xFF;
		// The length is big-endian in two bytes, so frames above 65535 bytes wrap.
		f[2] = (byte) (len >> 8);
		f[3] = (byte) len;
		f[4] = (byte) cls;
		f[5] = (byte) tag;
		System.arraycopy(payload, 0, f, 6, payload.length);
		f[len - 2] = (byte) status;
		int chk = 0;
		// The XOR covers everything up to and including the status byte.
		for (int i = 0; i < len - 1; i++) chk ^= f[i] & 0xff;
		f[len - 1] = (byte) chk;
		return f;
	}

	/** The payload of an 8A FF request frame, after checking its header, length and checksum. */
	public static byte[] body(byte[] f) {
		int len = ((f[2] & 0xff) << 8) | (f[3] & 0xff);
		if ((f[0] & 0xff) != 0x8A || (f[1] & 0xff) != 0xFF || len != f.length) {
			throw new AssertionError("bad frame length");
		}
		int chk = 0;
		for (int i = 0; i < len - 1; i++) chk ^= f[i] & 0xff;
		if ((byte) chk != f[len - 1]) {
			throw new AssertionError("bad frame checksum");
		}
		// Requests use the same layout, so the byte before the checksum is dropped along with the
		// framing.
		byte[] b = new byte[len - 8];
		System.arraycopy(f, 6, b, 0, b.length);
		return b;
	}

	@Override
	public boolean sendData(String srv, String wri, byte[] data) {
		sent.add(data);
		// The reply is delivered synchronously, before sendData returns. A null or unfinished
		// reply delivers nothing.
		byte[] resp = reply.apply(data);
		if (resp != null && Codex.isFinish(resp, resp.length) == 0) {
			if (Codex.decodeCode(resp, resp.length) >= 0x100) {
				XPayBleSeManager.getInstance().dataReceived(resp);
			} else {
				// health must be set before any reply with a code below 0x100 arrives.
				health.dataReceived(resp);
			}
		}
		return true;
	}

	@Override
	public int getBleState() {
		return 22;
	}

	@Override public boolean enableCharac(String s, String c) { return true; }
	@Override public byte[] getResp() { return null; }
	@Override public boolean readRequest(String s, String c) { return true; }
	@Override public boolean registerCallback(IBleCallback cb) { return true; }
	@Override public void setMode(int mode) { }
	@Override public boolean unregisterCallback(IBleCallback cb) { return true; }
	@Override public int getBleSwitch() { return 12; }
	@Override public boolean discoverServices() { return true; }
	@Override public int connect(String addr) { return 200; }
	@Override public void disconnect() { }
	@Override public void cleanResp() { }
	@Override public int reconnect(String addr) { return 200; }
	@Override public boolean removeBond() { return false; }
}
