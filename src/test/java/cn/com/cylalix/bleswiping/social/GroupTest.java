/*
 * Exercises the group screens end to end under Robolectric. Each test seeds accounts, groups and
 * daily steps on the shared `server` fixture, then signs in. It builds the activity under test and
 * drives it through clicks, key events and dialogs. It then checks both the text shown on screen
 * and the fixture's own group state, such as `members` and `applicants`, which the app changes
 * through its requests. Started activities are never launched automatically, so each test rebuilds
 * the next screen from the captured intent. Replies may arrive later, so each wait goes through
 * `until`, which polls its condition.
 */
package cn.com.cylalix.bleswiping.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.cylalix.tyjlsdk.entity.GroupEntity;
import com.fenleren.utilities.persistence.SharePreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.GroupActivity;
import cn.com.cylalix.bleswiping.ui.activity.GroupInfoActivity;
import cn.com.cylalix.bleswiping.ui.activity.HisGroupActivity;
import cn.com.cylalix.bleswiping.ui.activity.RankingListActivity;
import cn.com.cylalix.bleswiping.widget.GroupRankPageView;
import cn.com.cylalix.bleswiping.widget.MyListView;
import cn.com.cylalix.bleswiping.widget.ViewPagerIndicatorView.ViewPagerIndicatorView;
import host.AppServer;
import host.SocialCodes;

/** Job 21: my groups, searching a group, joining it with its password and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest extends SocialTestBase {

    /**
     * Account id of the signed-in user. The membership asserts compare the server's member lists
     * against this same string.
     */
    private static final String ME = "13800000201";

    /**
     * The `type` extra picks the screen's mode. With `ENTER_GROUP` the test expects the no-group
     * image; with `EXIT_GROUP` it expects a list of groups.
     */
    private static Intent hisGroups(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), HisGroupActivity.class).putExtra("type", type);
    }

    /**
     * Looks the view up in whichever dialog is latest at the time of the call. When one dialog
     * replaces another, repeated calls follow the new one, and the result is null while the latest
     * dialog has no such view.
     */
    private static TextView dialogText(int id) {
        return (TextView) ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Searches the keyword on the group screen and opens the first group found. */
    private static GroupInfoActivity searchAndOpen(GroupActivity groups, String keyWord, String name) throws Exception {
        // The header count is read once here, so adapter position `headers` is the first data row
        // in both the wait and the click below.
        ListView list = (ListView) groups.findViewById(R.id.list_group_all);
        int headers = list.getHeaderViewsCount();
        EditText search = (EditText) groups.findViewById(R.id.activity_main_input_edittext);
        // The search box gets focus on the view and also through the shadow, so the activity
        // reports it as its current focus.
        search.requestFocus();
        shadowOf(groups).setCurrentFocus(search);
        search.setText(keyWord);
        // Both the down and up events of Enter are sent, so a key listener that acts on either
        // action runs the search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Waits for exactly one data row whose name matches. For example, a count of 3 with one
        // header and one footer leaves 1. Matching the name keeps the wait from accepting a list
        // left over from an earlier load.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() - headers - list.getFooterViewsCount() == 1
                && name.equals(((TextView) list.getAdapter().getView(headers, null, list)
                .findViewById(R.id.tv_group_name)).getText().toString()));
        // The row comes from the adapter rather than from an on-screen child, so this works
        // without a layout pass.
        View row = list.getAdapter().getView(headers, null, list);
        row.findViewById(R.id.layout_group).performClick();
        // The click only records the intent for `GroupInfoActivity`; the activity is built here
        // from that intent.
        Intent info = shadowOf(groups).getNextStartedActivity();
        return Robolectric.buildActivity(GroupInfoActivity.class, info).setup().get();
    }

    @Test
    public void findAGroupJoinItWithItsPasswordAndLeaveIt() throws Exception {
        AppServer.Account me = account(ME, "Gil");
        server.social.group("g1", "晨跑群", "00", null, "0");
        // The seeded member plus a capacity of "10" is what the "1/10" assert below checks.
        SocialCodes.Group night = server.social.group("g2", "夜跑群", "01", "8888", "10");
        night.groupDesc = "请输入群密码";
        night.members.add("13800000202");
        signIn(ME, me);

        HisGroupActivity his = Robolectric.buildActivity(HisGroupActivity.class, hisGroups("ENTER_GROUP")).setup().get();
        View noGroup = his.findViewById(R.id.add_group_image);
        // With no membership on the server, entering mode shows the add-group image once loading
        // ends.
        until(() -> noGroup.getVisibility() == View.VISIBLE);
        pause();
        his.findViewById(R.id.btn_choose_group).performClick();
        Intent search = shadowOf(his).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), search.getComponent().getClassName());
        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class, search).setup().get();

        GroupInfoActivity info = searchAndOpen(groups, "夜跑", "夜跑群");
        Button apply = (Button) info.findViewById(R.id.btn_apply);
        assertEquals("申请加入", apply.getText().toString());
        assertEquals("1/10", ((TextView) info.findViewById(R.id.tv_group_number)).getText().toString());
        assertEquals("密码", ((TextView) info.findViewById(R.id.tv_group_addtype)).getText().toString());

        pause();
        // Opens the password prompt. Confirming it while empty yields a toast, checked next, and
        // the dialog stays open.
        apply.performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        verify.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) verify.findViewById(R.id.ed_verify)).setText("1234");
        // "1234" differs from the group's "8888". The app must show the error message, and
        // `members` must stay at the single seeded member.
        verify.findViewById(R.id.tv_confirm).performClick();
        until(() -> dialogText(R.id.tv_dialog_msg) != null
                && "请检查验证密码是否正确".equals(dialogText(R.id.tv_dialog_msg).getText().toString()));
        assertEquals(1, night.members.size());

        // Retry with the right password.
        dialogText(R.id.tv_nfc_confirm).performClick();
        verify = ShadowDialog.getLatestDialog();
        ((EditText) verify.findViewById(R.id.ed_verify)).setText("8888");
        verify.findViewById(R.id.tv_confirm).performClick();
        // The success title puts the group name before a fixed suffix, which gives the doubled
        // text seen here.
        until(() -> dialogText(R.id.tv_dialog_title) != null
                && "您已加入夜跑群群".equals(dialogText(R.id.tv_dialog_title).getText().toString()));
        assertTrue(night.members.contains(ME));
        dialogText(R.id.tv_nfc_confirm).performClick();
        // After a join, the same button turns into the leave action and the count goes up by one
        // to "2/10".
        assertEquals("退出群组", apply.getText().toString());
        assertEquals("2/10", ((TextView) info.findViewById(R.id.tv_group_number)).getText().toString());

        pause();
        // A second tap on that button leaves the group straight away; only the toast is awaited.
        apply.performClick();
        until(() -> "退出群组成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("申请加入", apply.getText().toString());
        // Only the member seeded before the test remains.
        assertEquals(1, night.members.size());
    }

    @Test
    public void reviewedGroupWaitsForTheOwnerAndAFullGroupRefuses() throws Exception {
        AppServer.Account me = account(ME, "Gil");
        // Joining group "02" files an application instead of adding a member, so `applicants`
        // gains the user and `members` stays empty.
        SocialCodes.Group reviewed = server.social.group("g3", "徒步群", "02", null, "0");
        SocialCodes.Group full = server.social.group("g4", "骑行群", "00", null, "1");
        full.members.add("13800000203");
        signIn(ME, me);

        // Built without an intent, unlike the first test, which came from the chooser button.
        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
        GroupInfoActivity info = searchAndOpen(groups, "徒步", "徒步群");
        pause();
        info.findViewById(R.id.btn_apply).performClick();
        until(() -> dialogText(R.id.tv_dialog_title) != null
                && "您的申请已提交".equals(dialogText(R.id.tv_dialog_title).getText().toString()));
        assertTrue(reviewed.applicants.contains(ME));
        assertTrue(reviewed.members.isEmpty());
        dialogText(R.id.tv_nfc_confirm).performClick();
        // Confirming the submitted-application dialog closes the info screen.
        assertTrue(info.isFinishing());

        pause();
        // The same search screen is reused, and `getNextStartedActivity` hands out the intent that
        // this second click started.
        info = searchAndOpen(groups, "骑行", "骑行群");
        // Capacity "1" with one member already present makes the group show as full before the
        // tap.
        assertEquals("1/1", ((TextView) info.findViewById(R.id.tv_group_number)).getText().toString());
        pause();
        info.findViewById(R.id.btn_apply).performClick();
        until(() -> dialogText(R.id.tv_dialog_msg) != null
                && "群组人数已满".equals(dialogText(R.id.tv_dialog_msg).getText().toString()));
        assertEquals("申请失败！", dialogText(R.id.tv_dialog_title).getText().toString());
        // The refused join leaves the member list as it was.
        assertEquals(1, full.members.size());
    }

    @Test
    public void refreshAfterLoadingMoreListsEachGroupOnce() throws Exception {
        AppServer.Account me = account(ME, "Gil");
        // One group more than a page of 15.
        for (int i = 1; i <= 16; i++) {
            server.social.group("g" + (10 + i), "跑团" + i, "00", null, "0");
        }
        signIn(ME, me);

        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
        ListView list = (ListView) groups.findViewById(R.id.list_group_all);
        until(() -> list.getAdapter() != null);
        // Header and footer rows are subtracted from every count below so that only groups are
        // counted.
        int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
        assertEquals(15, list.getAdapter().getCount() - extra);
        // Load more: tap the list's footer.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        until(() -> list.getAdapter().getCount() - extra == 16);

        pause();
        groups.findViewById(R.id.iv_refresh).performClick();
        // Waits until the 16 changes. A refresh that appended to the old list would give more than
        // 16, while a correct one gives 15.
        until(() -> list.getAdapter().getCount() - extra != 16);
        // Page 1 again, each group once.
        assertEquals(15, list.getAdapter().getCount() - extra);
    }

    @Test
    public void myGroupsComeFirstAndOneIsChosenForTheRanking() throws Exception {
        AppServer.Account me = account(ME, "Gil");
        server.social.group("g5", "晨跑群", "00", null, "0");
        server.social.group("g6", "夜跑群", "00", null, "0").members.add(ME);
        signIn(ME, me);

        HisGroupActivity his = Robolectric.buildActivity(HisGroupActivity.class, hisGroups("EXIT_GROUP")).setup().get();
        ListView list = (ListView) his.findViewById(R.id.list_group_all);
        // Two groups give three adapter positions. The test reads the joined group at position 0
        // and the other at position 2.
        until(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 3);
        View joined = list.getAdapter().getView(0, null, list);
        assertEquals("夜跑群", ((TextView) joined.findViewById(R.id.tv_group_name)).getText().toString());
        assertEquals("晨跑群", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_group_name))
                .getText().toString());

        // In exit mode, tapping the joined group closes the screen and saves that group as the one
        // stored in shared preferences.
        joined.findViewById(R.id.layout_group).performClick();
        assertTrue(his.isFinishing());
        assertEquals("g6", SharePreferencesUtil.getObject(GroupEntity.class).getGroupCode());
    }

    /** The group page of the ranking screen: the user's group, or the way to one. */
    private static GroupRankPageView groupPage(RankingListActivity activity) {
        ((ViewPagerIndicatorView) activity.findViewById(R.id.viewpager_indicator_view_rank)).setCurrentPage(1);
        // Lets the page change and any posted work run before the view tree is searched.
        idle();
        return find(activity.getWindow().getDecorView(), GroupRankPageView.class);
    }

    @Test
    public void groupRankingOfMyDefaultGroup() throws Exception {
        // Step records are keyed by this date string, so the ranking reads today's figures.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        AppServer.Account me = account(ME, "Gil");
        account("13800000204", "Hal");
        account("13800000205", "Ivy");
        SocialCodes.Group group = server.social.group("g7", "晨跑群", "00", null, "0");
        group.members.add(ME);
        group.members.add("13800000204");
        // "Ivy" has the most steps but is no member, so only Gil at 7000 and Hal at 6000 rank.
        // That makes Gil first and Hal the second of two rows.
        server.social.steps(ME, today, 7000, 4.9, 180);
        server.social.steps("13800000204", today, 6000, 4.2, 150);
        server.social.steps("13800000205", today, 9000, 6.3, 230);
        signIn(ME, me);

        RankingListActivity activity = Robolectric.buildActivity(RankingListActivity.class).setup().get();
        GroupRankPageView page = groupPage(activity);
        TextView name = (TextView) page.findViewById(R.id.tv_group_name);
        until(() -> "晨跑群".equals(name.getText().toString()));
        assertEquals("第1名", ((TextView) page.findViewById(R.id.tv_ranknum)).getText().toString());
        MyListView rows = (MyListView) page.findViewById(R.id.listview);
        assertEquals(2, rows.getChildCount());
        assertEquals("Hal", ((TextView) rows.getChildAt(1).findViewById(R.id.rank_name)).getText().toString());
    }

    @Test
    public void groupRankingWithoutAGroup() throws Exception {
        AppServer.Account me = account(ME, "Gil");
        signIn(ME, me);
        RankingListActivity activity = Robolectric.buildActivity(RankingListActivity.class).setup().get();
        GroupRankPageView page = groupPage(activity);
        // No group at all on the server.
        until(() -> page.findViewById(R.id.layout_no_group).getVisibility() == View.VISIBLE);

        // The group is seeded after the first page has loaded, and a fresh activity is built to
        // load again with one group on the server.
        server.social.group("g8", "晨跑群", "00", null, "0");
        activity = Robolectric.buildActivity(RankingListActivity.class).setup().get();
        GroupRankPageView page2 = groupPage(activity);
        // Groups to join.
        until(() -> page2.findViewById(R.id.layout_add_group).getVisibility() == View.VISIBLE);
        pause();
        page2.findViewById(R.id.btn_choose_group).performClick();
        // The choose-group button leads to the search screen, as in the first test.
        assertEquals(GroupActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
