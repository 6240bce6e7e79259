/*
 * Tests that the band's step sync reaches WeChat sport and QQ health through Robolectric screens,
 * against a local AppServer that lives for the whole class and a simulated Band that is started
 * before each test. Before each test a new numbered account is written into shared preferences as
 * the signed-in user. bind() then takes the band through the search and bind screens before any
 * test opens the device settings. waitFor and tap advance the main looper so that server replies
 * and posted UI work can land. The assertions read both what the server kept under the user's name
 * and what the screens and preferences now show.
 */
package cn.com.cylalix.bleswiping.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.google.gson.JsonObject;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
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

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import band.Band;
import cn.com.cylalix.bleswiping.band.BoundBand;
import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.AdActivity;
import cn.com.cylalix.bleswiping.ui.activity.BleBandActivity;
import cn.com.cylalix.bleswiping.ui.activity.BleSearchActivity;
import cn.com.cylalix.bleswiping.ui.activity.DeviceManagerActivity;
import cn.com.cylalix.bleswiping.ui.activity.QQHealthActivity;
import cn.com.cylalix.bleswiping.ui.activity.SLMMainActivity;
import host.AppServer;

/** Job 18: the band's steps to WeChat sport (the QR ticket) and QQ health (bound through the QQ stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * One server is shared by every test in the class: it starts before the first test and stops
     * after the last.
     */
    private static AppServer server;
    /**
     * Static because JUnit builds a new instance for each test, so the count carries from one test
     * to the next.
     */
    private static int users;
    /** A new account for each test: the server keeps its bindings. */
    private String user;
    /**
     * Started in signInAndSwitchTheBandOn and stopped in switchTheBandOff, so each test gets its
     * own band.
     */
    private Band band;
    /**
     * Set by bind(); BoundBand.deviceSettings opens the device settings from it.
     */
    private SLMMainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer().start(new File(AppServer.DEFAULT_PROPERTIES));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signInAndSwitchTheBandOn() {
        // The first test to run gets 13800001801 and the second 13800001802; the two-digit pad
        // keeps the number at 11 digits for up to 99 tests.
        user = "138000018" + String.format("%02d", ++users);
        AppServer.Account a = server.signedIn(user, "x");
        UserEntity u = new UserEntity();
        u.setUserName(user);
        u.setToken(a.token);
        // The app reads this entity as the signed-in user, and it carries the token the server
        // issued for the account.
        SharePreferencesUtil.setObject(u);
        band = Band.start();
    }

    @After
    public void switchTheBandOff() {
        band.stop();
        // Clearing both canned answers means the next test starts with QQ giving no authorisation,
        // which the refusal step in the QQ health test depends on.
        Tencent.setAnswer(null);
        UserInfo.setAnswer(null);
    }

    /**
     * Checks done up to 150 times. Between checks it sleeps 30 ms of real time so server threads
     * can answer, and advances the main looper by 100 ms of simulated time. That is at most about
     * 4.5 s of real time and 15 s of looper time before it fails, and the failure message includes
     * the latest toast.
     */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    static void tap(Activity activity, int id) {
        // Running two seconds of queued and delayed looper work first lets the screen finish its
        // startup posts before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(id).performClick();
        // Runs the work the click posted, so the caller sees its immediate effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void bind() throws InterruptedException {
        main = Robolectric.buildActivity(SLMMainActivity.class).setup().get();
        BleSearchActivity search = Robolectric.buildActivity(BleSearchActivity.class).setup().get();
        // A one-element array, because the lambda cannot assign a local variable; it holds the
        // intent the poll captures.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda stores it instead of
        // asking twice.
        waitFor("the search result", () -> (next[0] = shadowOf(search).getNextStartedActivity()) != null);
        // The band screen is built from the intent the search screen started, so it gets the
        // extras the search put in it.
        BleBandActivity screen = Robolectric.buildActivity(BleBandActivity.class, next[0]).setup().get();
        tap(screen, R.id.btn_bind);
        waitFor("the bound band", () -> "已绑定成功！".equals(text(screen, R.id.tv_info)));
    }

    @Test
    public void wechatSportShowsTheQrTicketOfTheBand() throws Exception {
        bind();
        DeviceManagerActivity list = BoundBand.deviceSettings(main);
        // Taps the WeChat sport entry in the device settings.
        tap(list, R.id.vg_menu_updatetowx);
        Intent[] next = new Intent[1];
        waitFor("the QR page", () -> (next[0] = shadowOf(list).getNextStartedActivity()) != null);

        // The server keeps what the app sent for WeChat sport in a map keyed by the user's phone
        // number.
        JsonObject kept = server.sync.wechat.get(user);
        assertEquals(Band.DEFAULT_ADDRESS, kept.get("deviceMac").getAsString());
        // the product type: 1 for an A1501 band, 2 for the others
        assertEquals("2", kept.get("wxProType").getAsString());
        // The QR ticket opens in AdActivity, passed as its event_url extra.
        assertEquals(AdActivity.class.getName(), next[0].getComponent().getClassName());
        String ticket = next[0].getStringExtra("event_url");
        assertEquals(kept.get("qrticket").getAsString(), ticket);
        AdActivity page = Robolectric.buildActivity(AdActivity.class, next[0]).setup().get();
        // The page's WebView loads the ticket itself as its URL.
        assertEquals(ticket, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void qqHealthBindsOnlyWhenQqAuthorisesAndUnbinds() throws Exception {
        bind();
        DeviceManagerActivity manager = BoundBand.deviceSettings(main);
        tap(manager, R.id.vg_menu_updatetoqq);
        // No waiting here: the tap starts the QQ health screen before it returns.
        Intent next = shadowOf(manager).getNextStartedActivity();
        assertEquals(QQHealthActivity.class.getName(), next.getComponent().getClassName());
        QQHealthActivity qq = Robolectric.buildActivity(QQHealthActivity.class, next).setup().get();
        // The bind button shows 立即绑定 while no QQ account is bound.
        waitFor("the unbound screen", () -> "立即绑定".equals(text(qq, R.id.bindTv)));

        // QQ gives no authorisation: nothing is bound
        tap(qq, R.id.bindTv);
        // With no Tencent answer set, the bind attempt ends in the 绑定失败 toast.
        waitFor("the refusal", () -> "绑定失败".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves nothing stored on the server for this user.
        assertTrue(!server.sync.qq.containsKey(user));

        // the user authorises in QQ
        Tencent.setAnswer(new JSONObject().put("openid", "QQOPENID18").put("access_token", "QQTOKEN18")
                .put("expires_in", "7776000"));
        // ret 0 together with a nickname is the user-info answer that the screen shows as the
        // bound account.
        UserInfo.setAnswer(new JSONObject().put("ret", 0).put("nickname", "跑步的人"));
        tap(qq, R.id.bindTv);
        // The nickname label changes only after both canned answers have been used.
        waitFor("the bound screen", () -> "已绑定账号：跑步的人".equals(text(qq, R.id.nickName)));
        assertEquals("去QQ运动查看", text(qq, R.id.bindTv));
        // The server keeps the access token and openid that Tencent handed back.
        assertEquals("QQTOKEN18", server.sync.qq.get(user).get("qqAccessToken").getAsString());
        assertEquals("QQOPENID18", server.sync.qq.get(user).get("qqOpenid").getAsString());
        // The account's own qq flag becomes "1" through a separate request, so the test polls for
        // it rather than checking once.
        waitFor("the QQ account bound (1108)", () -> "1".equals(AppServer.str(server.accounts.get(user).info, "qq")));
        // The token is also written into the locally stored user entity.
        assertEquals("QQTOKEN18", SharePreferencesUtil.getObject(UserEntity.class).getAccess_token());

        // unbind
        tap(qq, R.id.unbindTv);
        // The unbind tap opens a confirmation dialog, and this clicks its confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_nfc_confirm).performClick();
        waitFor("the unbinding", () -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("立即绑定", text(qq, R.id.bindTv));
        assertTrue(!server.sync.qq.containsKey(user));
        // After unbinding, the stored access token is an empty string, not null.
        assertEquals("", SharePreferencesUtil.getObject(UserEntity.class).getAccess_token());
    }
    @Test
    public void sportTabRenewsAnExpiredQqAuthorisation() throws Exception {
        // bound to QQ and QQ health earlier; QQ now says the authorisation ran out
        UserEntity u = SharePreferencesUtil.getObject(UserEntity.class);
        u.setQq("1");
        u.setQqOpenid("QQOPENID-OLD");
        u.setQqToken("QQTOKEN-OLD");
        u.setOpenid("QQOPENID-OLD");
        u.setAccess_token("QQTOKEN-OLD");
        SharePreferencesUtil.setObject(u);
        // This user-info answer is the one the app treats as an expired QQ authorisation.
        UserInfo.setAnswer(new JSONObject().put("ret", 100015));
        // The new token that the renewal should pick up.
        Tencent.setAnswer(new JSONObject().put("openid", "QQOPENID19").put("access_token", "QQTOKEN-NEW")
                .put("expires_in", "7776000"));

        // A new main screen, separate from the field, because this test skips bind(); opening it
        // is what starts the authorisation check.
        SLMMainActivity main = Robolectric.buildActivity(SLMMainActivity.class).setup().get();
        // Checks for null first, because no dialog may exist yet on the early polls.
        waitFor("the expiry notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "您的QQ授权到期，是否重新授权".equals(((TextView) ShadowDialog.getLatestDialog()
                        .findViewById(R.id.tv_dialog_msg)).getText().toString()));
        // Lets the dialog's own posted work run before its confirm button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_nfc_confirm).performClick();

        // both renewed with the new token: the account's QQ (1108) and QQ health (1311)
        waitFor("QQ health renewed", () -> server.sync.qq.containsKey(user));
        assertEquals("QQTOKEN-NEW", server.sync.qq.get(user).get("qqAccessToken").getAsString());
        waitFor("the QQ account bound", () -> "1".equals(AppServer.str(server.accounts.get(user).info, "qq")));
        // Both local token fields take the new value.
        assertEquals("QQTOKEN-NEW", SharePreferencesUtil.getObject(UserEntity.class).getQqToken());
        assertEquals("QQTOKEN-NEW", SharePreferencesUtil.getObject(UserEntity.class).getAccess_token());
        // Finishes this screen so it does not stay open after the test.
        main.finish();
    }
}
