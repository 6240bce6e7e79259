/*
 * Sends group and social requests and turns their replies into typed beans and Message fields. The
 * requests cover keyword group search, joining and leaving a group, expert rankings, the default
 * group, and sending or listing likes. Each public method builds a request through
 * RequestUserBuilder and passes it to RestManager.request, along with a fixed numeric code and
 * this manager. The four overridden hooks switch on that same code, read either as a string or
 * from the bean's getCode, so a new operation needs a matching case in every hook to get a
 * response type and what values.
 */
package com.cn.cylalix.tyjlsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.request.EnterGroupRequest;
import com.cn.cylalix.tyjlsdk.entity.request.RankGroupRequest;
import com.cn.cylalix.tyjlsdk.entity.request.RankRequest;
import com.cn.cylalix.tyjlsdk.entity.request.SearchGroupRequest;
import com.cn.cylalix.tyjlsdk.entity.request.ZanMeQueryRequest;
import com.cn.cylalix.tyjlsdk.entity.request.ZanRequest;
import com.cn.cylalix.tyjlsdk.entity.response.DefaultGroupResponse;
import com.cn.cylalix.tyjlsdk.entity.response.EnterGroupResponse;
import com.cn.cylalix.tyjlsdk.entity.response.GroupRankResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QueryGroupRankResponse;
import com.cn.cylalix.tyjlsdk.entity.response.SearchGroupByKeywordResponse;
import com.cn.cylalix.tyjlsdk.entity.response.ZanMeResponse;
import com.cn.cylalix.tyjlsdk.entity.response.ZanResponse;
import com.cn.cylalix.tyjlsdk.utils.RequestUserBuilder;
import com.google.gson.Gson;

import java.util.List;

/***********************************
 * 群支持
 */
public class GroupSocialManager extends BaseManager {

    /**
     * The context and handler go straight to BaseManager; this class declares no fields of its
     * own.
     */
    public GroupSocialManager(Context context, Handler handler) {
        super(context, handler);
    }

    /**
     * 获取个人的点赞列表
     * @param user
     * @param token
     * @param toUser
     * @param time
     */
    public void getZanMeList(String user, String token, String toUser, String time) {
        ZanMeQueryRequest request = RequestUserBuilder.buildZanMeQueryRequest(user, token, toUser, time);
        // Code 5012 is the key every hook uses: it parses the reply as ZanMeResponse and sets what
        // to 131073 on start, 131074 on success and 131075 on failure.
        RestManager.request(5012, request, GroupSocialManager.this);
    }

    /**
     * 发送点赞
     * @param user
     * @param toUserList
     * @param token
     * @param time
     */
    public void sendZanList(String user, List<String> toUserList, String token, String time) {
        ZanRequest request = RequestUserBuilder.buildZanRequest(user, toUserList, token, time);
        // toUserList goes to the builder as given; code 5011 selects ZanResponse and what values
        // 131076 to 131078.
        RestManager.request(5011, request, GroupSocialManager.this);
    }

    /**
     * 获取达人排名榜
     * @param user
     * @param token
     * @param pageNum
     * @param pageSize
     */
    public void getRankGroup(String user, String token, int pageNum, int pageSize) {
        RankRequest request = RequestUserBuilder.buildGetRankGroup(user, token, pageNum, pageSize);
        // Code 5009 selects GroupRankResponse; pageNum and pageSize are passed through without any
        // range check here.
        RestManager.request(5009, request, GroupSocialManager.this);
    }

    /**
     * 获取默认分类达人排行版
     * @param user
     * @param token
     */
    public void getDefaultRankGroup(String user, String token) {
        RankRequest request = RequestUserBuilder.buildDefaultRandkGroup(user, token);
        // Code 5010 selects DefaultGroupResponse; its failure case is the one that separates a
        // missing default group from other errors.
        RestManager.request(5010, request, GroupSocialManager.this);
    }

    /**
     * 获取子类达人排行
     * @param user
     * @param token
     * @param groupCode
     * @param time
     * @param type
     * @param pageNum
     * @param pageSize
     */
    public void getRankInGroup(String user, String token, String groupCode, String time, String type, int pageNum,
                               int pageSize) {
        RankGroupRequest request = RequestUserBuilder.buildRankInGroup(user, token,
                groupCode, time, type, pageNum, pageSize);
        // Code 5008 selects QueryGroupRankResponse and what values 131091 to 131093.
        RestManager.request(5008, request, GroupSocialManager.this);
    }

    /**
     * 获取个人在子类经验排名
     * @param user
     * @param token
     * @param time
     * @param pageNum
     * @param pageSize
     */
    public void getPsersonalRank(String user, String token, String time, int pageNum, int pageSize) {
        // This overload of buildRankInGroup takes no groupCode or type, yet the request reuses
        // code 5008, so its results reach the caller with the same what values as getRankInGroup
        // and cannot be told apart by what alone.
        RankGroupRequest request = RequestUserBuilder.buildRankInGroup(user, token, time, pageNum, pageSize);
        RestManager.request(5008, request, GroupSocialManager.this);
    }

    /**
     * 加入群
     * @param user
     * @param token
     * @param groupCode
     * @param checkPass
     */
    public void getEnterGroup(String user, String token, String groupCode, String checkPass) {
        EnterGroupRequest request = RequestUserBuilder.buildEnterGroup(user, token, groupCode, checkPass);
        // Code 5006 selects EnterGroupResponse; checkPass relates to the failure case that reports
        // GROUP_CHECKPASS_ERROR separately.
        RestManager.request(5006, request, GroupSocialManager.this);
    }

    /**
     * 退出群
     * @param user
     * @param token
     * @param groupCode
     */
    public void getExitGroup(String user, String token, String groupCode) {
        // Leaving reuses the EnterGroupRequest type but with code 5007, whose reply is parsed as a
        // plain BaseBizBean.
        EnterGroupRequest request = RequestUserBuilder.buildExitGroup(user, token, groupCode);
        RestManager.request(5007, request, GroupSocialManager.this);
    }

    /**
     * 关键字多方位搜索
     * @param content
     * @param pageNum
     * @param pageSize
     * @param user
     * @param scope
     */
    public void searchGroupByKeyword(String content, int pageNum, int pageSize, String user, int scope) {
        SearchGroupRequest request = RequestUserBuilder.buildSearchGroupByKeyword(content, pageNum, pageSize, user, scope);
        // Code 5004 selects SearchGroupByKeywordResponse and what values 131107, 131108 and
        // 131109.
        RestManager.request(5004, request, GroupSocialManager.this);
    }

    /**
     * Maps the reply body to the response class for its request code; for a code without a case,
     * the empty BaseBizBean made below is returned instead of a parsed one.
     */
    @Override
    protected BaseBizBean parseJson(String code, String json) {
        Gson gson = new Gson();
        BaseBizBean jsonBean = new BaseBizBean();
        // parseInt throws NumberFormatException if code is null or not numeric, and nothing in
        // this method catches it.
        switch (Integer.parseInt(code)) {
            case 5004://关键字搜索群组
                jsonBean = gson.fromJson(json, SearchGroupByKeywordResponse.class);
                break;
            case 5006://加入群组
                jsonBean = gson.fromJson(json, EnterGroupResponse.class);
                break;
            case 5007://退出群组
                // Leaving a group has no dedicated response class, so only the base bean fields
                // are filled.
                jsonBean = gson.fromJson(json, BaseBizBean.class);
                break;
            case 5008://查询个人在群中的经验排名
                jsonBean = gson.fromJson(json, QueryGroupRankResponse.class);
                break;
            case 5009://查询达人风云榜
                jsonBean = gson.fromJson(json, GroupRankResponse.class);
                break;
            case 5010://获取浏览者默认群
                jsonBean = gson.fromJson(json, DefaultGroupResponse.class);
                break;
            case 5011://赞某人
                jsonBean = gson.fromJson(json, ZanResponse.class);
                break;
            case 5012://获取已经赞过我的人
                jsonBean = gson.fromJson(json, ZanMeResponse.class);
                break;
        }
        return jsonBean;
    }

    /**
     * Sets only msg.what to mark that a request with this code has started; codes without a case
     * leave what as it was.
     */
    @Override
    protected void onReqStarted(String code, Message msg) {
        int type = Integer.parseInt(code);
        switch (type) {
            case 5004://关键字搜索群组
                msg.what = 131107;
                break;
            case 5006://加入群组
                msg.what = 131094;
                break;
            case 5007://退出群组
                msg.what = 131104;
                break;
            case 5008://查询个人在群中的经验排名
                msg.what = 131091;
                break;
            case 5009://查询达人风云榜
                msg.what = 131079;
                break;
            case 5010://获取浏览者默认群
                msg.what = 131088;
                break;
            case 5011://赞某人
                msg.what = 131076;
                break;
            case 5012://获取已经赞过我的人
                msg.what = 131073;
                break;
        }
    }

    /**
     * The request code comes from the failed bean's getCode rather than from a parameter, so the
     * bean must carry it; msg.obj is not set here, so a failure message carries no bean.
     */
    @Override
    protected void onReqFailed(BaseBizBean baseBizEntity, Message msg) {
        int type = Integer.parseInt(baseBizEntity.getCode());
        switch (type) {
            case 5004://关键字搜索群组
                msg.what = 131109;
                break;
            case 5006://加入群组失败
                // A wrong join password gets its own what, 131097, one past the generic join
                // failure 131096.
                if ("GROUP_CHECKPASS_ERROR".equals(baseBizEntity.getReturnCode())) {
                    msg.what = 131097;
                } else {
                    msg.what = 131096;
                }
                break;
            case 5007://退出群组失败
                msg.what = 131106;
                break;
            case 5008://查询个人在群中的经验排名
                msg.what = 131093;
                break;
            case 5009://查询达人风云榜
                msg.what = 131081;
                break;
            case 5010://获取浏览者默认群
                // A NO_DEFAULT_GROUP_EXIST return code maps to 2097441, outside the 131xxx range
                // the other cases use, so handlers must test for it on its own; any other failure
                // gives 131090.
                if ("NO_DEFAULT_GROUP_EXIST".equals(baseBizEntity.getReturnCode())) {
                    msg.what = 2097441;
                } else {
                    msg.what = 131090;
                }
                break;
            case 5011://赞某人
                msg.what = 131078;
                break;
            case 5012://获取已经赞过我的人
                msg.what = 131075;
                break;
        }
    }

    /**
     * Each case sets what to the middle value of its code's start, success and failure triple, for
     * example 131079, 131080 and 131081 for 5009. It also attaches the parsed bean as msg.obj.
     */
    @Override
    protected void onReqSuccess(BaseBizBean baseBizEntity, Message msg) {
        // As in onReqFailed, a bean whose code is null or not numeric makes parseInt throw before
        // any field is set.
        int type = Integer.parseInt(baseBizEntity.getCode());
        switch (type) {
            case 5004://关键字搜索群组
                msg.what = 131108;
                msg.obj = baseBizEntity;
                break;
            case 5006://加入群组
                msg.what = 131095;
                msg.obj = baseBizEntity;
                break;
            case 5007://退出群组
                msg.what = 131105;
                msg.obj = baseBizEntity;
                break;
            case 5008://查询个人在群中的经验排名
                msg.what = 131092;
                msg.obj = baseBizEntity;
                break;
            case 5009://查询达人风云榜
                msg.what = 131080;
                msg.obj = baseBizEntity;
                break;
            case 5010://获取浏览者默认群
                msg.what = 131089;
                msg.obj = baseBizEntity;
                break;
            case 5011://赞某人
                // Here obj is written before what, unlike the cases above, which changes nothing
                // because both are plain field writes on the same message.
                msg.obj = baseBizEntity;
                msg.what = 131077;
                break;
            case 5012://获取已经赞过我的人
                msg.obj = baseBizEntity;
                msg.what = 131074;
                break;
        }
    }

}
