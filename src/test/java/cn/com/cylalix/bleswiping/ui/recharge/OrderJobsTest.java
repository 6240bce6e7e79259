/*
 * Drives the order list and the recharge-failed page under Robolectric against an in-process
 * AppServer started once for this class, and reuses RechargeJobsTest's sign-in, tapping and
 * waiting helpers. Each test puts orders on the server in a chosen state and opens a screen with
 * the intent its caller would build. It then taps through the screen and checks both the shown
 * labels or toasts and the order's state on the server. Static state that outlives a test (the pay
 * flag, the GATT flag and RechargeJobsTest.band) is put back after each test. The sign-in before
 * each test rebuilds the stored user and the card list.
 */
package cn.com.cylalix.bleswiping.ui.recharge;

import static cn.com.cylalix.bleswiping.ui.recharge.RechargeJobsTest.CARD_NO;
import static cn.com.cylalix.bleswiping.ui.recharge.RechargeJobsTest.USER;
import static cn.com.cylalix.bleswiping.ui.recharge.RechargeJobsTest.idle;
import static cn.com.cylalix.bleswiping.ui.recharge.RechargeJobsTest.tap;
import static cn.com.cylalix.bleswiping.ui.recharge.RechargeJobsTest.text;
import static cn.com.cylalix.bleswiping.ui.recharge.RechargeJobsTest.waitFor;
import static cn.com.cylalix.bleswiping.ui.recharge.RechargeJobsTest.waitForPayDialog;
import static cn.com.cylalix.bleswiping.ui.recharge.RechargeJobsTest.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.cylalix.tyjlsdk.entity.response.OrderDetailResponse;
import com.fenleren.acpay.ACPay;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import band.Band;
import band.TransitCard;
import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.AfterPayLayer;
import cn.com.cylalix.bleswiping.ui.activity.OrderListActivity;
import cn.com.cylalix.bleswiping.ui.activity.RechargeFailedActivity;
import cn.com.cylalix.bleswiping.ui.activity.RechargeSuccessActivity;
import cn.com.cylalix.bleswiping.ui.activity.RefundInfoActivity;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import host.AppServer;

/** Job 37: orders and refunds, from the wallet's order list and the recharge-failed page. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * One server serves every test of this class, so tests find their rows by their own order
     * codes rather than by position in the list.
     */
    private static AppServer server;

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
        RechargeJobsTest.signInAndCards(server);
        // Set after the sign-in so every test starts with the network flag on, as the requests
        // below must reach the server.
        StateNotifier.isNetOn = true;
    }

    @After
    public void reset() {
        // Static flags and the band live beyond the test object, so they are reset here. Stopping
        // and clearing RechargeJobsTest.band keeps a band started by bandWithCard from answering
        // in the next test.
        ACPay.setPaidForTest(false);
        StateNotifier.isGattConnected = false;
        if (RechargeJobsTest.band != null) {
            RechargeJobsTest.band.stop();
            RechargeJobsTest.band = null;
        }
    }

    /** The order list as the wallet opens it (MyWalletFragment.gotoOrderListActivity). */
    private static OrderListActivity openFromWallet() throws InterruptedException {
        // State "0", comCode and card number repeat the wallet's extras; setup runs the activity
        // through its lifecycle before the rows are searched.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class);
        intent.putExtra("state", "0");
        intent.putExtra("comCode", "3100");
        intent.putExtra("cardNo", CARD_NO);
        OrderListActivity.Tag = true;
        return Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
    }

    /** The row of an order in a tab's list, built by the list's adapter. */
    private static View row(OrderListActivity list, int listId, String orderCode) throws InterruptedException {
        // A one-element array holds the result because the lambda can only write into an
        // effectively final holder. It stays null until a row matches, and waitFor fails the test
        // if none appears within about ten seconds.
        View[] found = new View[1];
        waitFor(() -> {
            ListView view = (ListView) list.findViewById(listId);
            ListAdapter adapter = view == null ? null : view.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Each row is built from the adapter with no recycled view, so it is checked even
                // when the ListView has not laid it out. Matching on the end of the order-number
                // text allows a prefix before the code.
                View r = adapter.getView(i, null, view);
                TextView no = r == null ? null : (TextView) r.findViewById(R.id.order_No);
                if (no != null && no.getText().toString().endsWith(orderCode)) {
                    found[0] = r;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Fails with an exception if the id is not in the row or is not a TextView.
     */
    private static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersAreListedAndAnUnpaidOneIsCancelledAndAPaidOneRefunded() throws Exception {
        // Three orders of this user in states 0, 2 and 4, which the assertions below expect to be
        // labelled unpaid, paid and finished. A fourth belongs to another phone number and must
        // not appear.
        String unpaid = server.orders.put(USER, "1", 50, CARD_NO, "3100", "刷了么_充值", "0");
        String paid = server.orders.put(USER, "1", 30, CARD_NO, "3100", "刷了么_充值", "2");
        String done = server.orders.put(USER, "1", 20, CARD_NO, "3100", "刷了么_充值", "4");
        String others = server.orders.put("13900000000", "1", 10, CARD_NO, "3100", "刷了么_充值", "0");

        OrderListActivity list = openFromWallet();
        View row = row(list, R.id.list_item_all, unpaid);
        assertEquals("待支付", label(row, R.id.order_state));
        assertEquals("取消订单", label(row, R.id.order_cancle));
        assertEquals("已支付", label(row(list, R.id.list_item_all, paid), R.id.order_state));
        assertEquals("已完成", label(row(list, R.id.list_item_all, done), R.id.order_state));
        // another user's orders are not listed
        ListView all = (ListView) list.findViewById(R.id.list_item_all);
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            View r = all.getAdapter().getView(i, null, all);
            TextView no = (TextView) r.findViewById(R.id.order_No);
            assertFalse(no != null && no.getText().toString().endsWith(others));
        }

        // Cancelling the unpaid order removes it from the server's map altogether, which is why
        // the check is assertNull and not a state.
        tap(row.findViewById(R.id.order_cancle));
        waitFor(() -> "订单删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.orders.orders.get(unpaid));

        // The row is fetched again through the adapter instead of reusing a view built before the
        // cancel.
        View paidRow = row(list, R.id.list_item_all, paid);
        assertEquals("申请退款", label(paidRow, R.id.order_cancle));
        tap(paidRow.findViewById(R.id.order_cancle));
        // The refund completes in the background; state 7 on the server is the sign that it has
        // gone through.
        waitFor(() -> "7".equals(server.orders.state(paid)));
        // the refund tab shows it, with its details
        View refunded = row(list, R.id.list_item_refund, paid);
        assertEquals("退款成功", label(refunded, R.id.order_state));
        tap(refunded.findViewById(R.id.order_nextstep));
        // The details page is built from the intent the list started, so it shows what the list
        // passed on for this order.
        Intent info = waitForStarted(list, RefundInfoActivity.class);
        RefundInfoActivity page = Robolectric.buildActivity(RefundInfoActivity.class, info).setup().get();
        assertEquals(paid, text(page, R.id.tv_order_no));
        assertEquals("已退款", text(page, R.id.tv_state));
    }

    @Test
    public void payingAgainChecksTheCardAndTheBand() throws Exception {
        // The first order is for a card number other than the wallet's CARD_NO, so paying it again
        // must be refused; the second is for the wallet's own card.
        String other = server.orders.put(USER, "1", 50, "3101000099999999", "3100", "刷了么_充值", "0");
        String mine = server.orders.put(USER, "1", 40, CARD_NO, "3100", "刷了么_充值", "0");
        OrderListActivity list = openFromWallet();

        tap(row(list, R.id.list_item_all, other).findViewById(R.id.order_nextstep));
        assertEquals("卡片与订单信息不一致", ShadowToast.getTextOfLatestToast());

        // Bluetooth is on but GATT is not connected, so the pay-again tap stops at the connecting
        // toast instead of opening the dialog.
        StateNotifier.isBleOn = true;
        tap(row(list, R.id.list_item_all, mine).findViewById(R.id.order_nextstep));
        assertEquals("蓝牙服务正在连接中...", ShadowToast.getTextOfLatestToast());

        // with the band connected the order is read again (2002) and offered for payment; unpaid as a user pays
        StateNotifier.isGattConnected = true;
        tap(row(list, R.id.list_item_all, mine).findViewById(R.id.order_nextstep));
        android.app.Dialog pay = waitForPayDialog();
        assertEquals(mine, RechargeJobsTest.text(pay, R.id.tv_order_no));
        // ACPay's test flag is still false from reset, so the confirm fails and the order keeps
        // state 0.
        tap(pay.findViewById(R.id.pay_confirm));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败, 原因: "));
        assertEquals("0", server.orders.state(mine));
    }

    /** The recharge-failed page of an order whose top-up did not reach the card. */
    private static RechargeFailedActivity failedPage(String orderCode) throws Exception {
        // The stored JSON is read into the response type the page takes as its extra, so the page
        // sees whatever state the server holds at this moment.
        OrderDetailResponse order = new Gson().fromJson(server.orders.orders.get(orderCode), OrderDetailResponse.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeFailedActivity.class);
        intent.putExtra("OrderDetailResponse", order);
        return Robolectric.buildActivity(RechargeFailedActivity.class, intent).setup().get();
    }

    @Test
    public void rechargeFailedPageRechargesAgainOnceTheBandIsConnected() throws Exception {
        // State 5 is what RechargeJobsTest sees a failed top-up leave. The band's address is
        // stored for the user beforehand, as the bind check would store it.
        String orderCode = server.orders.put(USER, "1", 25, CARD_NO, "3100", "刷了么_充值", "5");
        server.orders.bands.put(USER, Band.DEFAULT_ADDRESS);
        RechargeFailedActivity page = failedPage(orderCode);

        // With Bluetooth off the retry stops at the first check and nothing reaches the band.
        StateNotifier.isBleOn = false;
        tap(page.findViewById(R.id.btn_recharge_again));
        assertEquals("蓝牙未打开", ShadowToast.getTextOfLatestToast());

        // The card starts with 100 fen and the order is for 25 yuan, which adds 2500 fen, so the
        // asserted balance is 2600.
        TransitCard card = RechargeJobsTest.bandWithCard(100);
        tap(page.findViewById(R.id.btn_recharge_again));
        Intent afterPay = waitForStarted(page, AfterPayLayer.class);
        AfterPayLayer layer = Robolectric.buildActivity(AfterPayLayer.class, afterPay).setup().get();
        waitForStarted(layer, RechargeSuccessActivity.class);
        assertEquals(100 + 2500, card.balance);
        assertEquals("4", server.orders.state(orderCode));
    }

    @Test
    public void rechargeFailedPageRefundsAndOpensTheRefundTab() throws Exception {
        String orderCode = server.orders.put(USER, "1", 25, CARD_NO, "3100", "刷了么_充值", "5");
        RechargeFailedActivity page = failedPage(orderCode);
        tap(page.findViewById(R.id.btn_refund));
        Intent orders = waitForStarted(page, OrderListActivity.class);
        // The list is opened with state extra "4", and the server order has moved to 7 by the time
        // the page finishes.
        assertEquals("4", orders.getStringExtra("state"));
        assertEquals("7", server.orders.state(orderCode));
        assertTrue(page.isFinishing());

        // a second refund of the same order is refused by the server
        RechargeFailedActivity again = failedPage(orderCode);
        // The second page is built first, then the server's stored state is changed to 4. The
        // refund tap must then end in the failure toast and leave the page open.
        server.orders.orders.get(orderCode).addProperty("state", "4");
        tap(again.findViewById(R.id.btn_refund));
        waitFor(() -> "退款失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void lockedOrderOffersOnlyTheHotline() throws Exception {
        // In state 9 the page hides refund and retry, leaving only the contact button.
        String orderCode = server.orders.put(USER, "1", 25, CARD_NO, "3100", "刷了么_充值", "9");
        RechargeFailedActivity page = failedPage(orderCode);
        assertEquals(View.GONE, page.findViewById(R.id.btn_refund).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btn_recharge_again).getVisibility());
        tap(page.findViewById(R.id.btn_recharge_contact));
        // The contact button first asks for confirmation in a dialog; only its confirm label
        // starts the dial intent.
        RechargeJobsTest.clickLabel(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "确定");
        Intent dial = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull(dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Runs whatever the click posted to the main looper before the test ends.
        idle();
    }
}
