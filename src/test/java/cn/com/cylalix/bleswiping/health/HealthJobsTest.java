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

/** The health jobs from their screens, with the band bound at the GATT level and the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HealthJobsTest {

    private static AppServer server;
    private static int users;
    /** A user of its own for each test: the server keeps what earlier tests sent. */
    private String USER;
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
        USER = "1380000" + (1200 + ++users);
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
        shadowOf(main).clearNextStartedActivities();
        tap(main, id);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** A tab page of the analysis screen (pager1 day, pager2 week, pager3 month). */
    static View page(Activity analysis, String pager) {
        return (View) field(analysis, pager);
    }

    /** The numbers of the page's centre: steps km kcal, or deep light awake. */
    static String centre(View page) {
        View c = page.findViewById(R.id.id_circle_menu_item_center);
        if (c.findViewById(R.id.id_analysis_step_txt) != null) {
            return text(c, R.id.id_analysis_step_txt) + " " + text(c, R.id.id_analysis_kim_txt) + " "
                    + text(c, R.id.id_analysis_calo_txt);
        }
        return text(c, R.id.id_sleep_deep) + " " + text(c, R.id.id_sleep_shallow) + " " + text(c, R.id.id_sleep_awake);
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

    @Test
    public void stepAnalysisShowsTheDayFromTheBandAndWeekAndMonthFromTheServer() throws Exception {
        LocalDate today = LocalDate.now();
        HealthData.Day d = band.health.day(today, 11000, 7100, 420);
        d.hours[8] = 3000;
        d.hours[18] = 8000;
        SLMMainActivity main = bind();
        waitFor("the sync", () -> ring(main).startsWith("11000 "));

        StepActivity steps = open(main, R.id.layout_content, StepActivity.class);
        View day = page(steps, "pager1");
        pullDown(day.findViewById(R.id.refresh_view));
        // the day: the band's hours (command 0x22) on the chart, the synced day in the centre
        waitFor("the hourly chart", () -> field(field(day, "analysisGraph"), "stepData") != null);
        int[] hours = (int[]) field(field(day, "analysisGraph"), "stepData");
        assertEquals(24, hours.length);
        assertEquals(3000, hours[8]);
        assertEquals(8000, hours[18]);
        assertEquals("11000 7.1 420", centre(day));
        assertEquals("已完成", text(day, R.id.tv_analysis_detail));

        // week and month: 1403 from what the app uploaded
        withText(steps.getWindow().getDecorView(), "周").performClick();
        View week = page(steps, "pager2");
        waitFor("the week", () -> centre(week).equals("11000 7.1 420"));
        assertEquals("本周达标天数为：1天", text(week, R.id.tv_analysis_detail));
        withText(steps.getWindow().getDecorView(), "月").performClick();
        View month = page(steps, "pager3");
        waitFor("the month", () -> centre(month).startsWith("11000 "));
    }

    @Test
    public void sleepAnalysisDecodesTheBandsNightAndTheServerKeepsIt() throws Exception {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // 22:00 light, 22:30 deep, 23:30 light until midnight
        band.health.sleep(yesterday, 88, 90, HealthData.LIGHT);
        band.health.sleep(yesterday, 90, 94, HealthData.DEEP);
        band.health.sleep(yesterday, 94, 96, HealthData.LIGHT);
        SLMMainActivity main = bind();

        SleepActivity sleep = open(main, R.id.tv_goto_sleep, SleepActivity.class);
        View day = page(sleep, "pager1");
        pullDown(day.findViewById(R.id.refresh_view));
        // the day: the band's two days (command 0x23) decoded on the phone
        waitFor("the night", () -> "总睡眠时长：2时0分".equals(text(day, R.id.tv_analysis_detail)));
        assertEquals("1时0分 1时0分 0时0分", centre(day));
        // the same bytes decoded by the server (1305) and kept: the week asks for them (1407)
        waitFor("the night on the server", () -> server.health.nights.containsKey(USER)
                && !server.health.nights.get(USER).isEmpty());
        HealthCodes.Night night = server.health.nights.get(USER).values().iterator().next();
        assertEquals(yesterday + " 22:00", night.stime);
        assertEquals(60, night.deep);
        assertEquals(60, night.light);
        View week = page(sleep, "pager2");
        waitFor("the week", () -> centre(week).equals("1时0分 1时0分 0时0分"));
        assertEquals("日均睡眠时长：2时0分", text(week, R.id.tv_analysis_detail));
    }

    /** A view of a page of the heart rate history (dayFragment, weekFragment, monthFragment). */
    static String history(Activity heart, String fragment, int id) {
        return text(((Fragment) field(heart, fragment)).getView(), id);
    }

    @Test
    public void heartRateIsMeasuredByTheBandUploadedAndListed() throws Exception {
        band.health.heartRate = 72;
        SLMMainActivity main = bind();

        HeartRateActivity heart = open(main, R.id.tv_xinlv, HeartRateActivity.class);
        tap(heart, R.id.startReadHeartData);
        // the band measures (26 on) and sends its reading (27): shown, uploaded (1408), listed for today (1410)
        waitFor("the reading", () -> "72".equals(text(heart.getWindow().getDecorView(), R.id.currentHeartData))
                && heart.findViewById(R.id.getHeartRateSuccess).getVisibility() == View.VISIBLE);
        assertArrayEquals(new int[]{0, 1}, band.health.heartRateSwitch);
        assertEquals("开始测量", text(heart.getWindow().getDecorView(), R.id.startReadHeartData));
        waitFor("today's list", () -> "72".equals(history(heart, "dayFragment", R.id.rateData)));
        assertEquals(1, server.health.heartRates.get(USER).size());
        assertEquals("今日", history(heart, "dayFragment", R.id.dataInfo));

        // the week (1409): the days that have readings
        withText(heart.getWindow().getDecorView(), "周").performClick();
        waitFor("the week", () -> ((Fragment) field(heart, "weekFragment")).getView()
                .findViewById(R.id.historyRateData).getVisibility() == View.VISIBLE);
    }
}
