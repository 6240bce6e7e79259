/*
 * Drives the recharge screens for a 3100 card and a 6100 card under Robolectric. The flow goes
 * from the amount choice through order creation on an in-process AppServer to the pay dialog, and
 * for paid orders on to the AfterPayLayer top-up against a simulated band and secure element. The
 * constants, band field and helpers here are shared with OrderJobsTest: signInAndCards prepares
 * the user and card list before each test, and bandWithCard puts a card on a bound band. tap,
 * idle, waitFor and waitForStarted step Robolectric's main looper while the app's background work
 * runs in real time. Unpaid flows end in the payment-failed toast with state 0; paid ones are
 * marked paid on the server and through ACPay's test flag before the confirm tap.
 */
package cn.com.cylalix.bleswiping.ui.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.cylalix.tyjlsdk.entity.CardInfosEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.fenleren.acpay.ACPay;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import band.Band;
import band.SecureElement;
import band.TransitCard;
import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.band.BoundBand;
import cn.com.cylalix.bleswiping.ui.TravelApplication;
import cn.com.cylalix.bleswiping.ui.activity.AfterPayLayer;
import cn.com.cylalix.bleswiping.ui.activity.CDBusRechargeActivity;
import cn.com.cylalix.bleswiping.ui.activity.OrderListActivity;
import cn.com.cylalix.bleswiping.ui.activity.RechargeActivity;
import cn.com.cylalix.bleswiping.ui.activity.RechargeFailedActivity;
import cn.com.cylalix.bleswiping.ui.activity.RechargeSuccessActivity;
import cn.com.cylalix.bleswiping.ui.entity.CardInstructEntity;
import cn.com.cylalix.bleswiping.ui.wallet.WalletJobsTest;
import host.AppServer;
import host.OrderCodes;

/** Jobs 32 and 33: recharge a card, through the amount screen, the order, the pay dialog and the top-up. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {

    static final String USER = "13800000000";
    static final String CARD_NO = "3101000012345678";
    /**
     * Set by startServer for this class; OrderJobsTest starts its own and passes it to
     * signInAndCards.
     */
    static AppServer server;
    static Band band;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer().start(new File(AppServer.DEFAULT_PROPERTIES));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        signInAndCards(server);
    }

    @After
    public void unpay() {
        // Without this reset, a paid flag left by a paid-order test would let the next unpaid flow
        // go through.
        ACPay.setPaidForTest(false);
        if (band != null) {
            band.stop();
            band = null;
        }
    }

    /** The band bound on this phone, its secure element holding the card of the wallet with a balance (fen). */
    static TransitCard bandWithCard(int balance) throws InterruptedException {
        return bandWithCard(OrderCodes.DEFAULT_AID, balance);
    }

    /** The same, the card's application under an AID. */
    static TransitCard bandWithCard(String aid, int balance) throws InterruptedException {
        // The band is stored in the static field first, so @After stops it even if a later step
        // throws. A fresh secure element replaces whatever the band held.
        band = Band.start();
        SecureElement se = new SecureElement();
        band.se = se;
        // The card is issued for CARD_NO with fixed validity dates. The returned object is the one
        // the tests read the balance and load records from after the top-up.
        TransitCard card = se.put(TransitCard.issued(aid, CARD_NO, "20200101", "20301231", balance));
        BoundBand.bind();
        return card;
    }

    /** A signed-in user, and the card list of the card XML: every payment mode for 3100, WeChat and Alipay for 6100. */
    static void signInAndCards(AppServer server) throws ReflectiveOperationException {
        // Earlier screens and wallets are dropped first, because both live in JVM-wide state that
        // outlives a test class.
        forgetEarlierScreens();
        WalletJobsTest.forgetEarlierWallets();
        // The token the server issued goes into the stored user, so the app's requests carry this
        // user's sign-in.
        AppServer.Account account = server.signedIn(USER, "x");
        UserEntity user = new UserEntity();
        user.setUserName(USER);
        user.setToken(account.token);
        SharePreferencesUtil.setObject(user);
        List<CardInstructEntity> cards = new ArrayList<CardInstructEntity>();
        // Payment mode 7 for 3100 and 3 for 6100. The pay-dialog checks expect three payment
        // options for the first and no UnionPay for the second.
        cards.add(cardType("3100", "测试城市", 7));
        cards.add(cardType("6100", "成都", 3));
        TravelApplication.mCardList = cards;
    }

    /**
     * The EventBus is one for the JVM: screens of earlier test classes (the main screen's wallet) stay
     * subscribed and would take this test's balance-refresh event.
     */
    @SuppressWarnings("unchecked")
    public static void forgetEarlierScreens() {
        try {
            // EventBus keeps its subscriber map in a private field, so reflection reads it from
            // the default bus to find every registered activity or support fragment.
            java.lang.reflect.Field f = EventBus.class.getDeclaredField("typesBySubscriber");
            f.setAccessible(true);
            java.util.Map<Object, ?> subscribers = (java.util.Map<Object, ?>) f.get(EventBus.getDefault());
            // The keys are copied first because unregister changes the map being iterated.
            for (Object subscriber : new ArrayList<Object>(subscribers.keySet())) {
                if (subscriber instanceof Activity || subscriber instanceof android.support.v4.app.Fragment) {
                    EventBus.getDefault().unregister(subscriber);
                }
            }
        } catch (ReflectiveOperationException e) {
            // A field that cannot be found or read fails the test instead of quietly leaving old
            // subscribers in place.
            throw new AssertionError(e);
        }
    }

    private static CardInstructEntity cardType(String comCode, String name, int paymentMode) {
        CardInstructEntity type = new CardInstructEntity();
        type.setCityCode(comCode);
        type.setCityName(name);
        type.setPaymentMode(paymentMode);
        return type;
    }

    /** The card the wallet hands to the recharge screens (MyWalletFragment.gotoRechargeActivity). */
    static Intent walletIntent(Class<? extends Activity> screen, String comCode, float balance) {
        // The balance is the card's last balance in yuan as a float. The amount screen's 1000
        // limit is checked against it plus the chosen amount.
        CardInfosEntity card = new CardInfosEntity();
        card.setAppCardNo(CARD_NO);
        card.setAname("测试城市");
        card.setAcode(comCode);
        card.setLastBlance(balance);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("CardInfosEntity", card);
        return intent;
    }

    // ---- job 32: recharge a city card

    @Test
    public void rechargeAsAUserRunsItEndsInPaymentFailed() throws Exception {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                walletIntent(RechargeActivity.class, "3100", 20f)).setup().get();
        assertEquals(CARD_NO, text(recharge, R.id.tvCardID));
        tap(recharge.findViewById(R.id.rbAmount_50));
        tap(recharge.findViewById(R.id.pay_confirm));

        Dialog pay = waitForPayDialog();
        // lastOrder is the JSON the app sent for this order; the 50 option must arrive as transAmt
        // 50.0 with type 1.
        JsonObject order = server.orders.lastOrder();
        assertEquals("1", AppServer.str(order, "type"));
        assertEquals(50.0, order.get("transAmt").getAsDouble(), 0.001);
        assertEquals(CARD_NO, AppServer.str(order, "cardNo"));
        assertEquals("3100", AppServer.str(order, "comCode"));
        assertEquals(AppServer.str(order, "orderCode"), text(pay, R.id.tv_order_no));
        // payment mode 7: WeChat, Alipay and UnionPay offered, WeChat chosen
        assertEquals(View.VISIBLE, pay.findViewById(R.id.cbIsWXPay).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.cbIsTBPay).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.cbIsYLPay).getVisibility());

        tap(pay.findViewById(R.id.pay_confirm));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败, 原因: "));
        assertEquals("0", AppServer.str(server.orders.lastOrder(), "state"));
        // No further screen is started, so after a failed payment the user stays on the amount
        // screen.
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }

    @Test
    public void paidOrderGoesToTheTopUpAndWithoutTheBandsCardEndsInRechargeFailed() throws Exception {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                walletIntent(RechargeActivity.class, "3100", 20f)).setup().get();
        tap(recharge.findViewById(R.id.rbAmount_100));
        tap(recharge.findViewById(R.id.pay_confirm));
        Intent afterPay = payTheOrder(recharge, "1");
        String orderCode = AppServer.str(server.orders.lastOrder(), "orderCode");
        // the band bound on this phone, its secure element holding no card: the top-up checks the bind (1301), then
        // asks for the card's steps (3018)
        band = Band.start();
        BoundBand.bind();
        AfterPayLayer layer = Robolectric.buildActivity(AfterPayLayer.class, afterPay).setup().get();
        Intent failed = waitForStarted(layer, RechargeFailedActivity.class);
        // The bind check stores this band's address against USER on the server, and the failed
        // top-up leaves the order in state 5.
        assertEquals(Band.DEFAULT_ADDRESS, server.orders.bands.get(USER));
        assertEquals("5", server.orders.state(orderCode));
        RechargeFailedActivity page = Robolectric.buildActivity(RechargeFailedActivity.class, failed).setup().get();
        // isShown also requires every parent to be visible, so this proves the refund button is
        // really on screen.
        assertTrue(page.findViewById(R.id.btn_refund).isShown());
    }

    @Test
    public void paidOrderToppedUpOnTheBandsCard() throws Exception {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                walletIntent(RechargeActivity.class, "3100", 20f)).setup().get();
        tap(recharge.findViewById(R.id.rbAmount_30));
        tap(recharge.findViewById(R.id.pay_confirm));
        Intent afterPay = payTheOrder(recharge, "1");
        String orderCode = AppServer.str(server.orders.lastOrder(), "orderCode");

        // The card holds 2000 fen and the 30 option adds 3000 fen, giving 5000; the first record
        // must be that load.
        TransitCard card = bandWithCard(2000);
        AfterPayLayer layer = Robolectric.buildActivity(AfterPayLayer.class, afterPay).setup().get();
        Intent success = waitForStarted(layer, RechargeSuccessActivity.class);
        assertEquals("4", server.orders.state(orderCode));
        assertEquals(2000 + 3000, card.balance);
        assertEquals(3000, card.records.get(0).amount);
        assertEquals(TransitCard.LOAD, card.records.get(0).type);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        RechargeSuccessActivity done = Robolectric.buildActivity(RechargeSuccessActivity.class, success).setup().get();
        assertEquals(orderCode, text(done, R.id.suc_order_id));
        assertEquals(CARD_NO, text(done, R.id.suc_card_id));
        // "done" opens the finished orders
        tap(done.findViewById(R.id.tv_ok));
        Intent orders = waitForStarted(done, OrderListActivity.class);
        // The success page's done button must open the list with state extra "1".
        assertEquals("1", orders.getStringExtra("state"));
    }

    // ---- the checks of the amount screen

    @Test
    public void otherAmountIsCheckedForZeroAndTheThousandLimit() throws Exception {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                walletIntent(RechargeActivity.class, "3100", 950f)).setup().get();
        // Counted first, so the final check proves that exactly one order was created across all
        // the refused attempts.
        int before = server.orders.orders.size();

        tap(recharge.findViewById(R.id.rbAmount_other));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The amount dialog's EditText is found by a depth-first search of its decor view.
        EditText amount = find(dialog.getWindow().getDecorView(), EditText.class);
        // Confirming with no text creates no order and only shows the empty-amount toast.
        clickLabel(dialog, "确定");
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());

        amount.setText("0");
        clickLabel(dialog, "确定");
        assertEquals("\u05a7充值金额为0，请重新选择", ShadowToast.getTextOfLatestToast());

        tap(recharge.findViewById(R.id.rbAmount_other));
        dialog = ShadowDialog.getLatestDialog();
        // 950 + 50.5 is 1000.5, above the limit, so this amount is refused.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("50.5");
        clickLabel(dialog, "确定");
        assertEquals("\u05a7总金额需小于1000元,请重新选择", ShadowToast.getTextOfLatestToast());

        // 950 + 50 is 1000: allowed
        tap(recharge.findViewById(R.id.rbAmount_500));
        tap(recharge.findViewById(R.id.rbAmount_50));
        tap(recharge.findViewById(R.id.pay_confirm));
        waitForPayDialog();
        assertEquals(before + 1, server.orders.orders.size());
    }

    @Test
    public void closingThePayDialogCancels() throws Exception {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                walletIntent(RechargeActivity.class, "3100", 0f)).setup().get();
        tap(recharge.findViewById(R.id.pay_confirm));
        Dialog pay = waitForPayDialog();
        // the default amount is 30
        assertEquals(30.0, server.orders.lastOrder().get("transAmt").getAsDouble(), 0.001);
        // Clicked directly rather than through tap, so no two-second step is taken before the
        // close.
        pay.findViewById(R.id.image_close).performClick();
        idle();
        assertEquals("您已取消支付", ShadowToast.getTextOfLatestToast());
        // Closing cancels only on the app's side; the order stays on the server in state 0.
        assertEquals("0", AppServer.str(server.orders.lastOrder(), "state"));
    }

    // ---- job 33: recharge a Chengdu card

    @Test
    public void chengduRechargeCountsTicketsAndEndsInPaymentFailed() throws Exception {
        CDBusRechargeActivity recharge = Robolectric.buildActivity(CDBusRechargeActivity.class,
                walletIntent(CDBusRechargeActivity.class, "6100", 10f)).setup().get();
        // With no tickets chosen the confirm is refused before any order is made.
        tap(recharge.findViewById(R.id.pay_confirm));
        assertEquals("\u05a7充值金额为0，请重新选择", ShadowToast.getTextOfLatestToast());

        tap(recharge.findViewById(R.id.btn_add1));
        tap(recharge.findViewById(R.id.btn_add1));
        tap(recharge.findViewById(R.id.pay_confirm));
        Dialog pay = waitForPayDialog();
        JsonObject order = server.orders.lastOrder();
        assertEquals("6100", AppServer.str(order, "comCode"));
        // two tickets of the first kind at 1 yuan each
        assertEquals(2.0, order.get("transAmt").getAsDouble(), 0.001);
        assertEquals(CARD_NO, AppServer.str(order, "cardNo"));
        // payment mode 3: WeChat and Alipay, no UnionPay
        assertEquals(View.GONE, pay.findViewById(R.id.cbIsYLPay).getVisibility());
        // Alipay is chosen over the default option; the outcome is still the failure toast because
        // the order is never marked paid.
        tap(pay.findViewById(R.id.cbIsTBPay));
        tap(pay.findViewById(R.id.pay_confirm));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败, 原因: "));
    }

    @Test
    public void paidChengduOrderTakesThePrepareApplyConfirmTopUp() throws Exception {
        CDBusRechargeActivity recharge = Robolectric.buildActivity(CDBusRechargeActivity.class,
                walletIntent(CDBusRechargeActivity.class, "6100", 10f)).setup().get();
        tap(recharge.findViewById(R.id.btn_add2));
        tap(recharge.findViewById(R.id.pay_confirm));
        Intent afterPay = payTheOrder(recharge, "3");
        String orderCode = AppServer.str(server.orders.lastOrder(), "orderCode");

        // the Chengdu application on the band's card, read as the wallet's card XML tells
        TransitCard card = bandWithCard(WalletJobsTest.CHENGDU, 500);
        // The server is told the AID used for 6100 cards. The card list is replaced with the
        // asset's list, which reads the card under the AID the band's card was issued with.
        server.orders.aids.put("6100", WalletJobsTest.CHENGDU);
        TravelApplication.mCardList = WalletJobsTest.cardsOfTheAsset();
        AfterPayLayer layer = Robolectric.buildActivity(AfterPayLayer.class, afterPay).setup().get();
        // 3003 prepare, the card's info reads (06, 07), 3004 apply, 3005 confirm
        assertNotNull(waitForStarted(layer, RechargeSuccessActivity.class));
        assertEquals("4", server.orders.state(orderCode));
        // One tap on btn_add2 makes a 2 yuan order, so 500 fen becomes 700.
        assertEquals(500 + 200, card.balance);
    }

    // ---- helpers

    /** The test pays the order the screen just placed: the server hears of it, the channel answers paid. */
    private Intent payTheOrder(Activity recharge, String payType) throws InterruptedException {
        // The dialog must be showing before the server is told of the payment. After the confirm,
        // AfterPayLayer starts instead of the failure toast that the unpaid tests see.
        Dialog pay = waitForPayDialog();
        server.orders.pay(AppServer.str(server.orders.lastOrder(), "orderCode"), payType);
        ACPay.setPaidForTest(true);
        tap(pay.findViewById(R.id.pay_confirm));
        return waitForStarted(recharge, AfterPayLayer.class);
    }

    static Dialog waitForPayDialog() throws InterruptedException {
        // Only a showing dialog that holds an order-number view counts, so another dialog shown
        // first is not taken for the pay dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_order_no) != null);
        return ShadowDialog.getLatestDialog();
    }

    static Intent waitForStarted(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        // Every started intent is drained into seen on each poll, because getNextStartedActivity
        // consumes them; an intent for another screen that comes first is kept rather than lost.
        // waitFor fails the test if no intent for the wanted screen appears, so the final loop
        // returns the first match.
        List<Intent> seen = new ArrayList<Intent>();
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                seen.add(next);
            }
            for (Intent i : seen) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
        for (Intent i : seen) {
            if (screen.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void tap(View view) {
        // The main looper's clock moves on two seconds before each click so clicks are never
        // closer together than that. The idle after the click runs whatever the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        idle();
    }

    static void idle() {
        // Runs only the tasks already due at the looper's current time; it does not move the
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart (about ten seconds), idling the main looper each
        // time so callbacks posted from background threads run. The final assert fails the test if
        // the condition never held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void clickLabel(Dialog dialog, String label) {
        // Searches the dialog's view tree for a TextView whose text equals the label, which
        // includes buttons. A label that is not found fails with the label as the message.
        View button = findLabel(dialog.getWindow().getDecorView(), label);
        assertNotNull(label, button);
        button.performClick();
        idle();
    }

    static View findLabel(View view, String label) {
        // contentEquals compares against any CharSequence, including styled text, not only a
        // String.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findLabel(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first, checking the view itself before its children in order. The
        // first instance found wins, and null means none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
