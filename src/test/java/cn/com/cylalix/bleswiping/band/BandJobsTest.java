/*
 * Drives the band features through the app's own screens under Robolectric. Each test binds the
 * band through the search and band screens, then works one screen and checks three places: what
 * the band recorded, what the app saved in preferences, and the app's static flags. One app server
 * runs for the whole class, while a new band is started before each test and stopped after it, and
 * every test signs in again by storing the account's token. waitFor both sleeps in real time and
 * advances the main looper, so work on other threads and delayed main-thread work both get to run.
 */
package cn.com.cylalix.bleswiping.band;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.SeekBar;
import android.widget.ToggleButton;
import android.widget.TextView;

import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.fenleren.utilities.persistence.SharePreferencesUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import band.Band;
import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.BleBandActivity;
import cn.com.cylalix.bleswiping.ui.activity.AlarmSettingActivity;
import cn.com.cylalix.bleswiping.ui.activity.BleSearchActivity;
import cn.com.cylalix.bleswiping.ui.activity.DeviceManagerActivity;
import cn.com.cylalix.bleswiping.ui.activity.MyTargetActivity;
import cn.com.cylalix.bleswiping.ui.activity.SLMMainActivity;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.entity.SettingEntity;
import cn.com.cylalix.bleswiping.ui.services.StateNotifier;
import cn.com.cylalix.commlib.entity.BleProfileEntity;
import host.AppServer;

/** The band jobs from their screens, with the band stand-in at the GATT level and the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BandJobsTest {

    /**
     * Started once for the class and stopped after the last test, so every test shares it.
     */
    private static AppServer server;
    /**
     * A new band is started for each test, so its records (time, target, alarms, switches,
     * received messages) belong to that test alone.
     */
    private Band band;
    /**
     * Set by bind; the device-settings helper is opened from this screen.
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
        // The app reads the signed-in user from preferences, so storing the entity with the
        // server's token is what signs the screens in.
        AppServer.Account a = server.signedIn("13800000011", "x");
        UserEntity u = new UserEntity();
        u.setUserName("13800000011");
        u.setToken(a.token);
        SharePreferencesUtil.setObject(u);
        band = Band.start();
    }

    @After
    public void switchTheBandOff() {
        // Runs after each test, even a failing one, so no band is left running into the next test.
        band.stop();
    }

    static void idle() {
        // Advances the paused main looper's clock by 100 ms and runs everything that becomes due,
        // delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // At most 150 rounds of a 30 ms sleep plus a 100 ms looper step: about 4.5 s of real time
        // and 15 s of looper time before the timeout error.
        for (int i = 0; i < 150; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(30);
            idle();
        }
        // The latest toast goes into the message because the screens under test report their
        // failures by toast, as the assertions below show.
        throw new AssertionError("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    static void tap(Activity activity, int id) {
        // Runs the work due in the next 2 s of looper time before the click, so delayed work the
        // screen has posted has already happened; idle() then runs what the click posted, without
        // moving the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        // The cast expects a TextView (a Button qualifies, since it extends TextView); any other
        // view makes it fail.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The main screen (it starts the band service), then the search, the band screen and its bind button. */
    BleBandActivity bind() throws InterruptedException {
        // Kept in the field so the settings helpers later open from this same screen.
        main = Robolectric.buildActivity(SLMMainActivity.class).setup().get();
        BleSearchActivity search = Robolectric.buildActivity(BleSearchActivity.class).setup().get();
        // A one-slot array lets the lambda store the intent it finds, because a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is kept the moment
        // it appears instead of being fetched a second time.
        waitFor("the search result", () -> (next[0] = shadowOf(search).getNextStartedActivity()) != null);
        BleBandActivity screen = Robolectric.buildActivity(BleBandActivity.class, next[0]).setup().get();
        // The band screen must already show the found state before the bind button is tapped.
        assertEquals("成功搜索到", text(screen, R.id.tv_info));
        tap(screen, R.id.btn_bind);
        // The bind goes over the link to the band, so a single idle is not enough; the test waits
        // for the bound text.
        waitFor("the bound band", () -> "已绑定成功！".equals(text(screen, R.id.tv_info)));
        return screen;
    }

    @Test
    public void bindFindsTheBandConnectsAndKeepsIt() throws Exception {
        BleBandActivity screen = bind();

        // Once the band is bound, the bind button carries the unbind label.
        assertEquals("解除绑定", text(screen, R.id.btn_bind));
        assertEquals("序列号：" + Band.DEFAULT_ADDRESS, text(screen, R.id.tv_Mac));
        // The band's address is saved in preferences, and the profile kept in AppConst carries the
        // default band's model.
        assertEquals(Band.DEFAULT_ADDRESS, SharePreferencesUtil.getObject(BleProfileEntity.class).getAddr());
        assertEquals("A1602", AppConst.getBleProfile().getDevice().getModel());
        // the link is up: the band service syncs the band's clock and target
        waitFor("the time sync", () -> band.time != null);
        // Both ends must show the link: the band itself and the app's static GATT flag.
        assertTrue(band.isConnected());
        assertTrue(StateNotifier.isGattConnected);
    }

    @Test
    public void unbindFromTheDeviceSettingsDropsTheLinkAndForgetsTheBand() throws Exception {
        bind();
        // While a band is bound, the settings entry shows the unbind label and leads to the band
        // screen for that address.
        DeviceManagerActivity settings = BoundBand.deviceSettings(main);
        assertEquals("解除绑定", text(settings, R.id.tv_band));
        tap(settings, R.id.tv_band);
        Intent next = shadowOf(settings).getNextStartedActivity();
        BleBandActivity screen = Robolectric.buildActivity(BleBandActivity.class, next).setup().get();
        assertEquals("序列号：" + Band.DEFAULT_ADDRESS, text(screen, R.id.tv_Mac));

        tap(screen, R.id.btn_bind);
        // Unbinding asks for confirmation in a dialog; clicking its confirm view starts the
        // unbind, and the screen finishes when the unbind is done.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_nfc_confirm).performClick();
        waitFor("the unbind", screen::isFinishing);
        // the band advertises on: the band service does not reconnect to it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The 30 s advance gives any delayed reconnect work time to run before the test checks
        // that the link stays down.
        assertFalse(band.isConnected());
        // Every trace of the band is gone: the profile, the bound flag and the saved address. The
        // saved entity itself stays, with a null address.
        assertNull(AppConst.getBleProfile());
        assertFalse(StateNotifier.isBound);
        assertNull(SharePreferencesUtil.getObject(BleProfileEntity.class).getAddr());
        // A settings screen opened anew shows the not-connected and bind labels.
        DeviceManagerActivity again = BoundBand.deviceSettings(main);
        assertEquals("未连接", text(again, R.id.tv_setconn));
        assertEquals("手环绑定", text(again, R.id.tv_band));
    }

    @Test
    public void targetGoesToTheBand() throws Exception {
        bind();
        DeviceManagerActivity settings = BoundBand.deviceSettings(main);
        tap(settings, R.id.vg_menu_target);
        MyTargetActivity target = Robolectric.buildActivity(MyTargetActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((SeekBar) target.findViewById(R.id.seekBar)).setProgress(12);
        tap(target, R.id.btn_ok);

        waitFor("the target on the band", () -> band.target == 12000);
        assertEquals("12", SharePreferencesUtil.getValue("step"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alarmsGoToTheBandOneAfterTheOther() throws Exception {
        bind();
        DeviceManagerActivity settings = BoundBand.deviceSettings(main);
        tap(settings, R.id.vg_menu_alarm);
        AlarmSettingActivity alarms = Robolectric.buildActivity(AlarmSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The alarm is switched on without setting its days, so a fresh screen already carries the
        // weekday repeat that the check below expects.
        tap(alarms, R.id.alarm1_open);
        // Saving happens on the back button: the screen sends both alarms and finishes once the
        // band has taken them.
        tap(alarms, R.id.layout_back);

        waitFor("the saved alarms", alarms::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // alarm 1 on at 07:00 on weekdays, alarm 2 off; repeat bits Sunday (bit 6) to Saturday (bit 0)
        assertArrayEquals(new int[]{1, 7, 0, 62}, band.alarms.get(0));
        assertArrayEquals(new int[]{0, 7, 0, 62}, band.alarms.get(1));
        // Preferences keep the on flag, hour and minute of each alarm, each value followed by a
        // comma, and no repeat days; alarm 2 keeps 07:00 although it is off.
        assertEquals("1,7,0,0,7,0,", SharePreferencesUtil.getObject(SettingEntity.class).getAlarms_settings());
    }

    @Test
    public void alarmChecksAndFailures() throws Exception {
        // no day chosen, then an alarm switched on without a day
        AlarmSettingActivity alarms = Robolectric.buildActivity(AlarmSettingActivity.class).setup().get();
        // Each click toggles a day, so clicking the five weekdays of the default repeat leaves no
        // day chosen.
        tap(alarms, R.id.layout_repeat1_set);
        Dialog days = ShadowDialog.getLatestDialog();
        for (int day : new int[]{R.id.layout_Monday, R.id.layout_Tuesday, R.id.layout_Wednesday, R.id.layout_Thursday,
                R.id.layout_Friday}) {
            days.findViewById(day).performClick();
        }
        days.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择至少一天", ShadowToast.getTextOfLatestToast());
        // The day dialog stays open after the refused submit, so the test dismisses it itself.
        assertTrue(days.isShowing());
        days.dismiss();
        tap(alarms, R.id.alarm1_open);
        assertEquals("请先设置重复后再开启闹钟", ShadowToast.getTextOfLatestToast());
        // The refused toggle springs back to off.
        assertFalse(((ToggleButton) alarms.findViewById(R.id.alarm1_open)).isChecked());

        // no band connected
        tap(alarms, R.id.layout_back);
        // No bind has run yet in this test, so saving is refused and the screen still finishes.
        waitFor("the refusal", alarms::isFinishing);
        assertEquals("请保持蓝牙连接正常", ShadowToast.getTextOfLatestToast());

        // a band that does not answer: the screen gives up after 15 s
        bind();
        // A handler that returns null leaves this health-class command unanswered; it stays in
        // place until it is replaced below.
        band.on(Band.CLASS_HEALTH, 0x0E, p -> null);
        AlarmSettingActivity again = Robolectric.buildActivity(AlarmSettingActivity.class).setup().get();
        tap(again, R.id.alarm1_open);
        tap(again, R.id.layout_back);
        // 16 s of looper time passes the screen's 15 s limit by one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(again.isFinishing());
        assertEquals("设置失败，请检查手环连接状态后再试一次", ShadowToast.getTextOfLatestToast());
        // Nothing is recorded, because the band never accepted an alarm.
        assertTrue(band.alarms.isEmpty());

        // a band that refuses them: nothing is saved
        band.on(Band.CLASS_HEALTH, 0x0E, p -> new Band.Reply(1, null));
        AlarmSettingActivity refused = Robolectric.buildActivity(AlarmSettingActivity.class).setup().get();
        tap(refused, R.id.alarm1_open);
        tap(refused, R.id.layout_back);
        waitFor("the refusal", refused::isFinishing);
        assertEquals("设置失败，请检查手环连接状态后再试一次", ShadowToast.getTextOfLatestToast());
        // Preferences keep no alarms after the refusal.
        assertNull(SharePreferencesUtil.getObject(SettingEntity.class).getAlarms_settings());
    }

    @Test
    public void deviceSettingsShowTheBandAndSetItsSwitches() throws Exception {
        bind();
        // The band service reads the battery once at connection. The test waits for that read
        // before changing the band's level, so the next read can be told apart from it.
        waitFor("the battery read at connection", () -> "80".equals(SharePreferencesUtil.getValue("battery")));
        band.battery = 64;
        DeviceManagerActivity settings = BoundBand.deviceSettings(main);
        assertEquals("已连接", text(settings, R.id.tv_setconn));
        // Opening the settings reads the battery again, and the new 64 appears with a percent
        // sign.
        waitFor("the battery read again", () -> "64%".equals(text(settings, R.id.tv_battery)));
        waitFor("the version", () -> band.firmware.equals(text(settings, R.id.tv_version)));
        // Waits until the band holds switch 5, which the screen sends without any tap.
        waitFor("the switches on the band", () -> band.switches.containsKey(5));

        // Pairs of toggle id and the band's switch index; each tap must set the first value stored
        // under that index to 1.
        int[][] switches = {{R.id.notice_call_open, 0}, {R.id.msg_notice_open, 1}, {R.id.upview_open, 4},
                {R.id.press_open, 5}};
        for (int[] s : switches) {
            tap(settings, s[0]);
            waitFor("switch " + s[1] + " on the band", () -> band.switches.get(s[1])[0] == 1);
        }
        waitFor("the switches saved", () -> {
            SettingEntity saved = SharePreferencesUtil.getObject(SettingEntity.class);
            // A bitwise AND of four settings that hold 0 or 1 equals 1 only when all four are 1,
            // so this waits until every toggle is saved.
            return (saved.getPhone_setting() & saved.getMsg_setting() & saved.getUp_view() & saved.getDown_vibrate_setting()) == 1;
        });
        tap(settings, R.id.callphone_open);
        // The find-phone toggle travels as its own health-class message with a one-byte body, not
        // as a numbered switch.
        waitFor("the find-phone switch on the band", () -> !band.received(Band.CLASS_HEALTH, 0x20).isEmpty());
        assertArrayEquals(new byte[]{1}, band.received(Band.CLASS_HEALTH, 0x20).get(0));
        assertEquals(1, SharePreferencesUtil.getObject(SettingEntity.class).getCall_setting());
    }

    /** An SMS-DELIVER PDU (GSM) from a number, its text in UCS-2. */
    static byte[] smsPdu(String from, String text) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(0x00); // no SMSC
        out.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes: an 11-digit number gives 11.
        out.write(from.length());
        out.write(0x81);
        // An odd digit count is padded with F, and each pair is written with its digits swapped:
        // digits 1 and 3 become byte 0x31, and the padded last pair 0 and F becomes 0xF0.
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0x00); // PID
        out.write(0x08); // UCS-2
        // No assertion reads this fixed timestamp.
        byte[] time = {0x62, 0x10, 0x21, 0x01, 0x23, 0x45, 0x00};
        out.write(time, 0, time.length);
        byte[] body = text.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
        // The UCS-2 length counts bytes, two per character, so a three-character text gives 6.
        out.write(body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    @Test
    public void callSmsAndFindPhoneReminders() throws Exception {
        bind();
        // The call, message and find-phone reminders are switched on in the saved settings so the
        // broadcasts below reach the band; the next test leaves them as they are after a bind.
        SettingEntity settings = SharePreferencesUtil.getObject(SettingEntity.class);
        settings.setPhone_setting(1);
        settings.setMsg_setting(1);
        settings.setCall_setting(1);
        SharePreferencesUtil.setObject(settings);
        Context app = RuntimeEnvironment.getApplication();

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow sets the ringing state and the number; the app's receiver reacts to the
        // broadcast that follows.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000000");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        waitFor("the call on the band", () -> band.shown.contains("call 13900000000"));

        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The pdus extra holds an array of raw PDUs, the form in which the platform delivers SMS
        // broadcasts.
        sms.putExtra("pdus", new Object[]{smsPdu("13900000000", "到站了")});
        app.sendBroadcast(sms);
        waitFor("the SMS on the band", () -> band.shown.contains("sms 到站了"));

        // The band asks for the phone, and with the find-phone setting on, the app shows an alert.
        band.findPhone();
        waitFor("the find-phone alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("亲，你的手机已找到！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void remindersOffSendNothing() throws Exception {
        bind();
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000000");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{smsPdu("13900000000", "到站了")});
        app.sendBroadcast(sms);
        band.findPhone();
        // Ten rounds of a 30 ms sleep and 100 ms of looper time give the receivers a chance to act
        // before the test checks that nothing reached the band.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            idle();
        }
        assertTrue(band.received(Band.CLASS_HEALTH, 0x13).isEmpty());
        assertTrue(band.received(Band.CLASS_HEALTH, 0x18).isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
