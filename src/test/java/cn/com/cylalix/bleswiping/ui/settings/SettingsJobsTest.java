/*
 * Drives settings screens and the app's start-up checks under Robolectric against an in-process
 * AppServer. It covers feedback with and without a log, saving the about-us QR code and calling
 * the hotline, the help page, version offers and the update download, and the start and guide
 * pictures. Each test signs the user in and empties the server's feedback and upload lists.
 * Screens are opened the way the main screen opens them. The tests check what reached the server,
 * the files written to external storage and the values kept through SharePreferencesUtil.
 * nextStart reruns the application's onCreate so start-up decisions can be read from the
 * NormalProfile guide flag. Server replies come from other threads, so the waiting helpers sleep
 * for real and idle the main looper.
 */
package cn.com.cylalix.bleswiping.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.TravelApplication;
import cn.com.cylalix.bleswiping.ui.activity.AboutUsActivity;
import cn.com.cylalix.bleswiping.ui.activity.FeedbackActivity;
import cn.com.cylalix.bleswiping.ui.activity.GuideActivity;
import cn.com.cylalix.bleswiping.ui.activity.HelpActivity;
import cn.com.cylalix.bleswiping.ui.activity.SLMMainActivity;
import cn.com.cylalix.bleswiping.ui.activity.SplashActivity;
import cn.com.cylalix.bleswiping.ui.entity.LocalAdEntity;
import cn.com.cylalix.bleswiping.ui.entity.ServerAdEntity;
import cn.com.cylalix.bleswiping.ui.profile.NormalProfile;
import host.AppServer;

/** Settings and the rest of the main screen: feedback, about us, help, app update, guide and splash pictures. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private static final String USER = "13800000000";
    private static AppServer server;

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
        // The token the server issues goes into the stored user so the feedback and version
        // requests are made as this user.
        AppServer.Account account = server.signedIn(USER, "x");
        UserEntity user = new UserEntity();
        user.setUserName(USER);
        user.setToken(account.token);
        SharePreferencesUtil.setObject(user);
        // Both lists are cleared so the size and emptiness checks below count only this test's
        // feedbacks and uploads.
        server.settings.feedbacks.clear();
        server.uploads.clear();
    }

    // ---- the jobs, from the screens where the app offers them

    @Test
    public void feedbackIsSentWithTheLog() throws Exception {
        FeedbackActivity feedback = openFromSettings(R.id.vg_menu_feedback, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.feedback_txt)).setText("计步不准");
        ((CheckBox) feedback.findViewById(R.id.cheLogButton)).setChecked(true);
        // With the log box checked the feedback carries logPutFlag 1 and a log upload follows.
        tap(feedback.findViewById(R.id.feedback_confirm));

        waitFor(() -> "反馈提交成功,我们将根据您的意见进行处理".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
        assertEquals(1, server.settings.feedbacks.size());
        JsonObject sent = server.settings.feedbacks.get(0);
        assertEquals(USER, AppServer.str(sent, "userName"));
        assertEquals("计步不准", AppServer.str(sent, "content"));
        assertEquals("1", AppServer.str(sent, "logPutFlag"));
        // The upload arrives separately after the feedback, so it is waited for on its own. Its
        // text must hold the feedback and the user's number followed by an underscore.
        waitFor(() -> !server.uploads.isEmpty());
        String log = new String(server.uploads.get(0), StandardCharsets.UTF_8);
        assertTrue(log.contains("计步不准"));
        assertTrue(log.contains(USER + "_"));
    }

    @Test
    public void aboutUsSavesTheQrCodeAndOffersTheHotline() throws Exception {
        AboutUsActivity about = openFromSettings(R.id.vg_menu_aboutus, AboutUsActivity.class);
        View qrView = about.findViewById(R.id.qrView);
        tap(about.findViewById(R.id.wxView));
        assertEquals(View.VISIBLE, qrView.getVisibility());

        // A long press on the QR image opens a confirm dialog; confirming saves the picture and
        // hides the QR view.
        about.findViewById(R.id.qrCodeIv).performLongClick();
        clickDialogButton("确定");
        assertEquals("二维码保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, qrView.getVisibility());
        // Exactly one file is expected in slmQrCode on external storage. It must also be inserted
        // into MediaStore under its file name and sent to the media scanner by its file URI.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "slmQrCode").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        ShadowContentResolver.InsertStatement gallery = shadowOf(about.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getUri());
        assertEquals(saved[0].getName(), gallery.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + saved[0].getAbsolutePath(), scan.getDataString());

        tap(about.findViewById(R.id.callServiceView));
        clickDialogButton("确定");
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void helpShowsTheServerPage() throws Exception {
        HelpActivity help = openFromSettings(R.id.vg_menu_help, HelpActivity.class);
        WebView web = (WebView) help.findViewById(R.id.webview);
        // The page is loaded from the running server's host, so the URL is built from
        // server.host().
        assertEquals(server.host() + "static/html/help.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void newerVersionIsDownloaded() throws Exception {
        byte[] pkg = "update package 1.1 made for the test".getBytes(StandardCharsets.UTF_8);
        // The package is published one above the running app's version, so the app finds a newer
        // one when the main screen starts.
        server.settings.publish(appVersion() + 1, "1.1", "修复同步问题", pkg, "0");
        main();
        Dialog dialog = waitForDialog();
        assertEquals("新版本号1.1", text(dialog, R.id.tv_title));
        assertTrue(text(dialog, R.id.tv_text).endsWith("修复同步问题"));

        dialog.findViewById(R.id.tv_nfc_confirm).performClick();
        // The progress layout must be visible right after the confirm; the dialog closes once the
        // download ends.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_progress).getVisibility());
        waitFor(() -> !dialog.isShowing());
        File apk = new File(Environment.getExternalStorageDirectory(), "updateAPK/slm.apk");
        // The saved apk must hold exactly the published bytes.
        assertArrayEquals(pkg, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void startPictureAndGuidePicturesShowOnTheNextStart() throws Exception {
        // Three solid-colour PNGs are served as files, and the ad lists point at them: one start
        // picture and two guide pictures.
        server.files.put("static/pic/start.png", png(Color.BLUE));
        server.files.put("static/pic/guide1.png", png(Color.GREEN));
        server.files.put("static/pic/guide2.png", png(Color.ORANGE));
        serveAds("start.png", "guide1.png", "guide2.png");
        main();
        // Waits until the stored ad entity holds the start picture's path and both guide paths.
        waitFor(() -> {
            ServerAdEntity saved = SharePreferencesUtil.getObject(ServerAdEntity.class);
            return saved.getPic() != null && saved.getPics() != null && saved.getPics().size() == 2;
        });
        ServerAdEntity saved = SharePreferencesUtil.getObject(ServerAdEntity.class);
        assertTrue(new File(saved.getPic()).length() > 0);

        nextStart();
        // With both guide pictures downloaded the next start sets the guide flag to 0, and the
        // splash uses the saved start picture as its background.
        assertEquals(0, SharePreferencesUtil.getObject(NormalProfile.class).getGuide());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.findViewById(R.id.layout_start).getBackground() instanceof BitmapDrawable);
        assertEquals(saved.getPic(), SharePreferencesUtil.getObject(LocalAdEntity.class).getPic());
        waitFor(splash::isFinishing);
        // The guide intent is read from the application's shadow, not the splash's.
        Intent guideIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        idle();
        // The last child is taken as the page shown after moving to item 1, and its button
        // finishes the guide.
        View last = pager.getChildAt(pager.getChildCount() - 1);
        assertTrue(last.getBackground() instanceof BitmapDrawable);
        tap(last.findViewById(R.id.btn_go));
        assertEquals(saved.getPics(), SharePreferencesUtil.getObject(LocalAdEntity.class).getPics());
        assertEquals(SLMMainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // Pictures already shown: the start after that goes straight on.
        nextStart();
        assertEquals(1, SharePreferencesUtil.getObject(NormalProfile.class).getGuide());
    }

    // ---- the rules and error paths these jobs rest on

    @Test
    public void emptyOrBlankFeedbackIsRefusedAndNoLogIsSentUnasked() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText text = (EditText) feedback.findViewById(R.id.feedback_txt);
        // Both empty and whitespace-only text are refused. The second input has four characters
        // (two spaces, a newline and a space), which is why the counter reads 4/100.
        for (String input : new String[]{"", "  \n "}) {
            text.setText(input);
            tap(feedback.findViewById(R.id.feedback_confirm));
            assertEquals("请您输入反馈意见", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("4/100", ((TextView) feedback.findViewById(R.id.tv_input_size)).getText().toString());

        text.setText("好用");
        tap(feedback.findViewById(R.id.feedback_confirm));
        // With the log box unchecked the flag is 0 and nothing is uploaded.
        waitFor(feedback::isFinishing);
        assertEquals(1, server.settings.feedbacks.size());
        assertEquals("0", AppServer.str(server.settings.feedbacks.get(0), "logPutFlag"));
        assertTrue(server.uploads.isEmpty());
    }

    @Test
    public void updateIsOfferedOnlyForANewerVersionAndAtMostThreeTimes() throws Exception {
        int version = appVersion();
        // The published version equals the app's, so once the reply is handled no dialog may have
        // appeared.
        server.settings.publish(version, "1.0", "当前版本", new byte[]{1}, "0");
        int before = server.settings.versionQueries.get();
        main();
        waitForVersionReply(before);
        assertNull(ShadowDialog.getLatestDialog());

        server.settings.publish(version + 1, "1.1", "新功能", new byte[]{1}, "0");
        // The offer counter is kept per user and version under this key. Starting it at 2 means
        // the cancel below makes it 3, and the start after that shows no dialog.
        String tag = USER + "number" + (version + 1);
        SharePreferencesUtil.setValue(tag, 2);
        main();
        Dialog dialog = waitForDialog();
        dialog.findViewById(R.id.tv_nfc_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, SharePreferencesUtil.getIntValue(tag, 0));

        // Clears the dialog record so the null check sees only dialogs from the next start.
        ShadowDialog.reset();
        before = server.settings.versionQueries.get();
        main();
        waitForVersionReply(before);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void missingPackageTellsTheUser() throws Exception {
        // The package is null, so the confirm must end in the connection-failed toast with the
        // dialog closed and no apk left on storage.
        server.settings.publish(appVersion() + 1, "1.1", "新功能", null, "0");
        main();
        Dialog dialog = waitForDialog();
        dialog.findViewById(R.id.tv_nfc_confirm).performClick();
        waitFor(() -> "连接失败，请确认下载地址是否无误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "updateAPK/slm.apk").exists());
    }

    @Test
    public void guideShowsServerPicturesOnlyWhenAllAreDownloaded() throws Exception {
        // versionCode equals the app's and no server pictures are stored, so the guide flag is 1.
        SharePreferencesUtil.setValue("versionCode", String.valueOf(appVersion()));
        nextStart();
        assertEquals(1, SharePreferencesUtil.getObject(NormalProfile.class).getGuide());

        ServerAdEntity named = new ServerAdEntity();
        named.setPics(new ArrayList<>(Arrays.asList("/x/guide1.png", "/x/guide2.png")));
        SharePreferencesUtil.setObject(named);
        // download_success_size equals the two named pictures, giving flag 0; with 1 of 2 the flag
        // goes back to 1.
        SharePreferencesUtil.setValue("download_success_size", 2);
        nextStart();
        assertEquals(0, SharePreferencesUtil.getObject(NormalProfile.class).getGuide());

        SharePreferencesUtil.setValue("download_success_size", 1);
        nextStart();
        assertEquals(1, SharePreferencesUtil.getObject(NormalProfile.class).getGuide());

        // A first install or an updated app shows the built-in guide.
        SharePreferencesUtil.setObject(new ServerAdEntity());
        // An empty ad entity and a stored versionCode one below the app's, as after an update,
        // must give flag 0.
        SharePreferencesUtil.setValue("versionCode", String.valueOf(appVersion() - 1));
        nextStart();
        assertEquals(0, SharePreferencesUtil.getObject(NormalProfile.class).getGuide());
    }

    // ---- helpers

    /** The start and guide pictures the server offers by position (1504). */
    private static void serveAds(String startPic, String... guidePics) {
        // Stores one start_page ad and one guide_page ad per picture, each pointing at the served
        // file under static/pic.
        server.messages.ad("start_page", "start", "", server.host() + "static/pic/" + startPic);
        for (String pic : guidePics) {
            server.messages.ad("guide_page", "guide", "", server.host() + "static/pic/" + pic);
        }
    }

    private static byte[] png(Color color) throws Exception {
        // An 8 by 12 image filled with one colour, encoded as PNG bytes by ImageIO.
        BufferedImage image = new BufferedImage(8, 12, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 12; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static int appVersion() {
        return com.fenleren.utilities.Utils.getVersion(RuntimeEnvironment.getApplication());
    }

    /** The app started again: its application's start-up checks run once more. */
    private static void nextStart() {
        ((TravelApplication) RuntimeEnvironment.getApplication()).onCreate();
    }

    private static SLMMainActivity main() {
        return Robolectric.buildActivity(SLMMainActivity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T openFromSettings(int menu, Class<T> screen) throws Exception {
        // The settings tab is tapped, then the menu row, each with tap's two-second step. The
        // started intent must name the expected screen, and that same intent builds the screen.
        SLMMainActivity main = main();
        tap(main.findViewById(R.id.tab_setting));
        tap(main.findViewById(menu));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A tap a second after the last one (OnSingleClickListener swallows quicker ones). */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart (about ten seconds), idling the main looper each
        // time, then fails the test if the condition still does not hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Dialog waitForDialog() throws InterruptedException {
        // Any showing dialog counts, unlike RechargeJobsTest's pay-dialog wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the server has answered 1501 since the count given and the app has taken the reply. */
    private static void waitForVersionReply(int before) throws InterruptedException {
        // First the query counter must rise above before. Then ten more 100 ms sleeps and idles
        // give the app time to act on the reply, since the absence of a dialog cannot be waited
        // for.
        waitFor(() -> server.settings.versionQueries.get() > before);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void clickDialogButton(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The first TextView in a depth-first search whose text equals the label; the assert fails
        // the test if there is none.
        View button = find(dialog.getWindow().getDecorView(), label);
        assertNotNull(button);
        button.performClick();
        idle();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
