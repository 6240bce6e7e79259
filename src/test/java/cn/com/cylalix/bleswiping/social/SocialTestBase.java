package cn.com.cylalix.bleswiping.social;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.fenleren.utilities.persistence.SharePreferencesUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.io.File;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.AppServer;

/** The app server stand-in for a test class, a signed-in user, and waiting for the server's replies. */
public abstract class SocialTestBase {

    static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Another run on this machine may hold the port for a while.
        for (int i = 0; ; i++) {
            try {
                server = new AppServer().start(new File(AppServer.DEFAULT_PROPERTIES));
                return;
            } catch (BindException e) {
                // 600 retries at 500 ms each come to about 300 s before the last BindException is
                // rethrown.
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Each test starts from a server with no social data. */
    @Before
    public void clearSocial() {
        server.social.steps.clear();
        server.social.likes.clear();
        server.social.groups.clear();
        server.social.medals.clear();
        server.social.crowns.clear();
        server.social.honours.clear();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** An account known to the server with a nick name. */
    static AppServer.Account account(String userName, String nickName) {
        AppServer.Account account = server.signedIn(userName, "x");
        account.info.addProperty("nickName", nickName);
        return account;
    }

    /** Signs the app in as this account. */
    static void signIn(String userName, AppServer.Account account) {
        UserEntity user = new UserEntity();
        user.setUserName(userName);
        user.setToken(account.token);
        user.setNickName(AppServer.str(account.info, "nickName"));
        // The app reads its signed-in user from the stored UserEntity, so this is all the sign-in
        // a test needs.
        SharePreferencesUtil.setObject(user);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets OnSingleClickListener take the next tap. */
    static void pause() {
        // This advances looper time by 2 s without real waiting, so taps on a double-tap guard are
        // more than a second apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Waits up to 5 s for the server's reply to show. */
    static void until(BooleanSupplier shown) throws InterruptedException {
        // 50 rounds of 100 ms is the 5 s limit; idle() runs what reply threads posted to the main
        // looper.
        for (int i = 0; i < 50 && !shown.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        // Checks once more, so a reply that lands in the last round still passes.
        assertTrue(shown.getAsBoolean());
    }

    /** The first view of this class under root. */
    static <T extends View> T find(View root, Class<T> type) {
        // Depth first, root included; null when nothing under root matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
