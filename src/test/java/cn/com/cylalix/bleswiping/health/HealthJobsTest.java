package cn.com.cylalix.bleswiping.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.fenleren.utilities.view.progress.sector.ColorArcProgressBar;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import band.Band;
import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.BleBandActivity;
import cn.com.cylalix.bleswiping.ui.activity.BleSearchActivity;
import cn.com.cylalix.bleswiping.ui.activity.SLMMainActivity;
import cn.com.cylalix.bleswiping.ui.fragment.MySportFragment;
import host.AppServer;
import host.HealthCodes;

/** The health jobs from their screens, with the band bound at the GATT level and the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HealthJobsTest {

    static final String USER = "13800000012";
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
        AppServer.Account a = server.signedIn(USER, "x");
        UserEntity u = new UserEntity();
        u.setUserName(USER);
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
        for (int i = 0; i < 200; i++) {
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

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The main screen (it starts the band service), then the search, the band screen and its bind button. */
    SLMMainActivity bind() throws InterruptedException {
        SLMMainActivity main = Robolectric.buildActivity(SLMMainActivity.class).setup().get();
        BleSearchActivity search = Robolectric.buildActivity(BleSearchActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor("the search result", () -> (next[0] = shadowOf(search).getNextStartedActivity()) != null);
        BleBandActivity screen = Robolectric.buildActivity(BleBandActivity.class, next[0]).setup().get();
        tap(screen, R.id.btn_bind);
        waitFor("the bound band", () -> "已绑定成功！".equals(text(screen.getWindow().getDecorView(), R.id.tv_info)));
        return main;
    }

    static MySportFragment sport(SLMMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MySportFragment) {
                return (MySportFragment) f;
            }
        }
        throw new AssertionError("no sport page");
    }

    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What the step ring shows: the steps and its line of km and kcal. */
    static String ring(SLMMainActivity main) {
        ColorArcProgressBar bar = (ColorArcProgressBar) main.findViewById(R.id.bar);
        return Math.round((Float) field(bar, "currentValue")) + " " + field(bar, "unitString");
    }

    /** A finger pulling the view down by 600 pixels and letting go. */
    static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 610; y += 50) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
    }

    @Test
    public void syncReadsTheBandShowsAndUploadsTheSteps() throws Exception {
        LocalDate today = LocalDate.now();
        band.health.day(today.minusDays(1), 12000, 8000, 400);
        band.health.day(today, 6500, 4200, 250);
        SLMMainActivity main = bind();

        // the link is up: the band's days are read, today's goes up (1401) and the ranking answers the ring
        waitFor("today's steps on the server",
                () -> server.health.steps.containsKey(USER) && server.health.steps.get(USER).containsKey(today.toString()));
        HealthCodes.Steps up = server.health.steps.get(USER).get(today.toString());
        assertEquals(6500, up.steps);
        assertEquals(4.2, up.km, 1e-9);
        assertEquals(250.0, up.calorie, 1e-9);
        waitFor("the ring", () -> ring(main).equals("6500 4.2公里 | 250千卡"));
        assertEquals("目标:10000", text(main.getWindow().getDecorView(), R.id.tv_target));

        // more steps later: pulling the page down reads the band again
        band.health.day(today, 7300, 4700, 280);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pullDown(main.findViewById(R.id.refresh_view));
        waitFor("the new steps on the ring", () -> ring(main).equals("7300 4.7公里 | 280千卡"));
        assertEquals(7300, server.health.steps.get(USER).get(today.toString()).steps);
        assertEquals(7300, server.social.steps.get(USER).get(today.toString()).steps);
        assertTrue(band.time != null);
    }
}
