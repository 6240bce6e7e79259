/*
 * Builds A1501 and A1601 frames by hand and passes them, together with the library's own request
 * frames, to the packet classes' isFinish and analyzeResp. currentData() lays out an A1501
 * current-data reply with big-endian fields via put32, then runs Crc.encrypt over all but its last
 * two bytes. xor() supplies the last byte of the A1601 reply built in the test. analyzeResp
 * reports through the listener, which records each call in events, so a test reads the order and
 * arguments of the calls, and an empty list means the frame produced none.
 */
package cn.com.cylalix.slmlib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.com.cylalix.slmlib.entities.HealthInfoEntity;
import cn.com.cylalix.slmlib.listeners.IHealthListener;
import cn.com.cylalix.slmlib.utils.a1501.MLMsgPacketReq;
import cn.com.cylalix.slmlib.utils.a1501.MLMsgPacketResp;
import cn.com.cylalix.slmlib.utils.a1501.MLSePacketReq;
import cn.com.cylalix.slmlib.utils.a1501.MLSePacketResp;
import cn.com.cylalix.slmlib.utils.a1601.XRZMsgPacketReq;
import cn.com.cylalix.slmlib.utils.a1601.XRZMsgPacketResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The slmlib packet classes: a reply counts as finished only once its declared length has
 * arrived, and an A1501 health reply is used only when its CRC matches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlmPacketTest {
	/**
	 * Each entry holds the event name followed by the call's arguments, and the tests index into
	 * these arrays.
	 */
	private final List<Object[]> events = new ArrayList<Object[]>();
	private final IHealthListener listener = new IHealthListener() {
		public void onFindMobile() { events.add(new Object[]{"findMobile"}); }
		public void onDeviceRespData(int type, Object data) { events.add(new Object[]{"device", type, data}); }
		public void onHealthRespData(int type, Object data) { events.add(new Object[]{"health", type, data}); }
		public void onHealthContinueData(byte[] data) { events.add(new Object[]{"continue", data}); }
	};

	/** A1501 current-data reply: A7 B8 00 01 | len(4) | 08 03 … battery@22 cal@25 step@29 dis@33 | CRC */
	private static byte[] currentData(int battery, int cal, int step, int dis) {
		// The 4-byte length field covers bytes 4 to 7, and 39 fits in its low byte, so only f[7]
		// is set.
		byte[] f = new byte[39];
		f[0] = (byte) 0xA7; f[1] = (byte) 0xB8; f[2] = 0; f[3] = 1;
		f[7] = (byte) f.length;
		f[8] = 0x08; f[9] = 0x03;
		f[22] = (byte) battery;
		put32(f, 25, cal);
		put32(f, 29, step);
		put32(f, 33, dis);
		Crc.encrypt(f, f.length - 2);
		return f;
	}

	private static void put32(byte[] f, int at, int v) {
		// Big-endian: for 8765 = 0x0000223D it writes 00 00 22 3D.
		f[at] = (byte) (v >> 24); f[at + 1] = (byte) (v >> 16); f[at + 2] = (byte) (v >> 8); f[at + 3] = (byte) v;
	}

	@Test
	public void a1501RequestCarriesItsLengthAndACrcTheReplyCheckAccepts() {
		byte[] req = MLMsgPacketReq.getVersion();

		// Bytes 4 to 7 hold the whole frame length big-endian, the same field that currentData
		// sets.
		assertEquals(req.length, ((req[4] & 0xff) << 24) | ((req[5] & 0xff) << 16) | ((req[6] & 0xff) << 8) | (req[7] & 0xff));
		byte[] again = Arrays.copyOf(req, req.length);
		// Running encrypt again over the same prefix reproduces the frame, so its last two bytes
		// already hold the CRC.
		Crc.encrypt(again, again.length - 2);
		assertArrayEquals(req, again);
		assertTrue(MLMsgPacketResp.isFinish(req));
		// One byte short of the declared length still counts as unfinished.
		assertFalse(MLMsgPacketResp.isFinish(Arrays.copyOf(req, req.length - 1)));
	}

	@Test
	public void a1501ReplyWithGoodCrcIsRead() {
		byte[] reply = currentData(64, 120, 8765, 5400);

		// 20 bytes falls short of the declared 39.
		assertFalse(MLMsgPacketResp.isFinish(Arrays.copyOf(reply, 20)));
		assertTrue(MLMsgPacketResp.isFinish(reply));
		MLMsgPacketResp.analyzeResp(reply, listener);

		// The expected order is battery as device type 3, then the health entity as type 7, then a
		// continue frame equal to normalData(0).
		assertEquals("device", events.get(0)[0]);
		assertEquals(3, events.get(0)[1]);
		assertEquals(64, events.get(0)[2]);
		HealthInfoEntity health = (HealthInfoEntity) events.get(1)[2];
		assertEquals(7, events.get(1)[1]);
		assertEquals(8765, health.getStep());
		assertEquals(120, health.getCal());
		assertEquals(5400, health.getDistance());
		assertArrayEquals(MLMsgPacketReq.normalData((byte) 0), (byte[]) events.get(2)[1]);
	}

	@Test
	public void a1501ReplyWithBadCrcIsDropped() {
		byte[] reply = currentData(64, 120, 8765, 5400);
		// Bit 0 of byte 30 sits inside the step field, which covers bytes 29 to 32, so the CRC no
		// longer matches and no listener call follows.
		reply[30] ^= 0x01;

		MLMsgPacketResp.analyzeResp(reply, listener);

		assertTrue(events.isEmpty());
	}

	@Test
	public void a1601ReplyIsFinishedAtItsDeclaredLengthAndReadOnlyWithStatusZero() {
		byte[] req = XRZMsgPacketReq.getNotifySwith();
		// A1601 frames carry a 16-bit length in bytes 2 and 3.
		assertEquals(req.length, ((req[2] & 0xff) << 8) | (req[3] & 0xff));

		// Declares length 9 in bytes 2 and 3. Byte 6 is the value reported under type 3, byte 7 is
		// 0, and ok[8] is filled next.
		byte[] ok = {(byte) 0x8A, (byte) 0xFF, 0x00, 0x09, (byte) 0xC7, 0x05, 0x4B, 0x00, 0x00};
		ok[8] = xor(ok, 8);
		assertFalse(XRZMsgPacketResp.isFinish(Arrays.copyOf(ok, 8)));
		assertTrue(XRZMsgPacketResp.isFinish(ok));
		XRZMsgPacketResp.analyzeResp(ok, listener);
		assertEquals(3, events.get(0)[1]);
		assertEquals(0x4B, events.get(0)[2]);

		events.clear();
		byte[] failed = Arrays.copyOf(ok, ok.length);
		// Byte 7 is set to 1, and no listener call follows.
		failed[7] = 0x01;
		XRZMsgPacketResp.analyzeResp(failed, listener);
		assertTrue(events.isEmpty());
	}

	@Test
	public void a1501SeFramesAreFinishedAtTheirLength() {
		byte[] apdu = MLSePacketReq.setSeData(new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, 0x02, 0x3F, 0x00});
		// setSeData adds 5 bytes of framing around the 7-byte command.
		assertEquals(7 + 5, apdu.length);
		assertTrue(MLSePacketResp.isFinish(apdu));
		assertFalse(MLSePacketResp.isFinish(Arrays.copyOf(apdu, apdu.length - 1)));

		byte[] batch = MLSePacketReq.setSeBatData(Arrays.asList(new byte[]{1, 2, 3}, new byte[]{4, 5}));
		// Two commands carrying 3 + 2 data bytes come to 2 + 2 + 7 + 2 = 13 bytes.
		assertEquals(2 + 2 + 7 + 2, batch.length);
		assertTrue(MLSePacketResp.isFinish(batch));
		assertFalse(MLSePacketResp.isFinish(Arrays.copyOf(batch, batch.length - 1)));
	}

	private static byte xor(byte[] f, int n) {
		// XOR of the first n bytes, each masked to 0..255.
		int c = 0;
		for (int i = 0; i < n; i++) c ^= f[i] & 0xff;
		return (byte) c;
	}
}
