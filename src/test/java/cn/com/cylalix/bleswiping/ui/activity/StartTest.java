/*
 * Launches the app from SplashActivity against an app server started once for the class, and
 * follows where the splash leads. With no stored profile it goes to the guide, and from the
 * guide's last page to login. With a profile marked as guided and a stored user holding a
 * server-issued token, it goes to SLMMainActivity. afterSplash() lets the splash timer run out and
 * reads the started screen from the application's shadow. visibleFragment() tells which tab's
 * fragment shows after each tab tap.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.fenleren.utilities.persistence.SharePreferencesUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.bluetooth.service.WatchNotifyService;
import cn.com.cylalix.bleswiping.ui.fragment.MyPromotionFragment;
import cn.com.cylalix.bleswiping.ui.fragment.MySettingFragment;
import cn.com.cylalix.bleswiping.ui.fragment.MySportFragment;
import cn.com.cylalix.bleswiping.ui.fragment.MyWalletFragment;
import cn.com.cylalix.bleswiping.ui.profile.NormalProfile;
import host.AppServer;

/** The app from its launcher: the guide and the login screen for a new user, the main screen with a stored one. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer().start(new File(AppServer.DEFAULT_PROPERTIES));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Waits out the splash screen's timer and returns the screen it starts. */
    private static Intent afterSplash() throws InterruptedException {
        // setup() takes the splash to resumed, which starts its timer.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polls up to 60 times 100 ms, 6 s in all, idling the main looper each round so the
        // timer's posts run.
        for (int i = 0; i < 60 && !splash.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Read from the application's shadow; null if the splash started nothing within the 6 s.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Fragment visibleFragment(SLMMainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Null entries in the fragment list are skipped; the first visible fragment is
            // returned.
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void newUserSeesGuideThenLogin() throws Exception {
        Intent guide = afterSplash();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pager = (ViewPager) guideActivity.findViewById(R.id.vp_guide);
        // Moves to the last guide page, from which btn_go leads on; idle() lets the page change
        // settle.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        guideActivity.findViewById(R.id.btn_go).performClick();
        Intent login = shadowOf(guideActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(LoginActivity.class, login).setup().get());
    }

    @Test
    public void storedAccountReachesMainScreen() throws Exception {
        NormalProfile profile = SharePreferencesUtil.getObject(NormalProfile.class);
        // Marks the guide as seen, so the splash goes straight to the main screen.
        profile.setGuide(1);
        SharePreferencesUtil.setObject(profile);
        UserEntity user = new UserEntity();
        user.setUserName("13800000000");
        // a token the server issued: the tabs' queries (sign-in state) check it
        user.setToken(server.signedIn("13800000000", "x").token);
        SharePreferencesUtil.setObject(user);

        Intent main = afterSplash();
        assertEquals(SLMMainActivity.class.getName(), main.getComponent().getClassName());
        SLMMainActivity activity = Robolectric.buildActivity(SLMMainActivity.class, main).setup().get();
        // The main screen starts WatchNotifyService on creation.
        assertEquals(WatchNotifyService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // Tabs and fragments pair by index: tab_sport shows MySportFragment, and so on.
        int[] tabs = {R.id.tab_sport, R.id.tab_promotion, R.id.tab_wallet, R.id.tab_setting};
        Class<?>[] fragments = {MySportFragment.class, MyPromotionFragment.class, MyWalletFragment.class,
                MySettingFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            // A second tap within a second is swallowed as a double tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            activity.findViewById(tabs[i]).performClick();
            // Runs the fragment change the tap queued before the visible fragment is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragments[i], visibleFragment(activity).getClass());
        }
    }
}
