/*
 * Drives the daily ranking screen, opened with pageNo 0, and the screens it starts: who liked a
 * user and the crown introduction. Each test seeds steps, crowns or awards on the app server and
 * signs in. It then reads the PersonalRankPageView found in the window once the server's reply
 * shows. pick() works the date popup by child position, so the tests depend on that layout order.
 * A like tapped on a row is sent when the page's own like control is tapped, and the liked user
 * then sees the liker. A crown dialog shows only on the first opening for a user and crown.
 */
package cn.com.cylalix.bleswiping.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.HgIntroduceAcitivity;
import cn.com.cylalix.bleswiping.ui.activity.RankingListActivity;
import cn.com.cylalix.bleswiping.ui.activity.ZanMeActivity;
import cn.com.cylalix.bleswiping.widget.MyListView;
import cn.com.cylalix.bleswiping.widget.PersonalRankPageView;
import host.AppServer;

/** Job 20: the ranking of the day, liking another user and who liked me. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest extends SocialTestBase {

    /**
     * Formatted once when the class loads, in the yyyy-MM-dd form used for the day's step records.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Test
    public void likeAnotherUserThenSeeWhoLikedMe() throws Exception {
        AppServer.Account me = account("13800000101", "Ann");
        account("13800000102", "Bob");
        server.social.steps("13800000101", TODAY, 5000, 3.5, 120);
        // 8000 steps beats 5000, so the signed-in user ranks second and the other user heads the
        // list.
        server.social.steps("13800000102", TODAY, 8000, 5.6, 200);
        signIn("13800000101", me);

        RankingListActivity activity = Robolectric.buildActivity(RankingListActivity.class, rankIntent()).setup().get();
        PersonalRankPageView page = find(activity.getWindow().getDecorView(), PersonalRankPageView.class);
        TextView rank = (TextView) page.findViewById(R.id.tv_ranknum);
        until(() -> "第2名".equals(rank.getText().toString()));
        MyListView rows = (MyListView) page.findViewById(R.id.listview);
        // MyListView's children are read directly; child 0 is the top-ranked row.
        View bob = rows.getChildAt(0);
        assertEquals("Bob", ((TextView) bob.findViewById(R.id.rank_name)).getText().toString());

        // pause() lets the tap through instead of being swallowed as a second tap.
        pause();
        bob.findViewById(R.id.zan).performClick();
        // The tap raises the like count shown on the liked row to 1.
        until(() -> "1".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_zan_number)).getText().toString()));

        pause();
        // The page's own like control sends the pending like, giving one server record, and starts
        // ZanMeActivity.
        page.findViewById(R.id.zan).performClick();
        until(() -> server.social.likes.size() == 1);
        // peekNextStartedActivity waits without consuming the intent, which the next line then
        // takes.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent zanMe = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZanMeActivity.class.getName(), zanMe.getComponent().getClassName());
        assertEquals("13800000102", server.social.likes.get(0).to);

        // Bob opens who liked him on the same day: Ann.
        signIn("13800000102", server.accounts.get("13800000102"));
        // The same intent is reused after the stored user is switched, so the list is loaded for
        // the liked user.
        ZanMeActivity bobsLikes = Robolectric.buildActivity(ZanMeActivity.class, zanMe).setup().get();
        ListView likers = (ListView) bobsLikes.findViewById(R.id.listView);
        until(() -> likers.getAdapter().getCount() == 1);
        View ann = likers.getAdapter().getView(0, null, likers);
        assertEquals("Ann", ((TextView) ann.findViewById(R.id.nickNameTv)).getText().toString());
    }

    private static Intent rankIntent() {
        // pageNo 0 is the extra every test here opens the ranking screen with.
        return new Intent(RuntimeEnvironment.getApplication(), RankingListActivity.class).putExtra("pageNo", 0);
    }

    /** Picks a day on the date picker of the ranking screen and confirms it. */
    private static void pick(RankingListActivity activity, Calendar day) {
        // show_date opens the popup; idle() lets it be shown before it is looked up.
        activity.findViewById(R.id.show_date).performClick();
        idle();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Child 0 of the popup holds the buttons and child 1 the wheels; the wheels at positions
        // 0, 2 and 4 are year, month and day. Calendar.MONTH counts from 0, so March is 2 and the
        // wheel gets 3.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.getContentView()).getChildAt(1);
        ((NumberPicker) wheels.getChildAt(0)).setValue(day.get(Calendar.YEAR));
        ((NumberPicker) wheels.getChildAt(2)).setValue(day.get(Calendar.MONTH) + 1);
        ((NumberPicker) wheels.getChildAt(4)).setValue(day.get(Calendar.DAY_OF_MONTH));
        // the confirm button
        ((ViewGroup) ((ViewGroup) picker.getContentView()).getChildAt(0)).getChildAt(1).performClick();
        // Runs the posts the confirm tap queued, so the title or toast is updated before the
        // caller reads it.
        idle();
    }

    @Test
    public void datePickerShowsAnotherDayAndRefusesTheFuture() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());
        AppServer.Account me = account("13800000111", "Cat");
        account("13800000112", "Dan");
        server.social.steps("13800000111", TODAY, 1000, 0.7, 30);
        server.social.steps("13800000112", TODAY, 2000, 1.4, 60);
        // Today the signed-in user has 1000 against 2000 and ranks second; yesterday only this
        // user has steps (9000) and ranks first.
        server.social.steps("13800000111", day, 9000, 6.3, 250);
        signIn("13800000111", me);

        RankingListActivity activity = Robolectric.buildActivity(RankingListActivity.class, rankIntent()).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.rankDate);
        // Before any pick the title shows the today label rather than a date.
        assertEquals("今日", title.getText().toString());
        PersonalRankPageView page = find(activity.getWindow().getDecorView(), PersonalRankPageView.class);
        TextView rank = (TextView) page.findViewById(R.id.tv_ranknum);
        until(() -> "第2名".equals(rank.getText().toString()));

        pause();
        pick(activity, yesterday);
        // After a pick the title shows the chosen day in yyyy-MM-dd form.
        assertEquals(day, title.getText().toString());
        until(() -> "第1名".equals(rank.getText().toString()));
        assertEquals("9000", ((TextView) page.findViewById(R.id.tv_stepnum)).getText().toString());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The picker offers the years up to this one: on the last day of a year no future day can be picked.
        if (tomorrow.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            pause();
            pick(activity, tomorrow);
            assertEquals("不能选择未来的日期哦", ShadowToast.getTextOfLatestToast());
            // The refused pick leaves yesterday's date in the title.
            assertEquals(day, title.getText().toString());
        }
    }

    @Test
    public void noStepsUploadedYet() throws Exception {
        AppServer.Account me = account("13800000121", "Eve");
        signIn("13800000121", me);
        RankingListActivity activity = Robolectric.buildActivity(RankingListActivity.class, rankIntent()).setup().get();
        PersonalRankPageView page = find(activity.getWindow().getDecorView(), PersonalRankPageView.class);
        TextView steps = (TextView) page.findViewById(R.id.tv_stepnum);
        // With no step record for the day, the step and rank fields show placeholder texts.
        until(() -> "无步数".equals(steps.getText().toString()));
        assertEquals("还未上传步数", ((TextView) page.findViewById(R.id.tv_ranknum)).getText().toString());
    }

    @Test
    public void crownShownOnceAndItsIntroduction() throws Exception {
        AppServer.Account me = account("13800000131", "Fay");
        server.social.crown("c1", "青铜皇冠", null, "连续3天超过8000步", "再接再厉", "奖励10积分");
        server.social.crown("c2", "白银皇冠", null, "连续7天超过8000步", "再接再厉", "奖励30积分");
        // Awards c1 for 3 days over 8000 steps; the dialog and the introduction show c1's
        // condition.
        server.social.award("13800000131", "c1", 3, 8000);
        signIn("13800000131", me);

        RankingListActivity activity = Robolectric.buildActivity(RankingListActivity.class, rankIntent()).setup().get();
        // The dialog shows after the server's reply, so both its existence and isShowing are
        // polled.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView detail = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.noticeDetailTv);
        assertEquals("连续3天超过8000步", detail.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // Shown once per user and crown.
        ShadowDialog.reset();
        // A missing dialog cannot be polled for, so the second opening gets a fixed 1 s wait and
        // an idle before the check.
        Robolectric.buildActivity(RankingListActivity.class, rankIntent()).setup();
        Thread.sleep(1000);
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        PersonalRankPageView page = find(activity.getWindow().getDecorView(), PersonalRankPageView.class);
        // The crown area is tapped on the first activity's page, whose started intents are still
        // recorded.
        page.findViewById(R.id.hgRl).performClick();
        Intent intro = shadowOf(activity).getNextStartedActivity();
        assertEquals(HgIntroduceAcitivity.class.getName(), intro.getComponent().getClassName());
        HgIntroduceAcitivity hg = Robolectric.buildActivity(HgIntroduceAcitivity.class, intro).setup().get();
        TextView introduce = (TextView) hg.findViewById(R.id.introduceTv);
        until(() -> introduce.getText().toString().startsWith("您已经"));
        // The introduction joins c1's condition and its name into one sentence.
        assertEquals("您已经连续3天超过8000步啦，当前摘得青铜皇冠", introduce.getText().toString());
        // The list holds both seeded crowns, not only the awarded one.
        assertEquals(2, ((ListView) hg.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
