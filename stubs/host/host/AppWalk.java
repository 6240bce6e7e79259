/*
 * Drives the app under Robolectric against an in-process AppServer and Band: splash, each guide
 * page, registration with the verify code read back from the server, login, each main tab, then
 * device settings, the search and the band screen, printing each screen's visible texts. Each
 * screen is built from the Intent its predecessor started, polled from getNextStartedActivity, so
 * the steps must run in this order. Each wait polls up to 100 rounds while running the main
 * looper, and waitForBand also moves its clock 100 ms per round. A timeout throws AssertionError
 * with the latest toast, and the finally block stops the band and the server.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import band.Band;
import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.BleBandActivity;
import cn.com.cylalix.bleswiping.ui.activity.BleSearchActivity;
import cn.com.cylalix.bleswiping.ui.activity.GuideActivity;
import cn.com.cylalix.bleswiping.ui.activity.LoginActivity;
import cn.com.cylalix.bleswiping.ui.activity.RegistActivity;
import cn.com.cylalix.bleswiping.ui.activity.DeviceManagerActivity;
import cn.com.cylalix.bleswiping.ui.activity.SLMMainActivity;
import cn.com.cylalix.bleswiping.ui.activity.SplashActivity;

/**
 * The start command (see the README): starts the app server stand-in, then runs the app under Robolectric from its
 * application class and launcher activity and walks it as a new user would: the guide, registering the account
 * (-Dwalk.user, -Dwalk.password) on the stand-in, logging in, the main screen and each of its tabs, then binding the
 * band stand-in (band.Band) from the device settings, printing what each screen shows. Run it by name only; it is no
 * test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWalk {

    private final String user = System.getProperty("walk.user", "13800000000");
    private final String password = System.getProperty("walk.password", "123456");

    @Test
    public void walk() throws Exception {
        AppServer server = new AppServer().start(new File(AppServer.DEFAULT_PROPERTIES));
        Band band = Band.start();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show(splash);
            Intent next = waitForStart(splash);

            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
            ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page);
                idle();
                show(guide);
            }
            guide.findViewById(R.id.btn_go).performClick();
            next = waitForStart(guide);

            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            show(login);
            login.findViewById(R.id.user_regist).performClick();
            RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, waitForStart(login)).setup().get();
            show(regist);
            type(regist, R.id.ed_phonenum, user);
            regist.findViewById(R.id.verify_code_btn).performClick();
            waitFor(() -> server.verifyCode(user) != null);
            type(regist, R.id.ed_verifycode, server.verifyCode(user));
            type(regist, R.id.ed_password, password);
            tap(regist, R.id.btn_ok);
            waitFor(regist::isFinishing);
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

            type(login, R.id.usernameTxt, user);
            type(login, R.id.pwdTxt, password);
            tap(login, R.id.vg_login);
            next = waitForStart(login);

            SLMMainActivity main = Robolectric.buildActivity(SLMMainActivity.class, next).setup().get();
            for (int tab : new int[] {R.id.tab_sport, R.id.tab_promotion, R.id.tab_wallet, R.id.tab_setting}) {
                tap(main, tab);
                show(main);
            }

            // binding the band: the settings tab's device settings, connection, the search, the band screen
            tap(main, R.id.vg_menu_device);
            DeviceManagerActivity settings = Robolectric.buildActivity(DeviceManagerActivity.class, waitForStart(main)).setup().get();
            show(settings);
            tap(settings, R.id.vg_menu_connection);
            BleSearchActivity search = Robolectric.buildActivity(BleSearchActivity.class, waitForStart(settings)).setup().get();
            show(search);
            Intent[] found = new Intent[1];
            waitForBand(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            BleBandActivity bandScreen = Robolectric.buildActivity(BleBandActivity.class, found[0]).setup().get();
            show(bandScreen);
            tap(bandScreen, R.id.btn_bind);
            waitForBand(() -> band.isConnected() && band.time != null);
            show(bandScreen);
        } finally {
            band.stop();
            server.stop();
        }
    }

    /** Taps a view the way a user does: the screens swallow a second tap within a second. */
    private static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(id).performClick();
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
            idle();
        }
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Waits while the main looper's clock runs on, so that the band advertises and the app's services run. */
    private static void waitForBand(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static Intent waitForStart(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Prints the texts that the screen (and its visible fragment) shows. */
    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        if (activity instanceof FragmentActivity && ((FragmentActivity) activity).getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.isVisible()) {
                    System.out.println("-- " + fragment.getClass().getSimpleName());
                }
            }
        }
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("   " + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
