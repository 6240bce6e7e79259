/*
 * Covers the points overview, its journal lists and the pages they open, each built with
 * Robolectric against one AppServer per class and a new user signed in before each test. The
 * static helpers here are also imported by MallTest and SignInTest: await polls a condition while
 * letting main-looper work run, tap gets past a one-second click guard by moving the looper clock
 * two seconds first, next checks which screen an activity started, and rows reads list rows
 * through their adapter. Server data such as sign-ins, awards, goods and exchanges is set up
 * directly on server.points before a screen opens.
 */
package cn.com.cylalix.bleswiping.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cn.cylalix.tyjlsdk.consts.SdkConst;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.fenleren.utilities.view.XListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.IntegralDetailActivity;
import cn.com.cylalix.bleswiping.ui.activity.IntegralGetActivity;
import cn.com.cylalix.bleswiping.ui.activity.IntegralItemActivity;
import cn.com.cylalix.bleswiping.ui.activity.IntegralMainActivity;
import cn.com.cylalix.bleswiping.ui.activity.IntegralNoticeActivity;
import cn.com.cylalix.bleswiping.ui.activity.IntegralUseActivity;
import cn.com.cylalix.bleswiping.ui.activity.MyWebBrowserActivity;
import cn.com.cylalix.bleswiping.widget.ViewPagerIndicatorView.ViewPagerIndicatorView;
import host.AppServer;

/** Job 28: the points overview, its journal lists by tab and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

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
        // Prefix plus the account count in four digits, e.g. 13800000012 with twelve accounts.
        userName = "1380000" + String.format("%04d", server.accounts.size());
        AppServer.Account a = server.signedIn(userName, "x");
        UserEntity u = new UserEntity();
        u.setUserName(userName);
        u.setToken(a.token);
        // Saved so the activities find the user and its token.
        SharePreferencesUtil.setObject(u);
    }

    /**
     * Polls up to 100 times, sleeping 100 ms then running due main-looper tasks each round, so
     * work on other threads has time to post its results. After about ten seconds the final check
     * asserts and fails the test if the condition is still false.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void idle() {
        // Runs tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view after the one-second double-tap guard. */
    static void tap(View view) {
        // Moving the clock two seconds first clears the guard whatever the last tap's time; idle
        // afterwards runs what the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        idle();
    }

    static Intent next(Activity activity, Class<?> screen) {
        // Takes the next started intent off the activity's queue, so each call consumes one; with
        // none started the component lookup throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The texts of the list's rows as its adapter draws them. */
    static List<String> rows(XListView list, int... ids) {
        // XListView wraps its adapter with header and footer; unwrapping counts only data rows.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh; texts of the given ids are joined with spaces and trimmed,
            // so ids for name and points give 活动9 +50.
            View row = adapter.getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int id : ids) {
                text.append(((TextView) row.findViewById(id)).getText()).append(' ');
            }
            rows.add(text.toString().trim());
        }
        return rows;
    }

    @Test
    public void overviewShowsPointsAndGoodsAndOpensDetail() throws Exception {
        // Yesterday's sign-in gives 3 points and the award 20, so the total awaited is 23.
        server.points.signIn(userName, LocalDate.now().minusDays(1));
        server.points.award(userName, "充值", 20);
        String link = server.host() + "static/html/shop/index.html?goodsCode=G1";
        // The goods link is what tapping the grid item must pass to IntegralItemActivity as URL.
        server.points.addGoods("运动水壶", "{\"颜色\":\"蓝\"}", 100, server.host() + "pic/bottle.png", link);

        IntegralMainActivity main = Robolectric.buildActivity(IntegralMainActivity.class).setup().get();
        TextView total = (TextView) main.findViewById(R.id.tv_total_integral);
        GridView grid = (GridView) main.findViewById(R.id.grid);
        await(() -> "23".equals(total.getText().toString()) && grid.getAdapter().getCount() == 1);
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("运动水壶", ((TextView) item.findViewById(R.id.tv_commodity_name)).getText().toString());
        item.performClick();
        assertEquals(link, next(main, IntegralItemActivity.class).getStringExtra("URL"));

        tap(main.findViewById(R.id.layout_my_integral));
        Intent detail = next(main, IntegralDetailActivity.class);
        // The overview passes its total to the detail screen as the score extra.
        assertEquals(23, detail.getIntExtra("score", 0));
    }

    @Test
    public void detailListsJournalByTabAndLoadsMore() throws Exception {
        // Sign-ins on consecutive days give 3 and 4; ten awards of 50 and an exchange of two at
        // 120 complete 13 journal entries.
        server.points.signIn(userName, LocalDate.now().minusDays(2));
        server.points.signIn(userName, LocalDate.now().minusDays(1));
        for (int i = 0; i < 10; i++) {
            server.points.award(userName, "活动" + i, 50);
        }
        server.points.addGoods("跳绳", "{}", 120, "", "");
        // The goods just added is last in the list; its id is used for the exchange.
        String goodsId = server.points.goods.get(server.points.goods.size() - 1).get("id").getAsString();
        server.points.exchange(userName, goodsId, 2, "张三", "13900000000", "某路1号");

        // The score extra is 7, yet the sum awaited below is 267 from the server.
        IntegralDetailActivity detail = Robolectric.buildActivity(IntegralDetailActivity.class,
                new Intent().putExtra("score", 7)).setup().get();
        // 3 + 4 + 10 x 50 - 240
        TextView sum = (TextView) detail.findViewById(R.id.tv_integral_sum);
        // The pager holds one XListView per tab; collect finds them in layout order: all, earned,
        // spent.
        ViewPagerIndicatorView pager = (ViewPagerIndicatorView) detail.findViewById(R.id.viewpager_indicator_view_order);
        List<XListView> lists = new ArrayList<XListView>();
        collect(pager, lists);
        XListView allList = lists.get(0), getList = lists.get(1), useList = lists.get(2);
        // The first page holds ten rows, newest first, so the -240 exchange heads it.
        await(() -> "267".equals(sum.getText().toString()) && rows(allList, R.id.tv_integral_point).size() == 10);
        assertEquals("-240", rows(allList, R.id.tv_integral_point).get(0));

        // 13 rows: the footer loads the rest
        footer(allList).performClick();
        // After loading more, all 13 entries are present, and the oldest, the first sign-in worth
        // 3, is last.
        await(() -> rows(allList, R.id.tv_integral_point).size() == 13);
        assertEquals("+3", rows(allList, R.id.tv_integral_point).get(12));

        // Child 0 of the pager is its tab strip; child 2 is the spending tab and child 1 the
        // earning tab.
        ViewGroup tabs = (ViewGroup) pager.getChildAt(0);
        tap(tabs.getChildAt(2));
        await(() -> rows(useList, R.id.tv_integral_point).size() == 1);
        // The exchange is the only spending entry, shown by goods name and points.
        assertEquals("跳绳 -240", rows(useList, R.id.tv_integral_name, R.id.tv_integral_point).get(0));
        tap(tabs.getChildAt(1));
        await(() -> rows(getList, R.id.tv_integral_point).size() == 10);
        // The earning tab's first page is the ten awards, newest first.
        assertEquals("活动9 +50", rows(getList, R.id.tv_integral_name, R.id.tv_integral_point).get(0));
    }

    /**
     * Depth-first and stops at each XListView without looking inside it, so lists are added in
     * layout order.
     */
    private static void collect(View view, List<XListView> lists) {
        if (view instanceof XListView) {
            lists.add((XListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    private static View footer(XListView list) {
        // The last position of the outer adapter is the footer, whose click loads the next page.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    @Test
    public void overviewOpensRulesEarningSpendingAndRaffle() throws Exception {
        IntegralMainActivity main = Robolectric.buildActivity(IntegralMainActivity.class).setup().get();
        tap(main.findViewById(R.id.iv_help));
        next(main, IntegralNoticeActivity.class);

        tap(main.findViewById(R.id.layout_get));
        IntegralGetActivity get = Robolectric.buildActivity(IntegralGetActivity.class, next(main, IntegralGetActivity.class)).setup().get();
        // A user with no sign-ins sees the first-day reward of 3 points in the earning rules.
        assertTrue(((TextView) get.findViewById(R.id.signIn)).getText().toString().contains("第1天3分"));

        tap(main.findViewById(R.id.layout_use));
        IntegralUseActivity use = Robolectric.buildActivity(IntegralUseActivity.class, next(main, IntegralUseActivity.class)).setup().get();
        tap(use.findViewById(R.id.tv_goto_mall));
        String mall = next(use, IntegralItemActivity.class).getStringExtra("URL");
        // The mall button on the spending screen opens the shop start page, which the server must
        // serve.
        assertEquals(server.host() + "static/html/shop/index.html", mall);
        assertNotNull(server.files.get(mall.substring(server.host().length())));

        tap(main.findViewById(R.id.get_gift));
        // The raffle opens in MyWebBrowserActivity with its title bar hidden and the raffle URL
        // loaded.
        MyWebBrowserActivity raffle = Robolectric.buildActivity(MyWebBrowserActivity.class, next(main, MyWebBrowserActivity.class)).setup().get();
        assertEquals(View.GONE, raffle.findViewById(R.id.title_bar).getVisibility());
        String url = shadowOf((WebView) raffle.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(SdkConst.RAFFLE_URL, url);
        assertNotNull(server.files.get(url.substring(server.host().length())));
    }

    @Test
    public void staleTokenAsksToSignInAgain() throws Exception {
        // Only the stored token changes, so the next request carries a token the server does not
        // know.
        UserEntity u = SharePreferencesUtil.getObject(UserEntity.class);
        u.setToken("stale");
        SharePreferencesUtil.setObject(u);
        Robolectric.buildActivity(IntegralMainActivity.class).setup();
        // The overview's request fails with the session error and the app asks for a new sign-in.
        await(() -> "通信会话异常，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
