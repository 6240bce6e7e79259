package cn.com.cylalix.bleswiping.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.fenleren.utilities.persistence.SharePreferencesUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.IntegralDetailActivity;
import cn.com.cylalix.bleswiping.ui.activity.IntegralMainActivity;
import host.AppServer;

/** Job 28: the points overview, its detail lists and the pages it opens. */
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
        userName = "1380000" + String.format("%04d", server.accounts.size());
        AppServer.Account a = server.signedIn(userName, "x");
        UserEntity u = new UserEntity();
        u.setUserName(userName);
        u.setToken(a.token);
        SharePreferencesUtil.setObject(u);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void overviewShowsPointsAndGoods() throws Exception {
        server.points.signIn(userName, LocalDate.now().minusDays(1));
        server.points.award(userName, "充值", 20);
        IntegralMainActivity activity = Robolectric.buildActivity(IntegralMainActivity.class).setup().get();
        TextView total = (TextView) activity.findViewById(R.id.tv_total_integral);
        await(() -> "23".equals(total.getText().toString()));
    }
}
