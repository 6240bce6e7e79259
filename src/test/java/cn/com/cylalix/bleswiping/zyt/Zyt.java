/*
 * Static helpers shared by the ZYT tests: signing in one fixed user, clicks and polls that advance
 * the main looper, and typing digits on the secure keyboard by touching the spots where it draws
 * its keys. Tests must call signIn before opening any screen, because signing in also unregisters
 * activities and fragments left on the EventBus by earlier tests. type relies on the keyboard's
 * number pad layout being fixed.
 */
package cn.com.cylalix.bleswiping.zyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.PEKbdActivity;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import host.AppServer;

/** What the ZYT tests share: the signed-in user, taps, and typing on the secure keyboard. */
final class Zyt {
    /**
     * Every ZYT test signs in as this phone number and uses this card number.
     */
    static final String USER = "13800000000";
    static final String CARD_NO = "6205501980010000152";

    private Zyt() {
    }

    static void signIn(AppServer server) {
        // Runs first, so that screens from earlier tests do not receive events meant for this one.
        forgetEarlierScreens();
        AppServer.Account account = server.signedIn(USER, "x");
        UserEntity user = new UserEntity();
        user.setUserName(USER);
        user.setToken(account.token);
        SharePreferencesUtil.setObject(user);
    }

    /** Screens of earlier test classes may still be subscribed to the one EventBus. */
    @SuppressWarnings("unchecked")
    static void forgetEarlierScreens() {
        try {
            // typesBySubscriber is EventBus's private map of registered subscribers, reached by
            // reflection.
            java.lang.reflect.Field f = EventBus.class.getDeclaredField("typesBySubscriber");
            f.setAccessible(true);
            java.util.Map<Object, ?> subscribers = (java.util.Map<Object, ?>) f.get(EventBus.getDefault());
            // Iterates over a copy, because unregister changes the map while the loop walks it.
            for (Object subscriber : new ArrayList<Object>(subscribers.keySet())) {
                // Only activities and support fragments are removed; other subscribers stay
                // registered.
                if (subscriber instanceof Activity || subscriber instanceof android.support.v4.app.Fragment) {
                    EventBus.getDefault().unregister(subscriber);
                }
            }
        } catch (ReflectiveOperationException e) {
            // If the field cannot be read, the test fails at once instead of running with stale
            // subscribers.
            throw new AssertionError(e);
        }
    }

    static void tap(View view) {
        // Runs two seconds of pending looper work before the click, then runs what the click
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        idle();
    }

    static void idle() {
        // Runs the tasks that are due now, without moving the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 150 times, 100 ms apart, which is about 15 s, and then asserts the condition
        // once more, so a timeout fails as a plain assertion.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Touches the field, which opens the keyboard, and presses the keys on the keyboard's surface
     * where the keyboard lays them out (the number pad: lower half of a 320 x 480 surface, rows
     * 1 2 3 / 4 5 6 / 7 8 9 / DEL 0 OK); closes it with OK unless it closed itself.
     */
    static void type(Activity screen, PEEditText field, String digits) {
        long t = SystemClock.uptimeMillis();
        // A touch at (5, 5) inside the field opens the keyboard activity.
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(PEKbdActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<PEKbdActivity> controller = Robolectric.buildActivity(PEKbdActivity.class, open).setup();
        PEKbdActivity kbd = controller.get();
        View surface = find(kbd.getWindow().getDecorView());
        for (char c : digits.toCharArray()) {
            // Digits 1 to 9 map to cells 0 to 8 and 0 maps to cell 10; for example '5' becomes
            // cell 4, which is row 1, column 1.
            int cell = c == '0' ? 10 : c - '1';
            press(surface, cell);
            idle();
        }
        // The keyboard may close itself once the field is full, so OK (cell 11) is pressed only if
        // it is still open.
        if (!kbd.isFinishing()) {
            press(surface, 11);
        }
        // Tears the keyboard down before returning, so the next call to type opens a new one.
        controller.pause().stop().destroy();
        idle();
    }

    private static void press(View surface, int cell) {
        // Three columns across 320 px and four 60 px rows below y 240. Cell 4 lands at (160, 330)
        // and cell 11 at about (266.7, 450).
        float x = (cell % 3 + 0.5f) * 320 / 3;
        float y = 240 + (cell / 3 + 0.5f) * 60;
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View find(View view) {
        // Searches the view tree depth first and returns the first GLSurfaceView it finds, or null
        // if there is none.
        if (view instanceof GLSurfaceView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
