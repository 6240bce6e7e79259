package cn.com.cylalix.bleswiping.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.SLMMainActivity;
import cn.com.cylalix.bleswiping.ui.activity.UserInfoActivity;
import host.AppServer;

/** What the account tests share: the app server stand-in, and tapping, typing and waiting on real screens. */
abstract class AccountScreens {

    static AppServer server;
    private static int nextPhone;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer().start(new File(AppServer.DEFAULT_PROPERTIES));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void noSocialAnswers() {
        UMShareAPI.setAnswer(null);
        Tencent.setAnswer(null);
        UserInfo.setAnswer(null);
    }

    /** A telephone no test of the class has used yet. */
    static String newPhone() {
        // Counts up from 0 across the JVM: 0 gives "13900000000" and 42 gives "13900000042". Past
        // 9999 the number runs to 12 digits.
        return String.format("1390000%04d", nextPhone++);
    }

    /** A signed-in account stored as the app stores it after log in; password as the app sends it. */
    static AppServer.Account signIn(String phone, String password) {
        AppServer.Account account = server.signedIn(phone, password);
        UserEntity user = new UserEntity();
        user.setUserName(phone);
        user.setToken(account.token);
        SharePreferencesUtil.setObject(user);
        SharePreferencesUtil.setValue("username", phone);
        return account;
    }

    static <T extends Activity> T start(Class<T> screen) {
        // setup() takes the screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps a view: the screens swallow a second tap within a second. */
    static void tap(Activity activity, int id) {
        // Moves the main looper's clock 2 s on first, past the one-second guard against a second
        // tap; idle() then runs what the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 100 ms looper time plus 100 ms of real sleep, so about 10 s either
        // way. The condition is first checked only after one round of looper time.
        for (int i = 0; i < 100; i++) {
            // the screens' clock moves on with the wait (delayed messages fall due)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the next screen started, and checks which it is. */
    static Intent waitForStart(Class<? extends Activity> screen) throws InterruptedException {
        // A one-slot array, since the lambda cannot assign a local. Only the first screen started
        // is taken and checked.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The profile screen as the user reaches it: main screen, settings tab, the user's row. */
    static UserInfoActivity userInfoFromMain() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SLMMainActivity.class);
        intent.putExtra("fragment", "0");
        SLMMainActivity main = start(SLMMainActivity.class, intent);
        // Set before any tap, while the main screen is the one reported on top.
        onTop(main);
        tap(main, R.id.tab_setting);
        // Empties the queue of started screens, so waitForStart below sees the profile screen and
        // not what opening the main screen started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the main screen started itself
        }
        tap(main, R.id.vg_menu_usersetting);
        return start(UserInfoActivity.class, waitForStart(UserInfoActivity.class));
    }

    /** The platform app counts as installed on the phone. */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registered with the shadow package manager, so lookups of this package find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The task list the system reports, with the screen on top (log out asks for it). */
    static void onTop(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, activity.getClass());
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }
}
