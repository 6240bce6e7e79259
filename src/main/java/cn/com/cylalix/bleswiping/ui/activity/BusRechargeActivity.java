/*
 * Lets the user choose a top-up amount for the card passed in the intent and then starts payment
 * for it. onCreate reads the card and the stored UserEntity, saves the card number and city name
 * to shared preferences, fills the views and wires the listeners. The amount buttons set
 * money_amount and uncheck the other buttons. Confirm rejects a zero amount or a total above 1000.
 * It then either sends an order check through PrePayManager, or, for area code "215300", builds
 * the request locally and opens KsPreAfterPayLayer for a result. A 4357 result from that child is
 * passed up to this screen's caller.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.manager.PrePayManager;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.CardInfosEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.request.CreateOrderRequest;
import com.cn.cylalix.tyjlsdk.utils.RequestBuilder;

import java.math.BigDecimal;

public class BusRechargeActivity extends Activity {

    private static final String TAG = "BusRechargeActivity";

    private TextView tvCardID;
    private TextView tvCardName;

    private LinearLayout btnPayConfirm;

    private TextView tv_confirm;
    private LinearLayout layout_back;
    /**
     * The default of 30 equals the rbAmount_30 value, so confirming without tapping any amount
     * charges 30.
     */
    private double money_amount = 30;
    private RadioButton button10;
    private RadioButton button20;
    private RadioButton button30;
    private RadioButton button50;
    private RadioButton button100;
    private RadioButton button200;
    private RadioButton button300;
    private RadioButton button500;
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * The card balance is read once at creation and added to the chosen amount for the 1000
     * ceiling check.
     */
    private float blance = 0;
    private CardInfosEntity cardInfosEntity;
    private UserEntity mUserEntity;
    private PrePayManager prePayManager;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_recharge);
        // The caller must put a CardInfosEntity under "CardInfosEntity"; without it, the next line
        // throws NullPointerException.
        cardInfosEntity =(CardInfosEntity) getIntent().getSerializableExtra("CardInfosEntity");
        blance = cardInfosEntity.getLastBlance();
        // Its user name, and its token on the RequestBuilder path, go into the order requests
        // built on confirm.
        mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
        // Stores the card number and city name under the keys "CardID" and "CityName" in shared
        // preferences.
        SharePreferencesUtil.setValue("CardID",cardInfosEntity.getAppCardNo());
        SharePreferencesUtil.setValue("CityName",cardInfosEntity.getAname());

        tvCardName = (TextView) findViewById(R.id.tvCardName);
        tvCardName.setText(cardInfosEntity.getAname());
        tvCardID = (TextView)findViewById(R.id.tvCardID);
        tvCardID.setText(cardInfosEntity.getAppCardNo());
        btnPayConfirm = (LinearLayout) findViewById(R.id.pay_confirm);
        tv_confirm =(TextView) findViewById(R.id.tv_confirm);
        layout_back=(LinearLayout) findViewById(R.id.layout_back);
        button10 = (RadioButton) findViewById(R.id.rbAmount_10);
        button20 = (RadioButton) findViewById(R.id.rbAmount_20);
        button30 = (RadioButton) findViewById(R.id.rbAmount_30);
        button50 = (RadioButton) findViewById(R.id.rbAmount_50);
        button100 = (RadioButton) findViewById(R.id.rbAmount_100);
        button200 = (RadioButton) findViewById(R.id.rbAmount_200);
        button300 = (RadioButton) findViewById(R.id.rbAmount_300);
        button500 = (RadioButton) findViewById(R.id.rbAmount_500);

        //1、创建一个HandlerThread实例对象，传入一个线程名称
        mHandlerThread = new HandlerThread(TAG);
        //2、调用HandlerThread的start方法，启动线程
        mHandlerThread.start();
        //3、获取刚创建的线程的Looper对象，并作为参数传递给Handler的构造函数
        mHandler = new Handler(mHandlerThread.getLooper());
        // Back and confirm use OnSingleClickListener, while the amount buttons use a plain
        // listener.
        layout_back.setOnClickListener(onClickListener);
        btnPayConfirm.setOnClickListener(onClickListener);
        button10.setOnClickListener(onClickListener1);
        button20.setOnClickListener(onClickListener1);
        button30.setOnClickListener(onClickListener1);
        button50.setOnClickListener(onClickListener1);
        button100.setOnClickListener(onClickListener1);
        button200.setOnClickListener(onClickListener1);
        button300.setOnClickListener(onClickListener1);
        button500.setOnClickListener(onClickListener1);
        // This instance is replaced by a new PrePayManager each time a non-"215300" confirm runs.
        prePayManager = new PrePayManager(BusRechargeActivity.this);
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }





    /**
     * Only resultCode 4357 is acted on: it is set as this activity's result and the screen
     * finishes, so the code reaches whoever started this screen. requestCode is not checked, so
     * any child returning 4357 triggers this; other codes leave the screen open.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        switch (resultCode){
            case 4357:
                setResult(4357);
                finish();
                break;
            default:

                break;
        }
    }
    /**
     * The buttons are made exclusive by hand: each case unchecks the other seven, so adding a
     * button means adding an uncheck line to every case. Each case also sets the confirm label.
     */
    private View.OnClickListener onClickListener1 = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.rbAmount_10:
                    money_amount = 10;
                    button20.setChecked(false);
                    button30.setChecked(false);
                    button50.setChecked(false);
                    button100.setChecked(false);
                    button200.setChecked(false);
                    button300.setChecked(false);
                    button500.setChecked(false);
                    tv_confirm.setText("确认支付");
                    break;
                case R.id.rbAmount_20:
                    money_amount = 20;
                    button10.setChecked(false);
                    button30.setChecked(false);
                    button50.setChecked(false);
                    button100.setChecked(false);
                    button200.setChecked(false);
                    button300.setChecked(false);
                    button500.setChecked(false);
                    tv_confirm.setText("确认支付");
                    break;
                case R.id.rbAmount_30:
                    money_amount = 30;
                    button10.setChecked(false);
                    button20.setChecked(false);
                    button50.setChecked(false);
                    button100.setChecked(false);
                    button200.setChecked(false);
                    button300.setChecked(false);
                    button500.setChecked(false);
                    tv_confirm.setText("确认支付");
                    break;
                case R.id.rbAmount_50:
                    money_amount = 50;
                    button10.setChecked(false);
                    button20.setChecked(false);
                    button30.setChecked(false);
                    button100.setChecked(false);
                    button200.setChecked(false);
                    button300.setChecked(false);
                    button500.setChecked(false);
                    tv_confirm.setText("确认支付");
                    break;
                case R.id.rbAmount_100:
                    money_amount = 100;
                    button10.setChecked(false);
                    button20.setChecked(false);
                    button30.setChecked(false);
                    button50.setChecked(false);
                    button200.setChecked(false);
                    button300.setChecked(false);
                    button500.setChecked(false);
                    tv_confirm.setText("确认支付");
                    break;
                case R.id.rbAmount_200:
                    money_amount = 200;
                    button10.setChecked(false);
                    button20.setChecked(false);
                    button30.setChecked(false);
                    button50.setChecked(false);
                    button100.setChecked(false);
                    button300.setChecked(false);
                    button500.setChecked(false);
                    tv_confirm.setText("确认支付");
                    break;
                case R.id.rbAmount_300:
                    money_amount = 300;
                    button10.setChecked(false);
                    button20.setChecked(false);
                    button30.setChecked(false);
                    button50.setChecked(false);
                    button100.setChecked(false);
                    button200.setChecked(false);
                    button500.setChecked(false);
                    tv_confirm.setText("确认支付");
                    break;
                case R.id.rbAmount_500:
                    // Unlike the other cases, this amount comes from AppConst.MONEY_AMOUNT rather
                    // than a literal.
                    money_amount = AppConst.MONEY_AMOUNT;
                    button10.setChecked(false);
                    button20.setChecked(false);
                    button30.setChecked(false);
                    button50.setChecked(false);
                    button100.setChecked(false);
                    button200.setChecked(false);
                    button300.setChecked(false);
                    tv_confirm.setText("确认支付");
                    break;
            }
        }
    };

    private OnSingleClickListener onClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v){
            switch(v.getId()){
                case R.id.layout_back:
                    finish();
                    break;
                case R.id.pay_confirm:
                    // new BigDecimal(double) keeps the exact binary value of the float balance, so
                    // the sum is only as exact as that value. For example, a balance of 980.5 plus
                    // 20 gives 1000.5, which is rejected below, while 970 plus 30 gives exactly
                    // 1000, which passes.
                    BigDecimal b1 = new BigDecimal(blance);
                    BigDecimal b2 = new BigDecimal(money_amount);
                    Double amt = b1.add(b2).doubleValue();
                    // The sum is computed before this check, but nothing is sent for a zero
                    // amount.
                    if(money_amount==0){
                        Toast.makeText(getApplicationContext(),"\u05a7充值金额为0，请重新选择",Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The test is strictly greater than, so a total of exactly 1000 is allowed.
                    if(amt>1000){
                        Toast.makeText(getApplicationContext(),"\u05a7总金额需小于1000元,请重新选择",Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Cards whose area code equals "215300", compared ignoring case, take the
                    // local request path in the else branch; all other cards go through
                    // RequestBuilder and PrePayManager.
                    if(!cardInfosEntity.getAcode().equalsIgnoreCase("215300")){
                        String  CID = SharePreferencesUtil.getValue("CID");
                        // The request carries the user name and token, "1", the amount, the card
                        // number, the area code, a description text and the CID read back from
                        // shared preferences.
                        CreateOrderRequest createOrderRequest = RequestBuilder.buildCreateOrderRequest(mUserEntity.getUserName(), mUserEntity.getToken(),"1", money_amount, cardInfosEntity.getAppCardNo(),
                                cardInfosEntity.getAcode(), "刷了么_充值",CID);
                        prePayManager = new PrePayManager(BusRechargeActivity.this);
                        prePayManager.checkOrder(createOrderRequest);
                    }else {
                        // Only the card number, user name and amount are set here, with no token
                        // or CID. The request goes to KsPreAfterPayLayer with tag 19 under request
                        // code 0, and the answer returns through onActivityResult.
                        CreateOrderRequest createOrderRequest = new CreateOrderRequest();
                        createOrderRequest.setCardNo(cardInfosEntity.getAppCardNo());
                        createOrderRequest.setUserName(mUserEntity.getUserName());
                        createOrderRequest.setTransAmt(money_amount);
                        Intent intent = new Intent(BusRechargeActivity.this, KsPreAfterPayLayer.class);
                        intent.putExtra("tag",19);
                        intent.putExtra("CreateOrderRequest",createOrderRequest);
                        startActivityForResult(intent,0);

                    }
                    break;
            }
        }
    };

}
