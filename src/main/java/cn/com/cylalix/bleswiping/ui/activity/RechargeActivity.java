/*
 * Lets the user pick a recharge amount for the card passed in the launching intent, then starts
 * payment for it. Tapping a preset tile sets money_amount and marks only that tile as checked. The
 * other-amount tile clears every tile and asks for a typed amount in a dialog. payConfirm checks
 * the amount, and the card's last balance plus the amount, then either hands a create-order
 * request to PrePayManager or, for acode 215300, opens KsPreAfterPayLayer for a result. On resume,
 * a flag left set in ACCache triggers one more order check, and result code 4357 from the started
 * screen is passed back to this screen's caller.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.consts.AppConst;
import cn.com.cylalix.bleswiping.ui.manager.PrePayManager;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.BorderTxt;
import com.fenleren.acpay.ACCache;
import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.CardInfosEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.request.CreateOrderRequest;
import com.cn.cylalix.tyjlsdk.entity.request.OrderDetailRequest;
import com.cn.cylalix.tyjlsdk.utils.ICCardRequestBuilder;
import com.cn.cylalix.tyjlsdk.utils.RequestBuilder;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalEtDialog;

import java.math.BigDecimal;

public class RechargeActivity extends Activity {
    private static final String TAG = "RechargeActivity";
    private TextView tvCardName;
    private TextView tvCardID;
    private LinearLayout layout_back;
    /**
     * Starts at 30, the same value the 30 tile sets, so confirming without tapping any tile asks
     * for 30. A typed amount overwrites it, and so does each preset tap.
     */
    private double money_amount = 30;// 充值金额
    private Button pay_confirm;// 下一步
    /**
     * Created in onCreate and replaced on each confirmed order that takes the PrePayManager path;
     * checkPayState reads the order response from whichever instance is current.
     */
    private PrePayManager prePayManager;
    private UserEntity mUserEntity;
    private CardInfosEntity cardInfosEntity;
    /**
     * The card's last balance, read in onCreate; payConfirm adds it to money_amount to enforce the
     * 1000 total.
     */
    private float blance = 0;

    private BorderTxt button10;
    private BorderTxt button20;
    private BorderTxt button30;
    private BorderTxt button50;
    private BorderTxt button100;
    private BorderTxt button200;
    private BorderTxt button300;
    private BorderTxt button500;
    private BorderTxt buttonOther;

    /**
     * One listener serves the back layout, the confirm button and all nine amount tiles; the
     * switch on the view id picks the action.
     */
    private View.OnClickListener onClickListener1 = new OnSingleClickListener()
    {

        @Override
        public void onSingleClick(View v)
        {
            switch (v.getId())
            {
                case R.id.layout_back:
                    finish();
                    break;
                case R.id.pay_confirm:
                    payConfirm();
                    break;
                // Each preset case sets the amount, then calls setCheckable true on its own tile
                // and false on the other seven, so at most one preset tile shows as chosen. Adding
                // a tile means adding it to every case.
                case R.id.rbAmount_10:
                    money_amount = 10;
                    button10.setCheckable(true);
                    button20.setCheckable(false);
                    button30.setCheckable(false);
                    button50.setCheckable(false);
                    button100.setCheckable(false);
                    button200.setCheckable(false);
                    button300.setCheckable(false);
                    button500.setCheckable(false);
                    break;
                case R.id.rbAmount_20:
                    money_amount = 20;
                    button10.setCheckable(false);
                    button20.setCheckable(true);
                    button30.setCheckable(false);
                    button50.setCheckable(false);
                    button100.setCheckable(false);
                    button200.setCheckable(false);
                    button300.setCheckable(false);
                    button500.setCheckable(false);
                    break;
                case R.id.rbAmount_30:
                    money_amount = 30;
                    button10.setCheckable(false);
                    button20.setCheckable(false);
                    button30.setCheckable(true);
                    button50.setCheckable(false);
                    button100.setCheckable(false);
                    button200.setCheckable(false);
                    button300.setCheckable(false);
                    button500.setCheckable(false);
                    break;
                case R.id.rbAmount_50:
                    money_amount = 50;
                    button10.setCheckable(false);
                    button20.setCheckable(false);
                    button30.setCheckable(false);
                    button50.setCheckable(true);
                    button100.setCheckable(false);
                    button200.setCheckable(false);
                    button300.setCheckable(false);
                    button500.setCheckable(false);
                    break;
                case R.id.rbAmount_100:
                    money_amount = 100;
                    button10.setCheckable(false);
                    button20.setCheckable(false);
                    button30.setCheckable(false);
                    button50.setCheckable(false);
                    button100.setCheckable(true);
                    button200.setCheckable(false);
                    button300.setCheckable(false);
                    button500.setCheckable(false);
                    break;
                case R.id.rbAmount_200:
                    money_amount = 200;
                    button10.setCheckable(false);
                    button20.setCheckable(false);
                    button30.setCheckable(false);
                    button50.setCheckable(false);
                    button100.setCheckable(false);
                    button200.setCheckable(true);
                    button300.setCheckable(false);
                    button500.setCheckable(false);
                    break;
                case R.id.rbAmount_300:
                    money_amount = 300;
                    button10.setCheckable(false);
                    button20.setCheckable(false);
                    button30.setCheckable(false);
                    button50.setCheckable(false);
                    button100.setCheckable(false);
                    button200.setCheckable(false);
                    button300.setCheckable(true);
                    button500.setCheckable(false);
                    break;
                case R.id.rbAmount_500:
                    // The 500 tile takes its amount from AppConst.MONEY_AMOUNT rather than a
                    // literal.
                    money_amount = AppConst.MONEY_AMOUNT;
                    button10.setCheckable(false);
                    button20.setCheckable(false);
                    button30.setCheckable(false);
                    button50.setCheckable(false);
                    button100.setCheckable(false);
                    button200.setCheckable(false);
                    button300.setCheckable(false);
                    button500.setCheckable(true);
                    break;
                // Clears all preset tiles before opening the dialog, but money_amount keeps its
                // previous value until the dialog's confirm button parses a new one. So cancelling
                // the dialog and then pressing confirm still pays the last chosen amount.
                case R.id.rbAmount_other:
                    button10.setCheckable(false);
                    button20.setCheckable(false);
                    button30.setCheckable(false);
                    button50.setCheckable(false);
                    button100.setCheckable(false);
                    button200.setCheckable(false);
                    button300.setCheckable(false);
                    button500.setCheckable(false);
                    showOtherAmountDialog();
                    break;

            }
        }
    };

    /**
     * The left button only dismisses. The right button parses the text into money_amount and goes
     * straight to payConfirm, so range checks on a typed amount happen there, not here.
     */
    private void showOtherAmountDialog(){
        String info = "请输入您的充值金额：";
        final NormalEtDialog dialog = new NormalEtDialog(this);
        dialog.content(info).contentTextColor(getResources().getColor(R.color.text_black))
                .title("").btnText("取消", "确定")//
                .style(1)//
                .showAnim(new FlipVerticalSwingEnter());
        dialog.show();
        final EditText editText = dialog.getEditText();
        dialog.setOnBtnClickL(new OnBtnClickL()
                {
                    @Override
                    public void onBtnClick()
                    {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL()
                {
                    @Override
                    public void onBtnClick()
                    {
                        // Blank input and text that is not a number are both rejected here.
                        if(editText != null && !Utils.isNull(editText.getText().toString())){
                            try {
                                money_amount = Double.parseDouble(editText.getText().toString());
                            } catch (NumberFormatException e) {
                                Toast.makeText(RechargeActivity.this, "请输入充值金额", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            payConfirm();
                            // Dismissed after payConfirm returns, even when payConfirm refused the
                            // amount with a toast; the user must reopen the dialog to try another
                            // value.
                            dialog.dismiss();
                        }else{
                            Toast.makeText(RechargeActivity.this, "请输入充值金额", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Adds balance and amount as BigDecimal, then compares the double sum with 1000. For example,
     * balance 950 and the 100 tile give 1050, which shows the total-limit toast and creates no
     * order. Balance 950 and the 30 tile give 980, which proceeds. A sum of exactly 1000 passes,
     * because the test is strictly greater.
     */
    private void payConfirm(){

        BigDecimal b1 =  new BigDecimal(blance);
        BigDecimal b2 =  new BigDecimal(money_amount);
        Double amt = b1.add(b2).doubleValue();

        // A typed 0, 0.0 or any negative amount is refused here.
        if (money_amount <= 0) {
            Toast.makeText(getApplicationContext(),
                    "\u05a7充值金额为0，请重新选择", Toast.LENGTH_LONG).show();
        } else if(amt > 1000){
            Toast.makeText(getApplicationContext(), "\u05a7总金额需小于1000元,请重新选择", Toast.LENGTH_LONG)
                    .show();
        }
        else {

            // Any acode other than 215300 goes through RequestBuilder with the stored CID and type
            // "1". The 215300 case instead builds a bare request holding only the card number,
            // user name and amount, and passes it to KsPreAfterPayLayer with tag 19.
            if (!cardInfosEntity.getAcode().equalsIgnoreCase("215300")) {
                String CID = SharePreferencesUtil.getValue("CID");
                CreateOrderRequest createOrderRequest = RequestBuilder
                        .buildCreateOrderRequest(mUserEntity.getUserName(), mUserEntity.getToken(), "1",
                                money_amount, cardInfosEntity.getAppCardNo(),
                                cardInfosEntity.getAcode(),
                                "刷了么_充值", CID);

                // Replaces the manager created in onCreate, so a later checkPayState uses the
                // order response held by this newer instance.
                prePayManager = new PrePayManager(this);
                prePayManager.checkOrder(createOrderRequest);
            }else{
                CreateOrderRequest createOrderRequest = new CreateOrderRequest();
                createOrderRequest.setCardNo(cardInfosEntity.getAppCardNo());
                createOrderRequest.setUserName(mUserEntity.getUserName());
                createOrderRequest.setTransAmt(money_amount);
                Intent intent = new Intent(RechargeActivity.this, KsPreAfterPayLayer.class);
                intent.putExtra("tag", 19);
                intent.putExtra("CreateOrderRequest", createOrderRequest);
                // The request code 0 is never checked in onActivityResult, which switches only on
                // the result code.
                startActivityForResult(intent, 0);
            }
        }

    }

    /**
     * Requires the CardInfosEntity extra. Its last balance feeds the limit check, its card number
     * and name are saved as CardID and CityName, and both are shown in the two labels. The user
     * comes from stored preferences and supplies the name and token for every request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        cardInfosEntity = (CardInfosEntity) getIntent().getSerializableExtra("CardInfosEntity");
        blance = cardInfosEntity.getLastBlance();

        mUserEntity = (UserEntity)SharePreferencesUtil.getObject(UserEntity.class);
        SharePreferencesUtil.setValue("CardID",cardInfosEntity.getAppCardNo());
        SharePreferencesUtil.setValue("CityName", cardInfosEntity.getAname());

        tvCardName = (TextView) findViewById(R.id.tvCardName);
        tvCardName.setText(cardInfosEntity.getAname());
        tvCardID = (TextView) findViewById(R.id.tvCardID);
        tvCardID.setText(cardInfosEntity.getAppCardNo());

        layout_back = (LinearLayout) this.findViewById(R.id.layout_back);

        button10 = (BorderTxt) findViewById(R.id.rbAmount_10);
        button20 = (BorderTxt) findViewById(R.id.rbAmount_20);
        button30 = (BorderTxt) findViewById(R.id.rbAmount_30);
        button50 = (BorderTxt) findViewById(R.id.rbAmount_50);
        button100 = (BorderTxt) findViewById(R.id.rbAmount_100);
        button200 = (BorderTxt) findViewById(R.id.rbAmount_200);
        button300 = (BorderTxt) findViewById(R.id.rbAmount_300);
        button500 = (BorderTxt) findViewById(R.id.rbAmount_500);
        buttonOther = (BorderTxt) findViewById(R.id.rbAmount_other);
        pay_confirm = (Button) findViewById(R.id.pay_confirm);

        // Every clickable view, including the tiles and the confirm button, shares
        // onClickListener1.
        layout_back.setOnClickListener(onClickListener1);

        /**
         *  充值金额
         */

        button10.setOnClickListener(onClickListener1);
        button20.setOnClickListener(onClickListener1);
        button30.setOnClickListener(onClickListener1);
        button50.setOnClickListener(onClickListener1);
        button100.setOnClickListener(onClickListener1);
        button200.setOnClickListener(onClickListener1);
        button300.setOnClickListener(onClickListener1);
        button500.setOnClickListener(onClickListener1);
        buttonOther.setOnClickListener(onClickListener1);

        pay_confirm.setOnClickListener(onClickListener1);

        /***
         * 初始化PrePayManager对象
         */
        prePayManager = new PrePayManager(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e(TAG,"RechargeActivity onResume");
        // Runs on every resume, including the first; checkPayState does nothing unless the ACCache
        // flag is set.
        checkPayState();
    }

    /**
     * Result code 4357 from the launched screen is forwarded with setResult, so this screen's own
     * caller also sees it, and then this screen closes. Any other result code leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case 4357:
                setResult(4357);
                finish();
                break;
        }
    }

    /**
     * When the flag is still set, builds an order-detail request for the order code of
     * prePayManager's last order response and calls checkOrder with 2. It clears the flag
     * afterwards, so one return to this screen triggers only one recheck.
     */
    private void checkPayState() {
        if(ACCache.getInstance().isWXAppOpened){
            LogUtil.e(TAG,"支付模块记录的进入过微信支付界面状态变量未被置false，说明返回到当前页面是异常返回，没有走微信正常返回渠道，需要对订单状态再次检查");
            OrderDetailRequest request = ICCardRequestBuilder.buildOrderDetailRequest(mUserEntity.getUserName(), mUserEntity.getToken(), prePayManager.getmOrderDetailResponse().getOrderCode());
            prePayManager.checkOrder(request, 2);
            ACCache.getInstance().isWXAppOpened = false;
        }
    }
}
