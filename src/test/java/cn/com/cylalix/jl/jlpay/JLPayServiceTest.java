/*
 * Binds JLPayService the way another app would and checks the JLPayResult that each payment
 * channel returns through the callback. bind() first confirms that the package manager resolves
 * the action intent to an exported JLPayService. It then registers the service's binder wrapped by
 * remote(), so the interface calls and, in pay(), the callback calls are all marshalled as
 * Parcels. pay() calls startJLPay, takes the activity intent the service started and runs
 * JLPayActivity, whose outcome lands in result through done(). The static ACPay and WXAPIFactory
 * flags must be set before pay() runs, and reset() clears them after each test.
 */
package cn.com.cylalix.jl.jlpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.fenleren.acpay.ACPay;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.cylalix.bleswiping.IJLPayCallback;
import cn.com.cylalix.bleswiping.IJLPayInterface;
import cn.com.cylalix.bleswiping.bean.JLPayResult;

/** Job 38: another app binds JLPayService, calls startJLPay and gets the JLPayResult in its callback. */
@RunWith(RobolectricTestRunner.class)
public class JLPayServiceTest {

    private Application app;
    private IJLPayInterface payService;
    /**
     * Set only by the callback's done(). It stays null when no payment ran, which
     * unknownChannelStartsNoPayment relies on.
     */
    private JLPayResult result;

    /**
     * A local Stub that the service never receives directly. pay() hands over a proxy built over
     * remote(callback), so done() is reached by a transaction.
     */
    private final IJLPayCallback.Stub callback = new IJLPayCallback.Stub() {
        @Override
        public void done(JLPayResult r) {
            result = r;
        }
    };

    /** The binder as another process sees it: not local, so every call crosses as a Parcel. */
    private static IBinder remote(final IBinder local) {
        // The wrapper never attaches an interface, so asInterface finds no local object and builds
        // a Proxy. Each call is written to a Parcel and replayed on the real binder through
        // transact.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    @Before
    public void bind() {
        app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("cn.com.cylalix.jl.jlpay.JLPayService");
        intent.setPackage("cn.com.cylalix.bleswiping");

        // The manifest entry answers the calling app's intent and lets other apps bind.
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        // A null result means no manifest entry answers this action and package pair.
        assertNotNull(info);
        assertEquals(JLPayService.class.getName(), info.serviceInfo.name);
        // Without exported, apps in other packages could not bind to the service.
        assertTrue(info.serviceInfo.exported);

        // Built through Robolectric so onCreate has run before onBind is asked for the binder.
        JLPayService service = Robolectric.buildService(JLPayService.class, intent).create().get();
        // Tells the shadow application which component and binder bindService should deliver for
        // this intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, JLPayService.class), remote(service.onBind(intent)));

        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                payService = IJLPayInterface.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The connection callback is posted to the main looper. Idling runs it, so payService is
        // set before the check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(payService);
    }

    @After
    public void reset() {
        // These flags are static and outlive the test instance. Clearing them makes every test
        // start unpaid and without the installed flag.
        ACPay.setPaidForTest(false);
        WXAPIFactory.setInstalled(false);
    }

    /** Calls startJLPay and runs the payment screen the service starts. */
    private JLPayActivity pay(String payChannel, String orderCode) throws RemoteException {
        // The callback too reaches the service from another process.
        payService.startJLPay(payChannel, orderCode, IJLPayCallback.Stub.asInterface(remote(callback)));
        // The visible effect of startJLPay is a queued intent for JLPayActivity, which is taken
        // from the shadow's list of started activities.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(JLPayActivity.class.getName(), started.getComponent().getClassName());
        // setup() drives create, start and resume, and the tests read result right after it
        // returns.
        return Robolectric.buildActivity(JLPayActivity.class, started).setup().get();
    }

    @Test
    public void alipayOrderAnswersUnpaid() throws Exception {
        // Channel 3 without the paid flag: FAIL, code -12 and the same order id, and the activity
        // finishes.
        JLPayActivity activity = pay("3", "201801010000001234");

        assertEquals("FAIL", result.getResult());
        assertEquals(-12, result.getErrCode());
        assertEquals("201801010000001234", result.getId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paidOrderAnswersSuccess() throws Exception {
        ACPay.setPaidForTest(true);
        // With ACPay reporting paid, channel 4 gives SUCCESS with code 0.
        JLPayActivity activity = pay("4", "201801010000005678");

        assertEquals("SUCCESS", result.getResult());
        assertEquals(0, result.getErrCode());
        assertEquals("201801010000005678", result.getId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wechatChecksTheWechatAppFirst() throws Exception {
        ACPay.setPaidForTest(true);
        // Channel 1 fails even for a paid order while WXAPIFactory reports not installed. The
        // error message and detail text come from the channel.
        JLPayActivity activity = pay("1", "201801010000000001");
        assertEquals("FAIL", result.getResult());
        assertEquals(-12, result.getErrCode());
        assertEquals("FAIL_ERR_FROM_CHANNEL", result.getErrMsg());
        assertEquals("微信客户端未安装", result.getDetailInfo());
        assertTrue(activity.isFinishing());

        // Once the installed flag is set, the same channel succeeds, and the second callback
        // overwrites result.
        WXAPIFactory.setInstalled(true);
        pay("1", "201801010000000002");
        assertEquals("SUCCESS", result.getResult());
        assertEquals("201801010000000002", result.getId());
    }

    @Test
    public void unknownChannelStartsNoPayment() throws Exception {
        // Channel 9 starts the activity, but no callback fires and the activity stays open.
        JLPayActivity activity = pay("9", "201801010000000003");

        assertNull(result);
        assertFalse(activity.isFinishing());
    }
}
