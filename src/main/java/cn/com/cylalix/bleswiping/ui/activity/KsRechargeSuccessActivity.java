/*
 * Shows the receipt after a successful recharge and then offers the way onward. intLayout fills
 * the order number, card number and amount from intent extras, adds the current time, highlights
 * any bonus points, and stores a RECHARGE_SUCCESS flag in shared preferences. setListener asks
 * PointsManager for the user's point total. The answer comes back as a message to baseHandler, and
 * handleEventMsg writes the highlighted total. Confirming opens the order list for this card,
 * while the points link opens IntegralUseActivity.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.QueryUserPointResponse;
import com.cn.cylalix.tyjlsdk.manager.PointsManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 充值成功
 */

public class KsRechargeSuccessActivity extends BaseActivity {

    private LinearLayout layout_back;
    private TextView suc_order_id;
    private TextView suc_card_id;
    private TextView suc_recharge_money;
    private TextView suc_finish_time;
    private TextView tv_ok;
    private TextView tv_recharge_integral;
    private TextView tv_recharge_total;
    private TextView tv_use_integral;
    private LinearLayout layout_integral_recharge;

    private PointsManager pointsManager;


    DecimalFormat df = new DecimalFormat("##0.00");

    /**
     * Filled from the CardNo extra and forwarded to the order list by the confirm button; it stays
     * empty if the extra is missing.
     */
    private String cardNo = "" ;

    protected int getResID() {
        return R.layout.activity_recharge_success;
    }

    protected void intLayout() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        suc_order_id = (TextView) findViewById(R.id.suc_order_id);
        suc_card_id = (TextView) findViewById(R.id.suc_card_id);
        suc_recharge_money = (TextView) findViewById(R.id.suc_recharge_money);
        suc_finish_time = (TextView) findViewById(R.id.suc_finish_time);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_recharge_integral = (TextView) findViewById(R.id.tv_recharge_integral);
        tv_recharge_total = (TextView) findViewById(R.id.tv_recharge_total);
        tv_use_integral = (TextView) findViewById(R.id.tv_use_integral);
        layout_integral_recharge = (LinearLayout) findViewById(R.id.layout_integral_recharge);

        Intent intent = getIntent();

        //积分
        int point = intent.getIntExtra("point",0);
        // A missing "point" extra defaults to 0, which hides the bonus row.
        if(point > 0){
            layout_integral_recharge.setVisibility(View.VISIBLE);
            //如果为0，则不显示
            String text = "佩佩送您 " + point + " 个积分";
            // For example, with point 5 the text is 佩佩送您 5 个积分, start is 4 (just after 您) and end
            // is 7 (at 个). The colour and size spans therefore cover " 5 " including its two
            // spaces.
            int start = text.indexOf("您") + 1;
            int end = text.indexOf("个");
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            //设置文字颜色
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置文字大小（2个参数-sp值）
            style.setSpan(new AbsoluteSizeSpan((int)sp2px(25)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_recharge_integral.setText(style);
        }else{
            layout_integral_recharge.setVisibility(View.GONE);
        }

        if (intent.hasExtra("OrderCode")) {
            suc_order_id.setText(intent.getStringExtra("OrderCode"));
        }

        if (intent.hasExtra("CardNo")) {
            cardNo = intent.getStringExtra("CardNo");
            suc_card_id.setText(intent.getStringExtra("CardNo"));
        }

        if (intent.hasExtra("TransAmt")) {
            // The amount is shown by plain double-to-string concatenation, so 12.5 appears as
            // "12.5" and 10 as "10.0".
            suc_recharge_money.setText(intent.getDoubleExtra("TransAmt", 0) + "");
        }

        // The finish time comes from this device's clock when the screen is built, not from the
        // order.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        suc_finish_time.setText(df.format(new Date()));
        // Written each time this layout is built, stored as the string "true" rather than a
        // boolean.
        SharePreferencesUtil.setValue("RECHARGE_SUCCESS","true");
    }

    @Override
    protected void setListener() {
        pointsManager = new PointsManager(this, baseHandler);
        UserEntity user = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
        // The point query is skipped unless a stored user has both a name and a token; the total
        // line then keeps whatever the layout shows.
        if(user!=null && user.getUserName()!=null && user.getToken()!=null){
            pointsManager.queryUserPoint(user.getUserName(),user.getToken());
        }

        layout_back.setOnClickListener(onClickListener);
        tv_ok.setOnClickListener(onClickListener);
        tv_use_integral.setOnClickListener(onClickListener);
    }

    @Override
    protected void handleEventMsg(Message msg) {
        super.handleEventMsg(msg);
        switch (msg.what) {
            case 24593:
                //查询积分完毕
                QueryUserPointResponse rsp = (QueryUserPointResponse) msg.obj;
                // The response arrives in msg.obj. With 120 available points the text has 11
                // characters, start is 8 and end is 11, so only "120" turns orange.
                String text = "我的积分总数已达" + rsp.getAvailablePoint();
                int start = text.indexOf("达") + 1;
                int end = text.length();
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                //设置文字颜色
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_recharge_total.setText(style);
                break;
            default:
                break;
        }
    }

    /**
     * Multiplies by scaledDensity, which includes the user's font-size setting. The bonus number
     * uses 25 sp, which at a scaledDensity of 2.0 becomes 50 px; the one-argument AbsoluteSizeSpan
     * expects pixels.
     */
    public float sp2px(float spValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return spValue * fontScale;
    }

    //点击响应
    private OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId() ){
                case R.id.tv_use_integral:
                    Intent intent = new Intent(KsRechargeSuccessActivity.this, IntegralUseActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_ok:
                    // Opens the order list with state "1" and this card number and sets the static
                    // KsOrderListActivity.Tag flag. It then finishes this screen so back skips the
                    // receipt.
                    Intent nIntent = new Intent(KsRechargeSuccessActivity.this, KsOrderListActivity.class);
                    nIntent.putExtra("state", "1");
                    nIntent.putExtra("cardNo",cardNo);
                    KsRechargeSuccessActivity.this.startActivity(nIntent);
                    KsOrderListActivity.Tag = true;
                    finish();
                    break;
                case R.id.layout_back:
                    //取消
                    finish();
                    break;
            }
        }
    };
}
