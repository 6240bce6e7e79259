/*
 * Robolectric tests that drive the card screens against two local servers, AppServer and
 * ZytCardServer, both started once for the class from the same properties file. Before each test
 * the user is signed in and the card CARD_NO is put on the card server with the password 135790.
 * Each test seeds the server where needed, then builds an activity from an intent shaped like the
 * one the wallet sends. It polls with waitFor until the asynchronous replies arrive, then checks
 * the rendered views, toasts and result codes, and what the card server stored or received.
 */
package cn.com.cylalix.bleswiping.zyt;

import static cn.com.cylalix.bleswiping.zyt.Zyt.CARD_NO;
import static cn.com.cylalix.bleswiping.zyt.Zyt.tap;
import static cn.com.cylalix.bleswiping.zyt.Zyt.type;
import static cn.com.cylalix.bleswiping.zyt.Zyt.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvitix.powerenter.PEEditText;
import com.obvalia.plugin.Test.MySecurity;
import com.obvalia.plugin.cardInfo.ZytCardTransaction;
import com.obvalia.plugin.changepwd.ZytChangePwdActivity;
import com.obvalia.plugin.query.ZytBalanceQueryActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.ZYTRecordActivity;
import cn.com.cylalix.bleswiping.ui.activity.ZYTRecordDetails;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import host.AppServer;
import zyt.ZytCardServer;

/** Job 35: the card's records (2002) and changing its payment password (1402). */
@RunWith(RobolectricTestRunner.class)
public class CardServicesTest {

    static AppServer server;
    static ZytCardServer zyt;
    /**
     * Set only by pwdScreen(...). JUnit makes a new instance for each test, so this field is null
     * unless that test opened a password screen.
     */
    private ActivityController<ZytChangePwdActivity> pwdScreen;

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
        zyt.putCard(CARD_NO, "A", "0", "01").password = "135790";
    }

    @After
    public void closeScreen() {
        if (pwdScreen != null) {
            // Runs the lifecycle down in Android order so no password screen outlives its test;
            // other activities built here are not torn down.
            pwdScreen.pause().stop().destroy();
        }
    }

    // ---- records

    @Test
    public void recordsListNewestFirstAndOpenTheirDetails() throws Exception {
        // Amounts are in cents: 20000 is shown as "+200.00" and -350 as "-3.50". The timestamps
        // are parsed from yyyyMMddHHmmss text.
        zyt.record(CARD_NO, 20000, "2103", "充值", new SimpleDateFormat("yyyyMMddHHmmss").parse("20240102030405"));
        zyt.record(CARD_NO, -350, "1101", "消费", new SimpleDateFormat("yyyyMMddHHmmss").parse("20240103101112"));
        // as the wallet opens it (MyWalletFragment.gotoZYTRecordActivity)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZYTRecordActivity.class);
        intent.putExtra("cardNo", CARD_NO);
        // The balance comes from this extra, not the server, and each row shows it as "余额：196.50".
        intent.putExtra("balance", 196.5f);
        ZYTRecordActivity screen = Robolectric.buildActivity(ZYTRecordActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // Records load asynchronously, so the adapter is polled until both rows are present.
        waitFor(() -> list.getAdapter().getCount() == 2);

        // A null convertView makes the adapter inflate a fresh row. Index 0 is the 01-03 spend
        // even though it was recorded second, which shows newest-first ordering.
        android.view.View newest = list.getAdapter().getView(0, null, new FrameLayout(screen));
        assertEquals("2024-01-03 10:11:12", text(newest, R.id.tv_time));
        assertEquals("-3.50", text(newest, R.id.tv_money));
        assertEquals("消费", text(newest, R.id.tv_type));
        assertEquals("余额：196.50", text(newest, R.id.tv_blance));
        android.view.View older = list.getAdapter().getView(1, null, new FrameLayout(screen));
        assertEquals("充值", text(older, R.id.tv_type));
        assertEquals("+200.00", text(older, R.id.tv_money));

        // The click does not launch anything under Robolectric. The started intent is captured and
        // the details screen is built from it by hand.
        older.findViewById(R.id.layout).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZYTRecordDetails.class.getName(), details.getComponent().getClassName());
        ZYTRecordDetails page = Robolectric.buildActivity(ZYTRecordDetails.class, details).setup().get();
        assertEquals("+200.00", text(page, R.id.tv_incom));
        assertEquals("200.00", text(page, R.id.tv_money));
        assertEquals("充值", text(page, R.id.tv_type));
        assertEquals("2024-01-02 03:04:05", text(page, R.id.tv_time));
        // records.get(0) is the first recorded entry, the top-up, so the server keeps insertion
        // order while the list reverses it.
        assertEquals(zyt.cards.get(CARD_NO).records.get(0).tranNo, text(page, R.id.tv_traNo));
    }

    @Test
    public void cardWithoutRecordsShowsTheEmptyView() throws Exception {
        // No records are seeded and no balance extra is passed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZYTRecordActivity.class);
        intent.putExtra("cardNo", CARD_NO);
        ZYTRecordActivity screen = Robolectric.buildActivity(ZYTRecordActivity.class, intent).setup().get();
        // The empty placeholder appears only after the asynchronous load comes back, hence the
        // poll rather than a direct check.
        waitFor(() -> screen.findViewById(R.id.layout_no_reconds).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void balanceQueryShowsTheBalanceAndListsTheRecords() throws Exception {
        zyt.record(CARD_NO, 20000, "2103", "充值", new SimpleDateFormat("yyyyMMddHHmmss").parse("20240102030405"));
        zyt.record(CARD_NO, -350, "1101", "消费", new SimpleDateFormat("yyyyMMddHHmmss").parse("20240103101112"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZytBalanceQueryActivity.class);
        // The bundle carries no balance, so the shown 196.50 (200.00 − 3.50) must come from the
        // card server.
        intent.putExtras(walletBundle());
        ZytBalanceQueryActivity screen = Robolectric.buildActivity(ZytBalanceQueryActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.myPull_refresh_list)).getRefreshableView();
        // The adapter stays null until the first load completes, so it is checked before the
        // count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("196.50", ((TextView) screen.findViewById(R.id.balance)).getText().toString());
    }

    // ---- the payment password

    /** The bundle the wallet builds (MyWalletFragment.gotoZYTSettingActivity). */
    private static Bundle walletBundle() throws Exception {
        // For a time of "20240102030405", date is "20240102" and time is "030405". The
        // 23-character seq is "2000" + "00079" + those 14 digits.
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String seq = "2000" + "00079" + time;
        Bundle bundle = new Bundle();
        bundle.putString("acqBin", AppConst.ZYT_ACQBIN);
        bundle.putString("date", time.substring(0, 8));
        bundle.putString("time", time.substring(8));
        bundle.putString("acqBinSeq", seq);
        bundle.putString("cardNum", CARD_NO);
        bundle.putString("key", AppConst.ZYT_KEY);
        // SHA-1 over acqBin|seq|date|time|key joined with pipes; the fields must stay in this
        // order for the signature to match the other values in the bundle.
        bundle.putString("signRst", MySecurity.sha1(AppConst.ZYT_ACQBIN + "|" + seq + "|" + time.substring(0, 8)
                + "|" + time.substring(8) + "|" + AppConst.ZYT_KEY));
        return bundle;
    }

    /**
     * Keeps the controller in the field so closeScreen can destroy it. setup() runs create, start
     * and resume before the test touches the views.
     */
    private ZytChangePwdActivity pwdScreen(Bundle bundle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZytChangePwdActivity.class);
        intent.putExtras(bundle);
        pwdScreen = Robolectric.buildActivity(ZytChangePwdActivity.class, intent).setup();
        return pwdScreen.get();
    }

    private static PEEditText field(Activity a, String name) {
        // The id is resolved by name at runtime. getIdentifier returns 0 for an unknown name, and
        // the lookup then yields null.
        return (PEEditText) a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    private static android.view.View confirm(Activity a) {
        return a.findViewById(a.getResources().getIdentifier("confirm", "id", a.getPackageName()));
    }

    @Test
    public void passwordChangedWithTheRightOldPassword() throws Exception {
        ZytChangePwdActivity screen = pwdScreen(walletBundle());
        type(screen, field(screen, "password_edit"), "135790");
        type(screen, field(screen, "new_password"), "246802");
        type(screen, field(screen, "new_password_confirm"), "246802");
        tap(confirm(screen));
        // The change is sent asynchronously, and the screen finishes only after the server
        // replies.
        waitFor(screen::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1001, shadowOf(screen).getResultCode());
        assertEquals("246802", zyt.cards.get(CARD_NO).password);
        // The last message the card server received must be the password change, txnCode 1402.
        assertEquals("1402", zyt.received.get(zyt.received.size() - 1).head.get("txnCode"));
    }

    @Test
    public void wrongOldPasswordIsRefusedAndInputChecksGiveTheirMessages() throws Exception {
        ZytChangePwdActivity screen = pwdScreen(walletBundle());
        // Each tap shows only the first failed check, so filling one more field per tap walks
        // through the checks in order: old password empty, old password shorter than the minimum
        // ("111"), new password empty, confirm empty, mismatch.
        tap(confirm(screen));
        assertEquals("原密码为空", ShadowToast.getTextOfLatestToast());
        type(screen, field(screen, "password_edit"), "111");
        tap(confirm(screen));
        assertEquals("原密码长度小于最小长度", ShadowToast.getTextOfLatestToast());
        type(screen, field(screen, "password_edit"), "111111");
        tap(confirm(screen));
        assertEquals("支付密码为空", ShadowToast.getTextOfLatestToast());
        type(screen, field(screen, "new_password"), "222222");
        tap(confirm(screen));
        assertEquals("确认支付密码为空", ShadowToast.getTextOfLatestToast());
        type(screen, field(screen, "new_password_confirm"), "333333");
        tap(confirm(screen));
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

        // Now every local check passes and a request goes out. The server refuses "111111" because
        // it differs from 135790, so the screen stays open and the stored password is unchanged.
        type(screen, field(screen, "new_password_confirm"), "222222");
        tap(confirm(screen));
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!screen.isFinishing());
        assertEquals("135790", zyt.cards.get(CARD_NO).password);
    }

    @Test
    public void missingWalletParametersCloseTheScreen() throws Exception {
        Bundle bundle = walletBundle();
        // Without acqBin the screen finishes during setup and names the missing key in a toast.
        // The same happens below for cardNum.
        bundle.remove("acqBin");
        assertTrue(pwdScreen(bundle).isFinishing());
        assertEquals("acqBin缺失,请重试", ShadowToast.getTextOfLatestToast());
        bundle = walletBundle();
        bundle.remove("cardNum");
        assertTrue(pwdScreen(bundle).isFinishing());
        assertEquals("cardNum缺失,请重试", ShadowToast.getTextOfLatestToast());
    }

    // ---- card transfer

    @Test
    public void amountEndingInZeroIsTakenAndBothCardsAreChecked() throws Exception {
        // The transfer target card is added with no password set.
        zyt.putCard("6205501980010000160", "A", "0", "01");
        // with the fields TestMainActivity gives it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZytCardTransaction.class);
        intent.putExtras(walletBundle());
        ZytCardTransaction screen = Robolectric.buildActivity(ZytCardTransaction.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.zytCard_Transaction_inputCardNum)).setText(CARD_NO);
        ((EditText) screen.findViewById(R.id.zytCard_Transaction_inputCardTransfer)).setText("6205501980010000160");
        ((EditText) screen.findViewById(R.id.zytCard_Transaction_inputAmount)).setText("1.50");
        // The password field is a PEEditText and is filled through the type helper; the plain
        // EditTexts above use setText.
        type(screen, field(screen, "zytCard_Transaction_inputPassWord"), "135790");
        // Snapshot of the message count, so the two transfer messages can be indexed relative to
        // it.
        int sent = zyt.received.size();
        tap(screen.findViewById(R.id.zytCard_Transaction_submit));
        // A null toast means no input check rejected the form before sending.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Two 2001 messages are expected, one per card: the source card first, then the transfer
        // target.
        waitFor(() -> zyt.received.size() == sent + 2);
        assertEquals("2001", zyt.received.get(sent).head.get("txnCode"));
        assertEquals(CARD_NO, zyt.received.get(sent).txn.get("cardNo"));
        assertEquals("6205501980010000160", zyt.received.get(sent + 1).txn.get("cardNo"));
    }

    /**
     * Reads a TextView on a whole activity; the overload below reads one inside a list row view.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
