/*
 * Drives the medal grid, one medal's detail screen and the earned-medals page against the app
 * server. Robolectric builds each screen from the intent the previous screen started. medals()
 * seeds three medals whose last field is "1", "0" or "2" and waits until the grid shows all three.
 * open() taps a grid cell and builds the detail screen from the captured intent. Share targets are
 * tapped first with no share app registered, then again after installWeChat(), and the @After hook
 * clears the share answer set there.
 */
package cn.com.cylalix.bleswiping.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.XunZhangActivity;
import cn.com.cylalix.bleswiping.ui.activity.XunZhangDetail;
import cn.com.cylalix.bleswiping.ui.activity.XzShareActivity1;
import host.AppServer;
import host.SocialCodes;

/** Job 22: the medals, one medal's detail and sharing it, the page of earned medals. */
@RunWith(RobolectricTestRunner.class)
public class MedalTest extends SocialTestBase {

    /**
     * The account every test in this class signs in as and seeds medals for.
     */
    private static final String ME = "13800000301";

    /**
     * Runs after each test, pass or fail, so a share answer set by installWeChat() does not carry
     * into the next test.
     */
    @After
    public void noShareApp() {
        UMShareAPI.setAnswer(null);
    }

    /**
     * Registers the package com.tencent.mm with the shadow package manager and gives UMShareAPI an
     * answer map, so the share calls reach the success toast; ShareTest calls it too.
     */
    static void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        UMShareAPI.setAnswer(Collections.singletonMap("uid", "wx"));
    }

    private XunZhangActivity medals() throws Exception {
        AppServer.Account me = account(ME, "Joe");
        // The last field decides how a medal shows: the tests bear out that "1" and "2" count as
        // earned and "0" does not. The description is split on '|' into the detail's lines, and
        // the braces around 80% are dropped on screen.
        server.social.medal(ME, "m1", "百万步", null, "累计100万步", "你已累计走了100万步|超过了{80%}的用户|继续加油", "1");
        server.social.medal(ME, "m2", "马拉松", null, "一天走完42公里", "还差一点|加油|", "0");
        server.social.medal(ME, "m3", "早起鸟", null, "七点前走满一千步", "你已连续7天早起|坚持|", "2");
        signIn(ME, me);
        // setup() takes the screen to resumed, but the medal list arrives from the server later,
        // so the grid is polled rather than read at once.
        XunZhangActivity activity = Robolectric.buildActivity(XunZhangActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // Cells keep the seeding order, so positions 0, 1 and 2 are m1, m2 and m3 in the tests
        // below.
        until(() -> grid.getAdapter().getCount() == 3);
        return activity;
    }

    private static XunZhangDetail open(XunZhangActivity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // performItemClick needs a row view, so one is built from the adapter; the position is
        // also passed as the row id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // getNextStartedActivity consumes the intent, so a second open() on the same grid sees
        // only its own start.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(XunZhangDetail.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(XunZhangDetail.class, detail).setup().get();
    }

    @Test
    public void medalDetailAndItsShare() throws Exception {
        XunZhangActivity activity = medals();
        XunZhangDetail detail = open(activity, 0);
        TextView name = (TextView) detail.findViewById(R.id.notice_big);
        // The detail fills from the server's reply, so the name is polled before the other lines
        // are read.
        until(() -> "百万步".equals(name.getText().toString()));
        assertEquals("你已累计走了100万步", ((TextView) detail.findViewById(R.id.notice1)).getText().toString());
        // The second '|' part of m1 with its braces removed: "{80%}" is shown as "80%".
        assertEquals("超过了80%的用户", ((TextView) detail.findViewById(R.id.notice2)).getText().toString());

        View share = detail.findViewById(R.id.share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // Tapping share shows blankView, which hosts the share targets.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.blankView).getVisibility());
        detail.findViewById(R.id.share_to_wx).performClick();
        // With no package installed, each target only shows an install toast.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.share_to_qq).performClick();
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());

        installWeChat();
        share.performClick();
        detail.findViewById(R.id.share_to_wx_circle).performClick();
        // Runs the posts due within 200 ms before the success toast is polled.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // Sharing leaves the detail's text as it was.
        assertEquals("你已累计走了100万步", ((TextView) detail.findViewById(R.id.notice1)).getText().toString());
    }

    @Test
    public void unearnedMedalHasNoShareAndAClaimableOneIsClaimed() throws Exception {
        XunZhangActivity activity = medals();
        XunZhangDetail unearned = open(activity, 1);
        until(() -> "马拉松".equals(((TextView) unearned.findViewById(R.id.notice_big)).getText().toString()));
        // m2 has status "0", so its detail hides the share button.
        assertEquals(View.GONE, unearned.findViewById(R.id.share).getVisibility());

        XunZhangDetail claimable = open(activity, 2);
        until(() -> "早起鸟".equals(((TextView) claimable.findViewById(R.id.notice_big)).getText().toString()));
        // Index 2 of the server's list is m3, seeded third; opening its detail changed its status
        // on the server from "2" to "1".
        SocialCodes.Medal early = server.social.medals.get(ME).get(2);
        assertEquals("1", early.finishStatus);
    }

    @Test
    public void earnedMedalsPage() throws Exception {
        XunZhangActivity activity = medals();
        // pause() makes sure the tap is not swallowed as a second tap.
        pause();
        activity.findViewById(R.id.share).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(XzShareActivity1.class.getName(), page.getComponent().getClassName());
        XzShareActivity1 earned = Robolectric.buildActivity(XzShareActivity1.class, page).setup().get();
        TextView count = (TextView) earned.findViewById(R.id.medalTv);
        // The count is 2: m1 ("1") and m3 ("2") are earned and m2 ("0") is left out, so the second
        // slot is shown and filled in seeding order.
        until(() -> "2".equals(count.getText().toString()));
        assertEquals(View.VISIBLE, earned.findViewById(R.id.two).getVisibility());
        assertEquals("百万步", ((TextView) earned.findViewById(R.id.notice_big1)).getText().toString());
        assertEquals("早起鸟", ((TextView) earned.findViewById(R.id.notice_big2)).getText().toString());

        installWeChat();
        // iv_show_honor brings up the share targets on this page.
        earned.findViewById(R.id.iv_show_honor).performClick();
        earned.findViewById(R.id.share_to_wx).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noEarnedMedalNothingToShare() throws Exception {
        AppServer.Account me = account(ME, "Joe");
        // Only an unearned medal, so the earned page has nothing to show.
        server.social.medal(ME, "m2", "马拉松", null, "一天走完42公里", "还差一点|加油|", "0");
        signIn(ME, me);
        XunZhangActivity activity = Robolectric.buildActivity(XunZhangActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        until(() -> grid.getAdapter().getCount() == 1);
        pause();
        activity.findViewById(R.id.share).performClick();
        // The tap still shows blankView but starts no screen: the next started intent is null.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.blankView).getVisibility());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
