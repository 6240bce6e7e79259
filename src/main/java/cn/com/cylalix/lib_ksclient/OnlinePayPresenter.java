/*
 * Turns a recharge request into a server order, then into the data a payment client needs. doPay
 * strips and checks the amount, fills a ChargeRequest and posts it. chargeRequestCallBack then
 * reads chargeRequest.payType, which doPay set, to choose how to parse the reply: for "1" it
 * builds a PayReq and signs it locally, and for "2" it forwards the payInfo string. A second doPay
 * on the same instance before the reply arrives replaces the payType that the first reply is read
 * with.
 */
package cn.com.cylalix.lib_ksclient;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.cylalix.lib_ksclient.bean.AliChargeOrder;
import cn.com.cylalix.lib_ksclient.bean.WXChargeOrder;
import cn.com.cylalix.lib_ksclient.http.Api;
import cn.com.cylalix.lib_ksclient.http.HttpCallBack;
import cn.com.cylalix.lib_ksclient.interf.PayReturn;
import cn.com.cylalix.lib_ksclient.request.ChargeRequest;
import cn.com.cylalix.lib_ksclient.utils.WXMethods;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OnlinePayPresenter {

    public static final String TAG = "OnlinePayPresenter";

    private Context mContext;
    /**
     * One mapper serves both reply branches.
     */
    private ObjectMapper mapper;
    /**
     * Replaced on each doPay and read afterwards by the callback.
     */
    private ChargeRequest chargeRequest;

    private PayReturn payReturn;

    public OnlinePayPresenter(Context context, PayReturn payReturn) {
        this.mContext = context;
        this.payReturn = payReturn;
        mapper = new ObjectMapper();
    }

    /**
     * 生成充值订单，走微信或支付宝充值流程
     */

    public void doPay(String phone, String cardNo, String tradeMoney, String tradeType, String out_trade_no, String cardType) {
        chargeRequest = new ChargeRequest();
        // The yuan suffix is removed before the check, so "50元" becomes "50".
        if (tradeMoney.contains("元")) {
            tradeMoney = tradeMoney.replace("元", "");
        }
        // Only a result of 0 sends a request; -1 and -3 show specific toasts and any other value
        // shows a generic one.
        int res = chargeRequest.checkMoney(tradeMoney);
        if (res == -1) {
            if (mContext != null) {
                Toast.makeText(mContext, "充值金额必须为1000以内整数", Toast.LENGTH_SHORT).show();
            }
        } else if (res == 0) {
            chargeRequest.mobilePhone = phone;
            chargeRequest.cardNumber = cardNo;
            chargeRequest.cardType = cardType;
            // "pre" marks a pre-charge: it is never sent as the trade number and sets isApp to
            // "2". For example, "T1" is sent with isApp "1", and null or "" leaves out_trade_no
            // unset with isApp "1".
            if (!TextUtils.isEmpty(out_trade_no) && !"pre".equals(out_trade_no))
                chargeRequest.out_trade_no = out_trade_no;
            chargeRequest.payType = tradeType;
            chargeRequest.tradeMoney = tradeMoney;
            if ("pre".equals(out_trade_no)) {
                //预充值订单的类型为2 其他为1
                chargeRequest.isApp = "2";
            } else
                chargeRequest.isApp = "1";

            String data = Api.obj2data(chargeRequest);
            // The server reply is handled by chargeRequestCallBack.
            Api.chargeRequest(data, false, chargeRequestCallBack);
        } else if (res == -3) {
            Toast.makeText(mContext, "充值金额不能为0元！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, "未知原因！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created together with the instance, so it always reads this presenter's chargeRequest and
     * payReturn.
     */
    private HttpCallBack chargeRequestCallBack = new HttpCallBack() {

        // payType = 1 表示微信支付， payType = 2 表示支付宝支付
        @Override
        public void onSuccess(JSONObject jObject) {
            // 如果是微信支付
            if (TextUtils.equals(chargeRequest.payType, "1")) {
                try {
                    PayReq req = new PayReq();
                    // 获取交易流水号
                    WXChargeOrder wxChargeOrder = mapper.readValue(jObject.toString(), WXChargeOrder.class);

                    String out_trade_no = wxChargeOrder.out_trade_no;

                    String createTime = wxChargeOrder.createTime;

                    String appId = wxChargeOrder.appId;
                    req.appId = appId;

                    String partnerId = wxChargeOrder.partnerId;
                    req.partnerId = partnerId;

                    String prepayId = wxChargeOrder.prepayId;
                    req.prepayId = prepayId;

                    // The package value takes the form "prepay_id=" followed by the id, and the
                    // same string is signed below.
                    String packageValue = "prepay_id=" + prepayId;
                    req.packageValue = packageValue;

                    String noncestr = wxChargeOrder.noncestr;
                    req.nonceStr = noncestr;

                    String timeStamp = wxChargeOrder.timeStamp;
                    req.timeStamp = timeStamp;

                    // The six pairs are in alphabetical key order and mirror the fields set on
                    // req; changing a req value without updating this list makes the sign disagree
                    // with the request.
                    List<NameValuePair> signParams = new LinkedList<NameValuePair>();
                    signParams.add(new BasicNameValuePair("appid", req.appId));
                    signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
                    signParams.add(new BasicNameValuePair("package", req.packageValue));
                    signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
                    signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
                    signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
                    //secrecy
                    String appKey = wxChargeOrder.appKey;

                    // The signature is computed over these pairs with the appKey taken from the
                    // same reply.
                    req.sign = WXMethods.genAppSign(signParams, appKey);

                    // Only the signature string is handed back, not the PayReq, together with the
                    // trade number and the creation time.
                    payReturn.success(req.sign, out_trade_no, createTime);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else if (TextUtils.equals(chargeRequest.payType, "2")) {
                try {

                    // In the second branch the server has already prepared payInfo, so it is
                    // forwarded without local signing.
                    AliChargeOrder aliChargeOrder = mapper.readValue(jObject.toString(), AliChargeOrder.class);

                    String payInfo = aliChargeOrder.payInfo;
                    String out_trade_no = aliChargeOrder.out_trade_no;
                    String createTime = aliChargeOrder.createTime;
                    payReturn.success(payInfo, out_trade_no, createTime);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFail(int statusCode, String msg) {
            // errorType 1 identifies charge-order failures to the PayReturn listener.
            payReturn.fail(statusCode, 1, msg);
        }
    };


}
