/*
 * Sends the SDK's user-account requests and turns their outcomes into Android Message codes. The
 * requests cover registration, logins, profile, messages, verification codes, push binding,
 * sign-in, and password change and reset. Each public method builds a request through
 * RequestUserBuilder and passes it to RestManager.request with a numeric interface code and this
 * manager; overloads taking an HttpCallback first store it with setmCallback. The overridden hooks
 * all switch on that same code: onReqStarted reads the operation type string, parseJson chooses
 * the Gson response class, and onReqFailed and onReqSuccess read the code held by the parsed bean
 * to set message.what, plus message.obj on success.
 */
package com.cn.cylalix.tyjlsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.request.ChangePswRequest;
import com.cn.cylalix.tyjlsdk.entity.request.ExitRequest;
import com.cn.cylalix.tyjlsdk.entity.request.FastLoginRequest;
import com.cn.cylalix.tyjlsdk.entity.request.GetVerifyCodeRequest;
import com.cn.cylalix.tyjlsdk.entity.request.JpushBindRequest;
import com.cn.cylalix.tyjlsdk.entity.request.LoginRequest;
import com.cn.cylalix.tyjlsdk.entity.request.MessageCatalogQueryRequest;
import com.cn.cylalix.tyjlsdk.entity.request.MessageDeleteRequest;
import com.cn.cylalix.tyjlsdk.entity.request.MessageQueryRequest;
import com.cn.cylalix.tyjlsdk.entity.request.MessageReadRequest;
import com.cn.cylalix.tyjlsdk.entity.request.ModifyUserInfoRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryUserInfoRequest;
import com.cn.cylalix.tyjlsdk.entity.request.RegistRequest;
import com.cn.cylalix.tyjlsdk.entity.request.RelatedAppBindRequest;
import com.cn.cylalix.tyjlsdk.entity.request.RelatedAppUnbindRequest;
import com.cn.cylalix.tyjlsdk.entity.request.ResetPasswordRequest;
import com.cn.cylalix.tyjlsdk.entity.request.SignQueryRequest;
import com.cn.cylalix.tyjlsdk.entity.request.SignRequest;
import com.cn.cylalix.tyjlsdk.entity.request.ValidateCodeRequest;
import com.cn.cylalix.tyjlsdk.entity.response.FastLoginResponse;
import com.cn.cylalix.tyjlsdk.entity.response.LoginResponse;
import com.cn.cylalix.tyjlsdk.entity.response.MessageItemResponse;
import com.cn.cylalix.tyjlsdk.entity.response.MessageResponse;
import com.cn.cylalix.tyjlsdk.entity.response.RegistResponse;
import com.cn.cylalix.tyjlsdk.entity.response.SignQueryResponse;
import com.cn.cylalix.tyjlsdk.entity.response.SignResponse;
import com.cn.cylalix.tyjlsdk.entity.response.UserInfoResponse;
import com.cn.cylalix.tyjlsdk.entity.response.ValidateCodeResponse;
import com.cn.cylalix.tyjlsdk.listener.HttpCallback;
import com.cn.cylalix.tyjlsdk.utils.RequestUserBuilder;
import com.google.gson.Gson;

/**
 * 用户管理类
 */
public class JlSdkUserManager extends BaseManager {

    private static final String TAG = "JlSdkUserManager";

    public JlSdkUserManager() {
    }

    public JlSdkUserManager(Context context) {
        super(context);
    }

    public JlSdkUserManager(Context context, Handler mHandler) {
        super(context, mHandler);
    }


    //region regist 用户注册--接口1101

    /**
     * 用户注册
     *
     * @param userName
     * @param password
     * @param validateCode
     * @param callback
     */
    public void regist(String userName, String password,
                       String validateCode, HttpCallback callback) {

        // Called before RestManager.request so the callback is registered on this manager before
        // the request goes out.
        setmCallback(callback);
        RegistRequest request = RequestUserBuilder.buildRegistRequest(userName, password,
                validateCode);
        // 1101 is the key that onReqStarted, parseJson, onReqFailed and onReqSuccess each switch
        // on; a new interface has to appear with the same number in all four for its outcome to
        // get a Message code.
        RestManager.request(1101, request, this);
    }

    /**
     * 用户注册
     *
     * @param userName
     * @param password
     * @param validateCode
     */
    public void regist(String userName, String password,
                       String validateCode) {

        // This overload skips setmCallback, so it does not replace a callback that an earlier call
        // on this manager registered; the other callback-free overloads behave the same way.
        RegistRequest request = RequestUserBuilder.buildRegistRequest(userName, password,
                validateCode);
        RestManager.request(1101, request, this);
    }
    //endregion


    //region login 用户-登录接口1102

    /**
     * 用户登录
     *
     * @param username
     * @param pwd
     */
    public void login(String username, String pwd, HttpCallback callback) {

        setmCallback(callback);
        // For 1102 the hooks give what 4384 at start, then either 4387 with the parsed
        // LoginResponse in message.obj on success, or 4386 on failure.
        LoginRequest request = RequestUserBuilder.buildLoginRequest(username, pwd);
        RestManager.request(1102, request, this);

    }

    /**
     * 用户登录
     *
     * @param username
     * @param pwd
     */
    public void login(String username, String pwd) {

        LoginRequest request = RequestUserBuilder.buildLoginRequest(username, pwd);
        RestManager.request(1102, request, this);

    }

    //endregion

    //region fastlogin 快速登录/第三方登录接口(1106)
    /**
     * 快速登录接口
     *
     * @param type
     * @param openid
     * @param qqToken
     * @param nickName
     * @param picture
     * @param gender
     * @param telphone
     * @param validateCode
     */
    public void fastlogin(String type, String openid, String nickName,
                          String qqToken, String picture, String gender, String telphone,
                          String validateCode, HttpCallback callback) {

        setmCallback(callback);
        // The two fastlogin overloads declare their parameters in different orders: this one takes
        // nickName third and qqToken fourth, then hands them to buildFastLoginRequest as qqToken,
        // nickName, while the overload without a callback takes qqToken third. Callers switching
        // between overloads must swap those two arguments.
        FastLoginRequest request = RequestUserBuilder.buildFastLoginRequest(type,
                openid, qqToken, nickName, picture, gender, telphone, validateCode);
        // On success the response is parsed as FastLoginResponse; a returnCode of HAVENODATA gives
        // what 4451, and any other returnCode gives 4449.
        RestManager.request(1106, request, this);


    }

    /**
     * 快速登录接口
     *
     * @param type
     * @param openid
     * @param qqToken
     * @param nickName
     * @param picture
     * @param gender
     * @param telphone
     * @param validateCode
     */
    public void fastlogin(String type, String openid, String qqToken,
                          String nickName, String picture, String gender, String telphone,
                          String validateCode) {

        // Arguments reach the builder in the order they are declared here, qqToken before
        // nickName, unlike the callback overload.
        FastLoginRequest request = RequestUserBuilder.buildFastLoginRequest(type,
                openid, qqToken, nickName, picture, gender, telphone, validateCode);
        RestManager.request(1106, request, this);


    }
    //endregion

    //region queryUserInfo 查询用户信息--接口1103

    /**
     * 查询用户信息
     *
     * @param username
     * @param token
     */
    public void queryUserInfo(String username, String token, HttpCallback callback) {

        setmCallback(callback);
        // The 1103 result is parsed as UserInfoResponse and arrives in message.obj with what 4401;
        // a failure gives 4402.
        QueryUserInfoRequest request = RequestUserBuilder.buildQueryUserInfoRequest(username, token);
        RestManager.request(1103, request, this);

    }

    /**
     * 查询用户信息
     *
     * @param username
     * @param token
     */
    public void queryUserInfo(String username, String token) {

        QueryUserInfoRequest request = RequestUserBuilder.buildQueryUserInfoRequest(username, token);
        RestManager.request(1103, request, this);

    }
    //endregion

//region queryMessages 消息管理--1112

    /**
     * 消息查询
     *
     * @param username
     * @param token
     * @param pageNo
     * @param pageSize
     * @param messageType
     * @param readFlag
     */
    public void queryMessages(String username, String token, int pageNo,
                              int pageSize, String messageType, String readFlag, HttpCallback callback) {

        setmCallback(callback);
        // pageNo and pageSize are not checked here, so zero or negative values reach the builder
        // unchanged; for example page 2 of size 20 is sent as exactly those two numbers.
        MessageQueryRequest request = RequestUserBuilder.buildMessageQueryRequest(username, token,
                pageNo, pageSize, messageType, readFlag);
        // 1112 results parse as MessageResponse; start sets what 5634, success 5633 and failure
        // 5632.
        RestManager.request(1112, request, this);

    }

    /**
     * 消息查询
     *
     * @param username
     * @param token
     * @param pageNo
     * @param pageSize
     * @param messageType
     * @param readFlag
     */
    public void queryMessages(String username, String token, int pageNo,
                              int pageSize, String messageType, String readFlag) {

        MessageQueryRequest request = RequestUserBuilder.buildMessageQueryRequest(username, token,
                pageNo, pageSize, messageType, readFlag);
        RestManager.request(1112, request, this);

    }

    //endregion

    //region readMessage 消息批量/单条已读--接口1113
    /**
     * 消息批量/单条已读
     *
     * @param username
     * @param token
     * @param messageIdList
     */
    public void readMessage(String username, String token,
                            String messageIdList, HttpCallback callback) {

        setmCallback(callback);
        // messageIdList is one String covering one or several ids; no splitting or validation
        // happens before it is handed to the builder.
        MessageReadRequest request = RequestUserBuilder.buildMessageReadRequest(username, token,
                messageIdList);
        // 1113 returns only the common result fields; success is what 5889 and failure is 5888.
        RestManager.request(1113, request, this);

    }


    /**
     * 消息批量/单条已读
     *
     * @param username
     * @param token
     * @param messageIdList
     */
    public void readMessage(String username, String token,
                            String messageIdList) {

        MessageReadRequest request = RequestUserBuilder.buildMessageReadRequest(username, token,
                messageIdList);
        RestManager.request(1113, request, this);

    }
    //endregion

//region queryMessageCatalog 消息分类统计--1116

    /**
     * @param username
     * @param token
     */
    public void queryMessageCatalog(String username, String token, HttpCallback callback) {

        setmCallback(callback);
        // Catalogue results (1116) are parsed as MessageItemResponse, the same class used for
        // deletion (1114). They are reported as what 6144 on success and 6145 on failure.
        MessageCatalogQueryRequest request = RequestUserBuilder
                .buildMessageCatalogQueryRequest(username, token);
        RestManager.request(1116, request, this);

    }

    /**
     * @param username
     * @param token
     */
    public void queryMessageCatalog(String username, String token) {

        MessageCatalogQueryRequest request = RequestUserBuilder
                .buildMessageCatalogQueryRequest(username, token);
        RestManager.request(1116, request, this);

    }

    //endregion

    //region deleteMessage 批量/单条消息删除---接口1114

    /**
     * 批量/单条消息删除
     *
     * @param username
     * @param token
     * @param messageIdList
     */
    public void deleteMessage(String username, String token,
                              String messageIdList, HttpCallback callback) {

        setmCallback(callback);
        MessageDeleteRequest request = RequestUserBuilder.buildMessageDeleteRequest(username, token,
                messageIdList);
        // A successful 1114 yields what 6400 with a MessageItemResponse in obj; a failure yields
        // 6401.
        RestManager.request(1114, request, this);

    }

    /**
     * 批量/单条消息删除
     *
     * @param username
     * @param token
     * @param messageIdList
     */
    public void deleteMessage(String username, String token,
                              String messageIdList) {

        MessageDeleteRequest request = RequestUserBuilder.buildMessageDeleteRequest(username, token,
                messageIdList);
        RestManager.request(1114, request, this);

    }
    //endregion

    //region getVerifyCode 获取验证码(通用)--接口1001

    /**
     * 获取验证码(通用)--接口1001
     *
     * @param telephone
     * @param operationType
     */
    public void getVerifyCode(String telephone, String operationType, HttpCallback callback) {

        setmCallback(callback);
        GetVerifyCodeRequest request = RequestUserBuilder.buildGetVerifyCodeRequest(telephone, operationType);
        // Verification-code requests (1001) parse into the plain BaseBizBean; success is what 4112
        // and failure is 4113.
        RestManager.request(1001, request, this);

    }

    /**
     * 获取验证码(通用)--接口1001
     *
     * @param telephone
     * @param operationType
     */
    public void getVerifyCode(String telephone, String operationType) {

        GetVerifyCodeRequest request = RequestUserBuilder.buildGetVerifyCodeRequest(telephone, operationType);
        RestManager.request(1001, request, this);

    }
    //endregion

//region validateCode 验证码校验--接口1002

    /**
     * 验证码校验
     *
     * @param telephone
     * @param validateCode
     */
    public void validateCode(String telephone, String validateCode, HttpCallback callback) {

        setmCallback(callback);
        ValidateCodeRequest request = RequestUserBuilder.buildValidateCodeRequest(telephone, validateCode);
        // 1002 is parsed as ValidateCodeResponse; success is what 4128 and failure is 4129.
        RestManager.request(1002, request, this);

    }


    /**
     * 验证码校验
     *
     * @param telephone
     * @param validateCode
     */
    public void validateCode(String telephone, String validateCode) {

        ValidateCodeRequest request = RequestUserBuilder.buildValidateCodeRequest(telephone, validateCode);
        RestManager.request(1002, request, this);

    }
    //endregion


    //region registerJpush 极光JPush注册---接口1110
    /**
     * 极光JPush注册
     *
     * @param userName
     * @param token
     * @param registrationId
     * @param tags
     * @param alias
     */
    public void registerJpush(String userName, String token, String registrationId,
                              String tags, String alias, HttpCallback callback) {

        setmCallback(callback);
        JpushBindRequest request = RequestUserBuilder.buildJpushBindRequest(userName, token, registrationId, tags, alias);
        // For 1110, start sets what 1112, success sets 1110 and failure sets 1111. These what
        // values are not the interface numbers they resemble; for example, what 1112 here is not
        // interface 1112.
        RestManager.request(1110, request, this);

    }

    /**
     * 极光JPush注册
     *
     * @param userName
     * @param token
     * @param registrationId
     * @param tags
     * @param alias
     */
    public void registerJpush(String userName, String token, String registrationId,
                              String tags, String alias) {

        JpushBindRequest request = RequestUserBuilder.buildJpushBindRequest(userName, token, registrationId, tags, alias);
        RestManager.request(1110, request, this);

    }
    //endregion

    //region exitApp 退出APP--接口1107

    /**
     * @param userName
     * @param token
     */
    public void exitApp(String userName, String token, HttpCallback callback) {

        setmCallback(callback);
        ExitRequest request = RequestUserBuilder.buildExitRequest(userName, token);
        // 1107 is parsed as BaseBizBean; success is what 1170 and failure is 1171.
        RestManager.request(1107, request, this);

    }


    /**
     * @param userName
     * @param token
     */
    public void exitApp(String userName, String token) {

        ExitRequest request = RequestUserBuilder.buildExitRequest(userName, token);
        RestManager.request(1107, request, this);

    }
    //endregion

    //region modifyUserInfo 用户信息修改--接口1104

    public void modifyUserInfo(UserEntity mUserEntity, HttpCallback callback) {

        setmCallback(callback);
        // The whole UserEntity goes to the builder as one argument; for 1104, success is what 1140
        // and failure is 1141.
        ModifyUserInfoRequest request = RequestUserBuilder.buildModifyUserInfoRequest(mUserEntity);
        RestManager.request(1104, request, this);

    }

    public void modifyUserInfo(UserEntity mUserEntity) {

        ModifyUserInfoRequest request = RequestUserBuilder.buildModifyUserInfoRequest(mUserEntity);
        RestManager.request(1104, request, this);

    }
    //endregion

    //region relatedAppBind 第三方登录关联 绑定--接口1108


    /**
     * @param userName
     * @param token
     * @param openId
     * @param type
     * @param qqToken
     */
    public void relatedAppBind(String userName, String token,
                               String openId, String type, String qqToken, HttpCallback callback) {

        setmCallback(callback);
        RelatedAppBindRequest request = RequestUserBuilder.buildRelatedAppBindRequest(userName, token, openId, type, qqToken);
        // A failed 1108 whose returnCode is EXIST_ERROR is reported as what 1183, and any other
        // failure as 1181; success is 1180.
        RestManager.request(1108, request, this);

    }


    /**
     * @param userName
     * @param token
     * @param openId
     * @param type
     * @param qqToken
     */
    public void relatedAppBind(String userName, String token,
                               String openId, String type, String qqToken) {

        RelatedAppBindRequest request = RequestUserBuilder.buildRelatedAppBindRequest(userName, token, openId, type, qqToken);
        RestManager.request(1108, request, this);

    }
    //endregion


//region relatedAppUnbind 第三方登录解绑--接口1109

    /**
     * 第三方登录解绑--接口1109
     *
     * @param userName
     * @param token
     * @param type
     */
    public void relatedAppUnbind(String userName, String token,
                                 String type, HttpCallback callback) {

        setmCallback(callback);
        RelatedAppUnbindRequest request = RequestUserBuilder.buildRelatedAppUnbindRequest(userName, token, type);
        // For 1109, success is what 1190 and failure is 1191.
        RestManager.request(1109, request, this);

    }


    /**
     * 第三方登录解绑
     *
     * @param userName
     * @param token
     * @param type
     */
    public void relatedAppUnbind(String userName, String token,
                                 String type) {

        RelatedAppUnbindRequest request = RequestUserBuilder.buildRelatedAppUnbindRequest(userName, token, type);
        RestManager.request(1109, request, this);

    }
    //endregion

//region signIn 用户签到/签到状态查询

    //执行签到操作、查询用户今日签到状态

    /**
     * 用户签到
     *
     * @param userName
     * @param token
     */
    public void signIn(String userName, String token, int optType, HttpCallback callback) {

        setmCallback(callback);
        // optType is forwarded unchanged, while the callback-free signIn fixes it to 1 and
        // querySignInState fixes it to 0. All three send interface 1111 and so share one parse
        // class and one set of Message codes.
        SignRequest request = RequestUserBuilder.buildSignRequest(userName, token, optType);
        RestManager.request(1111, request, this);

    }

    /**
     * 用户签到
     *
     * @param userName
     * @param token
     */
    public void signIn(String userName, String token) {

        // With optType fixed at 1, success still gives what 1900, the same code a state query
        // produces, so only the returned SignResponse tells the two apart.
        SignRequest request = RequestUserBuilder.buildSignRequest(userName, token, 1);
        RestManager.request(1111, request, this);

    }


    /**
     * 查询用户签到状态
     *
     * @param userName
     * @param token
     */
    public void querySignInState(String userName, String token) {

        // optType 0 with the same interface 1111. On failure, a returnCode of UN_SIGNED_IN gives
        // what 19011, ALREADY_SIGNED_IN gives 19012, and anything else gives 19010.
        SignRequest request = RequestUserBuilder.buildSignRequest(userName, token, 0);
        RestManager.request(1111, request, this);

    }
    //endregion

//region modifyPwd 用户修改密码

    /**
     * 用户修改密码
     *
     * @param userName
     * @param password
     * @param nePassword
     * @param callback
     */
    public void modifyPwd(String userName, String password,
                          String nePassword, HttpCallback callback) {

        setmCallback(callback);
        ChangePswRequest request = RequestUserBuilder.buildChangePswRequest(userName, password, nePassword);
        // Password change uses interface 1206: start sets what 4706, success 4704 and failure
        // 4705, and the response is parsed as BaseBizBean.
        RestManager.request(1206, request, this);

    }


    /**
     * 用户修改密码
     *
     * @param userName
     * @param password
     * @param nePassword
     */
    public void modifyPwd(String userName, String password,
                          String nePassword) {

        ChangePswRequest request = RequestUserBuilder.buildChangePswRequest(userName, password, nePassword);
        RestManager.request(1206, request, this);

    }
    //endregion


    //region resetPwd 用户重置密码

    /**
     * @param userName      用户名
     * @param operationType 操作类型
     * @param telephone     电话号码
     * @param password      要重置的密码
     * @param safeToken     安全token
     */
    public void resetPwd(String userName,
                         String operationType, String telephone,
                         String password, String safeToken, HttpCallback callback) {


        setmCallback(callback);
        ResetPasswordRequest request = RequestUserBuilder.buildResetPasswordRequest(
                userName, operationType, telephone, password, safeToken);
        // Reset uses 1207 and is parsed as BaseBizBean in its own parseJson case; success is what
        // 4720 and failure is 4721.
        RestManager.request(1207, request, this);

    }

    /**
     * @param userName      用户名
     * @param operationType 操作类型
     * @param telephone     电话号码
     * @param password      要重置的密码
     * @param safeToken     安全token
     */
    public void resetPwd(String userName,
                         String operationType, String telephone,
                         String password, String safeToken) {

        ResetPasswordRequest request = RequestUserBuilder.buildResetPasswordRequest(
                userName, operationType, telephone, password, safeToken);
        RestManager.request(1207, request, this);

    }
    //endregion

    //region querySignInCalendar 获取当月签到日历信息(1115)
    /**
     * 开始查询用户当月签到日历
     *
     * @param userName
     * @param token
     * @param yearMonth
     * @param selectYearMonth
     */
    public void querySignInCalendar(String userName, String token,
                                    String yearMonth, String selectYearMonth) {

        // This is the only overload of the calendar query and it never calls setmCallback. 1115
        // results are parsed as SignQueryResponse and reported as what 131120 on success or 131121
        // on failure.
        SignQueryRequest request = RequestUserBuilder.buildSignInCalendarQueryRequest(userName, token, yearMonth, selectYearMonth);
        RestManager.request(1115, request, this);
    }

    //endregion

    @Override
    protected void onReqStarted(String operationType, Message message) {

        // Integer.parseInt throws NumberFormatException when operationType is null or not a
        // decimal number, so the type must be the bare interface code, such as "1102".
        int opt = Integer.parseInt(operationType);
        // Each interface code maps to its own start value, for example 1102 to what 4384; the same
        // interface has different failure and success values in the hooks below.
        switch (opt) {
            case 1101:
                message.what = 21;
                break;

            case 1102:
                message.what = 4384;
                break;

            case 1106:
                message.what = 4448;
                break;

            case 1103:
                message.what = 4400;
                break;

            case 1112:
                message.what = 5634;
                break;

            case 1113:
                message.what = 5890;
                break;

            case 1114:
                message.what = 6402;
                break;

            case 1001:
                message.what = 4114;
                break;

            case 1002:
                message.what = 4130;
                break;

            case 1110:
                message.what = 1112;
                break;

            case 1107:
                message.what = 1172;
                break;

            case 1104:
                message.what = 1142;
                break;

            case 1108:
                message.what = 1182;
                break;

            case 1109:
                message.what = 1192;
                break;

            case 1111:
                message.what = 1899;
                break;

            case 1206:
                message.what = 4706;
                break;

            case 1207:
                message.what = 4722;
                break;

            case 1115:
                message.what = 131119;
                break;

            case 1116:
                message.what = 6146;
                break;

            // Codes not listed leave message.what as it arrived.
            default:
                break;
        }
    }

    @Override
    protected void onReqFailed(BaseBizBean bizBean, Message message) {

        // Failure handling switches on the code carried by the parsed bean rather than on the
        // operation type. A null or non-numeric code makes parseInt throw before any case is
        // reached.
        int opt = Integer.parseInt(bizBean.getCode());
        switch (opt) {
            case 1101:
                message.what = 20;
                break;

            case 1102:
                message.what = 4386;
                break;

            case 1106:
                message.what = 4450;
                break;

            case 1103:
                message.what = 4402;
                break;

            case 1112:
                message.what = 5632;
                break;

            case 1113:
                message.what = 5888;
                break;

            case 1114:
                message.what = 6401;
                break;

            case 1001:
                message.what = 4113;
                break;

            case 1002:
                message.what = 4129;
                break;

            case 1110:
                message.what = 1111;
                break;

            case 1107:
                message.what = 1171;
                break;

            case 1104:
                message.what = 1141;
                break;

            case 1108:

                // The literal is on the left of equals, so a null returnCode falls through to the
                // general failure value 1181 instead of throwing.
                if ("EXIST_ERROR".equals(bizBean.getReturnCode())) {
                    message.what = 1183;
                } else {
                    message.what = 1181;
                }
                break;

            case 1109:
                message.what = 1191;
                break;

            case 1111:

                //根据状态码区分今日未签到、今日已签到和其他错误
                if ("UN_SIGNED_IN".equals(bizBean.getReturnCode())) {
                    message.what = 19011;
                } else if ("ALREADY_SIGNED_IN".equals(bizBean.getReturnCode())) {
                    message.what = 19012;
                } else {
                    // Any returnCode other than the two sign-in states, null included, lands here.
                    message.what = 19010;
                }
                break;

            case 1206:
                message.what = 4705;
                break;

            case 1207:
                message.what = 4721;
                break;

            case 1115:
                message.what = 131121;
                break;

            case 1116:
                message.what = 6145;
                break;

            // Unknown codes leave message.what unchanged; no case in this method sets message.obj.
            default:
                break;
        }
    }

    @Override
    protected BaseBizBean parseJson(String operationType, String json) {

        int opt = Integer.parseInt(operationType);
        // A fresh Gson is built on each call, so no parser is kept between responses.
        Gson gson = new Gson();
        // Unlisted codes return this empty BaseBizBean rather than null.
        BaseBizBean baseBizBean = new BaseBizBean();
        switch (opt) {
            case 1101:
                //逻辑判断-获得注册信息（entity）
                baseBizBean = gson.fromJson(json, RegistResponse.class);
                break;

            case 1102:
                //逻辑判断-登陆（entity）
                baseBizBean = gson.fromJson(json, LoginResponse.class);
                break;

            case 1106:
                //逻辑判断-登陆（entity）
                baseBizBean = gson.fromJson(json, FastLoginResponse.class);
                break;


            case 1103:
                //逻辑判断-获得用户信息（entity）
                baseBizBean = gson.fromJson(json, UserInfoResponse.class);
                break;

            case 1112:
                //逻辑判断-消息查询（entity）
                baseBizBean = gson.fromJson(json, MessageResponse.class);
                break;

            case 1113:
            case 1001:
            case 1107:
            case 1110:
            case 1206:
            case 1104:
            case 1108:
            case 1109:
                //逻辑判断-只返回通用结果的接口（entity）
                baseBizBean = gson.fromJson(json, BaseBizBean.class);
                break;

            // Deletion and catalogue share MessageItemResponse, so changing that class affects
            // both 1114 and 1116.
            case 1114:
            case 1116:
                //逻辑判断-批量/消息删除、消息分类统计（entity）
                baseBizBean = gson.fromJson(json, MessageItemResponse.class);
                break;

            case 1002:
                //逻辑判断-验证码校验（entity）
                baseBizBean = gson.fromJson(json, ValidateCodeResponse.class);
                break;

            case 1111:
                //逻辑判断-用户签到（entity） 签到状态查询
                baseBizBean = gson.fromJson(json, SignResponse.class);
                break;

            case 1207:
                //逻辑判断-重置密码（entity）
                baseBizBean = gson.fromJson(json, BaseBizBean.class);
                break;

            // Calendar results (1115) are the only ones this method parses as SignQueryResponse.
            case 1115:
                baseBizBean = gson.fromJson(json, SignQueryResponse.class);
                break;
            default:
                break;
        }

        // Gson.fromJson returns null for null or empty JSON input, so the value returned here can
        // be null even though it was initialised to an empty bean.
        return baseBizBean;

    }

    @Override
    protected void onReqSuccess(BaseBizBean bizBean, Message message) {

        // As in onReqFailed, the switch reads the bean's code. Every listed case puts the parsed
        // bean in message.obj, so a handler can cast it to the class parseJson chose, for example
        // LoginResponse for 1102.
        int opt = Integer.parseInt(bizBean.getCode());
        switch (opt) {
            case 1101:
                message.what = 19;
                message.obj = bizBean;
                break;

            case 1102:
                message.what = 4387;
                message.obj = bizBean;
                break;

            case 1106:


                if ("HAVENODATA".equals(bizBean.getReturnCode())) {//未关联数据状态码
                    message.what = 4451;
                } else {
                    message.what = 4449;
                }
                // obj is set for both fast-login outcomes, so a 4451 handler also receives the
                // FastLoginResponse.
                message.obj = bizBean;
                break;

            case 1103:
                message.what = 4401;
                message.obj = bizBean;
                break;

            case 1112:
                message.what = 5633;
                message.obj = bizBean;
                break;

            case 1113:
                message.what = 5889;
                message.obj = bizBean;
                break;

            case 1114:
                message.what = 6400;
                message.obj = bizBean;
                break;

            case 1001:
                message.what = 4112;
                message.obj = bizBean;
                break;

            case 1002:
                message.what = 4128;
                message.obj = bizBean;
                break;

            case 1110:
                message.what = 1110;
                message.obj = bizBean;
                break;

            case 1107:
                message.what = 1170;
                message.obj = bizBean;
                break;

            case 1104:
                message.what = 1140;
                message.obj = bizBean;
                break;

            case 1108:
                message.what = 1180;
                message.obj = bizBean;
                break;

            case 1109:
                message.what = 1190;
                message.obj = bizBean;
                break;

            case 1111:
                message.what = 1900;//签到的返回结果也是签到的状态信息
                message.obj = bizBean;
                break;

            case 1206:
                message.what = 4704;
                message.obj = bizBean;
                break;

            case 1207:
                message.what = 4720;
                message.obj = bizBean;
                break;

            case 1115:
                message.what = 131120;
                message.obj = bizBean;
                break;

            case 1116:
                message.what = 6144;
                message.obj = bizBean;
                break;

            // Unlisted codes leave both message.what and message.obj unchanged.
            default:
                break;
        }
    }
}
