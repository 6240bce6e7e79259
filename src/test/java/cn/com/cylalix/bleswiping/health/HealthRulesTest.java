/*
 * Checks the branches and error paths of the health screens using HealthTestBase's harness. Each
 * test sets state on the band, on the server or in SharedPreferences before a screen reads it.
 * Some tests skip bind() on purpose. Each one then polls with waitFor, or idles the looper, and
 * asserts the visible text together with what the band received and what the server keeps. This
 * covers both what should happen and what must not happen, such as uploads that never occur.
 */
package cn.com.cylalix.bleswiping.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.fenleren.utilities.persistence.SharePreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import band.Band;
import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.HeartRateActivity;
import cn.com.cylalix.bleswiping.ui.activity.HeartRatingTestActivity;
import cn.com.cylalix.bleswiping.ui.activity.SLMMainActivity;
import cn.com.cylalix.bleswiping.ui.activity.SleepActivity;
import cn.com.cylalix.bleswiping.ui.activity.StepActivity;

/** The rules, branches and error paths the health jobs rest on. */
public class HealthRulesTest extends HealthTestBase {

    /** The text the pull-to-refresh header shows. */
    static String header(View pull) {
        // The pull view's first child is expected to be the TextView of its header.
        return ((TextView) ((ViewGroup) pull).getChildAt(0)).getText().toString();
    }

    @Test
    public void pullToRefreshWithoutABoundBandReadsNothing() throws Exception {
        // The main screen is built without bind(), so no band is linked when the page is pulled.
        SLMMainActivity main = Robolectric.buildActivity(SLMMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pullDown(main.findViewById(R.id.refresh_view));

        assertEquals("手环未绑定", header(main.findViewById(R.id.refresh_view)));
        idle();
        // After the looper has been idled, the band has received no 0x0A health request at all.
        assertTrue(band.received(Band.CLASS_HEALTH, 0x0A).isEmpty());
    }

    @Test
    public void theTargetSetsTheRingAndTheBandAndOnlyTodayGoesUp() throws Exception {
        LocalDate today = LocalDate.now();
        band.health.day(today.minusDays(1), 9000, 6000, 350);
        band.health.day(today, 4000, 2600, 150);
        // The "step" preference is stored in thousands: "6" gives the 6000 target shown on screen
        // and sent to the band.
        SharePreferencesUtil.setValue("step", "6");
        SLMMainActivity main = bind();

        waitFor("the ring", () -> ring(main).equals("4000 2.6公里 | 150千卡"));
        assertEquals("目标:6000", text(main.getWindow().getDecorView(), R.id.tv_target));
        assertEquals(6000, band.target);
        // both days were read (0 and 1), but the earlier one stays on the phone without QQ Health
        assertEquals(2, band.received(Band.CLASS_HEALTH, 0x0A).size());
        assertEquals(1, server.health.steps.get(USER).size());

        StepActivity steps = open(main, R.id.layout_content, StepActivity.class);
        View day = page(steps, "pager1");
        pullDown(day.findViewById(R.id.refresh_view));
        // 6000 − 4000 = 2000 steps still to reach the target.
        waitFor("the day", () -> text(day, R.id.tv_analysis_detail).equals("今天距离目标还有：2000步"));
    }

    @Test
    public void theWeekGoesBackToTheRegistrationWeekAndForwardToThisWeek() throws Exception {
        // The Monday of last week, which becomes the registration date below and so the earliest
        // week that can be shown.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(1);
        UserEntity user = SharePreferencesUtil.getObject(UserEntity.class);
        user.setCreateTime(monday.toString());
        SharePreferencesUtil.setObject(user);
        // Last week's two uploads sum to 12000 + 3000 = 15000 steps, 8.0 + 2.0 = 10 km and 500 +
        // 100 = 600 kcal. Only the 12000 day reaches the default 10000 target.
        server.health.steps(USER, monday.toString(), 12000, 8.0, 500);
        server.health.steps(USER, monday.plusDays(2).toString(), 3000, 2.0, 100);
        SLMMainActivity main = Robolectric.buildActivity(SLMMainActivity.class).setup().get();

        StepActivity steps = open(main, R.id.layout_content, StepActivity.class);
        withText(steps.getWindow().getDecorView(), "周").performClick();
        View week = page(steps, "pager2");
        // This week has no uploads, so no day met the target.
        waitFor("this week", () -> text(week, R.id.tv_analysis_detail).equals("本周达标天数为：0天"));

        week.findViewById(R.id.iv_date_back).performClick();
        waitFor("last week", () -> centre(week).equals("15000 10 600"));
        assertEquals("本周达标天数为：1天", text(week, R.id.tv_analysis_detail));
        DateTimeFormatter md = DateTimeFormatter.ofPattern("MM/dd");
        // The date label of last week starts with its Monday in MM/dd form.
        assertTrue(text(week, R.id.tv_show_date).startsWith(monday.format(md)));

        // the week of registration is the earliest
        week.findViewById(R.id.iv_date_back).performClick();
        // Going back from the registration week only shows a toast; the week shown does not
        // change.
        assertEquals("没有更早之前的数据", ShadowToast.getTextOfLatestToast());
        week.findViewById(R.id.iv_date_forward).performClick();
        // Going forward from the registration week returns to the current week, whose label is the
        // plain this-week text.
        assertEquals("本周", text(week, R.id.tv_show_date));
        waitFor("this week again", () -> text(week, R.id.tv_analysis_detail).equals("本周达标天数为：0天"));
    }

    @Test
    public void aNightWithoutSleepHidesTheDayAndKeepsNothing() throws Exception {
        // No sleep is loaded on the band for this test.
        SLMMainActivity main = bind();
        SleepActivity sleep = open(main, R.id.tv_goto_sleep, SleepActivity.class);
        View day = page(sleep, "pager1");
        pullDown(day.findViewById(R.id.refresh_view));

        // With no sleep found, the empty-state layout is shown and layout_up is hidden.
        waitFor("no sleep", () -> day.findViewById(R.id.backlayout2).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, day.findViewById(R.id.layout_up).getVisibility());
        // yesterday's and today's records were read (screens left by earlier tests may read too)
        assertTrue(band.received(Band.CLASS_HEALTH, 0x0B).size() >= 2);
        // About 20 × 30 = 600 ms of real time, plus looper idling, gives any stray upload a chance
        // to happen before checking that nothing was kept.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(30);
            idle();
        }
        assertFalse(server.health.nights.containsKey(USER) && !server.health.nights.get(USER).isEmpty());
    }

    @Test
    public void aFailedMeasurementUploadsNothingAndCanBeRepeated() throws Exception {
        // A reading of 0 makes the measurement fail.
        band.health.heartRate = 0;
        SLMMainActivity main = bind();
        HeartRateActivity heart = open(main, R.id.tv_xinlv, HeartRateActivity.class);
        tap(heart, R.id.startReadHeartData);

        waitFor("the failure", () -> heart.findViewById(R.id.getHeartRateFail).getVisibility() == View.VISIBLE);
        assertEquals("重新测量", text(heart.getWindow().getDecorView(), R.id.startReadHeartData));
        // After the failure, the server has no heart-rate list for this user at all.
        assertNull(server.health.heartRates.get(USER));

        // The next tap measures again with 66 and must succeed and upload.
        band.health.heartRate = 66;
        tap(heart, R.id.startReadHeartData);
        waitFor("the reading", () -> "66".equals(text(heart.getWindow().getDecorView(), R.id.currentHeartData))
                && heart.findViewById(R.id.getHeartRateSuccess).getVisibility() == View.VISIBLE);
        waitFor("the upload", () -> server.health.heartRates.containsKey(USER)
                && !server.health.heartRates.get(USER).isEmpty());
        assertEquals(66, server.health.heartRates.get(USER).get(0).endHeartRate);
    }

    @Test
    public void theHeartRatingTestRunsTwentySecondsOrUntilStopped() {
        // This screen is built without bind(); the 20-second run and the stop are driven purely by
        // the looper clock.
        HeartRatingTestActivity test = Robolectric.buildActivity(HeartRatingTestActivity.class).setup().get();
        tap(test, R.id.hbBtn);
        assertEquals("停止测量", text(test.getWindow().getDecorView(), R.id.hbBtn));
        // 21 seconds of looper time passes the 20-second run, so the button returns to its start
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("开始测量", text(test.getWindow().getDecorView(), R.id.hbBtn));

        // The first tap starts a run and the second stops it straight away.
        tap(test, R.id.hbBtn);
        tap(test, R.id.hbBtn);
        assertEquals("开始测量", text(test.getWindow().getDecorView(), R.id.hbBtn));
    }
}
