/*
 * Each test connects the health manager to a FakeBand, sends one request, and checks both the
 * frame the band received and the single NotifyCallback call that resulted. FakeBand answers from
 * inside sendData and routes the reply to the manager there, so the assertions can run right after
 * the request method returns.
 */
package cn.com.cylalix.blehealthlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.com.cylalix.blemanagerlib.manager.BleServiceManager;
import cn.com.cylalix.commlib.consts.DeviceConst;
import cn.com.cylalix.commlib.entity.BleProfileEntity;
import cn.com.cylalix.commlib.entity.DeviceEntity;
import cn.com.cylalix.commlib.entity.SleepEntity;
import cn.com.cylalix.commlib.entity.SportEntity;
import cn.com.cylalix.commlib.listener.NotifyCallback;
import cn.com.cylalix.commlib.manager.XPayBaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Health requests built by julink (XPayHealth) go out through XPayBleHealthManager, and the band's
 * replies come back through Codex into the NotifyCallback with the values the band sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XPayBleHealthManagerTest {
	/**
	 * One entry per callback: the method name and its first argument, or null for a method without
	 * arguments.
	 */
	private final List<Object[]> calls = new ArrayList<Object[]>();
	private FakeBand band;
	private XPayBleHealthManager manager;

	/**
	 * Installs the profile of the first product with this model and the FakeBand as the shared BLE
	 * service; this is static or singleton state, so every test sets it again.
	 */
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
		NotifyCallback cb = (NotifyCallback) Proxy.newProxyInstance(NotifyCallback.class.getClassLoader(),
				new Class<?>[]{NotifyCallback.class}, (proxy, method, args) -> {
					calls.add(new Object[]{method.getName(), args == null ? null : args[0]});
					return null;
				});
		manager = new XPayBleHealthManager(cb);
		// This must be set before any request, because FakeBand hands replies with codes below
		// 0x100 to this field.
		band.health = manager;
	}

	private Object only(String name) {
		assertEquals(1, calls.size());
		assertEquals(name, calls.get(0)[0]);
		return calls.get(0)[1];
	}

	@Before
	public void setUp() {
		calls.clear();
	}

	@Test
	public void stepsOfTheRequestedDayComeBackAsSportEntity() {
		connect("A1601", req -> {
			byte[] body = FakeBand.body(req);
			assertEquals(0xC7, req[4] & 0xff);
			assertEquals(0x0A, req[5] & 0xff);
			byte[] p = new byte[38];
			int step = 71234, dis = 52000, cal = 3100;
			// 71234 is 0x011642: its low 16 bits go in bytes 0 and 1 and its upper bits in bytes
			// 22 and 23, so the expected step comes back only if the manager joins both parts.
			p[0] = (byte) (step >> 8); p[1] = (byte) step; p[22] = (byte) (step >> 16); p[23] = (byte) (step >> 24);
			p[2] = (byte) (dis >> 8); p[3] = (byte) dis;
			p[4] = (byte) (cal >> 8); p[5] = (byte) cal;
			// The year as two big-endian bytes, then month and day, expected back as a yyyy-MM-dd
			// string.
			p[32] = (byte) (2024 >> 8); p[33] = (byte) 2024; p[34] = 5; p[35] = 6;
			// Byte 36 echoes the requested day from the request body and byte 37 is the total; the
			// entity reports them as index and total.
			p[36] = body[0]; p[37] = 4;
			return FakeBand.frame(0xC7, 0x0A, 0, p);
		});

		assertTrue(manager.getSportData(2));

		assertArrayEquals(new byte[]{2}, FakeBand.body(band.sent.get(0)));
		@SuppressWarnings("unchecked")
		ArrayList<SportEntity> list = (ArrayList<SportEntity>) only("getSportData");
		SportEntity sport = list.get(0);
		assertEquals(71234, sport.getStep());
		assertEquals(52000, sport.getDis());
		assertEquals(3100, sport.getCal());
		assertEquals("2024-05-06", sport.getDate());
		assertEquals(2, sport.getIndex());
		assertEquals(4, sport.getTotal());
	}

	@Test
	public void aDayWithoutDataEndsTheSportReading() {
		// An empty payload produces sportFinish with 0 rather than data.
		connect("A1501", req -> FakeBand.frame(0xC7, 0x0A, 0, new byte[0]));

		manager.getSportData(7);

		assertEquals(0, only("sportFinish"));
	}

	@Test
	public void sleepPageCarriesItsBytesPositionAndTotal() {
		byte[] sleep = new byte[30];
		// Distinct bytes 1, 8, 15, ... make a shifted or truncated copy fail the array comparison.
		for (int i = 0; i < sleep.length; i++) sleep[i] = (byte) (i * 7 + 1);
		connect("A1601", req -> {
			assertEquals(0x0B, req[5] & 0xff);
			byte[] p = new byte[32];
			System.arraycopy(sleep, 0, p, 0, 30);
			p[30] = FakeBand.body(req)[0];
			p[31] = 2;
			return FakeBand.frame(0xC7, 0x0B, 0, p);
		});

		manager.getSleepData(1);

		SleepEntity entity = (SleepEntity) only("getSleepData");
		assertEquals(1, entity.getIndex());
		assertEquals(2, entity.getTotal());
		assertArrayEquals(sleep, entity.getRaw_sleep());
	}

	@Test
	public void batteryLevel() {
		connect("A1602", req -> {
			assertEquals(0x05, req[5] & 0xff);
			assertEquals(0, FakeBand.body(req).length);
			return FakeBand.frame(0xC7, 0x05, 0, new byte[]{87});
		});

		manager.getBattery();

		assertEquals(87, only("getBattery"));
	}

	@Test
	public void aFailedStatusIsNotReadAsData() {
		// The same payload as batteryLevel but with status byte 1, which must yield no callback at
		// all.
		connect("A1601", req -> FakeBand.frame(0xC7, 0x05, 1, new byte[]{87}));

		manager.getBattery();

		assertTrue(calls.isEmpty());
	}

	@Test
	public void syncTimeSendsThePhoneClock() {
		connect("A1601", req -> {
			assertEquals(0x03, req[5] & 0xff);
			return FakeBand.frame(0xC7, 0x03, 0, new byte[0]);
		});
		// Captured before the call; only year, month and day are compared, and Calendar months
		// start at 0, hence the +1.
		java.util.Calendar now = java.util.Calendar.getInstance();

		manager.sycTime();

		byte[] body = FakeBand.body(band.sent.get(0));
		assertEquals(7, body.length);
		assertEquals(now.get(java.util.Calendar.YEAR), ((body[0] & 0xff) << 8) | (body[1] & 0xff));
		assertEquals(now.get(java.util.Calendar.MONTH) + 1, body[2]);
		assertEquals(now.get(java.util.Calendar.DAY_OF_MONTH), body[3]);
		assertEquals(0, only("sycTime"));
	}
}
