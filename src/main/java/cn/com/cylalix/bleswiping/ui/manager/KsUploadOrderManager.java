/*
 * Uploads card recharge orders and keeps a retry cache of those that failed, stored under the
 * preference key ks_cache_orders. uploadOrder merges the new order with the cached ones and
 * queries each through JlQcSdkApi. It then creates (tag 2101) or updates (tag 2102) an online
 * order through OrderManager, using the queried amount, time and id. Each result comes back
 * through an UploadOrderCallback: success removes the order from the cache and failure adds it, so
 * the next uploadOrder retries it.
 */
package cn.com.cylalix.bleswiping.ui.manager;

import android.content.Context;

import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.Utils;
import cn.com.cylalix.lib_ksclient.JlQcSdkApi;
import cn.com.cylalix.lib_ksclient.QueryOrderReturn;
import cn.com.cylalix.lib_ksclient.bean.ResultQueryOrder;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.OnLineOrderEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.listener.HttpCallback;
import com.cn.cylalix.tyjlsdk.manager.OrderManager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class KsUploadOrderManager {
    public static final String TAG_2101 = "2101";
    public static final String TAG_2102 = "2102";

    public static final String TAG = "KsUploadOrderManager";

    private String comCode = "215300";
    private UserEntity userEntity;
    private String cardNo;
    private Context context;
    private OrderManager orderManager;
    private JlQcSdkApi jlQcSdkApi;

    public KsUploadOrderManager(){

    }

    /**
     * userEntity supplies the name and token for every upload, and cardNo is sent only when an
     * order is created.
     */
    public KsUploadOrderManager(Context context, UserEntity userEntity, String cardNo){
        this.userEntity = userEntity;
        this.cardNo = cardNo;

        orderManager = new OrderManager(context);
        jlQcSdkApi = JlQcSdkApi.getInstance(context);
    }

    /**
     * 上传订单（连同缓存中未上传成功的订单）
     * @param order 订单号
     * @param tag 标志：2101 创建线上订单，2102 更新线上订单
     */
    public void uploadOrder(String order, final String tag){
        HashMap<String, String> orderMap = new HashMap<>();
        //从缓存中拿出
        String cacheOrders = SharePreferencesUtil.getValue("ks_cache_orders");
        // The cache is a comma-joined list of order&tag pairs: "A&2101,B&2102" puts A→2101 and
        // B→2102 in the map. Each pair needs an '&' for orderTags[1] to exist.
        if(!Utils.isNull(cacheOrders)){
            String[] orders = cacheOrders.split(",");
            for(String s : orders){
                String[] orderTags = s.split("&");
                String cacheOrder = orderTags[0];
                String cacheTag = orderTags[1];
                orderMap.put(cacheOrder, cacheTag);
            }
        }
        //添加这次产生的订单
        orderMap.put(order, tag);
        //全部上传
        for(final String orderKey : orderMap.keySet()) {
            final String tagValue = orderMap.get(orderKey);
            // Each order is first queried from the SDK, and its amount, time and id are taken from
            // that result, not from the key. On query failure, fail caches the order for a later
            // upload.
            jlQcSdkApi.queryOrder(orderKey, new QueryOrderReturn() {
                @Override
                public void queryOrder(ResultQueryOrder resultQueryOrder) {
                    LogUtil.e(TAG, "trade_state:" + resultQueryOrder.trade_state);
                    LogUtil.e(TAG, "initialOrderId:" + resultQueryOrder.rechargeOrder.initialOrderId);

                    switch (tagValue) {
                        // Tags other than 2101 and 2102 match no case, so nothing is sent and the
                        // cache is left unchanged.
                        case TAG_2101:
                            // Both upload callbacks carry the queried initialOrderId, so a later
                            // success removes the cache entry with that code, while a failed query
                            // caches orderKey.
                            orderManager.createOnlineOrder(userEntity.getUserName(),
                                    userEntity.getToken(),
                                    comCode,
                                    "02",
                                    cardNo,
                                    resultQueryOrder.rechargeOrder.initialOrderId,
                                    floatToDouble(resultQueryOrder.rechargeOrder.orderAmount),
                                    stampToDate(resultQueryOrder.rechargeOrder.createTime),
                                    new UploadOrderCallback(resultQueryOrder.rechargeOrder.initialOrderId, tagValue)
                            );

                            break;
                        case TAG_2102:
                            OnLineOrderEntity entity = new OnLineOrderEntity();
                            entity.setComCode(comCode);
                            entity.setType("02");
                            entity.setUpOrderCode(resultQueryOrder.rechargeOrder.initialOrderId);
                            entity.setState(resultQueryOrder.rechargeOrder.status);
                            entity.setRchgAmt(floatToDouble(resultQueryOrder.rechargeOrder.orderAmount));
                            entity.setOrderTime(stampToDate(resultQueryOrder.rechargeOrder.createTime));

                            List<OnLineOrderEntity> list = new ArrayList<>();
                            list.add(entity);

                            orderManager.updataOnlineOrder(userEntity.getUserName(),
                                    userEntity.getToken(),
                                    list,
                                    new UploadOrderCallback(resultQueryOrder.rechargeOrder.initialOrderId, tagValue));
                            break;
                    }
                }

                @Override
                public void fail(int errorCode, int subCode, String errorMsg) {
                    // A failed query is cached with the original key and tag, just like a failed
                    // upload. onFail ignores its argument, so passing null is enough.
                    new UploadOrderCallback(orderKey, tagValue).onFail(null);
                }
            });
        }
    }

    //将float转换为double
    private double floatToDouble(float f){
        // Going through Float.toString keeps the short decimal form: 0.1f becomes 0.1, not
        // 0.10000000149011612 as a plain widening would give.
        BigDecimal b = new BigDecimal(Float.toString(f));
        return b.doubleValue();
    }

    private String stampToDate(long s){
        // s is in milliseconds since the epoch and is formatted in the device's default time zone;
        // with UTC, 0 gives "1970-01-01 00:00:00".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(s);
        String res = simpleDateFormat.format(date);
        return res;
    }

    //上传成功后,更新缓存
    private synchronized void updateCache(String orderCode){
        //从缓存中拿出
        String cacheOrders = SharePreferencesUtil.getValue("ks_cache_orders");
        // Synchronized on this manager, so two success callbacks cannot interleave their read and
        // rewrite of the cache. It removes every pair whose order equals orderCode exactly:
        // removing A from "A&2101,B&2102" leaves "B&2102".
        if(!Utils.isNull(cacheOrders)){
            List<String> orderList = new ArrayList<>();
            String[] orders = cacheOrders.split(",");
            for (String order_tag : orders) {
                String cacheOrder = order_tag.split("&")[0];
                if (!cacheOrder.equals(orderCode)) {
                    orderList.add(order_tag);
                }
            }
            //再加入到缓存中
            StringBuilder sb = new StringBuilder();
            if(orderList.size() == 0){
                SharePreferencesUtil.setValue("ks_cache_orders", "");
            } else {
                for(String orderTag : orderList){
                    sb.append(orderTag);
                    sb.append(",");
                }
                // Drops the trailing comma that the loop adds after the last pair.
                String newCache = sb.toString().substring(0, sb.length() - 1);
                SharePreferencesUtil.setValue("ks_cache_orders", newCache);
            }
        }
    }

    /**
     * Carries the order code and tag into the HTTP result, so that the cache entry for that order
     * can be removed or added.
     */
    public class UploadOrderCallback implements HttpCallback{
        private String orderCode;
        private String tag;
        public UploadOrderCallback(String orderCode, String tag){
            this.orderCode = orderCode;
            this.tag = tag;
        }
        @Override
        public void onSuccess(BaseBizBean baseBizBean) {
            updateCache(orderCode);
        }

        @Override
        public void onFail(BaseBizBean baseBizBean) {
            //上传失败,存入缓存
            String cacheOrders = SharePreferencesUtil.getValue("ks_cache_orders");
            if(Utils.isNull(cacheOrders)){
                cacheOrders = orderCode + "&" + tag;
            } else {
                // contains is a plain substring test on the whole cached string. An order whose
                // code already appears anywhere in it is not added again and keeps its earlier
                // tag.
                if(!cacheOrders.contains(orderCode)) {
                    cacheOrders = cacheOrders + "," + orderCode + "&" + tag;
                }
            }
            SharePreferencesUtil.setValue("ks_cache_orders", cacheOrders);
        }
    }



}
