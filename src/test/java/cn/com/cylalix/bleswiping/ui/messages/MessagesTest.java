/*
 * Exercises the message screens under Robolectric against an in-process app server started once
 * for the class. Before each test a user is signed in with a fresh token, the server's message
 * store is emptied, and a small static HTML page is served whose URL becomes the messages' link.
 * Tests seed messages by user and type on the server, then open screens either through a delivered
 * push intent or directly. They click list rows and swipe a row to delete it, asserting on started
 * intents, row texts and the flags stored on the server.
 */
package cn.com.cylalix.bleswiping.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.google.gson.JsonObject;
import com.prineren.acwidgets.listview.swipemenu.SwipeMenuView;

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
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.AdActivity;
import cn.com.cylalix.bleswiping.ui.activity.MessageActActivity;
import cn.com.cylalix.bleswiping.ui.activity.MessageActivity;
import cn.com.cylalix.bleswiping.ui.activity.MessageSystemActivity;
import cn.com.cylalix.bleswiping.ui.activity.MyWebBrowserActivity;
import cn.jpush.android.api.JPushInterface;
import host.AppServer;

/** Job 26: a tapped notification opens the messages (1116), a category lists its messages (1112, read 1113), deleting (1114). */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private static AppServer server;
    private final String userName = "13800000026";
    private AppServer.Account account;
    /**
     * This holds the full URL of the served page on this server, and it is rebuilt for each test.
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
        account = server.signedIn(userName, "x");
        UserEntity user = new UserEntity();
        user.setUserName(userName);
        user.setToken(account.token);
        SharePreferencesUtil.setObject(user);
        // Emptying the store lets each test see only the messages it seeds itself.
        server.messages.messages.clear();
        page = server.host() + "static/html/notice.html";
        // The page is served from the server's file map at the same path the URL points to.
        server.files.put("static/html/notice.html", "<html><body>notice</body></html>".getBytes(StandardCharsets.UTF_8));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is polled up to 100 times, 100 ms apart, about ten seconds, before the
        // assert reports the latest toast.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent next() {
        // Each call consumes the next intent started from the application, and null means nothing
        // was opened.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static ListView shownList(android.app.Activity activity) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // The test waits for both adapter items and laid-out child views, because the tests then
        // read rows through getChildAt.
        waitFor(() -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void notificationOpensMessagesAndALink() throws Exception {
        // These two messages have types "1" and "3", so the catalogue shows two categories.
        server.messages.message(userName, "1", "系统升级", "今晚维护", page);
        server.messages.message(userName, "3", "周末活动", "来跑步", page + "?act");

        // The opened notification carries no extras, and since it starts from outside an activity
        // the intent must carry FLAG_ACTIVITY_NEW_TASK.
        JPushInterface.deliver(RuntimeEnvironment.getApplication(), JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        idle();
        Intent opened = next();
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, opened).setup().get();
        ListView catalogue = shownList(messages);
        assertEquals(2, catalogue.getAdapter().getCount());
        View first = catalogue.getChildAt(0);
        assertEquals("系统通知", text(first, R.id.tv_message_type));
        assertEquals("系统升级", text(first, R.id.tv_message_title));
        // The unread count reads "1" because the system category holds one unread message.
        assertEquals("1", text(first, R.id.tv_message_unread));

        catalogue.performItemClick(first, 0, 0);
        Intent system = next();
        assertEquals(MessageSystemActivity.class.getName(), system.getComponent().getClassName());
        // isSend is "1" here, while in deletingACategoryAndReadMessagesWithoutLink, where the
        // system message is already read, it is absent.
        assertEquals("1", system.getStringExtra("isSend"));

        MessageSystemActivity systemActivity = Robolectric.buildActivity(MessageSystemActivity.class, system).setup().get();
        ListView list = shownList(systemActivity);
        assertEquals("系统升级", text(list.getChildAt(0), R.id.titleTv));
        // Opening the list marks the system message read on the server after some time, while the
        // type "3" message at index 1 stays unread.
        waitFor(() -> "1".equals(AppServer.str(server.messages.messages.get(userName).get(0), "readFlag")));
        assertEquals("0", AppServer.str(server.messages.messages.get(userName).get(1), "readFlag"));

        // Tapping a message with a link opens the browser, which must load exactly that URL.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent browser = next();
        assertEquals(MyWebBrowserActivity.class.getName(), browser.getComponent().getClassName());
        MyWebBrowserActivity web = Robolectric.buildActivity(MyWebBrowserActivity.class, browser).setup().get();
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void activityMessageOpensTheEventPage() throws Exception {
        server.messages.message(userName, "3", "周末活动", "来跑步", page + "?act");
        // The screen is built without an intent, as if opened directly.
        MessageActActivity act = Robolectric.buildActivity(MessageActActivity.class).setup().get();
        ListView list = shownList(act);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent ad = next();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(page + "?act", ad.getStringExtra("event_url"));
        assertEquals("周末活动", ad.getStringExtra("event_title"));
        // opened without unread messages: nothing marked read
        assertEquals("0", AppServer.str(server.messages.messages.get(userName).get(0), "readFlag"));
    }

    @Test
    public void deletingACategoryAndReadMessagesWithoutLink() throws Exception {
        server.messages.message(userName, "2", "订单已发货", "快递中", null);
        JsonObject read = server.messages.message(userName, "1", "欢迎", "你好", null);
        // The flag is set on the stored JsonObject itself, so the server serves this message as
        // already read.
        read.addProperty("readFlag", "1");

        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView catalogue = shownList(messages);
        View system = catalogue.getChildAt(0);
        assertEquals("欢迎", text(system, R.id.tv_message_title));
        // The unread count is hidden when every message of the category is read.
        assertEquals(View.GONE, system.findViewById(R.id.tv_message_unread).getVisibility());
        catalogue.performItemClick(system, 0, 0);
        assertNull(next().getStringExtra("isSend"));

        // a message without a link opens nothing
        MessageSystemActivity systemActivity = Robolectric.buildActivity(MessageSystemActivity.class).setup().get();
        ListView list = shownList(systemActivity);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(next());

        // the row's delete button (shown by a swipe) removes the whole category on the server
        deleteRow(catalogue, 1);
        waitFor(() -> catalogue.getAdapter().getCount() == 1);
        assertEquals(1, server.messages.messages.get(userName).size());
        assertEquals("1", AppServer.str(server.messages.messages.get(userName).get(0), "messageType"));

        deleteRow(catalogue, 0);
        // Deleting the last category shows the empty view and hides the list.
        waitFor(() -> messages.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, catalogue.getVisibility());
    }

    @Test
    public void entryOfAnotherTypeOpensNothing() throws Exception {
        // A type "4" message is listed, but tapping it opens nothing and the activity stays open.
        server.messages.message(userName, "4", "积分到账", "签到得10分", null);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView catalogue = shownList(messages);
        assertEquals("积分到账", text(catalogue.getChildAt(0), R.id.tv_message_title));
        catalogue.performItemClick(catalogue.getChildAt(0), 0, 0);
        assertNull(next());
        assertFalse(messages.isFinishing());
    }

    /** Swipes the row left to show its menu and taps the delete button. */
    private static void deleteRow(ListView list, int position) {
        // The row is taken before the swipe, and its menu is searched for within it afterwards.
        View row = list.getChildAt(position);
        // The gesture starts 10 px from the list's right edge at the row's vertical middle, moves
        // left 40 px every 10 ms for ten steps, 400 px in all, and lifts at the same 400 px point.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x - step * 40, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
        idle();
        SwipeMenuView menu = find(row, SwipeMenuView.class);
        // The first child of the revealed menu is the button tapped as delete.
        menu.getChildAt(0).performClick();
        idle();
    }

    private static <T> T find(View view, Class<T> type) {
        // The search is depth-first, testing the view itself before its children, and returns null
        // when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pushRegistrationAndSessionErrors() throws Exception {
        Bundle extras = new Bundle();
        // The delivered registration id must end up in preferences under JpushRegistrationID.
        extras.putString(JPushInterface.EXTRA_REGISTRATION_ID, "reg-26");
        JPushInterface.deliver(RuntimeEnvironment.getApplication(), JPushInterface.ACTION_REGISTRATION_ID, extras);
        idle();
        assertEquals("reg-26", SharePreferencesUtil.getValue("JpushRegistrationID", ""));

        // a token the server no longer knows: the catalogue is refused and the user is told to log in again
        UserEntity user = SharePreferencesUtil.getObject(UserEntity.class);
        // A token the server does not know makes the catalogue request fail, and the session error
        // toast is the only sign the test waits for.
        user.setToken("stale");
        SharePreferencesUtil.setObject(user);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitFor(() -> "通信会话异常，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
