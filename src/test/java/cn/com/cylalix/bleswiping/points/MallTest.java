/*
 * Drives the points mall screens under Robolectric against an in-process AppServer that is started
 * once per class. Before each test a fresh user is signed in on the server, saved on the phone,
 * given 1000 points and offered one goods item priced 100, whose id the order tests exchange. The
 * mall tests fire WebView page events by hand and call the page's JavaScript bridge by reflection.
 * The record tests build orders on the server, open the record screens and act through swipe menus
 * and confirm dialogs. The helpers await, idle, next and tap come from PointsTest, so each tap
 * first moves the main looper clock.
 */
package cn.com.cylalix.bleswiping.points;

import static cn.com.cylalix.bleswiping.points.PointsTest.await;
import static cn.com.cylalix.bleswiping.points.PointsTest.idle;
import static cn.com.cylalix.bleswiping.points.PointsTest.next;
import static cn.com.cylalix.bleswiping.points.PointsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.cylalix.tyjlsdk.consts.SdkConst;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.fenleren.acpay.ACPay;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.google.gson.JsonObject;
import com.prineren.acwidgets.listview.swipemenu.SwipeMenuLayout;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.IntegralItemActivity;
import cn.com.cylalix.bleswiping.ui.activity.IntegralRecordActivity;
import cn.com.cylalix.bleswiping.ui.activity.RecordDetailActivity;
import cn.com.cylalix.bleswiping.ui.activity.SLMMainActivity;
import host.AppServer;

/** Job 29: the mall page with its bridge and payment, the exchange records and an order's detail. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    /**
     * Started once and stopped after all tests, so whatever earlier tests added to it remains.
     */
    private static AppServer server;
    private String userName;
    private String token;
    private String bottle;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer().start(new File(AppServer.DEFAULT_PROPERTIES));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signedInUserWithPoints() {
        // The user name is the prefix plus the account count padded to four digits; with three
        // accounts on the server it is 13700000003.
        userName = "1370000" + String.format("%04d", server.accounts.size());
        AppServer.Account a = server.signedIn(userName, "x");
        token = a.token;
        UserEntity u = new UserEntity();
        u.setUserName(userName);
        u.setToken(token);
        // The app reads the signed-in user and its token from this stored UserEntity, so it is
        // saved before any activity is built.
        SharePreferencesUtil.setObject(u);
        // 1000 points covers exchanges of one or two bottles at 100 each; the detail test expects
        // 200 spent for two.
        server.points.award(userName, "充值", 1000);
        // The attributes JSON supplies the colour and city lines of the order detail; picture and
        // link stay empty. The id of the returned goods object is what exchange takes.
        bottle = server.points.addGoods("运动水壶", "{\"颜色\":\"蓝\",\"城市\":\"苏州\"}", 100, "", "").get("id").getAsString();
    }

    @After
    public void unpaid() {
        // Clears the ACPay paid flag after every test so a payment answer set in one test cannot
        // carry into the next.
        ACPay.setPaidForTest(false);
    }

    /**
     * Calls a method of the JavaScript interface registered as "contact", the object the web page
     * itself would call. Every argument is a String, so the lookup uses as many String parameter
     * types as there are args; a wrong name or arity throws NoSuchMethodException.
     */
    private static Object bridge(WebView webView, String method, String... args) throws Exception {
        Object contact = shadowOf(webView).getJavascriptInterface("contact");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = contact.getClass().getMethod(method, types);
        // setAccessible lets the reflective call through even when the interface's class is not
        // public.
        m.setAccessible(true);
        return m.invoke(contact, (Object[]) args);
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text, checking a view
     * before its children; null when nothing matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Confirms the latest dialog with its "确定" button. */
    private static void confirm() {
        // Uses the most recently created dialog; if it has no 确定 view, tap receives null and the
        // test fails there.
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(withText(dialog.getWindow().getDecorView(), "确定"));
    }

    /** Swipes a row open and taps its delete item. */
    private static void swipeDelete(ListView list, int position) {
        // getView builds a new row rather than the one on screen, so this works before the list is
        // laid out. The menu is opened first, and its first child is the delete item.
        SwipeMenuLayout row = (SwipeMenuLayout) list.getAdapter().getView(position, null, list);
        row.smoothOpenMenu();
        tap(row.getMenuView().getChildAt(0));
    }

    @Test
    public void mallPageGetsUserAndPaymentAnswersUnpaid() throws Exception {
        // Reaches the mall as a user does: settings tab, then the mall menu entry, which must
        // start IntegralItemActivity.
        SLMMainActivity main = Robolectric.buildActivity(SLMMainActivity.class).setup().get();
        tap(main.findViewById(R.id.tab_setting));
        tap(main.findViewById(R.id.vg_menu_mall));
        Intent intent = next(main, IntegralItemActivity.class);
        IntegralItemActivity mall = Robolectric.buildActivity(IntegralItemActivity.class, intent).setup().get();
        WebView webView = (WebView) mall.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(webView);
        String url = web.getLastLoadedUrl();
        // The loaded URL is the mall address, and the server must hold a file at the path after
        // the host.
        assertEquals(SdkConst.MALL_URL, url);
        assertNotNull(server.files.get(url.substring(server.host().length())));

        // The shadow WebView loads nothing, so page start and finish are fired by hand; after
        // finish the evaluated script must carry the user's token as a JSON field.
        web.getWebViewClient().onPageStarted(webView, url, null);
        web.getWebViewClient().onPageFinished(webView, url);
        assertTrue(web.getLastEvaluatedJavascript().contains("\"token\":\"" + token + "\""));
        assertEquals(View.VISIBLE, webView.getVisibility());

        // callPay takes an order code and a pay channel; idle runs what the payment answer posted
        // to the main thread, which reports to the page through notifyPay.
        bridge(webView, "callPay", "P001", "WX");
        idle();
        assertEquals("javascript:notifyPay('success')", web.getLastEvaluatedJavascript());

        // A tel: link is handed to an ACTION_VIEW activity rather than loaded in the page.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:4005550100");
        assertEquals(Intent.ACTION_VIEW, shadowOf(mall).getNextStartedActivity().getAction());

        bridge(webView, "call", "exit");
        assertTrue(mall.isFinishing());
    }

    @Test
    public void failedPageShowsRefreshWhichReloadsIt() throws Exception {
        // Started directly with a URL extra instead of through the settings tab.
        IntegralItemActivity mall = Robolectric.buildActivity(IntegralItemActivity.class,
                new Intent().putExtra("URL", SdkConst.MALL_URL)).setup().get();
        WebView webView = (WebView) mall.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(webView);
        // An item page, so the refresh can be shown to reload this URL and not the mall start
        // page.
        String item = SdkConst.MALL_URL + "?goodsCode=G9";
        assertEquals(View.GONE, mall.findViewById(R.id.failView).getVisibility());
        // Events come in a real load's order: start, error, finish. After them the fail view shows
        // and the WebView is hidden. -2 is WebViewClient.ERROR_HOST_LOOKUP.
        web.getWebViewClient().onPageStarted(webView, item, null);
        web.getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", item);
        web.getWebViewClient().onPageFinished(webView, item);
        assertEquals(View.VISIBLE, mall.findViewById(R.id.failView).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        tap(mall.findViewById(R.id.tv_refresh));
        assertEquals(item, web.getLastLoadedUrl());
    }

    @Test
    public void recordsListDeletesOnlyFinishedOrders() throws Exception {
        // The waiting order has quantity 1 and no state set; the done order has quantity 2 and is
        // moved to state 4 with a waybill.
        JsonObject waiting = server.points.exchange(userName, bottle, 1, "张三", "13900000000", "某路1号");
        JsonObject done = server.points.exchange(userName, bottle, 2, "张三", "13900000000", "某路1号");
        server.points.setOrderState(done, "4", "SF100");

        IntegralRecordActivity records = Robolectric.buildActivity(IntegralRecordActivity.class).setup().get();
        ListView list = (ListView) records.findViewById(R.id.list_item_all);
        // Waits for both orders from the server; row 0 is the quantity-2 order.
        await(() -> list.getAdapter().getCount() == 2);
        TextView top = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.record_good_num);
        assertEquals("×2", top.getText().toString());

        // Clearing is refused while the waiting order is listed.
        tap(records.findViewById(R.id.tv_clean_list));
        confirm();
        assertEquals("记录无法清空", ShadowToast.getTextOfLatestToast());

        // Row 1 is the waiting order, which cannot be deleted either.
        swipeDelete(list, 1);
        confirm();
        assertEquals("记录无法删除", ShadowToast.getTextOfLatestToast());

        // Row 0 is the finished order, whose deletion succeeds and leaves one row and one server
        // record. The success toast ends in a space, so the match is exact.
        swipeDelete(list, 0);
        confirm();
        await(() -> "删除成功 ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, server.points.account(userName).records.size());

        // With the remaining order in state 3, a new records screen allows clearing all.
        server.points.setOrderState(waiting, "3", "SF101");
        records = Robolectric.buildActivity(IntegralRecordActivity.class).setup().get();
        IntegralRecordActivity second = records;
        // Resets toasts so the earlier success toast cannot satisfy the next await.
        ShadowToast.reset();
        ListView secondList = (ListView) second.findViewById(R.id.list_item_all);
        // The adapter may still be null while the list loads, so it is checked before its count.
        await(() -> secondList.getAdapter() != null && secondList.getAdapter().getCount() == 1);
        tap(second.findViewById(R.id.tv_clean_list));
        confirm();
        await(() -> "删除成功 ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, second.findViewById(R.id.layout_no_record).getVisibility());
        assertTrue(server.points.account(userName).records.isEmpty());
    }

    @Test
    public void recordDetailShowsOrderAndItsAction() throws Exception {
        // Two bottles at 100 each, shipped with waybill SF200, so the detail shows 200 points
        // spent and state 待收货.
        JsonObject shipped = server.points.exchange(userName, bottle, 2, "张三", "13900000000", "某路1号");
        server.points.setOrderState(shipped, "3", "SF200");
        IntegralRecordActivity records = Robolectric.buildActivity(IntegralRecordActivity.class).setup().get();
        ListView list = (ListView) records.findViewById(R.id.list_item_all);
        await(() -> list.getAdapter().getCount() == 1);
        // Clicking row 0 opens RecordDetailActivity; its intent is reused below for the finished
        // order.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = next(records, RecordDetailActivity.class);

        RecordDetailActivity detail = Robolectric.buildActivity(RecordDetailActivity.class, intent).setup().get();
        TextView state = (TextView) detail.findViewById(R.id.tv_record_state);
        await(() -> "待收货".equals(state.getText().toString()));
        assertEquals("收件人：张三", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("颜色：蓝", ((TextView) detail.findViewById(R.id.tv_good_color)).getText().toString());
        assertEquals("城市：苏州", ((TextView) detail.findViewById(R.id.tv_good_city)).getText().toString());
        assertEquals("实兑：200积分", ((TextView) detail.findViewById(R.id.tv_integral_use)).getText().toString());
        assertEquals("运单号：SF200", ((TextView) detail.findViewById(R.id.tv_mail_id)).getText().toString());
        // For a shipped order the action opens the logistics page in IntegralItemActivity, whose
        // URL carries the order code followed by further parameters after &.
        tap(detail.findViewById(R.id.layout_call));
        String logistics = next(detail, IntegralItemActivity.class).getStringExtra("URL");
        assertTrue(logistics.startsWith(server.host() + "static/html/shop/logistical4point.html?orderCode="
                + shipped.get("orderCode").getAsString() + "&"));

        // Moving the same order to state 4 turns the action into delete; reopening from the same
        // intent shows the new state.
        server.points.setOrderState(shipped, "4", null);
        RecordDetailActivity finished = Robolectric.buildActivity(RecordDetailActivity.class, intent).setup().get();
        TextView call = (TextView) finished.findViewById(R.id.layout_call);
        await(() -> "删除订单".equals(call.getText().toString()));
        tap(call);
        await(finished::isFinishing);
        assertEquals("删除成功 ", ShadowToast.getTextOfLatestToast());
        assertTrue(server.points.account(userName).records.isEmpty());
    }

    @Test
    public void unpaidOrderDetailCallsSupport() throws Exception {
        // A freshly exchanged order has no state set and shows as 待付款; it is opened directly by
        // its id extra.
        JsonObject order = server.points.exchange(userName, bottle, 1, "李四", "13900000001", "某路2号");
        RecordDetailActivity detail = Robolectric.buildActivity(RecordDetailActivity.class,
                new Intent().putExtra("ID", order.get("id").getAsString())).setup().get();
        TextView state = (TextView) detail.findViewById(R.id.tv_record_state);
        await(() -> "待付款".equals(state.getText().toString()));
        // For an unpaid order the action asks for confirmation, then starts a dial intent to the
        // support number.
        tap(detail.findViewById(R.id.layout_call));
        confirm();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4005550100", dial.getDataString());
    }
}
