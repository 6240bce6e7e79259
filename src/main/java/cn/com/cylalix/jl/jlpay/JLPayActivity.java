/*
 * Short-lived screen that starts a payment. When the intent's tag is "pay", onCreate reads the
 * order code and channel from the intent. It passes them, with the callback that JLPayService
 * stored in staticCallback, to the matching ACPay request. The activity stays registered on
 * EventBus for its whole life. It finishes when an ACPayEvent with code -1 arrives, which
 * JLPayService.JLPayCallback posts after any payment result.
 */
package cn.com.cylalix.jl.jlpay;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.fenleren.acpay.ACPay;
import com.fenleren.acpay.async.ACCallback;
import com.fenleren.acpay.entity.ACPayEvent;
import com.fenleren.acpay.entity.ACPayResult;
import com.fenleren.acpay.utils.JLPayConst;
import com.fenleren.utilities.log.Logger;

import de.greenrobot.event.EventBus;

public class JLPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the payment starts means an exit event from a fast result is not
        // missed. onDestroy removes the registration.
        EventBus.getDefault().register(JLPayActivity.this);
        if("pay".equals(getIntent().getStringExtra("tag"))){
            String orderCode = getIntent().getStringExtra("orderCode");
            String payChannel = getIntent().getStringExtra("payChannel");
            // JLPayService.startJLPay must already have set staticCallback, because the activity
            // keeps no callback of its own.
            startACPay(payChannel,orderCode ,JLPayService.staticCallback);
        }
    }

    private void startACPay(String payChannel, String orderCode, ACCallback callback) {
        ACPay.setAppIdAndSecret("YOUR_APP_ID", "YOUR_APP_SECRET");

        // Each case calls the ACPay request named in its branch: "1" WeChat, "2" Baidu, "3"
        // Alipay, "4" UnionPay. Any other value starts nothing, and the callback is never called.
        switch (payChannel) {
            //百度支付
            case "2":
                ACPay.getInstance(JLPayActivity.this).reqBaiduPayment(orderCode, callback);
                break;
            //微信支付
            case "1":
                String checkResult = ACPay.initWechatPay(this, JLPayConst.WX_APPID);
                // A null result from initWechatPay means WeChat pay can be used. Otherwise its
                // text goes back as a FAIL result with code -12, without contacting the channel.
                if (null == checkResult) {
                    ACPay.getInstance(JLPayActivity.this).reqWXPayment(orderCode, callback);
                } else {
                    callback.done(new ACPayResult("FAIL", -12, "FAIL_ERR_FROM_CHANNEL", checkResult));
                }
                break;
            // 银联支付
            case "4":
                ACPay.getInstance(JLPayActivity.this).reqUnionPayment(orderCode,callback);
                break;

            //支付宝支付
            case "3":
                ACPay.getInstance(JLPayActivity.this).reqAliPayment(orderCode, callback);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onEventMainThread(ACPayEvent event){
        if (event.code==-1) {
            Logger.e("收到退出消息");
            if(!isDestroyed() || !isFinishing()){
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(JLPayActivity.this);
    }
}
