/*
 * Test harness for the Robolectric health tests. One AppServer is started per test class. Before
 * each test, a new phone number is signed in on that server, its token is saved as the app's
 * UserEntity, and a Band is started, then stopped after the test. The helpers drive the UI as a
 * user does: they bind the band from the search screen, tap with looper pauses, open screens from
 * the main page and pull pages down with synthetic touches. They read results through view ids, or
 * through private fields looked up by name. waitFor polls with real sleeps plus main-looper
 * idling, since band and server replies arrive after the action that triggered them.
 */
package cn.com.cylalix.bleswiping.health;

import static org.junit.Assert.assertArrayEquals;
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
import android.view.ViewGroup;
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
import band.HealthData;
import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.BleBandActivity;
import cn.com.cylalix.bleswiping.ui.activity.BleSearchActivity;
import cn.com.cylalix.bleswiping.ui.activity.HeartRateActivity;
import cn.com.cylalix.bleswiping.ui.activity.SLMMainActivity;
import cn.com.cylalix.bleswiping.ui.activity.SleepActivity;
import cn.com.cylalix.bleswiping.ui.activity.StepActivity;
import cn.com.cylalix.bleswiping.ui.fragment.MySportFragment;
import host.AppServer;
import host.HealthCodes;

/** The band bound at the GATT level, the app server stand-in, a signed-in user of its own, and reading the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class HealthTestBase {

    /**
     * Shared by all tests of a class, so it keeps the data earlier tests uploaded.
     */
    static AppServer server;
    /**
     * Static, so the count keeps rising across the tests of the class and each test gets a new
     * number.
     */
    private static int users;
    /** A user of its own for each test: the server keeps what earlier tests sent. */
    String USER;
    Band band;

    @BeforeClass
    public static void startServer() throws Exception {
        // start returns the server itself, which is why its result can be assigned.
        server = new AppServer().start(new File(AppServer.DEFAULT_PROPERTIES));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signInAndSwitchTheBandOn() {
        // For example, the first test raises users to 1 and gets "1380000" + 1201 = 13800001201.
        USER = "1380000" + (1200 + ++users);
        // signedIn returns an account whose token is stored below, so that the app's requests are
        // made as this user.
        AppServer.Account a = server.signedIn(USER, "x");
        UserEntity u = new UserEntity();
        u.setUserName(USER);
        u.setToken(a.token);
        SharePreferencesUtil.setObject(u);
        // A new band per test, stopped in switchTheBandOff, so band state does not carry over
        // between tests.
        band = Band.start();
    }

    @After
    public void switchTheBandOff() {
        band.stop();
    }

    static void idle() {
        // Runs everything due within the next 100 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // At most 200 tries of a 30 ms real sleep plus 100 ms of looper time, that is 6 s of real
        // time and 20 s of looper time. The failure message includes the latest toast, to show
        // what the app last reported.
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
        // The pause before the click lets delayed posts run first. The idle after it runs what the
        // click posted.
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
        // The search screen starts the band screen once it finds the band; the one-element array
        // carries that intent out of the lambda.
        waitFor("the search result", () -> (next[0] = shadowOf(search).getNextStartedActivity()) != null);
        BleBandActivity screen = Robolectric.buildActivity(BleBandActivity.class, next[0]).setup().get();
        tap(screen, R.id.btn_bind);
        // Returns as soon as the bind text appears, without waiting for anything the band service
        // does afterwards.
        waitFor("the bound band", () -> "已绑定成功！".equals(text(screen.getWindow().getDecorView(), R.id.tv_info)));
        return main;
    }

    static MySportFragment sport(SLMMainActivity main) {
        // Returns the first MySportFragment among the main screen's fragments, and fails if none
        // is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MySportFragment) {
                return (MySportFragment) f;
            }
        }
        throw new AssertionError("no sport page");
    }

    static Object field(Object o, String name) {
        // Walks up the superclass chain so that private fields declared in a parent class are
        // found too. The first class, counting from the most derived, that declares the name wins.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** The view showing exactly this text under root (a tab), or null. */
    static View withText(View root, String text) {
        // A depth-first search that returns the first match in child order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the screen the sport page starts from a view. */
    static <T extends Activity> T open(SLMMainActivity main, int id, Class<T> screen) {
        // Queued starts from earlier taps are cleared, so the intent read below is the one this
        // tap started.
        shadowOf(main).clearNextStartedActivities();
        tap(main, id);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails when the tap started a different screen than the one expected.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** A tab page of the analysis screen (pager1 day, pager2 week, pager3 month). */
    static View page(Activity analysis, String pager) {
        // The analysis screens hold their tab pages as View fields named pager1 to pager3.
        return (View) field(analysis, pager);
    }

    /** The numbers of the page's centre: steps km kcal, or deep light awake. */
    static String centre(View page) {
        View c = page.findViewById(R.id.id_circle_menu_item_center);
        // Step pages carry the step text view in their centre; any other page is read through the
        // sleep ids.
        if (c.findViewById(R.id.id_analysis_step_txt) != null) {
            return text(c, R.id.id_analysis_step_txt) + " " + text(c, R.id.id_analysis_kim_txt) + " "
                    + text(c, R.id.id_analysis_calo_txt);
        }
        return text(c, R.id.id_sleep_deep) + " " + text(c, R.id.id_sleep_shallow) + " " + text(c, R.id.id_sleep_awake);
    }

    /** What the step ring shows: the steps and its line of km and kcal. */
    static String ring(SLMMainActivity main) {
        ColorArcProgressBar bar = (ColorArcProgressBar) main.findViewById(R.id.bar);
        // currentValue is a float rounded to whole steps, so 6500.0 gives "6500", followed by the
        // unit string line.
        return Math.round((Float) field(bar, "currentValue")) + " " + field(bar, "unitString");
    }

    /** A finger pulling the view down by 600 pixels and letting go. */
    static void pullDown(View v) {
        // Every event uses the same time t. The finger goes down at y = 10, moves to 10, 60, … 610
        // (13 moves of 50 px) and lifts at 610, a 600 px pull.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 610; y += 50) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
    }

    /** A view of a page of the heart rate history (dayFragment, weekFragment, monthFragment). */
    static String history(Activity heart, String fragment, int id) {
        // Reads a view of the named fragment's own view tree, so that fragment must already have
        // created its view.
        return text(((Fragment) field(heart, fragment)).getView(), id);
    }
}
