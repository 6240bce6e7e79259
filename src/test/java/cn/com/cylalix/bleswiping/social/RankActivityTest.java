/*
 * Exercises the older ranking screen and the group chooser against the app server. The ranking
 * test seeds today's steps for two accounts and finds the RankPageView inside the window. It
 * checks that a like tapped on a row reaches the server once the activity is left with back. The
 * group test puts the signed-in account in one of two groups and searches for a name that matches
 * neither. It then follows the suggested group to GroupInfoActivity.
 */
package cn.com.cylalix.bleswiping.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.cylalix.tyjlsdk.entity.GroupEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.ChooseGroupActivity;
import cn.com.cylalix.bleswiping.ui.activity.GroupInfoActivity;
import cn.com.cylalix.bleswiping.ui.activity.RankActivity;
import cn.com.cylalix.bleswiping.widget.RankPageView;
import host.AppServer;

/** Job 20 on the older screens: RankActivity (ranking 1404 and likes) and ChooseGroupActivity (choosing a group). */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest extends SocialTestBase {

    private static final String ME = "13800000501";

    @Test
    public void rankOfEveryUserAndALikeSentOnLeaving() throws Exception {
        // Steps are stored per day under a yyyy-MM-dd key, so this must match the day the screen
        // asks the server for.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        AppServer.Account me = account(ME, "Lee");
        account("13800000502", "May");
        server.social.steps(ME, today, 4000, 2.8, 100);
        server.social.steps("13800000502", today, 5000, 3.5, 120);
        signIn(ME, me);

        RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
        RankPageView all = find(activity.getWindow().getDecorView(), RankPageView.class);
        TextView rank = (TextView) all.findViewById(R.id.tv_ranknum);
        // 4000 steps against the other user's 5000 puts the signed-in user second.
        until(() -> "第2名".equals(rank.getText().toString()));
        ListView list = (ListView) all.findViewById(R.id.listview1);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the higher count, the 5000-step user.
        View may = list.getAdapter().getView(0, null, list);
        assertEquals("May", ((TextView) may.findViewById(R.id.rank_name)).getText().toString());

        pause();
        may.findViewById(R.id.zan).performClick();
        // The like first shows as a flag on the view's own item list; the server record is checked
        // only after leaving.
        until(() -> "1".equals(all.getItems().get(0).getIsTmpPraised()));
        activity.onBackPressed();
        // onBackPressed finishes the activity; isFinishing is polled so the like request has time
        // to be sent.
        until(activity::isFinishing);
        assertEquals(1, server.social.likes.size());
        assertEquals("13800000502", server.social.likes.get(0).to);
    }

    @Test
    public void chooseGroupOffersTheGroupsNotJoined() throws Exception {
        AppServer.Account me = account(ME, "Lee");
        // Only g9 lists the signed-in account as a member; g10 is not joined.
        server.social.group("g9", "晨跑群", "00", null, "0").members.add(ME);
        server.social.group("g10", "夜跑群", "00", null, "0");
        signIn(ME, me);

        ChooseGroupActivity activity = Robolectric.buildActivity(ChooseGroupActivity.class).setup().get();
        ListView added = (ListView) activity.findViewById(R.id.list_group_added);
        // The joined list becomes visible holding g9 alone.
        until(() -> added.getVisibility() == View.VISIBLE && added.getAdapter().getCount() == 1);

        EditText search = (EditText) activity.findViewById(R.id.activity_main_input_edittext);
        search.requestFocus();
        // Focus is set both on the view and on the shadow, so the activity's current focus is the
        // search field.
        shadowOf(activity).setCurrentFocus(search);
        search.setText("骑行");
        // An Enter key-up on the field starts the search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        TextView noGroup = (TextView) activity.findViewById(R.id.tv_no_group);
        // Nothing found: the groups not joined yet are offered instead.
        until(() -> noGroup.getVisibility() == View.VISIBLE);
        assertEquals("暂无\"骑行\"这个群组哦，\n您要找的是不是：", noGroup.getText().toString());
        ListView all = (ListView) activity.findViewById(R.id.list_group_all);
        // Only g10 is offered, since g9 is already joined.
        assertEquals(1, all.getAdapter().getCount());

        View row = all.getAdapter().getView(0, null, all);
        assertEquals("夜跑群", ((TextView) row.findViewById(R.id.tv_group_name)).getText().toString());
        row.findViewById(R.id.layout_group).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupInfoActivity.class.getName(), info.getComponent().getClassName());
        // The started intent carries the chosen group as a serializable GroupEntity under
        // "GroupInfo".
        assertEquals("g10", ((GroupEntity) info.getSerializableExtra("GroupInfo")).getGroupCode());
    }
}
