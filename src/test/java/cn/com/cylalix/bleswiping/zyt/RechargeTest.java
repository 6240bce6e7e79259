/*
 * Tests topping up a ZYT card across the amount screen, the recharge plug-in screen it starts, and
 * a ZytCardServer that logs each request and top-up. Before each test the card is reset to a
 * balance of 5000 in cents (50.00) and the server's logs are cleared, so indexes into received
 * start at the first request of that test. confirm drives the flow to the plug-in, waitForTopUp
 * polls until the server records a top-up, and unionPayAnswers feeds the plug-in the payment
 * result on request code 10. After that the tests check the balance, the records, the toasts and
 * the screen that follows.
 */
package cn.com.cylalix.bleswiping.zyt;

import static cn.com.cylalix.bleswiping.zyt.Zyt.CARD_NO;
import static cn.com.cylalix.bleswiping.zyt.Zyt.idle;
import static cn.com.cylalix.bleswiping.zyt.Zyt.tap;
import static cn.com.cylalix.bleswiping.zyt.Zyt.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalia.plugin.recharge.ZytRechargeInterface;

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

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.ZYTRechargeActivity;
import cn.com.cylalix.bleswiping.ui.activity.ZYTRechargeOfflineActivity;
import cn.com.cylalix.bleswiping.ui.activity.ZYTRechargeSuccessActivity;
import host.AppServer;
import zyt.ZytCardServer;

/** Job 35, top-up: the amount screen, the plug-in's 4000/2001/2103, UnionPay, the 2104 check. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /**
     * Both servers live for the whole class and read the same properties file.
     */
    static AppServer server;
    static ZytCardServer zyt;

    @BeforeClass
    public static void startServers() throws Exception {
        server = new AppServer().start(new File(AppServer.DEFAULT_PROPERTIES));
        zyt = ZytCardServer.start(new File(AppServer.DEFAULT_PROPERTIES));
    }

    @AfterClass
    public static void stopServers() throws Exception {
        server.stop();
        zyt.stop();
    }

    @Before
    public void signIn() {
        Zyt.signIn(server);
        // Cleared before every test because the server outlives each one; received.get(0) below
        // relies on this.
        zyt.received.clear();
        zyt.topUps.clear();
        // Restores the card state and balance, which undoes the lost card that
        // amountAndCardChecksGiveTheirMessages puts in.
        zyt.putCard(CARD_NO, "A", "5000", "01");
    }

    /** As the wallet opens it (MyWalletFragment.gotoZYTRechargeActivity). */
    private static ZYTRechargeActivity amountScreen(float balance) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZYTRechargeActivity.class);
        intent.putExtra("cardNo", CARD_NO);
        // The balance goes in as a float under the extra key the screen reads; the success page
        // shows it as the amount before the top-up.
        intent.putExtra("blance", balance);
        return Robolectric.buildActivity(ZYTRechargeActivity.class, intent).setup().get();
    }

    /** Chooses the amount button, confirms, and runs the plug-in screen the amount screen starts, up to UnionPay. */
    private static ZytRechargeInterface confirm(ZYTRechargeActivity screen, int amountButton) throws Exception {
        // Picks the amount, then confirms; the screen starts the plug-in synchronously.
        tap(screen.findViewById(amountButton));
        tap(screen.findViewById(R.id.pay_confirm));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZytRechargeInterface.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ZytRechargeInterface.class, next).setup().get();
    }

    /** What the UnionPay plug-in hands back to the screen that started it (request code 10). */
    private static void unionPayAnswers(Activity plugIn, String payResult) {
        Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        // Delivers the result straight to the plug-in on request code 10, as the UnionPay plug-in
        // would.
        shadowOf(plugIn).callOnActivityResult(10, Activity.RESULT_OK, data);
        idle();
    }

    private static ZytCardServer.TopUp waitForTopUp() throws InterruptedException {
        waitFor(() -> !zyt.topUps.isEmpty());
        // Returns the first top-up; since the map is cleared before each top-up, it is the only
        // one.
        return zyt.topUps.values().iterator().next();
    }

    @Test
    public void paidTopUpIsCheckedCreditedAndShownAsSuccess() throws Exception {
        ZYTRechargeActivity screen = amountScreen(50f);
        ZytRechargeInterface plugIn = confirm(screen, R.id.rbAmount_200);
        ZytCardServer.TopUp topUp = waitForTopUp();
        assertEquals(CARD_NO, topUp.cardNo);
        // 200 yuan is 20000 cents.
        assertEquals(20000, topUp.amount);
        // The plug-in sends 4000, then 2001, then 2103 before UnionPay.
        assertEquals("4000", zyt.received.get(0).head.get("txnCode"));
        assertEquals("2001", zyt.received.get(1).head.get("txnCode"));
        assertEquals("2103", zyt.received.get(2).head.get("txnCode"));

        // the test pays the UnionPay order: the issuer hears of it, the plug-in answers success
        zyt.pay(topUp.sn);
        unionPayAnswers(plugIn, "success");
        Intent success = null;
        // The 2104 check runs in the background, so the test polls for up to 100 tries of 100 ms
        // each until the success screen has started.
        for (int i = 0; i < 100 && success == null; i++) {
            Thread.sleep(100);
            idle();
            success = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(ZYTRechargeSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2104", zyt.received.get(3).head.get("txnCode"));
        // 5000 + 20000 = 25000 cents, with exactly one record.
        assertEquals(5000 + 20000, zyt.cards.get(CARD_NO).balance);
        assertEquals(1, zyt.cards.get(CARD_NO).records.size());

        ZYTRechargeSuccessActivity page = Robolectric.buildActivity(ZYTRechargeSuccessActivity.class, success).setup().get();
        // 50.0 before, 200.0 topped up, 250.0 after.
        assertEquals("50.0元", text(page, R.id.before_money));
        assertEquals("200.0元", text(page, R.id.suc_money));
        assertEquals("250.0元", text(page, R.id.suc_recharge_money));
    }

    @Test
    public void unpaidTopUpIsNotCreditedAndFailedPaymentOpensTheFailurePage() throws Exception {
        ZYTRechargeActivity screen = amountScreen(50f);
        ZytRechargeInterface plugIn = confirm(screen, R.id.rbAmount_100);
        waitForTopUp();
        // the plug-in says success but nobody paid: the check (2104) refuses
        unionPayAnswers(plugIn, "success");
        // Without zyt.pay the 2104 check refuses, so the screen asks the user to check the records
        // instead of claiming success.
        waitFor(() -> "请查询交易记录，确认充值是否到账".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5000, zyt.cards.get(CARD_NO).balance);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Clears the first top-up so that waitForTopUp returns the second one.
        zyt.topUps.clear();
        plugIn = confirm(screen, R.id.rbAmount_100);
        waitForTopUp();
        unionPayAnswers(plugIn, "fail");
        // A failed payment gives a toast ending in 1 and opens the offline page, and the balance
        // is left unchanged.
        assertEquals("充值失败：1", ShadowToast.getTextOfLatestToast());
        assertEquals(ZYTRechargeOfflineActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5000, zyt.cards.get(CARD_NO).balance);
    }

    @Test
    public void amountButtonTappedAfterTypingIsTheAmountToppedUp() throws Exception {
        ZYTRechargeActivity screen = amountScreen(50f);
        EditText money = (EditText) screen.findViewById(R.id.ed_money);
        // the user starts typing an amount, then picks 200 instead: leaving the field must not bring back 100
        money.requestFocus();
        money.setText("30");
        confirm(screen, R.id.rbAmount_200);
        // 20000, that is 200 yuan, not the 30 that was typed.
        assertEquals(20000, waitForTopUp().amount);
    }

    @Test
    public void amountAndCardChecksGiveTheirMessages() throws Exception {
        ZYTRechargeActivity screen = amountScreen(50f);
        EditText money = (EditText) screen.findViewById(R.id.ed_money);
        money.requestFocus();
        // Zero is refused on the amount screen before any plug-in screen starts.
        money.setText("0");
        tap(screen.findViewById(R.id.pay_confirm));
        assertEquals("充值金额不能为0", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // 50.00 on the card: 1000 more goes over the issuer's 1000 yuan limit
        confirm(amountScreen(50f), R.id.rbAmount_1000);
        waitFor(() -> "充值后的金额不能大于1000元".equals(ShadowToast.getTextOfLatestToast()));

        // a card reported lost
        zyt.putCard(CARD_NO, "L", "5000", "01");
        confirm(amountScreen(50f), R.id.rbAmount_1);
        waitFor(() -> "此卡正式挂失".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused case records a top-up.
        assertTrue(zyt.topUps.isEmpty());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
