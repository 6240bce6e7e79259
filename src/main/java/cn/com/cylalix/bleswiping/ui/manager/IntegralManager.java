/*
 * Fetches the logged-in user's points data and posts it to a Handler: sign-in, point totals and
 * details, redeemable goods, and exchange records with their deletion and detail. Each public
 * query reads the stored UserEntity and returns without doing anything if it, its user name or its
 * token is missing. Otherwise it forwards the call to a UserManager, with this object as the
 * listener. Replies arrive in response, which switches on the request type, parses the JSON and,
 * on a returnCode of SUCCESS, posts a Message whose what equals that type. A null reply posts
 * 4109, the two sign-in states post 8193, and other return codes, parse errors and unknown types
 * post nothing.
 */
package cn.com.cylalix.bleswiping.ui.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.com.cylalix.bleswiping.ui.entity.RecordDetailEntity;
import cn.com.cylalix.bleswiping.ui.listener.RequestListener;
import cn.com.cylalix.bleswiping.utils.LogUtil;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.GoodsDetailEntity;
import com.cn.cylalix.tyjlsdk.entity.GoodsExchangeEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralManager implements RequestListener {

    /**
     * Tag for the LogUtil call in response, which logs every non-null reply body.
     */
    private static final String TAG = "IntergralManager";
    private static final String SYSID = "001";
    private Context context;
    /**
     * Receives every result as a Message. sendToTarget delivers it on this Handler's looper,
     * whatever thread response was called on.
     */
    private Handler handler;
    /**
     * One UserManager shared by all queries except queryUserInfo, which creates its own.
     */
    private UserManager manager;

    public IntegralManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.manager = new UserManager(context);
    }

    /**
     * 获取用户积分
     */
    public void getUserIntergral() {
        // A missing user, user name or token ends the call silently. No request is sent and no
        // Message reaches the handler, so the caller gets no reply at all. Every query below
        // follows the same rule.
        UserEntity entity = (UserEntity) SharePreferencesUtil
                .getObject(UserEntity.class);
        if (entity == null || entity.getUserName() == null
                || entity.getToken() == null) {
            return;
        }
        manager.queryUserIntergral(this, entity.getUserName(), entity.getToken());
    }

    /**
     * 查询用户所有积分详情
     */
    public void getUserIntergralDetailAll(int start, int length) {

        UserEntity entity = (UserEntity) SharePreferencesUtil
                .getObject(UserEntity.class);
        if (entity == null || entity.getUserName() == null
                || entity.getToken() == null) {
            return;
        }

        // Passes a null filter, where getUserIntergralDetailGet passes "1" and
        // getUserIntergralDetailUse passes "2". start and length go through unchecked.
        manager.queryUserIntergralDetail(this, entity.getUserName(),
                entity.getToken(), start, length, null);
    }

    /**
     * 查询获取积分详情
     */
    public void getUserIntergralDetailGet(int start, int length) {

        UserEntity entity = (UserEntity) SharePreferencesUtil
                .getObject(UserEntity.class);
        if (entity == null || entity.getUserName() == null
                || entity.getToken() == null) {
            return;
        }

        manager.queryUserIntergralDetail(this, entity.getUserName(),
                entity.getToken(), start, length, "1");
    }

    /**
     * 查询使用积分详情
     */
    public void getUserIntergralDetailUse(int start, int length) {

        UserEntity entity = (UserEntity) SharePreferencesUtil
                .getObject(UserEntity.class);
        if (entity == null || entity.getUserName() == null
                || entity.getToken() == null) {
            return;
        }

        manager.queryUserIntergralDetail(this, entity.getUserName(),
                entity.getToken(), start, length, "2");

    }

    /**
     * 查询可兑换的商品列表
     */
    public void getUsefulGoodsList() {

        UserEntity entity = (UserEntity) SharePreferencesUtil
                .getObject(UserEntity.class);
        if (entity == null || entity.getUserName() == null
                || entity.getToken() == null) {
            return;
        }

        manager.queryUsefulGoodsList(this, entity.getUserName(),
                entity.getToken());
    }

    /**
     * 用户签到
     */
    public void getSignIntergral() {

        UserEntity entity = (UserEntity) SharePreferencesUtil
                .getObject(UserEntity.class);
        if (entity == null || entity.getUserName() == null
                || entity.getToken() == null) {
            return;
        }

        // The same UserManager call serves both sign-in and querySignState; only the last argument
        // differs, 1 here and 0 there. Replies of type 1111 cover both cases.
        manager.getSignIntergral(this, entity.getUserName(), entity.getToken(), 1);
    }

    /**
     * 查询签到的状态
     */
    public void querySignState() {

        UserEntity entity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
        if (entity == null || entity.getUserName() == null
                || entity.getToken() == null) {
            return;
        }

        manager.getSignIntergral(this, entity.getUserName(), entity.getToken(), 0);
    }

    /**
     * 获取所有商品兑换的记录
     */
    public void getGoodsRecord() {

        UserEntity entity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
        if (entity == null || entity.getUserName() == null
                || entity.getToken() == null) {
            return;
        }

        manager.queryGoodsRecord(this, entity.getUserName(), entity.getToken());
    }

    /**
     * 删除商品兑换记录
     */
    public void deleteGoodsRecord(List<String> orders) {

        UserEntity entity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
        if (entity == null || entity.getUserName() == null
                || entity.getToken() == null) {
            return;
        }

        // orders is passed through as given. On SUCCESS, case 6013 posts a Message with no
        // payload.
        manager.deleteGoodsRecord(this, entity.getUserName(), entity.getToken(), orders);
    }

    /**
     * 获取兑换详细记录
     */
    public void getGoodsRecordDetail(String orderCode) {

        UserEntity entity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
        if (entity == null || entity.getUserName() == null
                || entity.getToken() == null) {
            return;
        }

        manager.getGoodsRecordDetail(this, entity.getUserName(),
                entity.getToken(), orderCode);
    }

    @Override
    public void response(int type, String entity) {
        // A null reply is reported as message 4109, with obj set to the boxed request type, so one
        // handler branch can tell which request got no answer. Nothing is parsed or logged in this
        // case.
        if (entity == null) {

            Message msg = handler.obtainMessage(4109);
            msg.obj = type;
            msg.sendToTarget();
            return;
        }
        LogUtil.e(TAG, entity);
        switch (type) {
            case 1103:
                // 查询用户信息
                try {
                    JSONObject jsonObject = new JSONObject(entity);
                    if ("SUCCESS".equalsIgnoreCase(jsonObject
                            .getString("returnCode"))) {
                        // The stored user name, token and create time are read before the entity
                        // is replaced by the Gson parse of the whole reply, then set again. They
                        // therefore always come from the stored entity, whatever the reply holds.
                        // If the stored user name is null, the stored entity itself is kept and
                        // saved again.
                        UserEntity mUserEntity = (UserEntity) SharePreferencesUtil
                                .getObject(UserEntity.class);
                        String username = mUserEntity.getUserName();
                        String token = mUserEntity.getToken();
                        String createTime = mUserEntity.getCreateTime();
                        if (mUserEntity != null && mUserEntity.getUserName() != null) {
                            mUserEntity = new Gson().fromJson(entity, UserEntity.class);
                        }
                        mUserEntity.setUserName(username);
                        mUserEntity.setToken(token);
                        mUserEntity.setCreateTime(createTime);
                        String birthday;
                        if (mUserEntity.getBirthday() != null) {
                            birthday = mUserEntity.getBirthday();
                            mUserEntity.setBirthday(birthday);
                        }
                        // The merged entity is saved before posting, so code that reads the stored
                        // UserEntity after the 1103 message sees the new values.
                        SharePreferencesUtil.setObject(mUserEntity);
                        handler.obtainMessage(1103,
                                mUserEntity).sendToTarget();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 1111:
                // 积分签到及签到状态
                try {
                    JSONObject jsonObject = new JSONObject(entity);
                    if ("SUCCESS".equalsIgnoreCase(jsonObject
                            .getString("returnCode"))) {
                        // On SUCCESS the point field is posted as an Integer under 1111. The two
                        // sign-in states post 8193 with a Boolean instead: false for UN_SIGNED_IN
                        // and true for ALREADY_SIGNED_IN. returnCode matching ignores case.
                        int score = jsonObject
                                .getInt("point");

                        Message msg = handler.obtainMessage(
                                1111, score);
                        msg.sendToTarget();

                    } else if ("UN_SIGNED_IN".equalsIgnoreCase(jsonObject.getString("returnCode"))) {
                        handler.obtainMessage(8193, false)
                                .sendToTarget();
                    } else if ("ALREADY_SIGNED_IN".equalsIgnoreCase(jsonObject.getString("returnCode"))) {
                        handler.obtainMessage(8193, true)
                                .sendToTarget();
                    } else if ("PARAMS_ERROR".equalsIgnoreCase(jsonObject.getString("returnCode"))) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6001:
                // 查询总积分
                try {
                    JSONObject jsonObject = new JSONObject(entity);
                    if ("SUCCESS".equalsIgnoreCase(jsonObject
                            .getString("returnCode"))) {
                        // getInt also accepts a numeric string such as "12". Any other value
                        // throws, and the catch posts nothing.
                        int totalPoint = jsonObject.getInt("availablePoint");

                        Message msg = handler.obtainMessage(6001, totalPoint);
                        msg.sendToTarget();
                    } else if ("PARAMS_ERROR".equalsIgnoreCase(jsonObject
                            .getString("returnCode"))) {
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6002:
                // 积分详细
                try {
                    JSONObject jsonObject = new JSONObject(entity);
                    if ("SUCCESS".equalsIgnoreCase(jsonObject
                            .getString("returnCode"))) {

                        // The raw reply string is posted unparsed, so the receiver must parse the
                        // detail list itself.
                        Message msg = handler.obtainMessage(6002, entity);
                        msg.sendToTarget();
                    } else if ("PARAMS_ERROR".equalsIgnoreCase(jsonObject
                            .getString("returnCode"))) {
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6011:
                // 商品列表
                try {
                    JSONObject jsonObject = new JSONObject(entity);
                    if ("SUCCESS".equalsIgnoreCase(jsonObject
                            .getString("returnCode"))) {
                        // A SUCCESS reply without pointGoodsList posts nothing at all, while an
                        // empty array posts an empty list.
                        if (jsonObject.has("pointGoodsList")) {
                            ArrayList<GoodsDetailEntity> mlist = new ArrayList<GoodsDetailEntity>();
                            JSONArray goodsList = jsonObject
                                    .getJSONArray("pointGoodsList");
                            for (int i = 0; i < goodsList.length(); i++) {
                                // Every field except remarks is required. If one item lacks, for
                                // example, link, getString throws, the catch drops the whole list
                                // and no 6011 message is sent.
                                JSONObject order = goodsList.getJSONObject(i);
                                GoodsDetailEntity goodsEntity = new GoodsDetailEntity();
                                goodsEntity.setId(order.getString("id"));
                                goodsEntity.setGoodsName(order
                                        .getString("goodsName"));
                                goodsEntity.setGoodsCode(order
                                        .getString("goodsCode"));
                                goodsEntity.setGoodspreferty(order.getString("goodsProperty"));
                                goodsEntity.setSalePrice(order.getString("salePrice"));
                                goodsEntity.setIcon(order.getString("icon"));
                                goodsEntity.setLink(order.getString("link"));

                                if (order.has("remarks")) {
                                    goodsEntity.setRemarks(order.getString("remarks"));
                                }
                                mlist.add(goodsEntity);
                            }

                            Message msg = handler.obtainMessage(6011, mlist);
                            msg.sendToTarget();
                        }
                    } else if ("PARAMS_ERROR".equalsIgnoreCase(jsonObject.getString("returnCode"))) {
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6012:
                // 兑换记录
                try {
                    JSONObject jsonObject = new JSONObject(entity);
                    if ("SUCCESS".equalsIgnoreCase(jsonObject.getString("returnCode"))) {
                        // Unlike 6011, a SUCCESS reply with no list still posts 6012, with a null
                        // obj. The receiver must therefore handle null as well as an empty list.
                        if (jsonObject.has("list")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("list");

                            ArrayList<GoodsExchangeEntity> recordList = new ArrayList<GoodsExchangeEntity>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                GoodsExchangeEntity goodsRecordEntity = new GoodsExchangeEntity();
                                // As in 6011, each item needs every one of these keys, or the
                                // whole reply yields no message.
                                goodsRecordEntity.setGoodsName(item.getString("goodsName"));
                                goodsRecordEntity.setGoodsCode(item.getString("goodsCode"));
                                goodsRecordEntity.setId(item.getString("id"));
                                goodsRecordEntity.setNumber(item.getString("number"));
                                goodsRecordEntity.setPrice(item.getString("price"));
                                goodsRecordEntity.setIcon(item.getString("icon"));
                                goodsRecordEntity.setPayDate(item.getString("payDate"));
                                goodsRecordEntity.setProductPro(item.getString("productPro"));
                                goodsRecordEntity.setOrderState(item.getString("orderState"));
                                goodsRecordEntity.setOrderCode(item.getString("orderCode"));
                                goodsRecordEntity.setProductPerPrice(item.getString("productPerPrice"));
                                if (jsonObject.has("productPro")) {
                                    goodsRecordEntity.setProductPro(jsonObject.getString("productPro"));
                                }
                                recordList.add(goodsRecordEntity);
                            }
                            Message msg = handler.obtainMessage(6012, recordList);
                            msg.sendToTarget();
                        } else {
                            Message msg = handler.obtainMessage(6012, null);
                            msg.sendToTarget();
                        }
                    } else if ("PARAMS_ERROR".equalsIgnoreCase(jsonObject.getString("returnCode"))) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6013:
                // 删除兑换记录
                try {
                    JSONObject jsonObject = new JSONObject(entity);
                    if ("SUCCESS".equalsIgnoreCase(jsonObject.getString("returnCode"))) {
                        // The message carries no payload, so the handler learns only that a
                        // deletion succeeded, not which orders were removed.
                        Message msg = handler.obtainMessage(6013);
                        msg.sendToTarget();
                    } else if ("PARAMS_ERROR".equalsIgnoreCase(jsonObject.getString("returnCode"))) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 6014:
                // 商品兑换记录详细
                try {
                    JSONObject jsonObject = new JSONObject(entity);
                    if ("SUCCESS".equalsIgnoreCase(jsonObject.getString("returnCode"))) {
                        RecordDetailEntity recordDetailEntity = new RecordDetailEntity();
                        // The detail is read from the top level of the reply, not from a nested
                        // object. expNo is the only optional key; any other missing key throws,
                        // and nothing is posted.
                        recordDetailEntity.setId(jsonObject.getString("id"));
                        if (jsonObject.has("expNo")) {
                            recordDetailEntity.setExpNo(jsonObject.getString("expNo"));
                        }
                        recordDetailEntity.setGoodsNum(jsonObject.getString("goodsNum"));
                        recordDetailEntity.setJfNum(jsonObject.getString("jfNum"));
                        recordDetailEntity.setName(jsonObject.getString("name"));
                        recordDetailEntity.setOrderCode(jsonObject.getString("orderCode"));
                        recordDetailEntity.setOrderState(jsonObject.getString("orderState"));
                        recordDetailEntity.setPayTime(jsonObject.getString("payTime"));
                        recordDetailEntity.setProductName(jsonObject.getString("productName"));
                        recordDetailEntity.setProductPerPrice(jsonObject.getString("productPerPrice"));
                        recordDetailEntity.setProductPic(jsonObject.getString("productPic"));
                        recordDetailEntity.setProductPro(jsonObject.getString("productPro"));
                        recordDetailEntity.setUserAddress(jsonObject.getString("userAddress"));
                        recordDetailEntity.setUserTel(jsonObject.getString("userTel"));
                        recordDetailEntity.setExpAmt(jsonObject.getString("expAmt"));

                        Message msg = handler.obtainMessage(6014, recordDetailEntity);
                        msg.sendToTarget();
                    } else if ("PARAMS_ERROR".equalsIgnoreCase(jsonObject.getString("returnCode"))) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 查询用户信息
     */
    public void queryUserInfo(String userName, String token) {
        // Takes the credentials from the caller instead of the stored UserEntity, so unlike the
        // other queries it sends a request even when nothing is stored.
        UserManager manager = new UserManager(context);
        manager.queryUserInfo(this, userName, token);
    }

}
