package cn.com.cylalix.bleswiping.band;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import band.Band;
import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.BleBandActivity;
import cn.com.cylalix.bleswiping.ui.activity.BleSearchActivity;
import cn.com.cylalix.bleswiping.ui.activity.SLMMainActivity;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.commlib.entity.BleProfileEntity;
import host.AppServer;

/** The band jobs from their screens, with the band stand-in at the GATT level and the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BandJobsTest {

    private static AppServer server;
    private Band band;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer().start(new File(AppServer.DEFAULT_PROPERTIES));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signInAndSwitchTheBandOn() {
        AppServer.Account a = server.signedIn("13800000011", "x");
        UserEntity u = new UserEntity();
        u.setUserName("13800000011");
        u.setToken(a.token);
        SharePreferencesUtil.setObject(u);
        band = Band.start();
    }

    @After
    public void switchTheBandOff() {
        band.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(30);
            idle();
        }
        throw new AssertionError("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The main screen (it starts the band service), then the search, the band screen and its bind button. */
    BleBandActivity bind() throws InterruptedException {
        Robolectric.buildActivity(SLMMainActivity.class).setup();
        BleSearchActivity search = Robolectric.buildActivity(BleSearchActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor("the search result", () -> (next[0] = shadowOf(search).getNextStartedActivity()) != null);
        BleBandActivity screen = Robolectric.buildActivity(BleBandActivity.class, next[0]).setup().get();
        assertEquals("成功搜索到", text(screen, R.id.tv_info));
        tap(screen, R.id.btn_bind);
        waitFor("the bound band", () -> "已绑定成功！".equals(text(screen, R.id.tv_info)));
        return screen;
    }

    @Test
    public void bindFindsTheBandConnectsAndKeepsIt() throws Exception {
        BleBandActivity screen = bind();

        assertEquals("解除绑定", text(screen, R.id.btn_bind));
        assertEquals("序列号：" + Band.DEFAULT_ADDRESS, text(screen, R.id.tv_Mac));
        assertEquals(Band.DEFAULT_ADDRESS, SharePreferencesUtil.getObject(BleProfileEntity.class).getAddr());
        assertEquals("A1602", AppConst.getBleProfile().getDevice().getModel());
        // the link is up: the band service syncs the band's clock and target
        waitFor("the time sync", () -> band.time != null);
        assertTrue(band.isConnected());
        assertTrue(StateNotifier.isGattConnected);
    }

    @Test
    public void unbindDropsTheLinkAndForgetsTheBand() throws Exception {
        BleBandActivity screen = bind();

        tap(screen, R.id.btn_bind);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_nfc_confirm).performClick();
        waitFor("the unbind", screen::isFinishing);

        assertFalse(band.isConnected());
        assertNull(AppConst.getBleProfile());
        assertFalse(StateNotifier.isBound);
        assertNull(SharePreferencesUtil.getObject(BleProfileEntity.class).getAddr());
    }
}
