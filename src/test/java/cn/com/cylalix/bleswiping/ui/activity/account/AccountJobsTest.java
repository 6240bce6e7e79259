/*
 * End-to-end tests of the account jobs that drive the real screens through the shared helpers,
 * typing and tapping as a user would, then check what the app shows and stores and what reached
 * the test server. A tap only records the next started screen. The test then builds that screen
 * from the recorded intent with start, so the screen gets the intent and extras the app itself
 * created. Replies arrive asynchronously, so waitFor, waitForToast and waitForStart advance the
 * main looper while they poll. server.signedIn puts an account on the server only, while signIn
 * also stores the user in preferences, so screens open signed in.
 */
package cn.com.cylalix.bleswiping.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.cylalix.tyjlsdk.consts.SdkConst;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.AddressEditActivity;
import cn.com.cylalix.bleswiping.ui.activity.ChangeNameActivity;
import cn.com.cylalix.bleswiping.ui.activity.ChangePswActivity;
import cn.com.cylalix.bleswiping.ui.activity.ForgetPwdActivity;
import cn.com.cylalix.bleswiping.ui.activity.LoginActivity;
import cn.com.cylalix.bleswiping.ui.activity.RegistActivity;
import cn.com.cylalix.bleswiping.ui.activity.RelatedActivity;
import cn.com.cylalix.bleswiping.ui.activity.SLMMainActivity;
import cn.com.cylalix.bleswiping.ui.activity.ShualemeAgreementActivity;
import cn.com.cylalix.bleswiping.ui.activity.UserInfoActivity;
import cn.com.cylalix.bleswiping.ui.crop.ClipImageActivity;
import cn.com.cylalix.bleswiping.ui.utils.LoginUtils;
import host.AppServer;

/** The account jobs, each from the screen where the app offers it, against the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AccountScreens {

    /**
     * Registration from the login screen's link, with the agreement opened on the way, then a code
     * requested and sent back with the form.
     */
    @Test
    public void register() throws Exception {
        // The server is shared by all tests of the class, so each test takes a number no earlier
        // test used; the first call gives 13900000000, the next 13900000001.
        String phone = newPhone();
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.user_regist);
        // waitForStart also checks that the recorded screen is RegistActivity before the test
        // builds it from that intent.
        RegistActivity regist = start(RegistActivity.class, waitForStart(RegistActivity.class));
        tap(regist, R.id.tv_show_file);
        // The agreement screen is only started to show that the link opens it; the form steps that
        // follow still go to regist.
        start(ShualemeAgreementActivity.class, waitForStart(ShualemeAgreementActivity.class));

        type(regist, R.id.ed_phonenum, phone);
        tap(regist, R.id.verify_code_btn);
        // The code request goes to the server; the toast comes only after its reply, so the code
        // can be read back only after this wait.
        waitForToast("获取验证码成功");
        // verifyCode reads the code the server issued for this phone, which is what a user would
        // copy from the text message.
        type(regist, R.id.ed_verifycode, server.verifyCode(phone));
        type(regist, R.id.ed_password, "abc123");
        tap(regist, R.id.btn_ok);

        // The screen closes itself once registration succeeds, so the toast can be read only after
        // this wait.
        waitFor(regist::isFinishing);
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        // The server keeps the password in the encoded form that LoginUtils.encyptPwd gives, so
        // the plain "abc123" is encoded the same way before comparing.
        assertEquals(LoginUtils.encyptPwd("abc123"), server.accounts.get(phone).password);
        assertEquals(phone, SharePreferencesUtil.getValue("username"));
    }

    @Test
    public void logInWithPassword() throws Exception {
        String phone = newPhone();
        // The account exists only on the server, with a nickname in its info, so the app starts
        // signed out and must log in.
        server.signedIn(phone, LoginUtils.encyptPwd("abc123")).info.addProperty("nickName", "walker");
        LoginActivity login = start(LoginActivity.class);

        type(login, R.id.usernameTxt, phone);
        type(login, R.id.pwdTxt, "abc123");
        tap(login, R.id.vg_login);

        Intent main = waitForStart(SLMMainActivity.class);
        // A successful log in opens the main screen with fragment "0".
        assertEquals("0", main.getStringExtra("fragment"));
        // The stored user must carry the token the server issued and the nickname taken from the
        // account info.
        UserEntity user = SharePreferencesUtil.getObject(UserEntity.class);
        assertEquals(phone, user.getUserName());
        assertEquals(server.accounts.get(phone).token, user.getToken());
        assertEquals("walker", user.getNickName());
    }

    /** WeChat sign-in of an openid no account has: the app asks for a phone and binds it. */
    @Test
    public void logInWithWeChat() throws Exception {
        String phone = newPhone();
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.weixin_login);
        // The package is not installed yet, so the screen refuses at once with a toast and never
        // starts the sign-in.
        assertEquals("未安装微信客户端，或者微信版本过低!", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mm");
        Map<String, String> wechat = new HashMap<String, String>();
        wechat.put("openid", "wx-openid-1");
        wechat.put("name", "wxuser");
        wechat.put("iconurl", "http://127.0.0.1/icon.png");
        wechat.put("gender", "男");
        // The profile the next WeChat sign-in returns; noSocialAnswers clears it after each test.
        UMShareAPI.setAnswer(wechat);
        tap(login, R.id.weixin_login);

        Intent relatedIntent = waitForStart(RelatedActivity.class);
        // Type "1" marks a WeChat openid on the binding screen; the QQ test expects "2".
        assertEquals("1", relatedIntent.getStringExtra("type"));
        assertEquals("wx-openid-1", relatedIntent.getStringExtra("openid"));
        RelatedActivity related = start(RelatedActivity.class, relatedIntent);
        type(related, R.id.phone_input, phone);
        tap(related, R.id.verify_code_btn);
        // Asking for a code first shows a confirm dialog; pressing its positive button is what
        // sends the request.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The code is issued asynchronously, so the test polls the server until one exists for the
        // phone.
        waitFor(() -> server.verifyCode(phone) != null);
        type(related, R.id.verify_code_input, server.verifyCode(phone));
        tap(related, R.id.Btn_login);

        waitForStart(SLMMainActivity.class);
        UserEntity user = SharePreferencesUtil.getObject(UserEntity.class);
        assertEquals(phone, user.getUserName());
        // The nickname comes from the WeChat profile, and weixin "1" records the binding on the
        // stored user.
        assertEquals("wxuser", user.getNickName());
        assertEquals("1", user.getWeixin());
    }

    @Test
    public void forgotPassword() throws Exception {
        String phone = newPhone();
        // The assertion at the end reads this same object, so the test relies on the server
        // updating the account in place.
        AppServer.Account account = server.signedIn(phone, LoginUtils.encyptPwd("old123"));
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.forget_pwd_btn);
        ForgetPwdActivity forget = start(ForgetPwdActivity.class, waitForStart(ForgetPwdActivity.class));

        type(forget, R.id.phone_input, phone);
        tap(forget, R.id.verify_code_btn);
        // This screen's success toast ends with a full-width "！", unlike the register screen's, so
        // waitForToast must match it exactly.
        waitForToast("获取验证码成功！");
        type(forget, R.id.verify_code_input, server.verifyCode(phone));
        type(forget, R.id.pwdTxt, "new456");
        type(forget, R.id.pwdTxt2, "new456");
        tap(forget, R.id.getBtn);

        waitFor(forget::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginUtils.encyptPwd("new456"), account.password);
    }

    @Test
    public void changePassword() throws Exception {
        String phone = newPhone();
        // signIn also stores the user and username, so the profile screen opens as the signed-in
        // account.
        AppServer.Account account = signIn(phone, LoginUtils.encyptPwd("old123"));
        UserInfoActivity info = start(UserInfoActivity.class);
        tap(info, R.id.vg_menu_changepassword);
        ChangePswActivity change = start(ChangePswActivity.class, waitForStart(ChangePswActivity.class));

        type(change, R.id.old_pwdTxt, "old123");
        type(change, R.id.new_pwdTxt1, "new456");
        type(change, R.id.new_pwdTxt2, "new456");
        tap(change, R.id.btn_ok);

        // A successful change sends the user back to the login screen and closes the change
        // screen.
        waitForStart(LoginActivity.class);
        assertEquals("修改密码成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        assertEquals(LoginUtils.encyptPwd("new456"), account.password);
    }

    /** Nickname, a picker (gender) and the address page; each change reaches the server. */
    @Test
    public void editProfile() throws Exception {
        String phone = newPhone();
        // The password does not matter here, because nothing in this test logs in with it.
        AppServer.Account account = signIn(phone, "x");
        UserInfoActivity info = start(UserInfoActivity.class);

        tap(info, R.id.vg_menu_name);
        ChangeNameActivity name = start(ChangeNameActivity.class, waitForStart(ChangeNameActivity.class));
        type(name, R.id.ed_name, "runner01");
        tap(name, R.id.btn_ok);
        waitFor(name::isFinishing);
        // The new nickname must reach both the server account and the stored user.
        assertEquals("runner01", AppServer.str(account.info, "nickName"));
        assertEquals("runner01", SharePreferencesUtil.getObject(UserEntity.class).getNickName());

        tap(info, R.id.vg_menu_sex);
        // The gender picker is a popup window, and the application's shadow gives the latest one.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // In this layout child 1 holds the NumberPicker and child 0 holds the buttons, with the
        // one that saves at index 1; value 1 is the entry the assertions then read as "女".
        ViewGroup root = (ViewGroup) picker.getContentView();
        ((NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(0)).setValue(1);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        waitForToast("修改成功");
        assertEquals("女", ((TextView) info.findViewById(R.id.tv_sex)).getText().toString());
        assertEquals("女", AppServer.str(account.info, "gender"));

        tap(info, R.id.vg_menu_address);
        // The address row starts AddressEditActivity, and the page it loads in its WebView must be
        // SdkConst.ADDRESS_URL.
        Intent address = waitForStart(AddressEditActivity.class);
        AddressEditActivity addressEdit = start(AddressEditActivity.class, address);
        assertEquals(SdkConst.ADDRESS_URL, shadowOf((android.webkit.WebView) addressEdit.findViewById(R.id.webview))
                .getLastLoadedUrl());
    }

    /** The photo from the gallery, cropped, uploaded to SERVER_HOST + "upload" and set as the picture. */
    @Test
    public void profilePhoto() throws Exception {
        String phone = newPhone();
        AppServer.Account account = signIn(phone, "x");
        // A 40×30 PNG in the cache directory plays the picture the gallery returns.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UserInfoActivity info = start(UserInfoActivity.class);

        tap(info, R.id.iv_photo);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // btn2 of the photo menu starts the gallery pick, which the next assertion checks by its
        // ACTION_PICK action.
        menu.findViewById(R.id.btn2).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result hands back the file's Uri, and the screen answers by starting the crop
        // screen for a result.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(ClipImageActivity.class.getName(), crop.getComponent().getClassName());
        ClipImageActivity clip = start(ClipImageActivity.class, crop);
        tap(clip, R.id.btn_clip_ok);
        assertTrue(clip.isFinishing());
        // The crop screen's own result code and intent are passed back to the profile screen, as
        // the system would pass them.
        shadowOf(info).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

        waitForToast("修改成功");
        assertEquals(1, server.uploads.size());
        String picture = AppServer.str(account.info, "picture");
        // The picture URL is SERVER_HOST followed by a path under "upload/"; with host H and
        // picture "Hupload/a", the key in server.files is "upload/a", and the file stored there
        // must be non-empty.
        assertTrue(picture, picture.startsWith(SdkConst.SERVER_HOST + "upload/"));
        assertTrue(server.files.get(picture.substring(SdkConst.SERVER_HOST.length())).length > 0);
        assertEquals(picture, SharePreferencesUtil.getObject(UserEntity.class).getPicture());
    }

    @Test
    public void bindAndUnbindWeChat() throws Exception {
        String phone = newPhone();
        AppServer.Account account = signIn(phone, "x");
        Map<String, String> wechat = new HashMap<String, String>();
        wechat.put("openid", "wx-openid-2");
        UMShareAPI.setAnswer(wechat);
        UserInfoActivity info = start(UserInfoActivity.class);
        // The label is read once; the screen rewrites this same TextView after each bind and
        // unbind.
        TextView label = (TextView) info.findViewById(R.id.tv_weixin);

        tap(info, R.id.vg_menu_wx);
        // The WeChat row first opens a dialog, and tv_nfc_confirm is the view that goes on.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_nfc_confirm).performClick();
        waitForToast("绑定成功");
        assertEquals("已绑定", label.getText().toString());
        assertEquals("1", AppServer.str(account.info, "weixin"));

        // The same row, tapped while bound, unbinds with the same answer still set.
        tap(info, R.id.vg_menu_wx);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_nfc_confirm).performClick();
        waitForToast("解绑成功");
        assertEquals("未绑定", label.getText().toString());
        assertEquals("0", AppServer.str(account.info, "weixin"));
    }

    @Test
    public void logOut() throws Exception {
        String phone = newPhone();
        AppServer.Account account = signIn(phone, "x");
        UserInfoActivity info = userInfoFromMain();
        // Log out reads the reported task list, so the profile screen is put on top of it.
        onTop(info);

        tap(info, R.id.tv_logout);

        waitForStart(LoginActivity.class);
        assertTrue(info.isFinishing());
        assertNull(SharePreferencesUtil.getObject(UserEntity.class).getUserName());
        // The server clears the account's token asynchronously, so the test polls for it.
        waitFor(() -> account.token == null);
    }

    /** A reply of TOKEN_ERROR (another device logged in) logs the user out from whatever screen is open. */
    @Test
    public void sessionErrorLogsOut() throws Exception {
        String phone = newPhone();
        server.signedIn(phone, "x");
        // The stored user has a token the server never issued, so the main screen's first request
        // draws the session error.
        UserEntity stale = new UserEntity();
        stale.setUserName(phone);
        stale.setToken("not-issued");
        SharePreferencesUtil.setObject(stale);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SLMMainActivity.class);
        SLMMainActivity main = start(SLMMainActivity.class, intent);
        // The main screen is put on top of the reported task list so that the logout closes it.
        onTop(main);

        waitForToast("通信会话异常，请重新登录");
        waitForStart(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertNull(SharePreferencesUtil.getObject(UserEntity.class).getUserName());
    }
}
