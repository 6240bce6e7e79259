/*
 * Runs the firmware upgrade end to end under Robolectric. Each test publishes firmware versions
 * and their files on the app server, binds a band, opens the device settings until they mark new
 * firmware, and then drives the download and upgrade screens, checking what the band received, the
 * screen texts and the saved versions. Images are made from seeded random bytes and served as
 * Intel HEX, so the bytes the band receives can be compared with their source. Upgrade screens are
 * kept in a list and destroyed after each test, and a band is started before and stopped after
 * every test.
 */
package cn.com.cylalix.bleswiping.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import band.Band;
import band.SecureElement;
import cn.com.cylalix.bleswiping.band.BoundBand;
import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.BleBandActivity;
import cn.com.cylalix.bleswiping.ui.activity.BleSearchActivity;
import cn.com.cylalix.bleswiping.ui.activity.DeviceManagerActivity;
import cn.com.cylalix.bleswiping.ui.activity.FirmwareActivity;
import cn.com.cylalix.bleswiping.ui.activity.FirmwareUpgradeActivity;
import cn.com.cylalix.bleswiping.ui.activity.SLMMainActivity;
import cn.com.cylalix.bleswiping.ui.entity.SettingEntity;
import host.AppServer;

/**
 * Job 17, the firmware upgrade of the A1501 band: the versions from 1304, the upgrade screen, the download from the
 * app server stand-in, the secure element's and the band's images sent to the band stand-in; its checks and errors.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {

    /**
     * The band model passed to the Band constructor; the tests call it A1501.
     */
    static final String A1501 = "AirIII+S";
    static final String ADDR = "C0:11:22:33:44:66";
    /** The band's firmware and chip versions as the app keeps them (the firmware number is characters 8-12). */
    static final String OLD_FW = "AirIII_V1.2.0";
    /**
     * Characters 8 to 12 give 1.3.0 here, against 1.2.0 in OLD_FW.
     */
    static final String NEW_FW = "AirIII_V1.3.0";
    /**
     * Its number, 27, is what the screens append to the firmware version, as in .27.
     */
    static final String NEW_SE = "SE27";

    private static AppServer server;
    private Band band;
    /** The upgrade screens opened, destroyed after each test (the upgrade manager is one for the process). */
    private final List<ActivityController<FirmwareUpgradeActivity>> screens = new ArrayList<>();
    /**
     * Seeded, so every run gets the same 300 and 333 bytes; the seeds differ, so the two images do
     * not match each other.
     */
    private final byte[] image = random(300, 1);
    private final byte[] seImage = random(333, 2);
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
        AppServer.Account a = server.signedIn("13800000017", "x");
        UserEntity u = new UserEntity();
        u.setUserName("13800000017");
        u.setToken(a.token);
        SharePreferencesUtil.setObject(u);
        // An A1501 band at ADDR, started before each test; the OTA test replaces it with the
        // default band.
        band = new Band(A1501, ADDR).begin();
        // Both files are published before any test; downloadWithoutTheServerFails publishes again
        // with other URLs.
        publish(server.host() + "firmware/" + NEW_FW + ".hex", server.host() + "firmware/" + NEW_SE + ".hex");
    }

    @After
    public void switchTheBandOff() {
        // The screens are destroyed before the band stops.
        closeScreens();
        band.stop();
    }

    static byte[] random(int n, long seed) {
        byte[] b = new byte[n];
        new Random(seed).nextBytes(b);
        return b;
    }

    /** An image as an Intel HEX file: data records of 16 bytes, then the end record. */
    static byte[] intelHex(byte[] image) {
        StringBuilder sb = new StringBuilder();
        // For 300 bytes this gives 18 records of 16 bytes, then one of 12 at offset 288, written
        // :0C012000 (count, address 0x0120, type 00).
        for (int at = 0; at < image.length; at += 16) {
            int n = Math.min(16, image.length - at);
            // The checksum adds the count, both address bytes and the data, and the record ends
            // with the low byte of its negation, so all the bytes of a record sum to 0 modulo 256.
            int sum = n + (at >> 8) + (at & 0xff);
            sb.append(String.format(":%02X%04X00", n, at));
            for (int i = 0; i < n; i++) {
                sb.append(String.format("%02X", image[at + i] & 0xff));
                sum += image[at + i] & 0xff;
            }
            sb.append(String.format("%02X\r\n", (-sum) & 0xff));
        }
        // The standard end-of-file record.
        sb.append(":00000001FF\r\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** The A1501 firmware (1304 with no type) and its two files on the server. */
    void publish(String firmwareUrl, String seUrl) {
        server.files.put("firmware/" + NEW_FW + ".hex", intelHex(image));
        server.files.put("firmware/" + NEW_SE + ".hex", intelHex(seImage));
        JsonObject v = new JsonObject();
        v.addProperty("versionCode", NEW_FW);
        v.addProperty("versionLog", "计步更准");
        v.addProperty("julianVersionPath", firmwareUrl);
        v.addProperty("seVersionCode", NEW_SE);
        v.addProperty("seVersionLog", "安全模块更新");
        v.addProperty("seJulianVersionPath", seUrl);
        // Filed under an empty type; the OTA test files its version under another key.
        server.devices.firmware.put("", v);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds: about 15 s of real time and 50 s of looper time, enough for waits
        // longer than the chip's 12 s.
        for (int i = 0; i < 500; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(30);
            idle();
        }
        throw new AssertionError("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Binds the A1501 band holding the old firmware and a chip version; the band reports its battery. */
    void bind(int seVersion, int battery) throws InterruptedException {
        band.se = new SecureElement();
        band.firmware = OLD_FW;
        // 0x1A is 26, below the published chip version 27, so the chip is upgraded too; with 0x1B,
        // which is 27, only the band's image is sent.
        band.seVersion = seVersion;
        bind();
        // the app asks an A1501 band for no battery: the band reports it on its own
        band.notifyApp(Band.CLASS_HEALTH, 0x05, Band.Reply.ok(battery));
        // The battery counts as known once the saved settings show it.
        waitFor("the battery", () -> SharePreferencesUtil.getObject(SettingEntity.class).getEquip_battery() == battery);
    }

    /** Binds the band from the search screen. */
    void bind() throws InterruptedException {
        main = Robolectric.buildActivity(SLMMainActivity.class).setup().get();
        BleSearchActivity search = Robolectric.buildActivity(BleSearchActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor("the search result", () -> (next[0] = shadowOf(search).getNextStartedActivity()) != null);
        BleBandActivity screen = Robolectric.buildActivity(BleBandActivity.class, next[0]).setup().get();
        tap(screen, R.id.btn_bind);
        waitFor("the bound band", () -> "已绑定成功！".equals(text(screen, R.id.tv_info)));
    }

    /** The device settings read the band's version; opened again, they mark the firmware the server publishes. */
    DeviceManagerActivity deviceSettingsMarkingTheNewFirmware() throws InterruptedException {
        DeviceManagerActivity first = BoundBand.deviceSettings(main);
        // The first opening only reads the band's version; matching it with band.firmware shows
        // that the read is done.
        waitFor("the band's version", () -> text(first, R.id.tv_version).equals(band.firmware));
        first.finish();
        DeviceManagerActivity list = BoundBand.deviceSettings(main);
        // Opened again, the screen marks the newer firmware by showing update_alert.
        waitFor("the new firmware marked", () -> list.findViewById(R.id.update_alert).getVisibility() == View.VISIBLE);
        return list;
    }

    /** The device settings' firmware entry and the upgrade screen it opens. */
    FirmwareUpgradeActivity openUpgrade() throws InterruptedException {
        DeviceManagerActivity list = deviceSettingsMarkingTheNewFirmware();
        tap(list, R.id.firmware_ver);
        Intent[] next = new Intent[1];
        // an A1501 chip is powered off no sooner than 12 s after it was powered on
        waitFor("the upgrade screen", () -> (next[0] = shadowOf(list).getNextStartedActivity()) != null);
        // Registered before setup, so @After destroys this screen too.
        ActivityController<FirmwareUpgradeActivity> screen = Robolectric.buildActivity(FirmwareUpgradeActivity.class, next[0]);
        screens.add(screen);
        return screen.setup().get();
    }

    void closeScreens() {
        for (ActivityController<FirmwareUpgradeActivity> screen : screens) {
            // Destroy comes after pause and stop, in lifecycle order.
            screen.pause().stop().destroy();
        }
        // Clearing lets a test close its screens itself and leaves @After nothing to close twice.
        screens.clear();
    }

    void download(FirmwareUpgradeActivity up) throws InterruptedException {
        assertEquals("立即下载", text(up, R.id.btn_download));
        tap(up, R.id.btn_download);
        // Once the file is in, the same button offers the upgrade.
        waitFor("the download", () -> "立即升级".equals(text(up, R.id.btn_download)));
    }

    void confirmUpgrade(FirmwareUpgradeActivity up) {
        tap(up, R.id.btn_download);
        // The upgrade starts only when the confirm view in the dialog is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_nfc_confirm).performClick();
    }

    @Test
    public void upgradeSendsTheChipAndBandImagesAndShowsTheNewVersion() throws Exception {
        bind(0x1A, 80);
        FirmwareUpgradeActivity up = openUpgrade();
        // 0x1A is saved as decimal 26.
        assertEquals("26", SharePreferencesUtil.getValue("SeVersion"));
        // The screen shows the firmware version and the chip number together, .27 for SE27.
        assertEquals("发现新固件，新固件版本号" + NEW_FW + ".27", text(up, R.id.tv_new_version));
        assertEquals(OLD_FW + ".26", text(up, R.id.tv_version_state));
        assertEquals("安全模块更新", text(up, R.id.tv_version_detail));

        download(up);
        confirmUpgrade(up);
        waitFor("the upgrade", () -> "升级成功".equals(ShadowToast.getTextOfLatestToast()));

        // The chip's image reaches the band as well, because chip version 26 is below 27.
        assertArrayEquals(seImage, band.upgradedSeImage);
        assertArrayEquals(image, band.upgradedImage);
        assertEquals(NEW_FW + ".27", text(up, R.id.tv_version_state));
        assertEquals("当前已是最新版本", text(up, R.id.tv_new_version));
        assertEquals(NEW_FW, SharePreferencesUtil.getValue("FirmwareVer"));
        assertEquals("27", SharePreferencesUtil.getValue("SeVersion"));
    }

    @Test
    public void upgradeRefusesABatteryUnder30() throws Exception {
        // the band's battery under 30%
        bind(0x1B, 29);
        FirmwareUpgradeActivity up = openUpgrade();
        assertEquals("发现新固件，新固件版本号" + NEW_FW + ".27", text(up, R.id.tv_new_version));
        download(up);
        tap(up, R.id.btn_download);
        // The upgrade is refused at the tap, before any image goes out.
        assertEquals("手环电量小于30%，请充电后再尝试升级！", ShadowToast.getTextOfLatestToast());
        assertNull(band.upgradedImage);
    }

    @Test
    public void downloadWithoutTheServerFails() throws Exception {
        // Both files now point at port 1 on the loopback host, where the test expects the download
        // to fail.
        publish("http://127.0.0.1:1/firmware/" + NEW_FW + ".hex", "http://127.0.0.1:1/firmware/" + NEW_SE + ".hex");
        bind(0x1A, 80);
        FirmwareUpgradeActivity up = openUpgrade();
        tap(up, R.id.btn_download);
        waitFor("the failure", () -> "网络断开，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("立即下载", text(up, R.id.btn_download));
        // No file is left behind after the failed download.
        assertTrue(!new File(up.getFilesDir(), NEW_FW + ".hex").exists());
    }

    @Test
    public void imagesTheBandRefusesFailTheUpgrade() throws Exception {
        // Set before binding, so the band refuses the images it is sent.
        band.refuseUpgrade = true;
        // the band's firmware only: the band does not take the image at validation
        bind(0x1B, 80);
        FirmwareUpgradeActivity up = openUpgrade();
        download(up);
        confirmUpgrade(up);
        waitFor("the refusal", () -> "升级失败 CODE:1001".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(band.upgradedImage);
        // The versions are unchanged and the button is back at download, so the file must be
        // fetched again.
        assertEquals(OLD_FW + ".27", text(up, R.id.tv_version_state));
        assertEquals("立即下载", text(up, R.id.btn_download));

        // the chip's image too: the chip refuses it at the end command, before the band's image is sent
        tap(up, R.id.layout_back);
        assertTrue(up.isFinishing());
        closeScreens();
        // Setting the saved chip version back to 26 makes the app send the chip's image again.
        SharePreferencesUtil.setValue("SeVersion", "26");
        FirmwareUpgradeActivity again = openUpgrade();
        download(again);
        confirmUpgrade(again);
        waitFor("the chip's refusal", () -> "升级失败 CODE:2002".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(band.upgradedSeImage);
        assertEquals(OLD_FW + ".26", text(again, R.id.tv_version_state));
    }
    /** An update package of the other bands: a zip holding the init packet and the application. */
    static byte[] otaZip() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // try-with-resources closes the zip, which writes its central directory, before the bytes
        // are read.
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("application.dat"));
            zip.write(random(14, 3));
            zip.putNextEntry(new java.util.zip.ZipEntry("application.bin"));
            zip.write(random(400, 4));
        }
        return out.toByteArray();
    }

    @Test
    public void otherBandsGetTheirPackageOnTheOtaScreenButNoUpgradeItCannotDecrypt() throws Exception {
        // Replaces the A1501 band with the default band, so the other firmware path is taken.
        band.stop();
        band = Band.start();
        // the package would be unpacked on the SD card
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        server.files.put("firmware/1.3.0.zip", otaZip());
        JsonObject v = new JsonObject();
        v.addProperty("versionCode", "1.3.0");
        v.addProperty("versionLog", "心率更稳");
        v.addProperty("julianVersionPath", server.host() + "firmware/1.3.0.zip");
        // Filed under key 3, not the empty key used for the A1501 firmware.
        server.devices.firmware.put("3", v);
        bind();
        DeviceManagerActivity manager = deviceSettingsMarkingTheNewFirmware();
        tap(manager, R.id.firmware_ver);
        Intent next = shadowOf(manager).getNextStartedActivity();
        assertEquals(FirmwareActivity.class.getName(), next.getComponent().getClassName());
        FirmwareActivity ota = Robolectric.buildActivity(FirmwareActivity.class, next).setup().get();
        assertEquals("发现新固件，新固件版本号1.3.0", text(ota, R.id.tv_new_version));
        assertEquals("心率更稳", text(ota, R.id.tv_version_detail));

        tap(ota, R.id.btn_download);
        Dialog downloading = ShadowDialog.getLatestDialog();
        // The download dialog closes once the package is in.
        waitFor("the package", () -> !downloading.isShowing());
        assertTrue(new File(ota.getFilesDir(), "1.3.0.zip").exists());
        // the package's key is blank in the app, so it is not decrypted: no upgrade is offered, the button downloads again
        assertEquals("立即下载", text(ota, R.id.btn_download));
        tap(ota, R.id.btn_download);
        // Tapping download again opens a new dialog.
        assertTrue(ShadowDialog.getLatestDialog() != downloading && ShadowDialog.getLatestDialog().isShowing());
        // Nothing reached the band under class 0xC7, command 0x14.
        assertTrue(band.received(0xC7, 0x14).isEmpty());
    }
}
