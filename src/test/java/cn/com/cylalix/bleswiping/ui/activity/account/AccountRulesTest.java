/*
 * Tests of the account screens' own input checks, each with the screen's own message, and of the
 * server's refusals as the app shows them. attempt types id–text pairs, clears the last toast,
 * taps and reads the toast back. Fields keep their text between attempts on the same screen, so
 * each call retypes only what it changes, and the order of the assertions matters. Local checks
 * answer at once through attempt's return value, while server refusals arrive later and are
 * awaited with waitForToast.
 */
package cn.com.cylalix.bleswiping.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.ChangeNameActivity;
import cn.com.cylalix.bleswiping.ui.activity.ChangePswActivity;
import cn.com.cylalix.bleswiping.ui.activity.ForgetPwdActivity;
import cn.com.cylalix.bleswiping.ui.activity.LoginActivity;
import cn.com.cylalix.bleswiping.ui.activity.RegistActivity;
import cn.com.cylalix.bleswiping.ui.activity.RelatedActivity;
import cn.com.cylalix.bleswiping.ui.activity.SLMMainActivity;
import cn.com.cylalix.bleswiping.ui.activity.UserInfoActivity;
import cn.com.cylalix.bleswiping.ui.utils.LoginUtils;
import host.AppServer;

/** The input checks of the account screens with their own messages, and the server's refusals as they show. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends AccountScreens {

    /** Types the fields (id, text pairs), taps the button and returns the toast it gives. */
    private static String attempt(Activity screen, int button, Object... fields) {
        // Pairs are read as an Integer id followed by its String text, so the array must have an
        // even length.
        for (int i = 0; i < fields.length; i += 2) {
            type(screen, (Integer) fields[i], (String) fields[i + 1]);
        }
        // Clearing first makes the result null when the tap gives no toast, instead of an older
        // toast.
        ShadowToast.reset();
        tap(screen, button);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerChecksInputAndServerAnswers() throws Exception {
        String phone = newPhone();
        RegistActivity regist = start(RegistActivity.class);
        // "1390000000" has only ten digits.
        assertEquals("请输入合法的手机号", attempt(regist, R.id.verify_code_btn, R.id.ed_phonenum, "1390000000"));
        // Eleven digits are not enough on their own: a number starting 129 is refused too.
        assertEquals("请输入合法的手机号", attempt(regist, R.id.verify_code_btn, R.id.ed_phonenum, "12900000000"));
        int p = R.id.ed_phonenum, pwd = R.id.ed_password, code = R.id.ed_verifycode;
        // The phone and the code are valid here, so the empty password is the first failing check.
        assertEquals("密码不能为空", attempt(regist, R.id.btn_ok, p, phone, pwd, "", code, "123456"));
        // "abc12" has five characters, one under the minimum; the phone and code typed above stay
        // in place.
        assertEquals("密码长度为6到20位", attempt(regist, R.id.btn_ok, pwd, "abc12"));
        // Ten letters, ten digits and an "x" make 21 characters, one over the maximum.
        assertEquals("密码长度为6到20位", attempt(regist, R.id.btn_ok, pwd, "abcdefghij0123456789x"));
        assertEquals("请输入验证码", attempt(regist, R.id.btn_ok, pwd, "abc123", code, ""));
        // The password is valid again, so the five-digit code is what fails.
        assertEquals("验证码长度为6位", attempt(regist, R.id.btn_ok, code, "12345"));
        // None of the refusals above reached the server: no code was issued and no account was
        // made.
        assertNull(server.verifyCode(phone));
        assertFalse(server.accounts.containsKey(phone));

        // a code the server never sent
        attempt(regist, R.id.btn_ok, code, "000000");
        // Every local check passes, so the request goes out and the server's reply is appended to
        // the screen's failure text.
        waitForToast("注册失败！wrong verify code");
        assertFalse(regist.isFinishing());

        // a telephone that has an account gets no code
        server.signedIn(phone, "x");
        // With no fields given, the phone typed earlier is still in place, and it now has an
        // account.
        attempt(regist, R.id.verify_code_btn);
        waitForToast("account exists");
        assertNull(server.verifyCode(phone));
    }

    @Test
    public void logInChecksInputAndRefusesWrongPassword() throws Exception {
        String phone = newPhone();
        server.signedIn(phone, LoginUtils.encyptPwd("abc123"));
        LoginActivity login = start(LoginActivity.class);
        // The login button starts disabled, and three password characters are enough to enable it,
        // so the length rule is checked only on the tap.
        assertFalse(login.findViewById(R.id.vg_login).isEnabled());
        type(login, R.id.pwdTxt, "abc");
        assertTrue(login.findViewById(R.id.vg_login).isEnabled());

        // The password "abc" stays in its field, so the empty phone is the first failing check.
        assertEquals("请输入手机号", attempt(login, R.id.vg_login, R.id.usernameTxt, ""));
        assertEquals("请输入合法的手机号", attempt(login, R.id.vg_login, R.id.usernameTxt, "12900000000"));
        // Both the phone and the rule hold now apart from the five-character password.
        assertEquals("密码不能少于6位", attempt(login, R.id.vg_login, R.id.usernameTxt, phone, R.id.pwdTxt, "abc12"));

        // "abc124" differs from the registered password in its last character, so only the server
        // can refuse it.
        attempt(login, R.id.vg_login, R.id.pwdTxt, "abc124");
        waitForToast("wrong account or password");
        // After the refusal no token is stored.
        assertNull(SharePreferencesUtil.getObject(UserEntity.class).getToken());
    }

    /** QQ: not installed, failing, then an openid with no account (phone bound on RelatedActivity), then bound. */
    @Test
    public void logInWithQQ() throws Exception {
        String phone = newPhone();
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.qq_login);
        assertEquals("未安装QQ客户端，或者QQ版本过低!", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mobileqq");
        // The client is installed, but no answer is set for the sign-in, so it fails and the
        // screen shows a toast.
        tap(login, R.id.qq_login);
        waitForToast("QQ登录失败");

        // The token, expiry and openid the next QQ sign-in returns, and below it the profile the
        // app then fetches.
        Tencent.setAnswer(new JSONObject().put("access_token", "qq-token").put("expires_in", "7200")
                .put("openid", "qq-openid-1"));
        UserInfo.setAnswer(new JSONObject().put("nickname", "qquser").put("figureurl_qq_2", "http://127.0.0.1/q.png")
                .put("gender", "女"));
        tap(login, R.id.qq_login);
        Intent relatedIntent = waitForStart(RelatedActivity.class);
        // Type "2" marks a QQ openid; the QQ access token is passed along too.
        assertEquals("2", relatedIntent.getStringExtra("type"));
        assertEquals("qq-openid-1", relatedIntent.getStringExtra("openid"));
        assertEquals("qq-token", relatedIntent.getStringExtra("accesstoken"));

        RelatedActivity related = start(RelatedActivity.class, relatedIntent);
        int p = R.id.phone_input, code = R.id.verify_code_input;
        // "139000" has six digits; the code button checks the phone like the sign-in button does.
        assertEquals("请输入合法的手机号", attempt(related, R.id.verify_code_btn, p, "139000"));
        assertEquals("请输入合法的手机号", attempt(related, R.id.Btn_login, p, "12900000000"));
        assertEquals("请输入验证码", attempt(related, R.id.Btn_login, p, phone, code, ""));
        assertEquals("验证码长度为6位", attempt(related, R.id.Btn_login, code, "12345"));
        // A code the server never sent is refused, and no account is made for the phone.
        attempt(related, R.id.Btn_login, code, "000000");
        waitForToast("登录失败！wrong verify code");
        assertFalse(server.accounts.containsKey(phone));

        tap(related, R.id.verify_code_btn);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.Dialog.BUTTON_POSITIVE)
                .performClick();
        // The code is issued asynchronously after the confirm dialog is accepted.
        waitFor(() -> server.verifyCode(phone) != null);
        attempt(related, R.id.Btn_login, code, server.verifyCode(phone));
        waitForStart(SLMMainActivity.class);
        // Binding sets the account's qq flag to "1" and takes the nickname from the QQ profile.
        assertEquals("1", AppServer.str(server.accounts.get(phone).info, "qq"));
        assertEquals("qquser", AppServer.str(server.accounts.get(phone).info, "nickName"));

        // the bound openid signs straight in
        SharePreferencesUtil.removeObject(UserEntity.class);
        LoginActivity again = start(LoginActivity.class);
        tap(again, R.id.qq_login);
        // The openid is bound now, so the sign-in goes straight to the main screen without the
        // binding screen.
        waitForStart(SLMMainActivity.class);
        assertEquals(server.accounts.get(phone).token, SharePreferencesUtil.getObject(UserEntity.class).getToken());
    }

    @Test
    public void forgotPasswordChecksInputAndCode() throws Exception {
        String phone = newPhone();
        AppServer.Account account = server.signedIn(phone, LoginUtils.encyptPwd("old123"));
        ForgetPwdActivity forget = start(ForgetPwdActivity.class);
        int p = R.id.phone_input, code = R.id.verify_code_input, pwd = R.id.pwdTxt, pwd2 = R.id.pwdTxt2;
        // This screen uses its own wording for a bad phone; "1390000" has seven digits.
        assertEquals("请输入正确的手机号", attempt(forget, R.id.verify_code_btn, p, "1390000"));
        // Eleven digits starting with 2 are refused too.
        assertEquals("请输入正确的手机号", attempt(forget, R.id.getBtn, p, "23900000000"));
        assertEquals("请输入验证码", attempt(forget, R.id.getBtn, p, phone, code, ""));
        // The code message here differs from the register screen's wording.
        assertEquals("验证码长度6位", attempt(forget, R.id.getBtn, code, "12345"));
        assertEquals("请输入密码", attempt(forget, R.id.getBtn, code, "123456", pwd, ""));
        // The underscore makes the password invalid even at seven characters.
        assertEquals("密码包含非法字符", attempt(forget, R.id.getBtn, pwd, "abc_123"));
        assertEquals("密码不能少于6位", attempt(forget, R.id.getBtn, pwd, "abc12"));
        // Both entries are checked only after each passes on its own.
        assertEquals("密码输入不一致", attempt(forget, R.id.getBtn, pwd, "abc123", pwd2, "abc124"));

        // With the second entry matching, all local checks pass, and the server refuses "123456"
        // as a code it never sent.
        attempt(forget, R.id.getBtn, pwd2, "abc123");
        waitForToast("wrong verify code");
        // The refused reset leaves the stored password untouched.
        assertEquals(LoginUtils.encyptPwd("old123"), account.password);

        // A fresh number has no account, so the server refuses to send it a code.
        attempt(forget, R.id.verify_code_btn, p, newPhone());
        waitForToast("account does not exist");
    }

    @Test
    public void changePasswordChecksInputAndOldPassword() throws Exception {
        String phone = newPhone();
        AppServer.Account account = signIn(phone, LoginUtils.encyptPwd("old123"));
        ChangePswActivity change = start(ChangePswActivity.class);
        int old = R.id.old_pwdTxt, new1 = R.id.new_pwdTxt1, new2 = R.id.new_pwdTxt2;
        // An empty old password is refused before the new one is looked at.
        assertEquals("密码不能为空", attempt(change, R.id.btn_ok, old, "", new1, "new456"));
        assertEquals("密码不能少于6位", attempt(change, R.id.btn_ok, old, "old12"));
        // Ten letters, ten digits and an "x" make 21 characters in the new password.
        assertEquals("密码不能超过20位", attempt(change, R.id.btn_ok, old, "old123", new1, "abcdefghij0123456789x"));
        // A space inside the new password is refused.
        assertEquals("密码包含非法字符", attempt(change, R.id.btn_ok, new1, "new 456"));
        assertEquals("请确认两次输入的新密码相同", attempt(change, R.id.btn_ok, new1, "new456", new2, "new457"));
        // The screen compares the typed old and new passwords itself, before any request.
        assertEquals("新密码不能和原密码相同", attempt(change, R.id.btn_ok, new1, "old123", new2, "old123"));

        // Local checks all pass, so only the server can find the old password wrong.
        attempt(change, R.id.btn_ok, old, "bad123", new1, "new456", new2, "new456");
        waitForToast("wrong old password");
        assertEquals(LoginUtils.encyptPwd("old123"), account.password);

        SharePreferencesUtil.setValue("username", "");
        // With the stored username blank, the tap answers at once by asking the user to log in.
        assertEquals("请登录之后查看详信息", attempt(change, R.id.btn_ok, old, "old123"));
    }

    @Test
    public void nicknameChecks() {
        signIn(newPhone(), "x");
        ChangeNameActivity name = start(ChangeNameActivity.class);
        // "abc" has three characters, below the minimum of four.
        assertEquals("昵称长度须为4-20个字符", attempt(name, R.id.btn_ok, R.id.ed_name, "abc"));
        assertEquals("昵称长度须为4-20个字符", attempt(name, R.id.btn_ok, R.id.ed_name, "张"));
        // Eleven characters would fit a range of 4 to 20 counted one per character, yet they are
        // refused, as a single character is above, so the length rule here is not a plain
        // character count.
        assertEquals("昵称长度须为4-20个字符",
                attempt(name, R.id.btn_ok, R.id.ed_name, String.join("", Collections.nCopies(11, "跑"))));
        // The hyphen is refused as an invalid character.
        assertEquals("昵称包含非法字符", attempt(name, R.id.btn_ok, R.id.ed_name, "ab-cd"));
        // After only refusals, the screen stays open.
        assertFalse(name.isFinishing());
    }

    /** Binding needs the platform app, and an openid another account has is refused. */
    @Test
    public void bindRefusals() throws Exception {
        String first = newPhone();
        signIn(first, "x");
        UserInfoActivity info = start(UserInfoActivity.class);
        tap(info, R.id.vg_menu_wx);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_nfc_confirm).performClick();
        // No WeChat package is installed and no answer is set, so binding is refused at the
        // dialog.
        assertEquals("未安装应用", ShadowToast.getTextOfLatestToast());
        tap(info, R.id.vg_menu_qq);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_nfc_confirm).performClick();
        // The QQ row gives its own message when the app is missing.
        assertEquals("请先安装最新版本QQ!", ShadowToast.getTextOfLatestToast());

        // With a sign-in answer set, the same confirm binds the openid to the first account.
        UMShareAPI.setAnswer(Collections.singletonMap("openid", "wx-openid-3"));
        tap(info, R.id.vg_menu_wx);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_nfc_confirm).performClick();
        waitForToast("绑定成功");

        String second = newPhone();
        // Signing in the second number replaces the stored user, so the new profile screen acts
        // for that account.
        AppServer.Account account = signIn(second, "x");
        UserInfoActivity other = start(UserInfoActivity.class);
        tap(other, R.id.vg_menu_wx);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_nfc_confirm).performClick();
        // The openid is already bound to the first account, so the server refuses it.
        waitForToast("账号已绑定");
        assertEquals("未绑定", ((TextView) other.findViewById(R.id.tv_weixin)).getText().toString());
        // The refused account never gets a weixin entry, so the lookup gives null rather than "0".
        assertNull(AppServer.str(account.info, "weixin"));
    }
}
