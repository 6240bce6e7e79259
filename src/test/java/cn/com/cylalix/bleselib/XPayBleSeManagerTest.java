/*
 * Each test installs a FakeBand for one product model and sends one command through the
 * XPayBleSeManager singleton. It then checks the APDUs the band received and the bytes that
 * setSeData or setSePower returned. The A1501 model carries APDUs in a raw F1 1F ... F2 2F wrapper
 * checked by hand, while the A1601 uses FakeBand's 8A FF frames, answered by a1601Card.
 */
package cn.com.cylalix.bleselib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.com.cylalix.blehealthlib.FakeBand;
import cn.com.cylalix.blemanagerlib.manager.BleServiceManager;
import cn.com.cylalix.commlib.consts.DeviceConst;
import cn.com.cylalix.commlib.entity.BleProfileEntity;
import cn.com.cylalix.commlib.entity.DeviceEntity;
import cn.com.cylalix.commlib.manager.XPayBaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/**
 * APDUs go to the band's secure element through XPayBleSeManager; the replies come back through
 * Codex. A 6Cxx reply resends the APDU with Le = xx, a 61xx reply fetches with GET RESPONSE, and
 * either happens once only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XPayBleSeManagerTest {
	private static final byte[] READ = {0x00, (byte) 0xB0, 0x00, 0x00, 0x00};
	private FakeBand band;
	/** the APDUs the secure element received, framing removed */
	private final List<byte[]> apdus = new ArrayList<byte[]>();

	private void connect(String model, Function<byte[], byte[]> reply) {
		XPayBaseManager products = new XPayBaseManager();
		for (DeviceEntity device : products.getProducts()) {
			if (device.getModel().equals(model)) {
				BleProfileEntity profile = new BleProfileEntity();
				profile.setDevice(device);
				profile.setAddr("C0:11:22:33:44:55");
				DeviceConst.BLE_PROFILE = profile;
				break;
			}
		}
		products.setProductModel(model);
		band = new FakeBand(reply);
		BleServiceManager.getInstance().m_srvBle = band;
	}

	/** A1601 SE frame: 5E D0, reply payload 00 + response */
	private Function<byte[], byte[]> a1601Card(byte[]... responses) {
		return req -> {
			assertEquals(0x5E, req[4] & 0xff);
			assertEquals(0xD0, req[5] & 0xff);
			apdus.add(FakeBand.body(req));
			// The nth APDU gets the nth response; a request beyond the list throws, so an extra
			// retry fails the test.
			byte[] r = responses[apdus.size() - 1];
			byte[] p = new byte[r.length + 1];
			System.arraycopy(r, 0, p, 1, r.length);
			return FakeBand.frame(0x5E, 0xD0, 0, p);
		};
	}

	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		// Two hex digits per byte, so "6C10" gives 0x6C, 0x10; a trailing odd digit is ignored.
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		return b;
	}

	@Test
	public void apduReplyOnA1501ComesBackWithItsStatusWord() {
		byte[] resp = hex("0000271001029000");
		connect("A1501", req -> {
			// F1 1F | len | APDU | F2 2F
			assertEquals(0xF1, req[0] & 0xff);
			assertEquals(0x1F, req[1] & 0xff);
			// The length byte counts only the APDU, so a 5-byte APDU travels in a 10-byte frame.
			assertEquals(req.length - 5, req[2]);
			apdus.add(Arrays.copyOfRange(req, 3, req.length - 2));
			byte[] f = new byte[resp.length + 5];
			f[0] = (byte) 0xF1; f[1] = 0x1F; f[2] = (byte) resp.length;
			System.arraycopy(resp, 0, f, 3, resp.length);
			f[f.length - 2] = (byte) 0xF2; f[f.length - 1] = 0x2F;
			return f;
		});

		byte[] got = XPayBleSeManager.getInstance().setSeData(hex("805C000204"));

		assertArrayEquals(hex("805C000204"), apdus.get(0));
		assertArrayEquals(resp, got);
	}

	@Test
	public void wrongLengthIsResentOnceWithTheLengthTheCardAsked() {
		// Both replies are 6C10; the second is returned as it is rather than triggering another
		// resend.
		connect("A1601", a1601Card(hex("6C10"), hex("6C10")));

		byte[] got = XPayBleSeManager.getInstance().setSeData(READ);

		assertEquals(2, apdus.size());
		assertArrayEquals(READ, apdus.get(0));
		// The resend keeps the first four bytes and replaces Le with 0x10, taken from the 6C
		// reply.
		assertArrayEquals(hex("00B0000010"), apdus.get(1));
		assertArrayEquals(hex("6C10"), got);
	}

	@Test
	public void remainingDataIsFetchedWithGetResponse() {
		byte[] data = hex("0102030405060708");
		byte[] last = hex("01020304050607089000");
		connect("A1601", a1601Card(hex("6108"), last));

		byte[] got = XPayBleSeManager.getInstance().setSeData(hex("00A404000E325041592E5359532E4444463031"));

		assertEquals(2, apdus.size());
		// 6108 yields a GET RESPONSE whose Le is 08; the result is the second reply, the eight
		// data bytes followed by 9000.
		assertArrayEquals(hex("00C0000008"), apdus.get(1));
		assertArrayEquals(last, got);
		assertArrayEquals(data, Arrays.copyOf(got, 8));
	}

	@Test
	public void powerOnAnswersStateOne() {
		connect("A1601", req -> {
			assertEquals(0xD1, req[5] & 0xff);
			assertArrayEquals(new byte[]{1}, FakeBand.body(req));
			return FakeBand.frame(0x5E, 0xD1, 0, hex("013B8F8001"));
		});

		byte[] got = XPayBleSeManager.getInstance().setSePower(1);

		// Only the leading state byte is asserted; the bytes after it are not checked.
		assertEquals(1, got[0]);
	}
}
