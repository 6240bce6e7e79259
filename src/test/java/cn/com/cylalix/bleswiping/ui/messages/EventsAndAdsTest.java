/*
 * Checks the promotion tab and the event page against the app server. Each test publishes adverts
 * or events on the server, opens the screens under Robolectric, and follows clicks to the intents
 * and page loads they cause. The page's script bridge is called by reflection, and the test reads
 * what the screen last evaluated in the WebView to see the outcome of a payment or a join. One
 * server runs for the whole class; every test signs in again and clears the published adverts and
 * events first.
 */
package cn.com.cylalix.bleswiping.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.fenleren.utilities.persistence.SharePreferencesUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import band.Band;
import band.SecureElement;
import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.band.BoundBand;
import cn.com.cylalix.bleswiping.ui.activity.AdActivity;
import cn.com.cylalix.bleswiping.ui.activity.SLMMainActivity;
import cn.com.cylalix.bleswiping.ui.fragment.MyPromotionFragment;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import host.AppServer;
import host.MessageCodes;

/** Job 24: the promotion tab's adverts (1504) and events (1309), and the event page AdActivity with its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class EventsAndAdsTest {

    private static AppServer server;
    /**
     * The URL of a small page on the server, set again before each test.
     */
    private String page;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer().start(new File(AppServer.DEFAULT_PROPERTIES));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() {
        String userName = "13800000024";
        AppServer.Account account = server.signedIn(userName, "x");
        UserEntity user = new UserEntity();
        user.setUserName(userName);
        user.setToken(account.token);
        SharePreferencesUtil.setObject(user);
        // Adverts and events are cleared because the server is shared by all tests; without this,
        // one test's items would show up in the next.
        server.messages.ads.clear();
        server.messages.events.clear();
        page = server.host() + "static/html/event.html";
        // Registering the bytes lets a load of the page URL be served.
        server.files.put("static/html/event.html", "<html><body>event</body></html>".getBytes(StandardCharsets.UTF_8));
    }

    private static void idle() {
        // Runs only the work already due on the main looper; unlike the helpers in the other
        // tests, it does not move the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of a 100 ms real sleep, about 10 s in all; the condition is checked
        // once more after the loop so the assertion reports the final state.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    /** The main screen with the promotion tab chosen. */
    private static SLMMainActivity promotionTab() {
        SLMMainActivity main = Robolectric.buildActivity(SLMMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SLMMainActivity.class).putExtra("fragment", "0"))
                .setup().get();
        // The 2 s advance lets delayed start-up work finish before the tab is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.tab_promotion).performClick();
        idle();
        return main;
    }

    private static TextView findText(View view, String text) {
        // A depth-first search over the view tree: the first TextView whose text matches exactly
        // is returned, and the views after it are not searched.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The promotion tab's own views (the sport tab has views of the same ids). */
    private static View tab(SLMMainActivity main) {
        // The fragment is picked by type, so ids are looked up only inside the promotion tab's
        // view; the result is null if that fragment is not attached.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyPromotionFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static View eventRow(SLMMainActivity main, String title) {
        ListView list = (ListView) tab(main).findViewById(R.id.list_promotion);
        // Rows are made afresh from the adapter instead of read from the list on screen, so the
        // test does not depend on what the list has laid out; the view returned is the row's event
        // area, which takes the click.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (findText(row, title) != null) {
                return row.findViewById(R.id.layout_event);
            }
        }
        return null;
    }

    @Test
    public void bannerAndEventsOpenTheirPages() throws Exception {
        server.messages.ad("index_activity", "跑步节", page, server.host() + "static/html/a1.png");
        server.messages.ad("index_activity", "骑行日", page + "?2", server.host() + "static/html/a2.png");
        server.messages.event("1003", "万步挑战", "每天一万步", page + "?event", "", "01");

        SLMMainActivity main = promotionTab();
        // The wait covers the pager, its six pages for the two published adverts, and the event
        // row together.
        waitFor(() -> tab(main).findViewById(R.id.adpage) != null
                && ((ViewPager) tab(main).findViewById(R.id.adpage)).getAdapter().getCount() == 6
                && eventRow(main, "万步挑战") != null);
        ViewPager pager = (ViewPager) tab(main).findViewById(R.id.adpage);
        // online: no network notice
        assertEquals(View.GONE, tab(main).findViewById(R.id.layout_net_msg).getVisibility());
        assertTrue(pager.getChildCount() > 0);

        // The pager's first child is the first advert, and its intent carries that advert's page
        // and title.
        pager.getChildAt(0).performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(page, ad.getStringExtra("event_url"));
        assertEquals("跑步节", ad.getStringExtra("event_title"));

        AdActivity adActivity = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
        // The event page loads the URL from the intent and shows the title from it.
        assertEquals(page, shadowOf((WebView) adActivity.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("跑步节", ((TextView) adActivity.findViewById(R.id.tv_title)).getText().toString());

        eventRow(main, "万步挑战").performClick();
        // The event row's intent is read from the application's shadow, not from the main
        // screen's.
        Intent event = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page + "?event", event.getStringExtra("event_url"));
        assertEquals("万步挑战", event.getStringExtra("event_title"));
    }

    @Test
    public void oneAdvertIsAPosterOpeningItsLink() throws Exception {
        // A single advert with no image URL makes the tab show one ImageView instead of the pager.
        server.messages.ad("index_activity", "唯一", page, "");
        SLMMainActivity main = promotionTab();
        ViewGroup web = (ViewGroup) tab(main).findViewById(R.id.iv_web);
        waitFor(() -> web.getChildCount() == 1 && web.getChildAt(0) instanceof ImageView);
        web.getChildAt(0).performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        // The intent has no event_url extra, yet the page still loads below, so the poster's link
        // reaches the screen some other way in the intent.
        assertNull(ad.getStringExtra("event_url"));
        AdActivity adActivity = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
        assertEquals(page, shadowOf((WebView) adActivity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    private static void callBridge(WebView webview, String method, String... args) throws Exception {
        // The bridge object is the one the screen added to its WebView under the name contact.
        Object contact = shadowOf(webview).getJavascriptInterface("contact");
        Class<?>[] types = new Class<?>[args.length];
        // Every bridge method takes only Strings, so the number of arguments alone selects the
        // method.
        java.util.Arrays.fill(types, String.class);
        Method m = contact.getClass().getMethod(method, types);
        // setAccessible lets the call go through even when the bridge's class is not public.
        m.setAccessible(true);
        m.invoke(contact, (Object[]) args);
    }

    @Test
    public void weChatPayFromThePageIsUnpaidUnlessWeChatReportsPaid() throws Exception {
        AdActivity ad = Robolectric.buildActivity(AdActivity.class,
                new Intent().putExtra("event_url", page).putExtra("event_title", "活动")).setup().get();
        WebView webview = (WebView) ad.findViewById(R.id.webview);
        String payData = "appid=wx1&noncestr=n&package=Sign=WXPay&partnerid=p&prepayid=pp&timestamp=1&sign=s";

        // With type 1 the page is told WX_FAIL, as the wait below shows.
        callBridge(webview, "callPay", payData, "1");
        waitFor(() -> "javascript:notifyPay('WX_FAIL')".equals(shadowOf(webview).getLastEvaluatedJavascript()));

        // only WeChat's report of the payment tells the page it is paid
        ad.sendBroadcast(new Intent("com.cylalix.pay.ACTION_WX_PAY_END"));
        idle();
        assertEquals("javascript:notifyPay('success')", shadowOf(webview).getLastEvaluatedJavascript());
    }

    @Test
    public void alipayFromThePageTellsThePageOnlyWhenPaid() throws Exception {
        AdActivity ad = Robolectric.buildActivity(AdActivity.class,
                new Intent().putExtra("event_url", page).putExtra("event_title", "活动")).setup().get();
        WebView webview = (WebView) ad.findViewById(R.id.webview);

        // With no answer set, the call tells the page nothing, even after 500 ms of real time.
        callBridge(webview, "callPay", "order", "3");
        Thread.sleep(500);
        idle();
        assertNull(shadowOf(webview).getLastEvaluatedJavascript());

        // The answer is static, so it is reset in finally and does not carry over into other
        // tests.
        PayTask.setAnswer("resultStatus={9000};memo={};result={}");
        try {
            callBridge(webview, "callPay", "order", "3");
            waitFor(() -> "javascript:notifyPay('success')".equals(shadowOf(webview).getLastEvaluatedJavascript()));
        } finally {
            PayTask.setAnswer(null);
        }
    }

    /** The page's join button: the screen reads the band's card id 2 s later. */
    private static void join(WebView webview) throws Exception {
        callBridge(webview, "call", "join");
        idle();
        // 3 s of looper time covers the 2 s delay before the card id is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void joiningFromTheEventPageSendsTheBandsCardIdAndBackCloses() throws Exception {
        server.messages.joins.clear();
        // The static link flag is cleared because it is shared within the process, and another
        // test may have left it set.
        StateNotifier.isGattConnected = false;
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, new Intent()
                .putExtra("event_url", server.host() + MessageCodes.EVENT_PAGE).putExtra("event_title", "活动"))
                .setup().get();
        WebView webview = (WebView) ad.findViewById(R.id.webview);
        // the page's join button, without a band
        join(webview);
        // With no link, the screen toasts the error and posts no join.
        waitFor(() -> "蓝牙连接异常(1007)".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.messages.joins.isEmpty());

        Band band = Band.start();
        try {
            SecureElement se = new SecureElement();
            band.se = se;
            // Binding the running band lets the join read the card id from the chip set above.
            BoundBand.bind();
            join(webview);
            waitFor(() -> "javascript:notifyPay('success')".equals(shadowOf(webview).getLastEvaluatedJavascript()));
            // The server receives the chip's card id as deviceCode, and the page is told success.
            assertEquals(se.cid(), AppServer.str(server.messages.joins.get(0), "deviceCode"));
        } finally {
            band.stop();
        }
        // the page's back button
        callBridge(webview, "call", "exit");
        assertTrue(ad.isFinishing());
    }

    @Test
    public void failedPageOffersReloadAndBack() throws Exception {
        AdActivity ad = Robolectric.buildActivity(AdActivity.class,
                new Intent().putExtra("event_url", page).putExtra("event_title", "活动")).setup().get();
        WebView webview = (WebView) ad.findViewById(R.id.webview);
        // The test calls the WebViewClient callbacks itself to act out a failed load.
        WebViewClient client = shadowOf(webview).getWebViewClient();
        assertEquals(View.GONE, ad.findViewById(R.id.layout_no_connect).getVisibility());

        // a link inside the page fails: reload and back both load that link again
        String inner = page + "?inner";
        client.onPageStarted(webview, inner, null);
        // -2 is the platform's host-lookup error code.
        client.onReceivedError(webview, -2, "host lookup", inner);
        client.onPageFinished(webview, inner);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.layout_no_connect).getVisibility());
        // On an error, the no-connection view takes the place of the WebView.
        assertEquals(View.GONE, webview.getVisibility());
        // Each 2 s advance lets delayed work finish between the clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ad.findViewById(R.id.tv_refresh).performClick();
        // Reload loads the inner link that failed, not the page the screen opened.
        assertEquals(inner, shadowOf(webview).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ad.findViewById(R.id.layout_back1).performClick();
        // Back on a failed inner link shows the WebView again and keeps the screen open.
        assertEquals(View.VISIBLE, webview.getVisibility());
        assertTrue(!ad.isFinishing());

        // the page opened itself fails: back leaves the screen
        client.onReceivedError(webview, -2, "host lookup", page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ad.findViewById(R.id.layout_back1).performClick();
        // An error on the page the screen opened makes back close the screen.
        assertTrue(ad.isFinishing());
    }
}
