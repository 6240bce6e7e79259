/*
 * Tests the ZYT card activation screen: the phone and PIN checks and their toasts, the intent it
 * sends to PreAfterPayLayer, and the whole paid order, in which a simulated band's secure element
 * receives the personalisation commands. Each test signs in through Zyt and stores the band's CID
 * first. It then opens the screen with the card number, the way the wallet does. PIN digits reach
 * the PEEditText fields only through Zyt.type, which drives the secure keyboard. The @After
 * methods tear down the band and the screen controller, in the tests that created them.
 */
package cn.com.cylalix.bleswiping.zyt;

import static cn.com.cylalix.bleswiping.zyt.Zyt.idle;
import static cn.com.cylalix.bleswiping.zyt.Zyt.tap;
import static cn.com.cylalix.bleswiping.zyt.Zyt.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fenleren.acpay.ACPay;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.google.gson.JsonObject;

import com.cn.cylalix.tyjlsdk.entity.request.CreateOrderRequest;
import com.melvitix.powerenter.PEEditText;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import band.Band;
import band.SecureElement;
import band.ZytCard;
import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.band.BoundBand;
import cn.com.cylalix.bleswiping.ui.activity.ActiveActivity;
import cn.com.cylalix.bleswiping.ui.activity.PreAfterPayLayer;
import host.AppServer;
import host.ZytCodes;

/** Job 35, activation: phone and PIN through the secure keyboard, then the order and the personalisation. */
@RunWith(RobolectricTestRunner.class)
public class ActivateTest {

    /**
     * One AppServer serves all tests in the class and is stopped after the last one.
     */
    static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer().start(new File(AppServer.DEFAULT_PROPERTIES));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() {
        // Signing in also unregisters screens of earlier tests from the EventBus.
        Zyt.signIn(server);
        // the band's SE id, as the wallet stores it after reading the band
        SharePreferencesUtil.setValue("CID", "0000112233445566778899AABBCC");
    }

    @After
    public void unpay() {
        // Resets the paid flag between tests; band stays null in tests that never start one.
        ACPay.setPaidForTest(false);
        if (band != null) {
            band.stop();
        }
    }

    /** The screen's fields keep their input in the keyboard under their names until the screen is destroyed. */
    @After
    public void closeScreen() {
        if (screen != null) {
            // screen stays null if the test never opened the activation screen.
            screen.pause().stop().destroy();
        }
    }

    private ActivityController<ActiveActivity> screen;
    private Band band;

    private ActiveActivity activeScreen() {
        // as the wallet opens it (MyWalletFragment.gotoZYTActiveActivity)
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActiveActivity.class);
        intent.putExtra("cardNo", Zyt.CARD_NO);
        // Keeps the controller, not just the activity, so closeScreen can run the lifecycle down
        // to destroy.
        screen = Robolectric.buildActivity(ActiveActivity.class, intent).setup();
        return screen.get();
    }

    @Test
    public void phoneAndPinTypedOnTheSecureKeyboardStartTheActivationOrder() throws Exception {
        ActiveActivity active = activeScreen();
        ((EditText) active.findViewById(R.id.tv_phone)).setText("13912345678");
        PEEditText pin1 = (PEEditText) active.findViewById(R.id.password1);
        PEEditText pin2 = (PEEditText) active.findViewById(R.id.password2);
        // The same PIN goes in both fields so the match check passes.
        type(active, pin1, "246801");
        type(active, pin2, "246801");
        // the field shows one mask character per key typed
        assertEquals("******", pin1.getText().toString());

        tap(active.findViewById(R.id.btn_active));
        // The tap starts PreAfterPayLayer before it returns, so no wait is needed.
        Intent layer = shadowOf(active).getNextStartedActivity();
        assertEquals(PreAfterPayLayer.class.getName(), layer.getComponent().getClassName());
        assertEquals(19, layer.getIntExtra("tag", -1));
        assertEquals(Zyt.CARD_NO, layer.getStringExtra("cardNo"));
        assertEquals("13912345678", layer.getStringExtra("phoneNo"));
        // the PIN leaves the keyboard only RSA-encrypted under the app's 1024-bit key
        assertTrue(layer.getStringExtra("pin").matches("[0-9A-F]{256}"));
        // The order request travels to the layer as a Serializable extra.
        CreateOrderRequest order = (CreateOrderRequest) layer.getSerializableExtra("CreateOrderRequest");
        assertEquals("4", order.getType());
        assertEquals("100302", order.getComCode());
        assertEquals("中银通_激活", order.getOrderName());
    }

    /**
     * The activation order through PreAfterPayLayer: 2001 (type 4, amount 0: the server
     * creates it paid, so no pay sheet), 2002, then 3020 with the card number, phone and encrypted PIN; the band's secure element
     * answers the two personalisation commands, and the activation screen hears 0x1202.
     */
    @Test
    public void activationOrderPaidPersonalisesTheCardOnTheBand() throws Exception {
        // The band, with a secure element that holds a ZytCard under its AID, must exist before
        // the screen, because personalisation talks to it.
        band = Band.start();
        SecureElement se = new SecureElement();
        band.se = se;
        se.put(ZytCard.AID, new ZytCard());
        // The wallet offers product 100302 with the ZYT AID, and onBand records it for the stored
        // CID. The returned listing is checked for its isActive value at the end.
        server.wallet.offer("100302", "中银通", ZytCard.AID);
        JsonObject listed = server.wallet.onBand(SharePreferencesUtil.getValue("CID"), "100302", null, "00");
        // Marks the band as bound so the order flow can reach it.
        BoundBand.bind();
        ActiveActivity active = activeScreen();
        ((EditText) active.findViewById(R.id.tv_phone)).setText("13912345678");
        type(active, (PEEditText) active.findViewById(R.id.password1), "246801");
        type(active, (PEEditText) active.findViewById(R.id.password2), "246801");
        tap(active.findViewById(R.id.btn_active));
        Intent layerIntent = shadowOf(active).getNextStartedActivity();

        ActivityController<PreAfterPayLayer> layer = Robolectric.buildActivity(PreAfterPayLayer.class, layerIntent).setup();
        // the activation order is of no amount: the server creates it paid, so no pay sheet opens
        Zyt.waitFor(() -> server.orders.lastOrder() != null);
        JsonObject order = server.orders.lastOrder();
        assertEquals("4", AppServer.str(order, "type"));
        assertEquals(0.0, order.get("transAmt").getAsDouble(), 0.001);
        String orderCode = AppServer.str(order, "orderCode");
        // The layer finishes itself once activation and personalisation are done.
        Zyt.waitFor(() -> layer.get().isFinishing());
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
        // The server keeps each activation under the order code.
        ZytCodes.Activation a = server.zyt.activations.get(orderCode);
        assertEquals(Zyt.CARD_NO, a.cardNo);
        assertEquals("13912345678", a.phoneNo);
        // The encrypted PIN reaches the server exactly as the layer received it.
        assertEquals(layerIntent.getStringExtra("pin"), a.pin);
        assertTrue(a.done);
        assertEquals("4", server.orders.state(orderCode));
        // listed is the same object the server returned earlier, and it now reads 01, so the
        // server updated it in place.
        assertEquals("01", AppServer.str(listed, "isActive"));
        // after the band's CID read: the SELECT of the ZYT application, then its STORE DATA
        int select = se.apdus.indexOf("00A4040007" + ZytCodes.AID);
        assertTrue(se.apdus.get(select + 1).startsWith("80E20000"));

        // Hands the layer's result code back to the activation screen as its activity result, by
        // calling receiveResult directly.
        shadowOf(active).receiveResult(layerIntent, shadowOf(layer.get()).getResultCode(), null);
        assertEquals("个人化成功", ShadowToast.getTextOfLatestToast());
        // The activation screen then sets its own result code for whoever opened it.
        assertEquals(0x1202, shadowOf(active).getResultCode());
    }

    @Test
    public void phoneAndPinChecksGiveTheScreensMessages() throws Exception {
        // The checks run in a set order, and each case below fails at exactly one of them.
        ActiveActivity active = activeScreen();
        EditText phone = (EditText) active.findViewById(R.id.tv_phone);
        PEEditText pin1 = (PEEditText) active.findViewById(R.id.password1);
        PEEditText pin2 = (PEEditText) active.findViewById(R.id.password2);

        // Ten digits, one short.
        phone.setText("1391234567");
        tap(active.findViewById(R.id.btn_active));
        assertEquals("手机号长度不对", ShadowToast.getTextOfLatestToast());

        // Eleven digits, but the number starts with 2.
        phone.setText("23912345678");
        tap(active.findViewById(R.id.btn_active));
        assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());

        // A valid phone number with no PIN yet.
        phone.setText("13912345678");
        tap(active.findViewById(R.id.btn_active));
        assertEquals("密码为空", ShadowToast.getTextOfLatestToast());

        // Four digits, below the minimum length.
        type(active, pin1, "1234");
        tap(active.findViewById(R.id.btn_active));
        assertEquals("密码长度小于最小长度", ShadowToast.getTextOfLatestToast());

        // These digits are added to the four already in the field, giving 123456. That is long
        // enough, but it differs from the confirmation 123457 in the last digit.
        type(active, pin1, "56");
        type(active, pin2, "123457");
        tap(active.findViewById(R.id.btn_active));
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        // None of the failed checks starts another screen.
        assertNull(shadowOf(active).getNextStartedActivity());
    }
}
