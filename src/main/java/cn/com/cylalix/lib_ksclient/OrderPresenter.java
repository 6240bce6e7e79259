/*
 * Requests one page of a user's recharge orders and hands the parsed result to an OrderListReturn.
 * doQueryList fills the Order built in the constructor and posts it. queryOrderListCallBack then
 * maps the JSON reply to OrderListResult and calls either orderInfos or fail.
 */
package cn.com.cylalix.lib_ksclient;

import android.content.Context;

import cn.com.cylalix.lib_ksclient.bean.OrderListResult;
import cn.com.cylalix.lib_ksclient.http.Api;
import cn.com.cylalix.lib_ksclient.http.HttpCallBack;
import cn.com.cylalix.lib_ksclient.interf.OrderListReturn;
import cn.com.cylalix.lib_ksclient.request.Order;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONObject;

public class OrderPresenter {

    public static final String TAG = "OrderPresenter";

    private Context context;

    private OrderListReturn orderListReturn;

    private Order order;

    public OrderPresenter(Context context, OrderListReturn orderListReturn) {
        this.context = context;
        this.orderListReturn = orderListReturn;
        // One Order per presenter, overwritten field by field on each doQueryList.
        order = new Order();
    }

    public void doQueryList(String mobilePhone, String page, String status) {
        order.page = page;
        order.statusStr = status;
        order.mobilePhone = mobilePhone;
        String data = Api.obj2data(order);
        Api.queryOrderList(data, false, queryOrderListCallBack);
    }

    private HttpCallBack queryOrderListCallBack = new HttpCallBack() {

        @Override
        public void onSuccess(JSONObject jObject) {
            try {

                ObjectMapper objectMapper = new ObjectMapper();
                // A mapping error is reported as status -1 with the exception message, so the
                // listener sees HTTP and parse failures through the same fail method.
                OrderListResult orderListResult = objectMapper.readValue(jObject.toString(), OrderListResult.class);
                orderListReturn.orderInfos(orderListResult);

            } catch (Exception e) {
                e.printStackTrace();
                orderListReturn.fail(-1, e.getMessage());
            }
        }

        @Override
        public void onFail(int statusCode, String msg) {
            orderListReturn.fail(statusCode, msg);

        }

    };

}
