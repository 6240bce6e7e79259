/*
 * Collects a phone number and two six-character PINs for the card named in the launching intent,
 * checks them, and passes them with a newly built order request to PreAfterPayLayer. intLayout
 * binds the views, sets up both PIN fields through initEdit, and loads the card number and the
 * stored user. The click listener runs checkVal, which fills phoneNum and password as side
 * effects, before it builds the intent. When the launched screen returns result code 0x1202, this
 * activity shows a toast, passes the same code to its own caller and closes.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.cylalix.bleswiping.R;

import com.fenleren.utilities.Utils;
import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.request.CreateOrderRequest;
import com.cn.cylalix.tyjlsdk.utils.RequestBuilder;
import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.PEEditTextAttrSet;

import java.util.Date;

public class ActiveActivity extends BaseActivity {
    private static String TAG = ActiveActivity.class.getSimpleName();

    private static final String ZYTComCode = "100302";
    private static final String ZYTOrderName = "ZYT";
    // 输入框View
    private PEEditText password1;
    private PEEditText password2;

    private  EditText tvPhone;
    private LinearLayout layoutBack;
    private Button btnActive;

    private String cardNo;
    private String phoneNum;
    private String password;
    private String orderCode;


    /**
     * Hides BaseActivity's field of the same name. This copy is loaded once in intLayout, and the
     * base onResume and onNewIntent reloads do not reach it.
     */
    private UserEntity userEntity;



    @Override
    protected int getResID() {
        return R.layout.activity_active;
    }

    @Override
    protected void intLayout() {
        // BaseActivity.onCreate calls this after setContentView, so findViewById can resolve these
        // ids here.
        password1 = (PEEditText) findViewById(R.id.password1);
        password2 = (PEEditText) findViewById(R.id.password2);
        tvPhone = (EditText) findViewById(R.id.tv_phone);
        initEdit();
        layoutBack = (LinearLayout) findViewById(R.id.layout_back);
        btnActive = (Button) findViewById(R.id.btn_active);
        Intent intent = getIntent();
        // If the extra is absent, cardNo stays null and is forwarded as null in the pay intent.
        if (intent.hasExtra("cardNo")) {
            cardNo = intent.getStringExtra("cardNo");
        }
        userEntity = SharePreferencesUtil.getObject(UserEntity.class);
    }

    /**
     * Both fields get the same settings apart from their name: full keyboard, no random layout,
     * and a fixed length of six (min and max both 6), so the keyboard closes after the sixth key.
     * This must run before checkVal calls validity_check or getHash.
     */
    private void initEdit() {
        PEEditTextAttrSet attr = new PEEditTextAttrSet();
        attr.name = "password1";
        attr.clearWhenOpenKbd = false;  //是否在键盘打开时清空输入内容
        attr.softkbdType = 1;			//键盘类型，1表示所有键盘，2表示数字键盘
        attr.softkbdMode = 0;			//键盘模式，0表示全屏键盘，1表示半屏键盘
        attr.kbdRandom = false;			//键盘布局是否随机
        attr.kbdVibrator = true;		//键盘按键震动
        attr.whenMaxCloseKbd = true;	//输入达到最大长度关闭键盘
        attr.minLength = 6;				//密码输入规则的最小长度
        attr.maxLength = 6;				//密码输入规则的最大长度
        attr.encryptType = 0;			//按键数据加密，0表示明文
        password1.initialize(attr);

        PEEditTextAttrSet attr1 = new PEEditTextAttrSet();
        attr1.name = "password2";
        attr1.clearWhenOpenKbd = false;    //是否在键盘打开时清空输入内容
        attr1.softkbdType = 1;            //键盘类型，1表示所有键盘，2表示数字键盘
        attr1.softkbdMode = 0;            //键盘模式，0表示全屏键盘，1表示半屏键盘
        attr1.kbdRandom = false;            //键盘布局是否随机
        attr1.kbdVibrator = true;        //键盘按键震动
        attr1.whenMaxCloseKbd = true;    //输入达到最大长度关闭键盘
        attr1.minLength = 6;                //密码输入规则的最小长度
        attr1.maxLength = 6;                //密码输入规则的最大长度
        attr1.encryptType = 0;            //按键数据加密，0表示明文
        password2.initialize(attr1);

    }

    @Override
    protected void setListener() {

        layoutBack.setOnClickListener(onClickListener);
        btnActive.setOnClickListener(onClickListener);

    }
    /**
     * One listener serves both views and dispatches on the view id.
     */
    private OnSingleClickListener onClickListener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.layout_back:
                    finish();
                    break;
                case R.id.btn_active:
                    // checkVal must pass first, because it assigns the phoneNum and password
                    // fields read below. On failure it has already shown a toast and nothing is
                    // launched.
                    if (checkVal()) {
                        String CID = SharePreferencesUtil.getValue("CID");
                        // The request is built from the stored user's name and token, the CID
                        // saved in preferences, and the fixed literals shown.
                        CreateOrderRequest createOrderRequest =
                                RequestBuilder.buildCreateOrderRequest(userEntity.getUserName(), userEntity.getToken(),
                                        "4", 0d, null, ZYTComCode, "中银通_激活", CID);

                        Intent payIntent = new Intent(ActiveActivity.this, PreAfterPayLayer.class);
                        payIntent.putExtra("tag", 19);
                        payIntent.putExtra("CreateOrderRequest", createOrderRequest);
                        payIntent.putExtra("cardNo", cardNo);
                        payIntent.putExtra("phoneNo", phoneNum);
                        payIntent.putExtra("pin", password);
                        // Request code 0 is not checked in onActivityResult, which switches on
                        // resultCode only.
                        startActivityForResult(payIntent, 0);
                    }
                    break;

            }
        }
    };

    /**
     * Checks run in this order and stop at the first failure with a toast: phone length, phone
     * pattern, first PIN, second PIN, then equality. For example, a 10-digit "1381234567" fails
     * the length check, and "12812345678" passes length but fails checkPhoneNumber because its
     * second digit 2 is not in [34578].
     */
    private boolean checkVal() {
        phoneNum = tvPhone.getText().toString();

        if(Utils.isNull(phoneNum)||phoneNum.length()!=11){
            showToast("手机号长度不对");
            return false;

        }
        if (!checkPhoneNumber(phoneNum)) {
            showToast("手机号不合法");
            return false;
        }
        // The millisecond timestamp is passed only to getValue, and only once both PINs match.
        Date date = new Date();
        Long msec = date.getTime();
        String timeStamp = Long.toString(msec);

        // Per the toasts, 0 means valid, -1 empty, -2 shorter than minLength and -3 illegal
        // content. Any other value matches no branch and is treated like 0.
        int v_check = password1.validity_check();
        password1.setPublicKey("9f95b14d47cd54264b25f721c94c5295ba3b863a76fa511a565449e275d31f853da14bc79ccb563f3b5c49bd12df4ef0c815b81228dcee08ca633a661566bb9d48da8b7257869c7df5f291082231bdce87027987fc09938de435d73cbbe5042c516e867ccb8baa8b1c29ab65ae635e6999c81c3c9fe4b46f53bc9d6cd2d41934");
        // The empty branch lets a valid first PIN continue to the second check.
        if (v_check == 0) {

        } else if (v_check == -1) {
            showToast("密码为空");
            return false;
        } else if (v_check == -2) {
            showToast("密码长度小于最小长度");
            return false;
        } else if (v_check == -3) {
            showToast("密码内容不合法");
            return false;
        }
        //校验密码的合法性
        v_check = password2.validity_check();

        password2.setPublicKey("9f95b14d47cd54264b25f721c94c5295ba3b863a76fa511a565449e275d31f853da14bc79ccb563f3b5c49bd12df4ef0c815b81228dcee08ca633a661566bb9d48da8b7257869c7df5f291082231bdce87027987fc09938de435d73cbbe5042c516e867ccb8baa8b1c29ab65ae635e6999c81c3c9fe4b46f53bc9d6cd2d41934");// 设置公钥

        if (v_check == 0) {

        } else if (v_check == -1) {
            showToast("密码为空");
            return false;
        } else if (v_check == -2) {
            showToast("密码长度小于最小长度");
            return false;
        } else if (v_check == -3) {
            showToast("密码内容不合法");
            return false;
        }
        //校验密码的hash值
        String hash = password1.getHash();
        String hash1 = password2.getHash();
        // The entries are compared through their hashes. On a match only password2's value is
        // kept, since both hold the same entry.
        if (hash.equals(hash1)) {
            this.password = password2.getValue(timeStamp);
            return true;
        } else {
            showToast("密码不一致");
            return false;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The PIN fields are released after the activity's own teardown.
        password1.onDestroy();
        password2.onDestroy();
    }

    @Override
    public void handleEventMsg(Message msg) {
        super.handleEventMsg(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 0x1202 is handled. Any other result, including a cancel, leaves this screen open.
        switch (resultCode) {
            case 0x1202:
                showToast("个人化成功");
                setResult(0x1202);
                finish();
                break;
        }
    }
}
