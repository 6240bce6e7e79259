package cn.com.cylalix.bleswiping.band;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.BleBandActivity;
import cn.com.cylalix.bleswiping.ui.activity.BleSearchActivity;
import cn.com.cylalix.bleswiping.ui.activity.DeviceManagerActivity;
import cn.com.cylalix.bleswiping.ui.activity.SLMMainActivity;
import cn.com.cylalix.bleswiping.ui.consts.BroadcastAction;

/** A band stand-in bound as a user binds it: the main screen, the search, the band screen's bind button, back. */
public final class BoundBand {

    private BoundBand() {
    }

    /** Binds the advertising band and waits for the band service to have read its CID; returns the main screen, resumed after the binding. */
    public static ActivityController<SLMMainActivity> bind() throws InterruptedException {
        // The controller is kept, not just the activity, so the screen can be paused and resumed
        // after binding.
        ActivityController<SLMMainActivity> main = Robolectric.buildActivity(SLMMainActivity.class).setup();
        BleSearchActivity search = Robolectric.buildActivity(BleSearchActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // Null until the search screen has found the band and started the band screen.
        waitFor(() -> (next[0] = shadowOf(search).getNextStartedActivity()) != null);
        BleBandActivity screen = Robolectric.buildActivity(BleBandActivity.class, next[0]).setup().get();
        // Lets work the band screen delayed after opening run before the bind click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(R.id.btn_bind).performClick();
        waitFor(() -> "已绑定成功！".contentEquals(((TextView) screen.findViewById(R.id.tv_info)).getText()));
        // the band service reads the band's CID from its secure element once the link is up: the band is then free;
        // its thread sends broadcasts meanwhile, so the list is walked as a copy taken in one step
        waitFor(() -> {
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().toArray(new Intent[0])) {
                if (BroadcastAction.ACTION_READ_CID_FINISH.equals(sent.getAction())) {
                    return true;
                }
            }
            return false;
        });
        // Pause and resume make the main screen refresh with the band now bound.
        main.pause().resume();
        return main;
    }

    /** The settings tab's device settings, opened from the main screen as a user opens them. */
    public static DeviceManagerActivity deviceSettings(SLMMainActivity main) {
        // Two seconds before each click lets the previous screen's delayed work settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.tab_setting).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.vg_menu_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails here if the menu started some other screen.
        assertEquals(DeviceManagerActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DeviceManagerActivity.class, next).setup().get();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // 1000 rounds is about 30 s of wall time and 100 s of looper time, since binding covers
        // the search and the CID read.
        for (int i = 0; i < 1000; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("the band was not bound");
    }
}
