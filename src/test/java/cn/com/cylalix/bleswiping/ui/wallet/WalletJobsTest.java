/*
 * Drives the wallet screens end to end under Robolectric against an in-process AppServer and a
 * simulated Band whose SecureElement holds TransitCards. Before each test the shared screen and
 * wallet state is wiped, a user is signed in on the server and stored in preferences, the server's
 * catalogue and wallet XML are reset, and a fresh band is started; after each test the band is
 * stopped. Each test seeds cards on the secure element and the server's record of the band, opens
 * a screen, then polls with waitFor while the main looper is advanced until the expected text,
 * toast, band state or started screen appears.
 */
package cn.com.cylalix.bleswiping.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.google.gson.JsonObject;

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
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import band.Band;
import band.SecureElement;
import band.TransitCard;
import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.band.BoundBand;
import cn.com.cylalix.bleswiping.ui.TravelApplication;
import cn.com.cylalix.bleswiping.ui.activity.AfterPayLayer;
import cn.com.cylalix.bleswiping.ui.activity.BleSearchActivity;
import cn.com.cylalix.bleswiping.ui.activity.NewRecordActivity;
import cn.com.cylalix.bleswiping.ui.activity.RecordActivity;
import cn.com.cylalix.bleswiping.ui.activity.DeviceManagerActivity;
import cn.com.cylalix.bleswiping.ui.entity.SettingEntity;
import cn.com.cylalix.bleswiping.ui.activity.SLMMainActivity;
import cn.com.cylalix.bleswiping.ui.fragment.MyWalletFragment;
import cn.com.cylalix.bleswiping.ui.manager.CardXMLManager;
import cn.com.cylalix.bleswiping.ui.manager.WalletManager;
import cn.com.cylalix.bleswiping.ui.manager.WalletXmlManager;
import cn.com.cylalix.bleswiping.ui.recharge.RechargeJobsTest;
import host.AppServer;

/** Jobs 30, 31 and 36: the wallet's cards and balance, opening and downloading a card, the card's records. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    static final String USER = "13800000021";
    static final String WUHAN = "A00000000386980701";
    public static final String CHENGDU = "A00000000386980705";
    /**
     * One server serves every test in the class; it is started once and stopped once, so each
     * test's setup clears whatever earlier tests left in it.
     */
    static AppServer server;
    /**
     * Replaced for every test; the A1501 test swaps in a differently named band mid-test.
     */
    Band band;
    SecureElement se;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer().start(new File(AppServer.DEFAULT_PROPERTIES));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signInAndSwitchTheBandOn() throws Exception {
        // The wipe comes first so that no screen or wallet singleton from an earlier test reads
        // cards while this test seeds new ones.
        RechargeJobsTest.forgetEarlierScreens();
        forgetEarlierWallets();
        AppServer.Account a = server.signedIn(USER, "x");
        UserEntity u = new UserEntity();
        u.setUserName(USER);
        u.setToken(a.token);
        // Stores the server's token for this user in the app's preferences.
        SharePreferencesUtil.setObject(u);
        // Clearing the shared catalogue and band apps leaves exactly the two cards offered below;
        // the download test relies on that count of 2.
        server.wallet.catalogue.clear();
        server.wallet.apps.clear();
        server.wallet.offer("0027", "武汉通", WUHAN);
        server.wallet.offer("6100", "成都公交", CHENGDU);
        // Publishing the asset XML makes the wallet configuration downloadable, which the first
        // test checks as xml/seConfigure.xml.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("seConfigure3.xml")) {
            server.wallet.publish(readAll(in));
        }
        band = Band.start();
        se = new SecureElement();
        // The band and the tests share this one secure element, so cards a test puts on it later
        // are seen by the band.
        band.se = se;
    }

    @After
    public void switchTheBandOff() {
        band.stop();
    }

    // ---- job 30: cards and balance

    @Test
    public void walletReadsTheCardsNumberValidityAndBalance() throws Exception {
        // Worked numbers: a balance of 12345 is shown as ￥123.45, the number 0027000012345678
        // loses its first six characters behind "NO.**", and the end date 20301231 is shown as
        // year, month and day.
        se.put(TransitCard.issued(WUHAN, "0027000012345678", "20200101", "20301231", 12345));
        // The last argument "01" marks the card as active on the server; the opening tests pass
        // "00", the value the failing-step test later reads back as isActive.
        server.wallet.onBand(se.cid(), "0027", null, "01");

        SLMMainActivity main = bindAndOpenWallet();
        waitFor("the balance", () -> "￥123.45".equals(text(main, R.id.tv_card_blance)));
        assertEquals("NO.**0012345678", text(main, R.id.tv_card_no));
        assertEquals("2030年12月31日", text(main, R.id.tv_card_date));
        assertEquals("武汉通", text(main, R.id.tv_card_name));
        // the wallet XML named by 1304 was downloaded, the band's CID read from its secure element
        assertTrue(new File(main.getFilesDir(), "xml/seConfigure.xml").exists());
        assertEquals(se.cid(), SharePreferencesUtil.getValue("CID"));
    }


    @Test
    public void withoutABoundBandTheWalletOffersTheBinding() throws Exception {
        // No BoundBand.bind here, so the main screen starts with no band bound.
        SLMMainActivity main = Robolectric.buildActivity(SLMMainActivity.class).setup().get();
        tap(main.findViewById(R.id.tab_wallet));
        assertEquals("绑定手环", text(main, R.id.btn_refresh));
        assertTrue(main.findViewById(R.id.btn_refresh).isShown());
        tap(main.findViewById(R.id.btn_refresh));
        assertEquals(BleSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheWalletXmlItFailsAndReloadsOnceTheServerHasIt() throws Exception {
        se.put(TransitCard.issued(WUHAN, "0027000012345678", "20200101", "20301231", 800));
        server.wallet.onBand(se.cid(), "0027", null, "01");
        // Removing the wallet XML named by the device info makes the configuration download fail
        // on opening.
        server.devices.wallet = null;

        SLMMainActivity main = bindAndOpenWallet();
        waitFor("the failure", () -> "获取配置信息失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("重新加载", text(main, R.id.btn_refresh));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_connet).getVisibility());

        // Republishing makes the XML available again; tapping reload then fetches it and reads the
        // card, whose 800 shows as ￥8.00.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("seConfigure3.xml")) {
            server.wallet.publish(readAll(in));
        }
        tap(main.findViewById(R.id.btn_refresh));
        waitFor("the balance", () -> "￥8.00".equals(text(main, R.id.tv_card_blance)));
        assertEquals("NO.**0012345678", text(main, R.id.tv_card_no));
    }

    @Test
    public void aCardTheServerListsButTheBandLacksReadsAsUnknown() throws Exception {
        // The server lists the 0027 card for this band but the secure element holds no card, so
        // the read fails, the number reads as unknown and the balance as zero.
        server.wallet.onBand(se.cid(), "0027", null, "01");

        SLMMainActivity main = bindAndOpenWallet();
        waitFor("the failed read", () -> "NO.未知".equals(text(main, R.id.tv_card_no)));
        assertEquals("￥0.00", text(main, R.id.tv_card_blance));
        // recharging and the orders need the card's number
        tap(main.findViewById(R.id.layout_recharge));
        assertEquals("卡号未知，请刷新", ShadowToast.getTextOfLatestToast());
        tap(main.findViewById(R.id.layout_orderlist));
        assertEquals("卡号未知，请刷新", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBandWithNoCardsAndNothingToAddFails() throws Exception {
        // The band has no cards and the catalogue is empty, so the wallet has neither a card to
        // show nor one to add.
        server.wallet.catalogue.clear();

        SLMMainActivity main = bindAndOpenWallet();
        waitFor("the failure", () -> "获取卡片信息失败1002".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("重新加载", text(main, R.id.btn_refresh));
    }

    @Test
    public void balanceOnTheBandFollowsTheSwitch() throws Exception {
        // on opening, the screen sets the band's display as saved (off) until a switch-on succeeds: 5E DC
        balanceFollowsTheSwitch(() -> !band.received(Band.CLASS_SE, 0xDC).isEmpty());
    }

    @Test
    public void balanceOnAnA1501BandFollowsTheSwitch() throws Exception {
        // A band named "AirIII+S" replaces the default one and is given the same secure element.
        band.stop();
        band = new Band("AirIII+S", Band.DEFAULT_ADDRESS).begin();
        band.se = se;
        // on an A1501 the saved display is F5 5F 02 A1 00; the balance commands then go in one batch frame
        balanceFollowsTheSwitch(
                () -> band.received.stream().anyMatch(f -> f[0] == (byte) 0xF5 && f[3] == (byte) 0xA1));
    }

    /** The wallet reads the card; the device settings switch its balance on the band on and off. */
    private void balanceFollowsTheSwitch(BooleanSupplier savedDisplaySent) throws Exception {
        se.put(TransitCard.issued(WUHAN, "0027000012345678", "20200101", "20301231", 12345));
        server.wallet.onBand(se.cid(), "0027", null, "01");
        // The balance must have been read before the device settings are opened.
        SLMMainActivity main = bindAndOpenWallet();
        waitFor("the balance", () -> "￥123.45".equals(text(main, R.id.tv_card_blance)));
        DeviceManagerActivity settings = BoundBand.deviceSettings(main);
        waitFor("the saved display", savedDisplaySent);
        // Switching the balance on must set both the band's switch and the saved setting to 1 and
        // leave the toggle checked; switching off returns both to 0.
        tap(settings.findViewById(R.id.amount_open));
        waitFor("the balance shown on the band", () -> "打开成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, band.balanceSwitch);
        assertEquals(1, SharePreferencesUtil.getObject(SettingEntity.class).getAmount_open());
        assertTrue(((android.widget.ToggleButton) settings.findViewById(R.id.amount_open)).isChecked());
        tap(settings.findViewById(R.id.amount_open));
        waitFor("the balance off the band", () -> band.balanceSwitch == 0
                && SharePreferencesUtil.getObject(SettingEntity.class).getAmount_open() == 0);
    }

    // ---- job 31: open or download a card

    @Test
    public void openingAnInstalledCardPersonalisesItOnTheBand() throws Exception {
        // An unpersonalised card with isActive "00": the wallet offers to open it and hides the
        // card information.
        TransitCard card = se.put(new TransitCard(WUHAN));
        server.wallet.onBand(se.cid(), "0027", null, "00");

        SLMMainActivity main = bindAndOpenWallet();
        waitFor("the card to open", () -> text(main, R.id.tv_activeinfo).startsWith("在线开通武汉通"));
        assertEquals(View.GONE, main.findViewById(R.id.layout_card_info).getVisibility());
        tap(main.findViewById(R.id.open_btn_active));
        // Tapping open places an order on the server and starts AfterPayLayer; the last order is
        // checked for its type, company code and name.
        Intent afterPay = waitForStarted(main, AfterPayLayer.class);
        JsonObject order = server.orders.lastOrder();
        assertEquals("4", AppServer.str(order, "type"));
        assertEquals("0027", AppServer.str(order, "comCode"));
        assertEquals("刷了么_开卡", AppServer.str(order, "orderName"));

        // Robolectric records started activities without running them, so the layer is built by
        // hand from the captured intent.
        AfterPayLayer layer = Robolectric.buildActivity(AfterPayLayer.class, afterPay).setup().get();
        waitFor("the opened card", layer::isFinishing);
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
        assertEquals(AfterPayLayer.MSG_OPENCARD_SUCCESS, shadowOf(layer).getResultCode());
        assertTrue(card.isPersonalised());
        // The server's validTo is written to the card as its end date, and the order moves to
        // state "4".
        assertEquals(server.wallet.validTo, card.endDate);
        assertEquals("4", AppServer.str(order, "state"));

        // the wallet reloads: the card is open with the number the server gave it
        shadowOf(main).receiveResult(afterPay, AfterPayLayer.MSG_OPENCARD_SUCCESS, null);
        // The number the server wrote to the card during personalisation, shown without its first
        // six characters.
        waitFor("the open card", () -> ("NO.**" + card.cardNo.substring(6)).equals(text(main, R.id.tv_card_no)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_card_info).getVisibility());
        assertEquals("￥0.00", text(main, R.id.tv_card_blance));
    }

    @Test
    public void downloadingACardInstallsItOnTheBandToBeOpened() throws Exception {
        // With no card on the band the wallet lists the two offered cards to add.
        SLMMainActivity main = bindAndOpenWallet();
        ListView list = (ListView) main.findViewById(R.id.listview);
        waitFor("the cards to add", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, main.findViewById(R.id.layout_card_active).getVisibility());
        // Tapping download before a city is chosen only gives a toast; the loop then picks the
        // CHENGDU item by its shown name.
        tap(main.findViewById(R.id.open_btn_load));
        assertEquals("请选择一个城市", ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if ("成都公交".contentEquals(((TextView) item.findViewById(R.id.tv_name)).getText())) {
                item.findViewById(R.id.layout_item).performClick();
            }
        }
        tap(main.findViewById(R.id.open_btn_load));
        Intent afterPay = waitForStarted(main, AfterPayLayer.class);
        JsonObject order = server.orders.lastOrder();
        assertEquals("7", AppServer.str(order, "type"));
        assertEquals("6100", AppServer.str(order, "comCode"));

        AfterPayLayer layer = Robolectric.buildActivity(AfterPayLayer.class, afterPay).setup().get();
        waitFor("the downloaded card", layer::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertEquals(AfterPayLayer.MSG_DOWNLOAD_SUCCESS, shadowOf(layer).getResultCode());
        // The downloaded card is installed but not personalised; after the reload the wallet
        // offers to open it.
        assertNotNull(se.card(CHENGDU));
        assertFalse(se.card(CHENGDU).isPersonalised());

        // the wallet reloads: the new card waits to be opened
        shadowOf(main).receiveResult(afterPay, AfterPayLayer.MSG_DOWNLOAD_SUCCESS, null);
        waitFor("the card to open", () -> text(main, R.id.tv_activeinfo).startsWith("在线开通成都公交"));
        assertEquals(View.GONE, main.findViewById(R.id.layout_card_download).getVisibility());
    }

    @Test
    public void aFailedIssuingStepEndsTheOrderAndLeavesTheCard() throws Exception {
        TransitCard card = se.put(new TransitCard(WUHAN));
        server.wallet.onBand(se.cid(), "0027", null, "00");
        // the band answers the personalisation with an error: the card is already personalised elsewhere
        card.cardNo = "0027999999999999";
        card.startDate = "20200101";
        card.endDate = "20201231";
        // Wraps the card: any command starting 00D6 is answered with status 6985, every other
        // command goes to the real card.
        se.apps.put(WUHAN, new SecureElement.Application() {
            @Override
            public void selected() {
            }

            @Override
            public String transmit(String apdu) {
                return apdu.startsWith("00D6") ? "6985" : card.transmit(apdu);
            }
        });

        SLMMainActivity main = bindAndOpenWallet();
        waitFor("the card to open", () -> text(main, R.id.tv_activeinfo).startsWith("在线开通武汉通"));
        tap(main.findViewById(R.id.open_btn_active));
        Intent afterPay = waitForStarted(main, AfterPayLayer.class);
        AfterPayLayer layer = Robolectric.buildActivity(AfterPayLayer.class, afterPay).setup().get();
        waitFor("the end", layer::isFinishing);
        // After the failure the order ends in state "5", the server's isActive stays "00" and the
        // card keeps its number.
        assertEquals("5", AppServer.str(server.orders.lastOrder(), "state"));
        assertEquals("00", AppServer.str(server.wallet.apps.get(se.cid()).get("0027"), "isActive"));
        assertEquals("0027999999999999", card.cardNo);
    }

    // ---- job 36: card records

    @Test
    public void recordsShowTheCardsLoadsAndPurchases() throws Exception {
        // 4800 shows as ￥48.00; the card also holds one load of 5000 and one purchase of 200.
        TransitCard card = se.put(TransitCard.issued(WUHAN, "0027000012345678", "20200101", "20301231", 4800));
        card.record(TransitCard.LOAD, 5000, "20240301083000");
        card.record(TransitCard.PURCHASE, 200, "20240302181500");
        server.wallet.onBand(se.cid(), "0027", null, "01");

        SLMMainActivity main = bindAndOpenWallet();
        waitFor("the balance", () -> "￥48.00".equals(text(main, R.id.tv_card_blance)));
        tap(main.findViewById(R.id.layout_record));
        Intent intent = waitForStarted(main, NewRecordActivity.class);
        assertEquals("0027", intent.getStringExtra("comCode"));
        NewRecordActivity records = Robolectric.buildActivity(NewRecordActivity.class, intent).setup().get();
        ListView list = (ListView) records.findViewById(R.id.listview);
        waitFor("the records", () -> list.getAdapter().getCount() == 2);
        // The newest record comes first, so the purchase, recorded second, sits at index 0.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("2024-03-02 18:15:00", ((TextView) newest.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("消费", ((TextView) newest.findViewById(R.id.tv_type)).getText().toString());
        // The purchase of 200 shows as -2.00 while the load of 5000 shows as +50.0, with a
        // different number of decimals.
        assertEquals("-2.00", ((TextView) newest.findViewById(R.id.tv_blance)).getText().toString());
        View load = list.getAdapter().getView(1, null, list);
        assertEquals("充值", ((TextView) load.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("+50.0", ((TextView) load.findViewById(R.id.tv_blance)).getText().toString());
        assertEquals(View.GONE, records.findViewById(R.id.layout_no_reconds).getVisibility());
    }

    @Test
    public void aCardWithoutRecordsShowsNone() throws Exception {
        se.put(TransitCard.issued(WUHAN, "0027000012345678", "20200101", "20301231", 100));
        // The band is bound but the wallet is never opened, so the card list the record screen
        // needs is set from the asset XML directly.
        BoundBand.bind();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewRecordActivity.class);
        intent.putExtra("comCode", "0027");
        TravelApplication.mCardList = cardsOfTheAsset();
        NewRecordActivity records = Robolectric.buildActivity(NewRecordActivity.class, intent).setup().get();
        waitFor("no records", () -> records.findViewById(R.id.layout_no_reconds).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) records.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void theOlderRecordScreenReadsTheCardThroughTheBand() throws Exception {
        TransitCard card = se.put(TransitCard.issued(WUHAN, "0027000012345678", "20200101", "20301231", 4800));
        card.record(TransitCard.LOAD, 5000, "20240301083000");
        card.record(TransitCard.PURCHASE, 200, "20240302181500");
        BoundBand.bind();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class);
        // The older record screen takes a city id instead of a company code and reports the record
        // count in its header.
        intent.putExtra("cityid", 1);
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        waitFor("the records", () -> "最新2笔交易记录".equals(text(records, R.id.tv_recond_num)));
        assertEquals(View.GONE, records.findViewById(R.id.layout_no_recond).getVisibility());
    }

    // ---- helpers

    public static java.util.List<cn.com.cylalix.bleswiping.ui.entity.CardInstructEntity> cardsOfTheAsset() throws Exception {
        // Parses the same asset XML the server publishes, giving the card list a wallet screen
        // would otherwise have loaded.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("seConfigure3.xml")) {
            return CardXMLManager.getInstance().parse(in);
        }
    }

    static Intent waitForStarted(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        // A one-element array lets the polling lambda hand the found intent back to this method.
        Intent[] found = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            Intent next;
            // Drains every intent started since the last poll and keeps the last one for the
            // wanted screen; intents for other screens are discarded and cannot be read
            // afterwards.
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The band bound on the main screen, then the wallet tab. */
    static SLMMainActivity bindAndOpenWallet() throws InterruptedException {
        // Binds the band on a fresh main screen, then switches to the wallet tab.
        SLMMainActivity main = BoundBand.bind().get();
        tap(main.findViewById(R.id.tab_wallet));
        return main;
    }

    /**
     * The wallet manager and XML manager are kept for the process, with the cards they read: a test starts with new
     * ones (and a screen of an earlier test reads no card meanwhile).
     */
    public static void forgetEarlierWallets() throws ReflectiveOperationException {
        // For both classes, every static field whose type is the class itself is set to null
        // through reflection.
        for (Class<?> c : new Class<?>[]{WalletManager.class, WalletXmlManager.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Also clears the card list held by the application and the wallet's selected position.
        TravelApplication.mCardList = null;
        MyWalletFragment.mCurrentPosition = 0;
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at the end of the stream; with a non-empty buffer it never returns 0, so
        // the loop ends only there.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void idle() {
        // Advances the paused main looper's clock by 100 ms and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void tap(View view) {
        // Two seconds of main-looper time pass before the click, so delayed tasks posted earlier
        // have run; afterwards idle() runs only what is already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // activity has no view with that id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds, each sleeping 30 ms of real time for other threads and then advancing
        // the looper by 100 ms: about 30 s real and 100 s of looper time before failing, with the
        // latest toast in the message.
        for (int i = 0; i < 1000; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(30);
            idle();
        }
        throw new AssertionError("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
    }
}
