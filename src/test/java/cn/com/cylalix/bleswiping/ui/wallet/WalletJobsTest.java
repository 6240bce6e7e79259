package cn.com.cylalix.bleswiping.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.fenleren.utilities.persistence.SharePreferencesUtil;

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
import cn.com.cylalix.bleswiping.ui.activity.SLMMainActivity;
import cn.com.cylalix.bleswiping.ui.fragment.MyWalletFragment;
import cn.com.cylalix.bleswiping.ui.manager.WalletManager;
import cn.com.cylalix.bleswiping.ui.manager.WalletXmlManager;
import cn.com.cylalix.bleswiping.ui.recharge.RechargeJobsTest;
import host.AppServer;

/** Jobs 30, 31 and 36: the wallet's cards and balance, opening and downloading a card, the card's records. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    static final String USER = "13800000021";
    static final String WUHAN = "A00000000386980701";
    static final String CHENGDU = "A00000000386980705";
    static AppServer server;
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
        RechargeJobsTest.forgetEarlierScreens();
        forgetEarlierWallets();
        AppServer.Account a = server.signedIn(USER, "x");
        UserEntity u = new UserEntity();
        u.setUserName(USER);
        u.setToken(a.token);
        SharePreferencesUtil.setObject(u);
        server.wallet.catalogue.clear();
        server.wallet.apps.clear();
        server.wallet.offer("0027", "武汉通", WUHAN);
        server.wallet.offer("6100", "成都公交", CHENGDU);
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("seConfigure3.xml")) {
            server.wallet.publish(readAll(in));
        }
        band = Band.start();
        se = new SecureElement();
        band.se = se;
    }

    @After
    public void switchTheBandOff() {
        band.stop();
    }

    // ---- job 30: cards and balance

    @Test
    public void walletReadsTheCardsNumberValidityAndBalance() throws Exception {
        se.put(TransitCard.issued(WUHAN, "0027000012345678", "20200101", "20301231", 12345));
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

    // ---- helpers

    /** The band bound on the main screen, then the wallet tab. */
    static SLMMainActivity bindAndOpenWallet() throws InterruptedException {
        SLMMainActivity main = BoundBand.bind().get();
        tap(main.findViewById(R.id.tab_wallet));
        return main;
    }

    /**
     * The wallet manager and XML manager are kept for the process, with the cards they read: a test starts with new
     * ones (and a screen of an earlier test reads no card meanwhile).
     */
    public static void forgetEarlierWallets() throws ReflectiveOperationException {
        for (Class<?> c : new Class<?>[]{WalletManager.class, WalletXmlManager.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        TravelApplication.mCardList = null;
        MyWalletFragment.mCurrentPosition = 0;
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(30);
            idle();
        }
        throw new AssertionError("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
    }
}
