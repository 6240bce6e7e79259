/*
 * Exercises the daily sign-in from three places: the icon on the settings tab, the sign layout on
 * the sport tab of SLMMainActivity, and the label on IntegralMainActivity. Each test signs in a
 * fresh user on a shared AppServer and may seed sign-ins for yesterday or today on the server. It
 * then taps through the UI and checks both the dialog shown and the server points account read
 * through points(). The helpers await, idle and tap come from PointsTest; markedDays reads the
 * month calendar held by DPCManager.
 */
package cn.com.cylalix.bleswiping.points;

import static cn.com.cylalix.bleswiping.points.PointsTest.await;
import static cn.com.cylalix.bleswiping.points.PointsTest.idle;
import static cn.com.cylalix.bleswiping.points.PointsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.fenleren.utilities.persistence.SharePreferencesUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalDate;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.IntegralMainActivity;
import cn.com.cylalix.bleswiping.ui.activity.SLMMainActivity;
import cn.com.cylalix.bleswiping.widget.mydatepicker.DPCManager;
import cn.com.cylalix.bleswiping.widget.mydatepicker.DPInfo;
import host.AppServer;
import host.PointsCodes;

/** Job 27: daily sign-in from the settings tab, the sport tab and the points screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static AppServer server;
    private String userName;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer().start(new File(AppServer.DEFAULT_PROPERTIES));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signedInUser() {
        // A fresh user per test, named from the account count.
        userName = "1390000" + String.format("%04d", server.accounts.size());
        AppServer.Account a = server.signedIn(userName, "x");
        UserEntity u = new UserEntity();
        u.setUserName(userName);
        u.setToken(a.token);
        SharePreferencesUtil.setObject(u);
    }

    /**
     * The user's points account on the server, used to check balance and sign-in dates.
     */
    private PointsCodes.Account points() {
        return server.points.account(userName);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The days of this month the calendar marks as signed in, today among them. */
    private static int markedDays() {
        LocalDate today = LocalDate.now();
        int marked = 0;
        // obtainDPInfo gives the month as weeks of day cells; null cells pad the weeks and are
        // skipped.
        for (DPInfo[] week : DPCManager.getInstance().obtainDPInfo(today.getYear(), today.getMonthValue())) {
            for (DPInfo day : week) {
                if (day != null && day.isDecorBG) {
                    marked++;
                    // Each marked day must be today or the day before it by day-of-month, the only
                    // days the calling test signs in.
                    assertTrue(day.isToday || Integer.parseInt(day.strG) == today.getDayOfMonth() - 1);
                }
            }
        }
        return marked;
    }

    @Test
    public void settingsSignInShowsPointsDialog() throws Exception {
        SLMMainActivity main = Robolectric.buildActivity(SLMMainActivity.class).setup().get();
        tap(main.findViewById(R.id.tab_setting));
        View sign = main.findViewById(R.id.iv_sign);
        await(() -> sign.getVisibility() == View.VISIBLE);
        tap(sign);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A first sign-in is worth 3 points: the dialog shows that amount and the rule text, the
        // icon hides and the server balance becomes 3.
        assertEquals("3", text(dialog, R.id.tv_integral));
        assertTrue(text(dialog, R.id.tv_detail).startsWith("每日首次签到成功，即可获得3积分。"));
        assertEquals(View.GONE, sign.getVisibility());
        assertEquals(3, points().availablePoint);
        dialog.findViewById(R.id.layout_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sportSignInOpensCalendarOfTheMonth() throws Exception {
        // Seeds yesterday, so today's tap makes two days in a row.
        server.points.signIn(userName, LocalDate.now().minusDays(1));
        SLMMainActivity main = Robolectric.buildActivity(SLMMainActivity.class).setup().get();
        // Runs the main tab's startup work before the tap.
        idle();
        tap(main.findViewById(R.id.signLayout));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pointTv) != null);
        Dialog calendar = ShadowDialog.getLatestDialog();
        // the second day in a row: 4 points, tomorrow 5
        assertEquals("4", text(calendar, R.id.pointTv));
        assertEquals("2", text(calendar, R.id.consecutiveDaysTv));
        assertEquals("5", text(calendar, R.id.nextDayPointTv));
        assertTrue(points().signIns.containsKey(LocalDate.now()));
        // Yesterday and today are both marked unless today is the first of the month; yesterday
        // then lies in the previous month's calendar, so only today counts.
        assertEquals(LocalDate.now().getDayOfMonth() == 1 ? 1 : 2, markedDays());
        calendar.findViewById(R.id.btmRv).performClick();
        assertFalse(calendar.isShowing());
    }

    @Test
    public void pointsScreenSignInMarksTodayAndRefreshesBalance() throws Exception {
        IntegralMainActivity activity = Robolectric.buildActivity(IntegralMainActivity.class).setup().get();
        TextView sign = (TextView) activity.findViewById(R.id.tv_sign);
        TextView total = (TextView) activity.findViewById(R.id.tv_total_integral);
        // Waits for the zero balance so the sign-in starts from a loaded screen.
        await(() -> "0".equals(total.getText().toString()));
        tap(sign);
        await(() -> ShadowDialog.getLatestDialog() != null);
        // After the tap the label reads 今日已签到, the dialog shows 3 and the balance refreshes to 3.
        assertEquals("今日已签到", sign.getText().toString());
        assertEquals("3", text(ShadowDialog.getLatestDialog(), R.id.pointTv));
        await(() -> "3".equals(total.getText().toString()));
    }

    @Test
    public void signedInAlreadyOffersNoSecondSignIn() throws Exception {
        server.points.signIn(userName, LocalDate.now());
        // the points screen learns it on resume and drops the tap
        IntegralMainActivity activity = Robolectric.buildActivity(IntegralMainActivity.class).setup().get();
        // The half-second sleep below gives any request a chance to run before the check that no
        // dialog opened.
        TextView sign = (TextView) activity.findViewById(R.id.tv_sign);
        await(() -> "今日已签到".equals(sign.getText().toString()));
        tap(sign);
        Thread.sleep(500);
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        // the sport tab opens the calendar instead of signing in
        SLMMainActivity main = Robolectric.buildActivity(SLMMainActivity.class).setup().get();
        // Gives the main activity time to load the sign-in state before the tap.
        Thread.sleep(500);
        idle();
        tap(main.findViewById(R.id.signLayout));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pointTv) != null);
        // The calendar shows today's 3 points and the server still has one sign-in, so no second
        // one was made.
        assertEquals("3", text(ShadowDialog.getLatestDialog(), R.id.pointTv));
        assertEquals(1, points().signIns.size());
    }

    @Test
    public void settingsSignInAfterSigningElsewhereHidesTheButton() throws Exception {
        SLMMainActivity main = Robolectric.buildActivity(SLMMainActivity.class).setup().get();
        tap(main.findViewById(R.id.tab_setting));
        View sign = main.findViewById(R.id.iv_sign);
        await(() -> sign.getVisibility() == View.VISIBLE);
        // Signs in on the server after the icon shows, so the screen still offers a sign-in.
        server.points.signIn(userName, LocalDate.now());
        tap(sign);
        // The tap finds today already signed: the icon hides, no dialog opens and the balance
        // stays at the 3 from the server-side sign-in.
        await(() -> sign.getVisibility() == View.GONE);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(3, points().availablePoint);
    }
}
