/*
 * Shows the receipt after a successful recharge. It reads the previous balance and the recharged
 * amount from the launching Intent, displays their sum and the time the screen was built, and
 * stores a "RECHARGE_SUCCESS" flag. Both the back area and the OK button finish with result 0,
 * which the recharge screen takes as a signal to close itself.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZYTRechargeSuccessActivity extends BaseActivity {
    private TextView before_money;// 充值前余额
    private TextView suc_money, suc_recharge_money, suc_finish_time;
    private LinearLayout layout_back;
    private TextView tv_ok;
    // 余额
    private float blance = 0;
    /**
     * Stays 0 if the "money_amount" extra is missing; then the sum shown equals the previous
     * balance.
     */
    private double money_amount = 0;//充值金额

    @Override
    protected int getResID() {
        return R.layout.activity_zytrecharge_success;
    }

    @Override
    protected void intLayout() {


        layout_back = (LinearLayout) this.findViewById(R.id.layout_back);
        tv_ok = (TextView) this.findViewById(R.id.tv_ok);

        Intent intent = getIntent();
        if (intent.hasExtra("blance")) {
            this.blance = intent.getFloatExtra("blance", 0);
        }
        if (intent.hasExtra("money_amount")) {
            this.money_amount = intent.getDoubleExtra("money_amount", 0);
        }
        before_money = (TextView) findViewById(R.id.before_money);
        suc_money = (TextView) findViewById(R.id.suc_money);
        suc_recharge_money = (TextView) findViewById(R.id.suc_recharge_money);
        suc_finish_time = (TextView) findViewById(R.id.suc_finish_time);

        before_money.setText(blance + "元");
        // A double always prints with a decimal point, so 100 shows as "100.0元".
        suc_money.setText(money_amount + "元");
        // Float.toString keeps the short decimal form of the float. For example, 12.3f becomes
        // "12.3", and adding 100.0 gives "112.3", whereas new BigDecimal(12.3f) would carry the
        // float's long binary expansion into the sum.
        BigDecimal sumM = new BigDecimal(Float.toString(blance)).add(BigDecimal.valueOf(money_amount));
        suc_recharge_money.setText(sumM.toPlainString() + "元");

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Shows the time this screen was created; no completion time from the payment result is
        // passed in.
        suc_finish_time.setText(df.format(new Date()));

        // Persists the string "true" rather than a boolean.
        SharePreferencesUtil.setValue("RECHARGE_SUCCESS", "true");


    }

    @Override
    protected void setListener() {
        layout_back.setOnClickListener(onClickListener);
        tv_ok.setOnClickListener(onClickListener);
    }

    private OnSingleClickListener onClickListener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View v) {
            // Both buttons return 0, which makes ZYTRechargeActivity set its own result and finish
            // behind this screen.
            switch (v.getId()) {
                case R.id.layout_back:
                    setResult(0);
                    finish();
                    break;
                case R.id.tv_ok: //完成充值
                    setResult(0);
                    finish();
                    break;
            }
        }

    };

}
