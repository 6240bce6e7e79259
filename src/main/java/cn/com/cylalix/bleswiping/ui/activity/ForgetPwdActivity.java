/*
 * Resets a forgotten password in two server steps, run through the SDK user manager, whose replies
 * come back to handleEventMsg. The code button checks the phone and requests a verification code.
 * The submit button checks the code and both passwords, stores the phone, code and encrypted
 * password in fields, and asks the server to validate the code. When the reply carrying a
 * ValidateCodeResponse arrives, its safe token and the stored fields go to resetPwd. The later
 * replies show progress or an error toast, or close the screen on success.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.utils.LoginUtils;
import cn.com.cylalix.bleswiping.utils.Utils;
import cn.com.cylalix.bleswiping.widget.editView.ClearEditText;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.view.TimerView;
import com.cn.cylalix.tyjlsdk.entity.response.ValidateCodeResponse;
import com.cn.cylalix.tyjlsdk.manager.JlSdkUserManager;

/**
 * 忘记密码界面
 * 
 */
public class ForgetPwdActivity extends BaseActivity {
    private EditText phone_input;
    private EditText verify_code_input;
    private EditText pwdTxt;
    private EditText pwdTxt2;
    // 输入密码和确认密码
    private String pwdtxtbefore;
    private String pwdtxtcheck;
    private Button getBtn;
    private TimerView verify_code_btn;
    private LinearLayout layout_back;
    private String userName;
    /**
     * Created in setListener with baseHandler, so the results of getVerifyCode, validateCode and
     * resetPwd arrive as messages in handleEventMsg.
     */
    private JlSdkUserManager manager;
    /**
     * verifyCode and passWord are written on submit; passWord is read only later, when the
     * validation reply arrives, so it must hold between the two requests.
     */
    private String verifyCode;
    private String passWord;
    /** 监听器 **/
    private OnSingleClickListener onClickListener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View v) {
            String verify_code_txt;

            switch (v.getId()) {
                case R.id.layout_back:
                    finish();
                    break;
                case R.id.verify_code_btn:
                    // A code is requested only for a phone that passes Utils.isMobileNO, with the
                    // literal "find_pwd" as the second argument.
                    if (checkUserName()) {
                        manager.getVerifyCode(userName, "find_pwd");
                    }
                    break;
                case R.id.getBtn:
                    // The phone is read and checked again on submit, so userName matches the field
                    // at submit time, not at the time the code was requested.
                    if (checkUserName()) {
                        verify_code_txt = verify_code_input.getText().toString().trim();
                        pwdtxtbefore = pwdTxt.getText().toString().trim();
                        pwdtxtcheck = pwdTxt2.getText().toString().trim();
                        if (Utils.isNull(verify_code_txt)) {
                            showToast("请输入验证码");
                            return;
                        }
                        // The code must be exactly six characters after trimming: "12345" and
                        // "1234567" are both rejected.
                        if (verify_code_txt.length() != 6) {
                            showToast("验证码长度6位");
                            return;
                        } else {
                            verifyCode = verify_code_txt;
                        }

                        // Checks run in order: empty, characters allowed by Utils.isNumOrLetter,
                        // at least six characters, then equality with the confirmation. For
                        // example, "abc12" fails on length before the confirmation is compared;
                        // the confirmation field is checked only through that equality.
                        if (Utils.isNull(pwdtxtbefore)) {
                            showToast("请输入密码");
                            return;
                        } else if (!Utils.isNumOrLetter(pwdtxtbefore)) {
                            showToast("密码包含非法字符");
                            return;
                        } else if (pwdtxtbefore.length() < 6) {
                            showToast("密码不能少于6位");
                            return;
                        } else if (!pwdtxtbefore.equals(pwdtxtcheck)) {
                            showToast("密码输入不一致");
                            return;
                        }
                        // Only the encrypted form is kept; it is not sent yet but in the reset
                        // step after the code has been validated.
                        passWord = LoginUtils.encyptPwd(pwdtxtbefore);
                        // 验证验证码与手机号
                        manager.validateCode(userName, verifyCode);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected int getResID() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void intLayout() {
        verify_code_btn = (TimerView) findViewById(R.id.verify_code_btn);
        phone_input = (ClearEditText) findViewById(R.id.phone_input);
        verify_code_input = (ClearEditText) findViewById(R.id.verify_code_input);
        getBtn = (Button) findViewById(R.id.getBtn);
        pwdTxt = (ClearEditText) findViewById(R.id.pwdTxt);
        pwdTxt2 = (ClearEditText) findViewById(R.id.pwdTxt2);
        layout_back = (LinearLayout) findViewById(R.id.layout_back);

    }

    @Override
    protected void setListener() {
        manager = new JlSdkUserManager(this, baseHandler);
        getBtn.setOnClickListener(onClickListener);
        verify_code_btn.setOnClickListener(onClickListener);
        layout_back.setOnClickListener(onClickListener);

    }

    /**
     * Trims the phone field and, when it passes Utils.isMobileNO, stores it in userName as a side
     * effect that both click branches rely on afterwards.
     */
    private boolean checkUserName() {
        String phone_txt = phone_input.getText().toString().trim();
        if (!Utils.isMobileNO(phone_txt)) {
            showToast("请输入正确的手机号");
            return false;
        } else {
            userName = phone_txt;
            return true;
        }
    }

    @Override
    protected void handleEventMsg(Message msg) {
        super.handleEventMsg(msg);
        switch (msg.what) {
            // 4114, 4112 and 4113 follow the code request: a progress dialog, then either a
            // success toast plus the countdown on the code button or the error text carried in
            // msg.obj.
            case 4114:
                showProgress("", "正在获取验证码...");
                break;
            case 4112:
                showToast("获取验证码成功！");
                dismissProgress();
                verify_code_btn.startCountingDown();
                break;
            case 4113:
                showToast((String) msg.obj);
                dismissProgress();
                break;
            // 重置密码
            case 4130:
                showProgress("", "正在重置密码...");
                break;
            // Success shows a toast and closes the screen straight away.
            case 4720:
                showToast("密码重置成功");
                finish();
                break;
            case 4721:
                showToast((String) msg.obj);
                dismissProgress();
                break;
            // 验证验证码
            case 4128:
                // 调用重置密码接口
                ValidateCodeResponse response = (ValidateCodeResponse) msg.obj;
                manager.resetPwd(userName, "msg_type", userName, passWord, response.getSafeToken());
                break;
            case 4129:
                showToast((String) msg.obj);
                dismissProgress();
                break;
            default:
                break;
        }
    }
}
