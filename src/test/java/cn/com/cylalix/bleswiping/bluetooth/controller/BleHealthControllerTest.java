/*
 * Drives BleHealthController with FakeBand installed as the BLE service and the A1602 product
 * selected as the current profile. Two recording proxies are registered as the health and device
 * listeners. The test then sends the heart-rate switch and feeds reply frames through
 * dataReceived. It checks the bytes the fake recorded as sent, and which listener saw each reply,
 * in order.
 */
package cn.com.cylalix.bleswiping.bluetooth.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.com.cylalix.blehealthlib.FakeBand;
import cn.com.cylalix.blemanagerlib.manager.BleServiceManager;
import cn.com.cylalix.bleswiping.bluetooth.listener.IBleDeviceListener;
import cn.com.cylalix.bleswiping.bluetooth.listener.IBleHealthListener;
import cn.com.cylalix.commlib.consts.DeviceConst;
import cn.com.cylalix.commlib.entity.BleProfileEntity;
import cn.com.cylalix.commlib.entity.DeviceEntity;
import cn.com.cylalix.commlib.manager.XPayBaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The heart-rate screen's path: the switch command goes to the band, and the band's replies, fed in
 * the way WatchNotifyService feeds them (dataReceived), reach the listeners of their own kind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleHealthControllerTest {

	/**
	 * Builds a proxy of a listener interface that logs every call as name(firstArgument) into
	 * calls. Every listener method called must therefore take at least one argument, since args[0]
	 * is read unconditionally.
	 */
	private static <T> T recorder(Class<T> type, List<String> calls) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
				(proxy, method, args) -> {
					// Methods inherited from Object are answered by identity: equals compares the
					// proxy itself, and the other Object methods get its identity hash code. This
					// lets the listener lists compare and remove the proxy like a plain object.
					if (method.getDeclaringClass() == Object.class) {
						return method.getName().equals("equals") ? proxy == args[0] : (Object) System.identityHashCode(proxy);
					}
					calls.add(method.getName() + "(" + args[0] + ")");
					return null;
				}));
	}

	@Test
	public void heartRateRepliesReachTheHealthListenersAndTheFindPhoneKeyTheDeviceListeners() {
		// Points the global DeviceConst.BLE_PROFILE at the A1602 entry of the product catalogue,
		// with a fixed address. If no product has that model, the profile keeps whatever value it
		// had before.
		XPayBaseManager products = new XPayBaseManager();
		for (DeviceEntity device : products.getProducts()) {
			if (device.getModel().equals("A1602")) {
				BleProfileEntity profile = new BleProfileEntity();
				profile.setDevice(device);
				profile.setAddr("C0:11:22:33:44:55");
				DeviceConst.BLE_PROFILE = profile;
				break;
			}
		}
		products.setProductModel("A1602");
		BleHealthController controller = BleHealthController.getInstance();
		// The handler ignores the request and feeds a 0x26 frame with an empty body back into the
		// same controller. This is what turns the switch command into a health-listener call.
		FakeBand band = new FakeBand(req -> {
			controller.dataReceived(FakeBand.frame(0xC7, 0x26, 0, new byte[0]));
			return null;
		});
		// Putting the fake in the manager's BLE service field is what makes the controller's
		// commands land in band.sent.
		BleServiceManager.getInstance().m_srvBle = band;
		List<String> health = new ArrayList<String>();
		List<String> device = new ArrayList<String>();
		IBleHealthListener lsnHealth = recorder(IBleHealthListener.class, health);
		IBleDeviceListener lsnDevice = recorder(IBleDeviceListener.class, device);
		controller.addHealthListener(lsnHealth);
		controller.addDeviceListener(lsnDevice);
		// The controller is a singleton, so the recorders are removed in finally; otherwise they
		// would keep receiving calls in later tests.
		try {
			controller.setHeartRateSwitch(0, 1);
			controller.dataReceived(FakeBand.frame(0xC7, 0x27, 0, new byte[]{72}));
			controller.dataReceived(FakeBand.frame(0xC7, 0x16, 0, new byte[]{1}));
		} finally {
			controller.removeHealthListener(lsnHealth);
			controller.removeDeviceListener(lsnDevice);
		}

		// The sixth byte of the first frame sent carries 0x26, and its body holds the two switch
		// arguments 0 and 1 in that order.
		assertEquals(0x26, band.sent.get(0)[5] & 0xff);
		assertArrayEquals(new byte[]{0, 1}, FakeBand.body(band.sent.get(0)));
		// The switch reply is logged before the 0x27 reading, so it must reach the listener during
		// setHeartRateSwitch, ahead of the frame fed on the next line.
		assertEquals("[setHeartRateSwitch(0), getHeartRate(72)]", health.toString());
		assertEquals("[deviceCall(1)]", device.toString());
	}
}
