/*
 * Facade for the card-recharge operations: createOrder goes through OnlinePayPresenter,
 * queryOrderList through OrderPresenter and qc through ChargePresenter, while queryOrder, refund
 * and cancelOrder build a request, serialize it with Api.obj2data and post it themselves. Each
 * presenter is built fresh per call from the listener fields. The matching setter
 * (setCreatOrderReturn, setOrderListReturn, setQCReturn, setIWriter) therefore has to run before
 * the operation, or the presenter receives null. Results arrive asynchronously through those
 * listeners or through the HttpCallBack the caller passes in.
 */
package cn.com.cylalix.lib_ksclient;

import android.content.Context;

import cn.com.cylalix.lib_ksclient.bean.ResultQueryOrder;
import cn.com.cylalix.lib_ksclient.http.Api;
import cn.com.cylalix.lib_ksclient.http.HttpCallBack;
import cn.com.cylalix.lib_ksclient.interf.OrderListReturn;
import cn.com.cylalix.lib_ksclient.interf.PayReturn;
import cn.com.cylalix.lib_ksclient.interf.QCReturn;
import cn.com.cylalix.lib_ksclient.request.RequestOrderCancel;
import cn.com.cylalix.lib_ksclient.request.RequestOreder;
import cn.com.cylalix.lib_ksclient.request.RequestRefund;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONObject;

public class JlQcSdkApi {
    /**
     * Shared instance created on the first getInstance call; later calls return it as it is, so
     * the Context they pass is not used.
     */
    private static JlQcSdkApi jlQcSdkApi = null;

    private Context ctx;

    // 充值控制器
    private ChargePresenter.IWriter writer;
    /**
     * The listeners stay null until their setters run, and are read only when an operation builds
     * its presenter.
     */
    private QCReturn qcReturn;
    private PayReturn payReturn;
    private OrderListReturn orderListReturn;


    /**
     * The constructor is public, so callers can also skip getInstance and hold instances of their
     * own.
     */
    public JlQcSdkApi(Context context) {
        this.ctx = context;
        Api.getApiTag();
    }

    public static JlQcSdkApi getInstance(Context context) {
        if (jlQcSdkApi == null)
            jlQcSdkApi = new JlQcSdkApi(context);
        return jlQcSdkApi;
    }

    public void auth(String... suthInfo) {

    }

    /**
     * 创建充值订单
     *
     * @param amount
     */
    public void createOrder(String userName, String amount, String cardNo, String comCode, String payType, String out_trade_no, String cardType) {
        // The new presenter captures payReturn as it is now; setting another listener later does
        // not redirect a request already sent.
        OnlinePayPresenter onlinePayPresenter = new OnlinePayPresenter(ctx, payReturn);
        // userName is sent as the phone argument, and amount moves to third place to fit doPay's
        // parameter order.
        onlinePayPresenter.doPay(userName, cardNo, amount, payType, out_trade_no, cardType);
    }

    /**
     * 查询充值订单
     *
     * @param mobilePhone
     */
    public void queryOrderList(String mobilePhone, int page, String status) {
        OrderPresenter orderPresenter=new OrderPresenter(ctx,orderListReturn);
        // The page number is sent as a decimal string, so 3 becomes "3".
        orderPresenter.doQueryList(mobilePhone,page+"",status);
    }

    /**
     * 圈存
     *
     * @param orderCode 订单号
     * @param amount    圈存金额
     */
    public void qc(String orderCode, String cid, String userName, String amount) {
        ChargePresenter chargePresenter = new ChargePresenter(ctx, writer,qcReturn);
        // The values are passed to validate in the order amount, orderCode, userName.
        chargePresenter.validate(amount,orderCode,userName);
    }
    /**
     * 查询充值订单
     *
     * @param out_trade_no
     */
    public void queryOrder(String out_trade_no, final QueryOrderReturn orderReturn) {
        RequestOreder requestOreder = new RequestOreder();
        requestOreder.out_trade_no = out_trade_no;
        String data = Api.obj2data(requestOreder);
        HttpCallBack queryOrderCallback = new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jObject) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    // The JSONObject is turned back into text and mapped to ResultQueryOrder,
                    // whose annotation makes extra properties harmless.
                    ResultQueryOrder resultQueryOrder = mapper.readValue(jObject.toString(), ResultQueryOrder.class);
                    orderReturn.queryOrder(resultQueryOrder);
                } catch (Exception e) {
                    e.printStackTrace();
                    // errorType 2 marks failures of this query; a mapping error is reported with
                    // status -1 and the exception message.
                    orderReturn.fail(-1, 2, e.getMessage());
                }
            }

            @Override
            public void onFail(int statusCode, String msg) {
                orderReturn.fail(statusCode,2,msg);
            }
        };
        Api.WXOrder(data, false, queryOrderCallback);
    }
    /**
     * 申请退款接口
     *
     * @param out_trade_no
     */
    public void refund(String out_trade_no, HttpCallBack callBack) {
        RequestRefund requsetRefund = new RequestRefund();
        requsetRefund.out_trade_no = out_trade_no;
        // Only the trade number is sent, and the caller's callback receives the raw reply.
        Api.orderCancel(Api.obj2data(requsetRefund), false, callBack);
    }
    /**
     * 取消订单
     * @param out_trade_no
     * @param username
     * @param callBack
     */
    public void cancelOrder(String  out_trade_no, String  username,HttpCallBack callBack) {
        RequestOrderCancel requestOrderCancel = new RequestOrderCancel();
        requestOrderCancel.out_trade_no = out_trade_no;
        requestOrderCancel.mobilephone = username;
        // Unlike refund, the request also carries the user name, in the mobilephone field.
        Api.orderCancel(Api.obj2data(requestOrderCancel), false, callBack);
    }
    /**
     * This setter must run before qc, because qc reads writer when it builds its ChargePresenter.
     */
    public void setIWriter(ChargePresenter.IWriter writer) {
        this.writer = writer;
    }
    public void setQCReturn(QCReturn qcReturn) {
        this.qcReturn = qcReturn;
    }
    public void setCreatOrderReturn(PayReturn payReturn) {
        this.payReturn = payReturn;
    }
    public void setOrderListReturn(OrderListReturn orderListReturn) {
        this.orderListReturn = orderListReturn;
    }
}
