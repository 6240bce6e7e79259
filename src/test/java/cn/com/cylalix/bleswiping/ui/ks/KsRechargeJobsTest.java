/*
 * Drives the Kunshan card recharge end to end under Robolectric against two in-process servers,
 * the app server and the card server, which are started once for the class. Before each test a
 * user is signed in by storing a UserEntity with a fresh token, and no band is bound. Each test
 * then taps through the real activities: the amount screen, the pay layer and its dialog, the
 * success and failure pages, and the order list. Assertions read the card server's order statuses,
 * the app server's records, the simulated band's balance and the latest toast. The helpers poll
 * each condition, idling the main looper between short sleeps, instead of asserting at once.
 */
package cn.com.cylalix.bleswiping.ui.ks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import band.Band;
import band.KunshanCard;
import band.SecureElement;
import cn.com.cylalix.blemanagerlib.manager.BleServiceManager;
import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.band.BoundBand;
import cn.com.cylalix.bleswiping.ui.activity.KsOrderListActivity;
import cn.com.cylalix.bleswiping.ui.activity.KsPreAfterPayLayer;
import cn.com.cylalix.bleswiping.ui.activity.KsRechargeFailedActivity;
import cn.com.cylalix.bleswiping.ui.activity.KsRechargeSuccessActivity;
import cn.com.cylalix.bleswiping.ui.activity.RechargeActivity;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.commlib.consts.DeviceConst;
import host.AppServer;
import ks.KsCardServer;

/** Job 34: the Kunshan card (215300): recharge through lib_ksclient, the orders, cancelling and refunds. */
@RunWith(RobolectricTestRunner.class)
public class KsRechargeJobsTest {

    /**
     * The phone number serves as the user name, and the card server's order must carry it as
     * mobilePhone.
     */
    static final String USER = "13800000000";
    /**
     * The same number goes on the band's card, on the wallet's CardInfosEntity and on the order
     * list's extras, so that orders, screen and band all agree.
     */
    static final String CARD_NO = "2153000012345678";
    /**
     * The servers are shared by all tests of the class, so orders created by one test stay on the
     * card server for the later ones.
     */
    static AppServer server;
    static KsCardServer ks;
    /**
     * Only bandWithCard sets this, and reset stops it and clears it after each test.
     */
    static Band band;

    @BeforeClass
    public static void startServers() throws Exception {
        // Both servers read the same properties file.
        server = new AppServer().start(new File(AppServer.DEFAULT_PROPERTIES));
        ks = KsCardServer.start(new File(AppServer.DEFAULT_PROPERTIES));
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        ks.stop();
    }

    @Before
    public void signIn() {
        // This runs before anything else, so that activities left registered by earlier tests do
        // not react to the events this test's screens post.
        forgetEarlierScreens();
        // The token the server issues here is the one the app sends, because it is stored as the
        // current user right after.
        AppServer.Account account = server.signedIn(USER, "x");
        UserEntity user = new UserEntity();
        user.setUserName(USER);
        user.setToken(account.token);
        SharePreferencesUtil.setObject(user);
        // Every test starts without a band, and the tests that need one call bandWithCard.
        noBand();
        // Only the network flag is set, so the BLE and GATT flags stay false, and taps that need
        // the band hit their Bluetooth checks until a test raises them.
        StateNotifier.isNetOn = true;
    }

    @After
    public void reset() {
        // Clearing the paid answer and the connection flags keeps one test's payment or connected
        // band from carrying into the next.
        ACPay.setPaidForTest(false);
        StateNotifier.isBleOn = false;
        StateNotifier.isGattConnected = false;
        // The band is stopped only when this test started one.
        if (band != null) {
            band.stop();
            band = null;
        }
        noBand();
    }

    /** No band answering: the one an earlier test bound is forgotten. */
    static void noBand() {
        // Clearing both the BLE service and the profile leaves the app with no band to talk to.
        BleServiceManager.getInstance().m_srvBle = null;
        DeviceConst.BLE_PROFILE = null;
    }

    /** The band bound on this phone, its secure element holding the Kunshan card, validity run out, balance in fen. */
    static KunshanCard bandWithCard(int balance) throws InterruptedException {
        // The band is kept in the static field so that reset can stop it.
        band = Band.start();
        SecureElement se = new SecureElement();
        band.se = se;
        // The end date issued here is the one the success test checks has been moved later.
        KunshanCard card = KunshanCard.issued(CARD_NO, "20150101", "20201231", balance);
        se.put(card);
        se.defaultAid = KunshanCard.AID;
        // The band is bound last, once its secure element holds the card and the default AID.
        BoundBand.bind();
        return card;
    }

    /** Screens of earlier test classes stay on the one EventBus of the JVM. */
    @SuppressWarnings("unchecked")
    static void forgetEarlierScreens() {
        try {
            // This reads a private field of EventBus by reflection, and a renamed field turns into
            // an AssertionError that fails the test.
            java.lang.reflect.Field f = EventBus.class.getDeclaredField("typesBySubscriber");
            f.setAccessible(true);
            java.util.Map<Object, ?> subscribers = (java.util.Map<Object, ?>) f.get(EventBus.getDefault());
            // The keys are copied first, so unregistering does not change the map while it is
            // being iterated.
            for (Object subscriber : new ArrayList<Object>(subscribers.keySet())) {
                // Only activities and support fragments are unregistered, and any other subscriber
                // stays on the bus.
                if (subscriber instanceof Activity || subscriber instanceof android.support.v4.app.Fragment) {
                    EventBus.getDefault().unregister(subscriber);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ---- job 34: recharge the Kunshan card

    /** The wallet's card page opens the amount screen (MyWalletFragment.gotoRechargeActivity); the amount chosen. */
    private static KsPreAfterPayLayer orderFromTheAmountScreen(int amountId) throws InterruptedException {
        // The card is built the way the wallet passes it, and its area code 215300 is the comCode
        // later asserted on the app server's record.
        CardInfosEntity card = new CardInfosEntity();
        card.setAppCardNo(CARD_NO);
        card.setAname("昆山");
        card.setAcode("215300");
        card.setLastBlance(20f);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class);
        intent.putExtra("CardInfosEntity", card);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
        // The amount radio button is tapped before confirm, and each tap idles the looper before
        // and after the click.
        tap(recharge.findViewById(amountId));
        tap(recharge.findViewById(R.id.pay_confirm));
        // The pay layer must have been started to create an order, and it is then built from that
        // same intent so that all its extras carry over.
        Intent layer = waitForStarted(recharge, KsPreAfterPayLayer.class);
        assertEquals(KsPreAfterPayLayer.TAG_CREATE_ORDER, layer.getIntExtra("tag", -1));
        return Robolectric.buildActivity(KsPreAfterPayLayer.class, layer).setup().get();
    }

    @Test
    public void rechargeCreatesTheOrderRecordsItAndUnpaidEndsInPaymentFailed() throws Exception {
        // ACPay still answers unpaid here, because reset left it false.
        KsPreAfterPayLayer layer = orderFromTheAmountScreen(R.id.rbAmount_50);
        Dialog pay = waitForPayDialog();
        // The card server's last order is the one this layer just created, and its initialOrderId
        // is the code used for all later checks.
        JsonObject order = ks.lastOrder();
        String code = order.get("initialOrderId").getAsString();
        assertEquals(USER, order.get("mobilePhone").getAsString());
        assertEquals(CARD_NO, order.get("cardNo").getAsString());
        assertEquals(50f, order.get("orderAmount").getAsFloat(), 0.001);
        assertEquals(code, text(pay, R.id.tv_order_no));
        // The dialog shows the amount as a float string, so 50 yuan appears as "50.0".
        assertEquals("50.0", text(pay, R.id.tv_transAmt));
        // the app server hears of the order (2101), with what the card server answers for it
        waitFor(() -> server.ks.records.containsKey(code));
        JsonObject record = server.ks.records.get(code);
        assertEquals("215300", record.get("comCode").getAsString());
        assertEquals("02", record.get("type").getAsString());
        assertEquals(CARD_NO, record.get("cardNo").getAsString());
        assertEquals(50.0, record.get("rchgAmt").getAsDouble(), 0.001);

        // Since ACPay answers unpaid, confirming shows a failure toast carrying a reason, the
        // layer finishes, and the card server keeps the order UNPAID.
        tap(pay.findViewById(R.id.pay_confirm));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败, 原因: "));
        assertTrue(layer.isFinishing());
        assertEquals(KsCardServer.UNPAID, ks.status(code));
    }

    @Test
    public void paidOrderIsToppedUpOnTheBandsCardAndShownDone() throws Exception {
        // The band's card starts at 2000 fen, which is 20 yuan.
        KunshanCard card = bandWithCard(2000);
        KsPreAfterPayLayer layer = orderFromTheAmountScreen(R.id.rbAmount_30);
        Dialog pay = waitForPayDialog();
        String code = ks.lastOrder().get("initialOrderId").getAsString();
        // the test pays: the channel answers paid and the card server hears of it
        ks.pay(code);
        ACPay.setPaidForTest(true);
        tap(pay.findViewById(R.id.pay_confirm));

        Intent success = waitForStarted(layer, KsRechargeSuccessActivity.class);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // Thirty yuan is 3000 fen, so the balance goes from 2000 to 5000.
        assertEquals(2000 + 3000, card.balance);
        // the validity the card server gave is written
        assertTrue(card.endDate.compareTo("20201231") > 0);
        // The card server is already DONE by now, but the app server's record catches up later,
        // hence the wait.
        assertEquals(KsCardServer.DONE, ks.status(code));
        waitFor(() -> KsCardServer.DONE.equals(state(code)));

        KsRechargeSuccessActivity done = Robolectric.buildActivity(KsRechargeSuccessActivity.class, success).setup().get();
        assertEquals(code, text(done, R.id.suc_order_id));
        assertEquals(CARD_NO, text(done, R.id.suc_card_id));
        assertEquals("30.0", text(done, R.id.suc_recharge_money));
        // The OK button opens the order list for this card with state "1", and the order must
        // appear there as completed.
        tap(done.findViewById(R.id.tv_ok));
        Intent orders = waitForStarted(done, KsOrderListActivity.class);
        assertEquals("1", orders.getStringExtra("state"));
        assertEquals(CARD_NO, orders.getStringExtra("cardNo"));
        KsOrderListActivity list = Robolectric.buildActivity(KsOrderListActivity.class, orders).setup().get();
        assertEquals("已完成", label(row(list, R.id.list_item_end, code), R.id.order_state));
    }

    @Test
    public void withoutTheBandTheTopUpFailsAndIsRechargedAgainOnceTheBandIsThere() throws Exception {
        // No band is bound, because signIn called noBand, so the payment succeeds but writing the
        // card fails.
        KsPreAfterPayLayer layer = orderFromTheAmountScreen(R.id.rbAmount_20);
        Dialog pay = waitForPayDialog();
        String code = ks.lastOrder().get("initialOrderId").getAsString();
        ks.pay(code);
        ACPay.setPaidForTest(true);
        tap(pay.findViewById(R.id.pay_confirm));

        Intent failed = waitForStarted(layer, KsRechargeFailedActivity.class);
        assertEquals("写卡异常", ShadowToast.getTextOfLatestToast());
        // The order stays PAID rather than DONE, since the money is taken but the card was not
        // written, and the same order is recharged later.
        assertEquals(KsCardServer.PAID, ks.status(code));
        waitFor(() -> KsCardServer.PAID.equals(state(code)));
        KsRechargeFailedActivity page = Robolectric.buildActivity(KsRechargeFailedActivity.class, failed).setup().get();
        // the refund button stays hidden on this page
        assertFalse(page.findViewById(R.id.btn_refund).isShown());

        // Recharging again checks BLE first: with BLE off only a toast appears, with BLE on but
        // GATT not connected a different toast appears, and only with both flags and a bound band
        // does the layer start.
        tap(page.findViewById(R.id.btn_recharge_again));
        assertEquals("蓝牙未打开", ShadowToast.getTextOfLatestToast());
        StateNotifier.isBleOn = true;
        tap(page.findViewById(R.id.btn_recharge_again));
        assertEquals("蓝牙服务正在连接中...", ShadowToast.getTextOfLatestToast());

        KunshanCard card = bandWithCard(500);
        StateNotifier.isGattConnected = true;
        tap(page.findViewById(R.id.btn_recharge_again));
        Intent again = waitForStarted(page, KsPreAfterPayLayer.class);
        assertEquals(KsPreAfterPayLayer.TAG_QC_AGAIN, again.getIntExtra("tag", -1));
        // The layer opened with TAG_QC_AGAIN writes the existing order's 20 yuan, so 500 + 2000
        // gives 2500 fen, and the same code ends DONE.
        KsPreAfterPayLayer qc = Robolectric.buildActivity(KsPreAfterPayLayer.class, again).setup().get();
        waitForStarted(qc, KsRechargeSuccessActivity.class);
        assertEquals(500 + 2000, card.balance);
        assertEquals(KsCardServer.DONE, ks.status(code));
    }

    // ---- the checks and error paths of the pay layer

    @Test
    public void payLayerRefusesAnUnknownTagAndStopsOnACancelledPayOrARefusedOrder() throws Exception {
        // The intent carries no tag extra at all, which the layer refuses with a toast before
        // finishing.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), KsPreAfterPayLayer.class);
        KsPreAfterPayLayer layer = Robolectric.buildActivity(KsPreAfterPayLayer.class, unknown).setup().get();
        assertEquals("未知的订单行为", ShadowToast.getTextOfLatestToast());
        assertTrue(layer.isFinishing());

        layer = orderFromTheAmountScreen(R.id.rbAmount_10);
        Dialog pay = waitForPayDialog();
        // Closing the dialog with its close image cancels the payment instead of confirming it.
        pay.findViewById(R.id.image_close).performClick();
        idle();
        assertEquals("您已取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(layer.isFinishing());

        // The card server is told to refuse new orders with this code and message, and the finally
        // block clears that again even when an assertion fails.
        ks.fail("09", "1001", "商户暂停充值");
        try {
            // The order count is taken before and compared after, which shows that the refused
            // request added no order while the layer finished by itself.
            int orders = ks.orders.size();
            KsPreAfterPayLayer refused = orderFromTheAmountScreen(R.id.rbAmount_10);
            waitFor(refused::isFinishing);
            assertEquals(orders, ks.orders.size());
        } finally {
            ks.fail("09", null, null);
        }
    }

    // ---- the order list: query, cancel, pay again, refund

    /** The Kunshan order list as the wallet opens it (MyWalletFragment.gotoOrderListActivity). */
    private static KsOrderListActivity openFromWallet() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KsOrderListActivity.class);
        Bundle bundle = new Bundle();
        // The state goes in through a Bundle merged into the extras, while comCode and cardNo are
        // put directly.
        bundle.putString("state", "0");
        intent.putExtra("comCode", "215300");
        intent.putExtra("cardNo", CARD_NO);
        // Tag is a static field: it is set before setup(), and reset never clears it.
        KsOrderListActivity.Tag = true;
        intent.putExtras(bundle);
        return Robolectric.buildActivity(KsOrderListActivity.class, intent).setup().get();
    }

    private static String order(int yuan, String status) {
        return order(USER, CARD_NO, yuan, status);
    }

    /**
     * The order is created on the card server directly, bypassing the app, so the app server holds
     * no record of it.
     */
    private static String order(String user, String cardNo, int yuan, String status) {
        return ks.order(user, cardNo, yuan, status).get("initialOrderId").getAsString();
    }

    @Test
    public void ordersAreListedAndAnUnpaidOneCancelledAndAPaidOneRefunded() throws Exception {
        // One order is created for each status, plus one by another phone number on the same card,
        // which the list must not show.
        String unpaid = order(50, KsCardServer.UNPAID);
        String paid = order(30, KsCardServer.PAID);
        String done = order(20, KsCardServer.DONE);
        String others = order("13900000000", CARD_NO, 10, KsCardServer.UNPAID);

        KsOrderListActivity list = openFromWallet();
        View row = row(list, R.id.list_item_all, unpaid);
        assertEquals("未支付", label(row, R.id.order_state));
        assertEquals("取消订单", label(row, R.id.order_cancle));
        assertEquals("支付金额：50.0元", label(row, R.id.order_money));
        assertEquals("已支付", label(row(list, R.id.list_item_all, paid), R.id.order_state));
        assertEquals("已完成", label(row(list, R.id.list_item_all, done), R.id.order_state));
        assertNull(rowOrNull(list, R.id.list_item_all, others));

        // Cancelling the unpaid row closes the order on the card server.
        tap(row.findViewById(R.id.order_cancle));
        waitFor(() -> "取消订单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(KsCardServer.CLOSED, ks.status(unpaid));
        // the list reloads without the cancelled order before the next row is taken
        waitFor(() -> rowOrNull(list, R.id.list_item_all, unpaid) == null
                || !"未支付".equals(label(rowOrNull(list, R.id.list_item_all, unpaid), R.id.order_state)));

        View paidRow = row(list, R.id.list_item_all, paid);
        // On a paid row the same button asks for a refund instead of cancelling.
        assertEquals("申请退款", label(paidRow, R.id.order_cancle));
        tap(paidRow.findViewById(R.id.order_cancle));
        waitFor(() -> KsCardServer.REFUNDING.equals(ks.status(paid)));
        // the list moves to the refund tab, which shows it
        waitFor(() -> rowOrNull(list, R.id.list_item_refund, paid) != null
                && "退款中".equals(label(rowOrNull(list, R.id.list_item_refund, paid), R.id.order_state)));
        // the app server never recorded this order (2101): the update (2102) is kept to be sent again
        waitFor(() -> String.valueOf(SharePreferencesUtil.getValue("ks_cache_orders")).contains(paid + "&2102"));
    }

    @Test
    public void payingAgainFromTheListChecksTheCardAndTheBandAndReusesTheOrder() throws Exception {
        // This order belongs to the same user but another card number, so paying it again must
        // fail the card check.
        String other = order(USER, "2153000099999999", 50, KsCardServer.UNPAID);
        String mine = order(40, KsCardServer.UNPAID);
        KsOrderListActivity list = openFromWallet();

        // The card mismatch toast appears even though BLE is off, so the card check runs before
        // the Bluetooth check.
        tap(row(list, R.id.list_item_all, other).findViewById(R.id.order_nextstep));
        assertEquals("卡片与订单信息不一致", ShadowToast.getTextOfLatestToast());
        tap(row(list, R.id.list_item_all, mine).findViewById(R.id.order_nextstep));
        assertEquals("蓝牙未打开", ShadowToast.getTextOfLatestToast());

        // Both connection flags are set without binding a band, which is enough for the list to
        // start the pay layer.
        StateNotifier.isBleOn = true;
        StateNotifier.isGattConnected = true;
        tap(row(list, R.id.list_item_all, mine).findViewById(R.id.order_nextstep));
        Intent again = waitForStarted(list, KsPreAfterPayLayer.class);
        assertEquals(KsPreAfterPayLayer.TAG_PAY_AGAIN, again.getIntExtra("tag", -1));
        // The order count is taken before the layer is built and must stay the same, because the
        // layer reuses the listed order, whose code the dialog shows.
        int orders = ks.orders.size();
        Robolectric.buildActivity(KsPreAfterPayLayer.class, again).setup();
        Dialog pay = waitForPayDialog();
        assertEquals(mine, text(pay, R.id.tv_order_no));
        assertEquals(orders, ks.orders.size());
        // ACPay answers unpaid, so the payment fails and the order stays UNPAID.
        tap(pay.findViewById(R.id.pay_confirm));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败, 原因: "));
        assertEquals(KsCardServer.UNPAID, ks.status(mine));
    }

    @Test
    public void anOrderPaidMeanwhileIsNotCancelledAndAnEmptyTabSaysSo() throws Exception {
        String code = order(60, KsCardServer.UNPAID);
        KsOrderListActivity list = openFromWallet();
        // The row is taken while the order is still unpaid, and the order is then paid on the card
        // server behind the list's back.
        View row = row(list, R.id.list_item_all, code);
        ks.pay(code);
        tap(row.findViewById(R.id.order_cancle));
        waitFor(() -> "订单已支付，不能取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(KsCardServer.PAID, ks.status(code));

        // nothing refunded: the refund tab shows its empty page
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KsOrderListActivity.class);
        // Here the state is a direct extra rather than a Bundle, and no comCode is given.
        intent.putExtra("state", "4");
        intent.putExtra("cardNo", CARD_NO);
        KsOrderListActivity refunds = Robolectric.buildActivity(KsOrderListActivity.class, intent).setup().get();
        waitFor(() -> refunds.findViewById(R.id.layout_no_recond_refund).getVisibility() == View.VISIBLE);
    }

    // ---- helpers

    /** The record state the app server holds for an order (2101/2102). */
    private static String state(String code) {
        JsonObject record = server.ks.records.get(code);
        // Returns null both when the app server has no record for the code and when the record has
        // no state yet.
        return record == null || !record.has("state") ? null : record.get("state").getAsString();
    }

    private static View row(Activity list, int listId, String orderCode) throws InterruptedException {
        // The one-element array lets the lambda hand out the row it found, and waitFor fails the
        // test if none appears in time.
        View[] found = new View[1];
        waitFor(() -> (found[0] = rowOrNull(list, listId, orderCode)) != null);
        return found[0];
    }

    private static View rowOrNull(Activity list, int listId, String orderCode) {
        // Returns null when the list is not inflated or has no adapter yet, so callers can poll
        // it.
        ListView view = (ListView) list.findViewById(listId);
        ListAdapter adapter = view == null ? null : view.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Items that are not OrderInfo beans are skipped, so only order rows are built and
            // matched.
            if (!(adapter.getItem(i) instanceof cn.com.cylalix.lib_ksclient.bean.OrderInfo)) {
                continue;
            }
            // A fresh row view is built for each item through getView, so its texts reflect the
            // adapter's current data.
            View r = adapter.getView(i, null, view);
            TextView no = r == null ? null : (TextView) r.findViewById(R.id.order_No);
            // The match uses endsWith because the order number label may carry text before the
            // code.
            if (no != null && no.getText().toString().endsWith(orderCode)) {
                return r;
            }
        }
        return null;
    }

    private static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Dialog waitForPayDialog() throws InterruptedException {
        // The pay dialog is recognised as the latest dialog that is showing and holds tv_order_no,
        // so any other dialog shown last does not match.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_order_no) != null);
        return ShadowDialog.getLatestDialog();
    }

    static Intent waitForStarted(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        // Each poll drains every started intent into seen, and since draining consumes them,
        // keeping them lets a match found in any poll still count.
        List<Intent> seen = new ArrayList<Intent>();
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                seen.add(next);
            }
            for (Intent i : seen) {
                // The screen is matched by the component's class name, and intents without a
                // component are ignored.
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void tap(View view) {
        // Main-looper tasks due within the next two seconds of simulated time run before the
        // click, so that work posted with a delay is done first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is polled up to 100 times, 100 ms apart, about ten seconds in all, and the
        // final assert names the latest toast to show where the flow stopped.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue("last toast: " + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }
}
