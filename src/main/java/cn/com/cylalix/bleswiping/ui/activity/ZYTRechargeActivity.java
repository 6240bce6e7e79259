/*
 * Runs the card top-up screen: it shows the balance and card number passed in the launching
 * Intent, lets the user pick a preset amount or type one, and on confirm starts the plugin's
 * ZytRechargeInterface activity with a signed request Bundle. The pay result comes back through
 * the OnPayInterface callback registered in intLayout. An errCode of "0" opens the success screen
 * for a result, and any other errCode opens the offline screen. The selected amount is held in
 * money_amount, which the radio buttons, the amount field's focus listener and the confirm handler
 * all read and write. dateStr and timeStr are fixed in intLayout, while init recomputes acqBinSeq
 * and signRst before each request, so intLayout must have run before init.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.entity.SlmEvent;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;

import com.obvalia.plugin.Test.MyPerson;
import com.obvalia.plugin.Test.MySecurity;
import com.obvalia.plugin.Test.Person;
import com.obvalia.plugin.query.TransactionUtil;
import com.obvalia.plugin.recharge.ZytRechargeInterface;
import com.obvalia.plugin.utils.JsonTools;
import com.obvalia.plugin.utils.MyRandom;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZYTRechargeActivity extends BaseActivity {

    private LinearLayout layout_back;
    private Button pay_confirm;
    private RadioButton button100;
    private RadioButton button200;
    private RadioButton button300;
    private RadioButton button500;
    private RadioButton button1000;
    private RadioButton button1;
    private EditText ed_money;

    private TextView tv_num, tv_blance;
    /**
     * Starts at 100 to match the 100 preset; 0 means no preset is chosen while the amount field
     * has focus, and the focus listener falls back to 100 if it is still 0 when focus leaves.
     */
    private double money_amount = 100;
    private String cardNum = "";

    /**
     * Forwarded unchanged to the success screen, which adds the recharged amount to it for
     * display.
     */
    private float blance = 0;
    /**
     * dateStr and timeStr are set once in intLayout and go into both the request and the
     * signature, so every request from this screen carries the screen-creation time.
     */
    private String dateStr = "";
    private String timeStr = "";
    private String traceNumStr = "";
    /**
     * acqBinSeq and signRst are overwritten by init on every BalanceQuery or Recharge call.
     */
    private String acqBinSeq = "";
    private String signRst = "";

    /**
     * Used only for its window token when hiding the soft keyboard in SelectAmount.
     */
    private EditText ed_focus;

    @Override
    protected int getResID() {
        return R.layout.activty_zyt_recharge;
    }

    @Override
    protected void intLayout() {


        layout_back = (LinearLayout) this.findViewById(R.id.layout_back);
        pay_confirm = (Button) this.findViewById(R.id.pay_confirm);
        tv_num = (TextView) this.findViewById(R.id.tv_num);
        tv_blance = (TextView) this.findViewById(R.id.tv_blance);

        button100 = (RadioButton) this.findViewById(R.id.rbAmount_100);
        button200 = (RadioButton) this.findViewById(R.id.rbAmount_200);
        button300 = (RadioButton) this.findViewById(R.id.rbAmount_300);
        button500 = (RadioButton) this.findViewById(R.id.rbAmount_500);
        button1000 = (RadioButton) this.findViewById(R.id.rbAmount_1000);
        button1 = (RadioButton) this.findViewById(R.id.rbAmount_1);
        ed_money = (EditText) this.findViewById(R.id.ed_money);
        ed_focus = (EditText) this.findViewById(R.id.ed_focus);

        Intent intent = getIntent();
        if (intent.hasExtra("blance")) {
            LogUtil.d("ZYTRechargeActivity", "传值余额：" + intent.getFloatExtra("blance", 0));
            this.blance = intent.getFloatExtra("blance", 0);
        }
        tv_blance.setText("￥" + this.blance);

        if (intent.hasExtra("cardNo")) {
            this.tv_num.setText(intent.getStringExtra("cardNo"));
        }
        // Read back from the TextView, so without a "cardNo" extra the card number is whatever
        // text the layout gives tv_num.
        cardNum = tv_num.getText().toString();


        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateTimeStr = dateFormat.format(now);

        // The 14-character stamp splits at index 8: the first 8 digits (yyyyMMdd) become dateStr
        // and the last 6 (HHmmss) become timeStr.
        dateStr = dateTimeStr.substring(0, 8);
        timeStr = dateTimeStr.substring(8, 14);
        traceNumStr = MyRandom.getTransNum();


        List<Person> lp = new ArrayList<Person>();
        for (int m = 0; m < 5; m++) {
            Person pe = new Person();
            pe.setName(("name" + m));
            pe.setId((m + ""));
            lp.add(pe);
        }

        MyPerson myperson = new MyPerson();
        myperson.setPerson(lp);
        myperson.setTag1("val1");
        myperson.setTag2("val2");

        Person pp = new Person();
        pp.setName("name_vale");
        pp.setId("id_val");

        String jsonstr = JsonTools.createJsonString(pp);
        System.out.println("@@@@ jsonStr 1 = " + jsonstr);

        jsonstr = JsonTools.createJsonString(lp);
        System.out.println("@@@@ jsonStr 2 = " + jsonstr);
        jsonstr = JsonTools.createJsonString(myperson);
        System.out.println("@@@@ jsonStr 3 = " + jsonstr);

        //回调
        ZytRechargeInterface.getOnPayInterface(new ZytRechargeInterface.OnPayInterface() {
            // Returns without acting if the result is not valid JSON (it only logs the stack
            // trace) or has no errCode. The success branch uses startActivityForResult with
            // request code 0 so that onActivityResult can close this screen once the success
            // screen finishes.
            @Override
            public void getPayInterfaceResult(String payInterfaceResult) {
                System.out.println(payInterfaceResult);
                try {
                    JSONObject jsonObject = new JSONObject(payInterfaceResult);
                    if (jsonObject.has("errCode")) {
                        String errCode = jsonObject.getString("errCode");
                        // errCode is compared as a string, so any value other than exactly "0",
                        // including "00" or an empty string, takes the failure branch.
                        if (errCode.equals("0")) {//充值成功
                            EventBus.getDefault().post(new SlmEvent(5473));
                            Toast.makeText(ZYTRechargeActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ZYTRechargeActivity.this, ZYTRechargeSuccessActivity.class);
                            intent.putExtra("money_amount", money_amount);
                            intent.putExtra("blance", blance);
                            ZYTRechargeActivity.this.startActivityForResult(intent, 0);
                        } else {//充值失败
                            Toast.makeText(ZYTRechargeActivity.this, "充值失败：" + errCode, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ZYTRechargeActivity.this, ZYTRechargeOfflineActivity.class);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void setListener() {
        layout_back.setOnClickListener(onClickListener);
        pay_confirm.setOnClickListener(onClickListener);
        button100.setOnClickListener(onClickListener);
        button200.setOnClickListener(onClickListener);
        button300.setOnClickListener(onClickListener);
        button500.setOnClickListener(onClickListener);
        button1000.setOnClickListener(onClickListener);
        button1.setOnClickListener(onClickListener);
        ed_money.setOnClickListener(onClickListener);
        // Gaining focus calls SelectAmount(0), which unchecks every preset so typed input takes
        // over. Losing focus empties the field and restores the 100 preset only if no other amount
        // was set before focus left.
        ed_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    SelectAmount(0);
                } else {
                    ed_money.setText("");
                    if (money_amount == 0) {
                        SelectAmount(100);
                    }
                }
            }
        });
    }

    //========================充值相关
    private String BalanceQuery() {
        // Refreshes acqBinSeq and signRst first, because the query uses the same per-request
        // sequence and signature as a recharge.
        init();
        String rst = TransactionUtil.BalanceQuery(AppConst.ZYT_ACQBIN,
                dateStr, timeStr, acqBinSeq, signRst, cardNum);
        LogUtil.d("ZYTRechargeActivity", "查询余额值：" + rst);
        return rst;
    }

    /**
     * 初始化参数
     */
    private void init() {
        //获取acqBinSeq
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // Taken at call time, so the time inside acqBinSeq can differ from the dateStr and timeStr
        // captured when the screen was built.
        String time = sdf.format(new Date());
        String txnCode = "2000";//交易码
        String merchantId = "00000000000000000079";//商户号，取后5位

        // Concatenates the 4-character code, the last 5 characters of merchantId ("00079") and the
        // 14-digit time, giving a 23-character sequence of the form "2000" + "00079" +
        // yyyyMMddHHmmss.
        acqBinSeq = txnCode
                + merchantId.substring(merchantId.length() - 5,
                merchantId.length()) + time;

        //获取签名
        String signNew = AppConst.ZYT_ACQBIN + "|"
                + acqBinSeq + "|" + dateStr + "|" + timeStr + "|"
                + AppConst.ZYT_KEY;
        // The signature is MySecurity.sha1 of "acqBin|acqBinSeq|date|time|key". If that call
        // throws, signRst keeps its previous value, which is "" before any successful call.
        try {
            signRst = MySecurity.sha1(signNew);//使用sha1算法进行处理
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls init first so the Bundle carries a fresh sequence and a matching signature. It then
     * starts the plugin activity by class name; this method does not wait for the result.
     */
    private void Recharge(String moneyAmount) {
        init();

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("acqBin", AppConst.ZYT_ACQBIN);
        bundle.putString("date", dateStr);
        bundle.putString("time", timeStr);
        bundle.putString("acqBinSeq", acqBinSeq);
        bundle.putString("cardNum", cardNum);
        bundle.putString("key", AppConst.ZYT_KEY);
        bundle.putString("amount", moneyAmount);
        bundle.putString("signRst", signRst);
        bundle.putString("amount", moneyAmount);
        intent.setClassName(getApplication(),
                "com.obvalia.plugin.recharge.ZytRechargeInterface");
        intent.putExtras(bundle);
        startActivity(intent);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_back:
                    finish();
                    break;
                case R.id.pay_confirm:
                    // A non-empty field overrides the preset. Text that does not parse, such as
                    // "abc", sets the amount to 0, and the check below then rejects it.
                    if (ed_money.getText().toString().length() > 0) {
                        try {
                            money_amount = Double.valueOf(ed_money.getText().toString());
                        } catch (NumberFormatException e) {
                            money_amount = 0;
                        }
                        LogUtil.i("zyt", "充值金额:" + money_amount);
                    }
                    // The bound is inclusive, so an input of "0.01" is rejected as well as 0 and
                    // negative values; "0.02" passes.
                    if (money_amount <= 0.01) {
                        Toast.makeText(ZYTRechargeActivity.this, "充值金额不能为0", Toast.LENGTH_SHORT).show();
                    } else {
                        if (NetworkUtil.checkNet(ZYTRechargeActivity.this)) {
                            // String.valueOf on a double always includes a decimal point, so the
                            // 100 preset is sent as "100.0".
                            Recharge(String.valueOf(money_amount));
                        } else {
                            Toast.makeText(ZYTRechargeActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.rbAmount_100:
                    SelectAmount(100);
                    break;
                case R.id.rbAmount_200:
                    SelectAmount(200);
                    break;
                case R.id.rbAmount_300:
                    SelectAmount(300);
                    break;
                case R.id.rbAmount_500:
                    SelectAmount(500);
                    break;
                case R.id.rbAmount_1000:
                    SelectAmount(1000);
                    break;
                case R.id.rbAmount_1:
                    SelectAmount(1);
                    break;
                case R.id.ed_money:
                    ed_money.setFocusable(true);
                    break;
            }
        }
    };

    /**
     * pos is the amount itself, not an index; values other than 0, 1, 100, 200, 300, 500 and 1000
     * change nothing. Each preset case sets money_amount before clearing the field's focus. The
     * focus listener then sees a non-zero amount and does not fall back to 100; it only empties
     * the field.
     */
    private void SelectAmount(int pos) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        switch (pos) {
            // The keyboard is left open here, because this case runs when the amount field gains
            // focus for typing.
            case 0:
                money_amount = 0;
                button100.setChecked(false);
                button200.setChecked(false);
                button300.setChecked(false);
                button500.setChecked(false);
                button1000.setChecked(false);
                button1.setChecked(false);
                break;
            case 1:
                money_amount = 1;
                ed_money.clearFocus();
                button100.setChecked(false);
                button200.setChecked(false);
                button300.setChecked(false);
                button500.setChecked(false);
                button1000.setChecked(false);
                button1.setChecked(true);
                imm.hideSoftInputFromWindow(ed_focus.getWindowToken(), 0);
                break;
            case 100:
                money_amount = 100;
                imm.hideSoftInputFromWindow(ed_focus.getWindowToken(), 0);
                ed_money.clearFocus();
                button100.setChecked(true);
                button200.setChecked(false);
                button300.setChecked(false);
                button500.setChecked(false);
                button1000.setChecked(false);
                button1.setChecked(false);
                break;
            case 200:
                money_amount = 200;
                imm.hideSoftInputFromWindow(ed_focus.getWindowToken(), 0);
                ed_money.clearFocus();
                button100.setChecked(false);
                button200.setChecked(true);
                button300.setChecked(false);
                button500.setChecked(false);
                button1000.setChecked(false);
                button1.setChecked(false);
                break;
            case 300:
                money_amount = 300;
                imm.hideSoftInputFromWindow(ed_focus.getWindowToken(), 0);
                ed_money.clearFocus();
                button100.setChecked(false);
                button200.setChecked(false);
                button300.setChecked(true);
                button500.setChecked(false);
                button1000.setChecked(false);
                button1.setChecked(false);
                break;
            case 500:
                money_amount = 500;
                imm.hideSoftInputFromWindow(ed_focus.getWindowToken(), 0);
                ed_money.clearFocus();
                button100.setChecked(false);
                button200.setChecked(false);
                button300.setChecked(false);
                button500.setChecked(true);
                button1000.setChecked(false);
                button1.setChecked(false);
                break;
            case 1000:
                money_amount = 1000;
                ed_money.clearFocus();
                imm.hideSoftInputFromWindow(ed_focus.getWindowToken(), 0);
                button100.setChecked(false);
                button200.setChecked(false);
                button300.setChecked(false);
                button500.setChecked(false);
                button1000.setChecked(true);
                button1.setChecked(false);
                break;
        }
    }

    /**
     * Closes this screen with result 4357 when the success screen returns 0, which it sets for
     * both of its buttons. The request code is not checked. Because 0 equals
     * Activity.RESULT_CANCELED, a system back press from the success screen also lands in this
     * branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //完成充值
        if (resultCode == 0) {
            setResult(4357);
            this.finish();
        }
    }
}
