/*
 * Checks the share page: today's step count and the share of users the signed-in account beats,
 * followed by the share buttons. Each share button is first tapped with no matching package
 * installed, which gives the install toast. It is tapped again after the package is registered and
 * an answer is set on UMShareAPI or Tencent. pause() comes before each tap so it is not swallowed
 * as a repeat, and the @After hook clears both answers.
 */
package cn.com.cylalix.bleswiping.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.ShareActivity;
import host.AppServer;

/** Job 23: today's steps and rank on the share page, shared to WeChat and QQ. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends SocialTestBase {

    private static final String ME = "13800000401";

    @After
    public void noShareApp() {
        UMShareAPI.setAnswer(null);
        Tencent.setAnswer(null);
    }

    @Test
    public void shareTodaysRank() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        AppServer.Account me = account(ME, "Kim");
        // Of the three users only the 3000-step one has fewer than 6000, so one of three is
        // beaten: 1/3 is shown as 33%.
        server.social.steps(ME, today, 6000, 4.2, 150);
        server.social.steps("13800000402", today, 9000, 6.3, 230);
        server.social.steps("13800000403", today, 3000, 2.1, 75);
        signIn(ME, me);

        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        TextView date = (TextView) activity.findViewById(R.id.tv_date);
        // The text is filled after the server's reply, so its fixed ending is polled before the
        // whole line is compared.
        until(() -> date.getText().toString().endsWith("的用户"));
        // The line starts with today's date in MM月dd日 form.
        assertEquals(new SimpleDateFormat("MM月dd日").format(new Date()) + "超过了33%的用户", date.getText().toString());
        assertEquals("6000", ((TextView) activity.findViewById(R.id.tv_step)).getText().toString());

        pause();
        activity.findViewById(R.id.share_to_wx).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        // Registers the package and share answer, after which the same button reaches the success
        // toast.
        MedalTest.installWeChat();
        pause();
        activity.findViewById(R.id.share_to_wx).performClick();
        until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void qqShareNeedsQQ() throws Exception {
        AppServer.Account me = account(ME, "Kim");
        signIn(ME, me);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        TextView date = (TextView) activity.findViewById(R.id.tv_date);
        // No steps today: rank 0 of nobody.
        until(() -> date.getText().toString().endsWith("超过了0%的用户"));
        pause();
        // No QQ package is installed yet, so the qzone target only toasts.
        activity.findViewById(R.id.share_to_qzone).performClick();
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registers com.tencent.mobileqq, so the install check passes and the call goes to
        // Tencent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        pause();
        activity.findViewById(R.id.share_to_qq).performClick();
        // QQ answers nothing unless told: the Tencent stand-in's failure text.
        until(() -> "QQ is not installed".equals(ShadowToast.getTextOfLatestToast()));
        // With an answer set, the qzone share completes with the success toast.
        Tencent.setAnswer("ok");
        pause();
        activity.findViewById(R.id.share_to_qzone).performClick();
        until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
