package cn.com.cylalix.bleswiping.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.RankingListActivity;
import cn.com.cylalix.bleswiping.ui.activity.ZanMeActivity;
import cn.com.cylalix.bleswiping.widget.MyListView;
import cn.com.cylalix.bleswiping.widget.PersonalRankPageView;
import host.AppServer;

/** Job 20: the ranking of the day, liking another user and who liked me. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest extends SocialTestBase {

    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Test
    public void likeAnotherUserThenSeeWhoLikedMe() throws Exception {
        AppServer.Account me = account("13800000101", "Ann");
        account("13800000102", "Bob");
        server.social.steps("13800000101", TODAY, 5000, 3.5, 120);
        server.social.steps("13800000102", TODAY, 8000, 5.6, 200);
        signIn("13800000101", me);

        Intent intent = new Intent().putExtra("pageNo", 0);
        RankingListActivity activity = Robolectric.buildActivity(RankingListActivity.class,
                intent.setClassName("cn.com.cylalix.bleswiping", RankingListActivity.class.getName())).setup().get();
        PersonalRankPageView page = find(activity.getWindow().getDecorView(), PersonalRankPageView.class);
        TextView rank = (TextView) page.findViewById(R.id.tv_ranknum);
        until(() -> "第2名".equals(rank.getText().toString()));
        MyListView rows = (MyListView) page.findViewById(R.id.listview);
        View bob = rows.getChildAt(0);
        assertEquals("Bob", ((TextView) bob.findViewById(R.id.rank_name)).getText().toString());

        pause();
        bob.findViewById(R.id.zan).performClick();
        until(() -> "1".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_zan_number)).getText().toString()));

        pause();
        page.findViewById(R.id.zan).performClick();
        until(() -> server.social.likes.size() == 1);
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent zanMe = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZanMeActivity.class.getName(), zanMe.getComponent().getClassName());
        assertEquals("13800000102", server.social.likes.get(0).to);
    }
}
