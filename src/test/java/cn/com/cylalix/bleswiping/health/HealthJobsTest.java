/*
 * Runs each health job end to end through the app's screens, against the per-test Band and the
 * AppServer that HealthTestBase starts. A test first loads data into band.health, then binds the
 * band from the main screen and opens the screen under test. It then polls with waitFor until the
 * views and the server's records show that data. The polling sleeps and advances the main looper
 * because band replies and server answers arrive later than the click that asks for them. Screens
 * are reached by clicks, tabs and pull-down gestures, and chart data is read through private
 * fields by name.
 */
package cn.com.cylalix.bleswiping.health;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;

import java.time.Duration;
import java.time.LocalDate;

import band.HealthData;
import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.HeartRateActivity;
import cn.com.cylalix.bleswiping.ui.activity.SLMMainActivity;
import cn.com.cylalix.bleswiping.ui.activity.SleepActivity;
import cn.com.cylalix.bleswiping.ui.activity.StepActivity;
import host.HealthCodes;

/** The health jobs from their screens: sync, step and sleep analysis, heart rate. */
public class HealthJobsTest extends HealthTestBase {

    @Test
    public void syncReadsTheBandShowsAndUploadsTheSteps() throws Exception {
        // Both days are loaded before bind(), since the sync starts as soon as the link is up. For
        // today, 4200 is expected on the server as 4.2 km, and 250 as 250 kcal.
        LocalDate today = LocalDate.now();
        band.health.day(today.minusDays(1), 12000, 8000, 400);
        band.health.day(today, 6500, 4200, 250);
        SLMMainActivity main = bind();

        // the link is up: the band's days are read, today's goes up (1401) and the ranking answers the ring
        waitFor("today's steps on the server",
                () -> server.health.steps.containsKey(USER) && server.health.steps.get(USER).containsKey(today.toString()));
        // Uploads are keyed by user first, then by the day's LocalDate.toString form.
        HealthCodes.Steps up = server.health.steps.get(USER).get(today.toString());
        assertEquals(6500, up.steps);
        assertEquals(4.2, up.km, 1e-9);
        assertEquals(250.0, up.calorie, 1e-9);
        // ring() joins the rounded current value with the unit string, so 6500 steps give "6500
        // 4.2公里 | 250千卡".
        waitFor("the ring", () -> ring(main).equals("6500 4.2公里 | 250千卡"));
        assertEquals("目标:10000", text(main.getWindow().getDecorView(), R.id.tv_target));

        // more steps later: pulling the page down reads the band again
        band.health.day(today, 7300, 4700, 280);
        // Two seconds of looper time pass before the pull, the same pause tap takes before a
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pullDown(main.findViewById(R.id.refresh_view));
        waitFor("the new steps on the ring", () -> ring(main).equals("7300 4.7公里 | 280千卡"));
        // The same date key now holds 7300, so the second read replaces today's entry in both the
        // health and the social records instead of adding a second one.
        assertEquals(7300, server.health.steps.get(USER).get(today.toString()).steps);
        assertEquals(7300, server.social.steps.get(USER).get(today.toString()).steps);
        // A non-null band.time shows the band received a time value from the app during the sync.
        assertTrue(band.time != null);
    }

    @Test
    public void stepAnalysisShowsTheDayFromTheBandAndWeekAndMonthFromTheServer() throws Exception {
        LocalDate today = LocalDate.now();
        // Each entry of hours holds the steps for that hour of the day. 3000 at 08 and 8000 at 18
        // add up to the day's 11000.
        HealthData.Day d = band.health.day(today, 11000, 7100, 420);
        d.hours[8] = 3000;
        d.hours[18] = 8000;
        SLMMainActivity main = bind();
        // The step screen is opened only after the ring shows 11000, so the day has already been
        // synced and uploaded.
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
        // 11000 is above the default target of 10000, which the first test sees on the main
        // screen, so the day counts as completed.
        assertEquals("已完成", text(day, R.id.tv_analysis_detail));

        // week and month: 1403 from what the app uploaded
        withText(steps.getWindow().getDecorView(), "周").performClick();
        View week = page(steps, "pager2");
        // This user's only upload is the one synced day, so the week's centre equals that day and
        // exactly one day met the target.
        waitFor("the week", () -> centre(week).equals("11000 7.1 420"));
        assertEquals("本周达标天数为：1天", text(week, R.id.tv_analysis_detail));
        withText(steps.getWindow().getDecorView(), "月").performClick();
        View month = page(steps, "pager3");
        waitFor("the month", () -> centre(month).startsWith("11000 "));
    }

    @Test
    public void sleepAnalysisDecodesTheBandsNightAndTheServerKeepsIt() throws Exception {
        // Each slot is 15 minutes, so slot 88 is 88 × 15 = 1320 min = 22:00 and slot 96 is
        // midnight. Deep sleep covers slots 90–94 (60 min); light sleep covers 88–90 plus 94–96
        // (also 60 min).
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
        // Deep, light and awake read 1 h, 1 h and 0 h, matching the slot ranges loaded above.
        assertEquals("1时0分 1时0分 0时0分", centre(day));
        // the same bytes decoded by the server (1305) and kept: the week asks for them (1407)
        waitFor("the night on the server", () -> server.health.nights.containsKey(USER)
                && !server.health.nights.get(USER).isEmpty());
        // Only the first night kept is checked; this user has just one.
        HealthCodes.Night night = server.health.nights.get(USER).values().iterator().next();
        // The start time is slot 88 of yesterday, that is, 22:00.
        assertEquals(yesterday + " 22:00", night.stime);
        assertEquals(60, night.deep);
        assertEquals(60, night.light);
        // the week tab asks the server (1407) what it keeps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(300);
        idle();
        withText(sleep.getWindow().getDecorView(), "周").performClick();
        View week = page(sleep, "pager2");
        // With one night kept, the week's daily average equals that night's 2 hours.
        waitFor("the week", () -> centre(week).equals("1时0分 1时0分 0时0分"));
        assertEquals("日均睡眠时长：2时0分", text(week, R.id.tv_analysis_detail));
    }

    @Test
    public void heartRateIsMeasuredByTheBandUploadedAndListed() throws Exception {
        // The band reports 72 whenever it is asked to measure.
        band.health.heartRate = 72;
        SLMMainActivity main = bind();

        HeartRateActivity heart = open(main, R.id.tv_xinlv, HeartRateActivity.class);
        tap(heart, R.id.startReadHeartData);
        // the band measures (26 on) and sends its reading (27): shown, uploaded (1408), listed for today (1410)
        waitFor("the reading", () -> "72".equals(text(heart.getWindow().getDecorView(), R.id.currentHeartData))
                && heart.findViewById(R.id.getHeartRateSuccess).getVisibility() == View.VISIBLE);
        // heartRateSwitch holds the arguments of the switch command the band received, 0 and 1.
        assertArrayEquals(new int[]{0, 1}, band.health.heartRateSwitch);
        assertEquals("开始测量", text(heart.getWindow().getDecorView(), R.id.startReadHeartData));
        waitFor("today's list", () -> "72".equals(history(heart, "dayFragment", R.id.rateData)));
        // Exactly one reading was uploaded for this user.
        assertEquals(1, server.health.heartRates.get(USER).size());
        assertEquals("今日", history(heart, "dayFragment", R.id.dataInfo));

        // the week (1409): the days that have readings
        withText(heart.getWindow().getDecorView(), "周").performClick();
        // The week fragment's history view becomes visible once the server has answered with days
        // that have readings.
        waitFor("the week", () -> ((Fragment) field(heart, "weekFragment")).getView()
                .findViewById(R.id.historyRateData).getVisibility() == View.VISIBLE);
    }
}
