/*
 * Sends device-related requests to the server and turns each result into a Handler message code.
 * Every public method builds a request with RequestDeviceBuilder and passes it to
 * RestManager.request with a numeric event id and this manager. Overloads that take an
 * HttpCallback register it with setmCallback first; the others only send. The overridden hooks are
 * keyed by that event id: parseJson picks the response class for the raw JSON, and onReqStarted,
 * onReqFailed and onReqSuccess set msg.what to a per-event code, with success also putting the
 * response in msg.obj. syncThirdApp stores its platform and QQ operation type in fields, which the
 * result hooks read to choose among several codes for event 1311.
 */
package com.cn.cylalix.tyjlsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenleren.utilities.log.Logger;
import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.request.AppListRequest;
import com.cn.cylalix.tyjlsdk.entity.request.DecodeRawRequest;
import com.cn.cylalix.tyjlsdk.entity.request.DeviceBindRequest;
import com.cn.cylalix.tyjlsdk.entity.request.FirmwareUpDateRequest;
import com.cn.cylalix.tyjlsdk.entity.request.JoinMatchRequset;
import com.cn.cylalix.tyjlsdk.entity.request.QueryBindStatusRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryDeviceRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryMonthStepRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryQualificationRequest;
import com.cn.cylalix.tyjlsdk.entity.request.SearchACYDRequest;
import com.cn.cylalix.tyjlsdk.entity.request.SearchEventRequest;
import com.cn.cylalix.tyjlsdk.entity.request.SyncThirdAppRequest;
import com.cn.cylalix.tyjlsdk.entity.response.AppListResponse;
import com.cn.cylalix.tyjlsdk.entity.response.DecodeRawResponse;
import com.cn.cylalix.tyjlsdk.entity.response.FirmwareUpdateResponse;
import com.cn.cylalix.tyjlsdk.entity.response.GetServerAPDUCmdResponse;
import com.cn.cylalix.tyjlsdk.entity.response.MonthStepResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QueryBindStatusResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QueryDeviceResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QueryQualificationResponse;
import com.cn.cylalix.tyjlsdk.entity.response.SearchACYDResponse;
import com.cn.cylalix.tyjlsdk.entity.response.SearchEventResponse;
import com.cn.cylalix.tyjlsdk.entity.response.SyncThirdAppResponse;
import com.cn.cylalix.tyjlsdk.listener.HttpCallback;
import com.cn.cylalix.tyjlsdk.utils.RequestDeviceBuilder;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/** 设备类接口总逻辑类 **/
public class JlSdkDeviceManager extends BaseManager {

    /**
     * Compared against platType in the 1311 branches of onReqFailed and onReqSuccess; they match
     * the syncThirdApp doc, where 1 is WeChat and 2 is QQ.
     */
    private static final String PLAT_QQ = "2";
    private static final String PLAT_WX = "1";

    /**
     * Each constructor only forwards its arguments to the matching BaseManager constructor; this
     * class adds no set-up of its own.
     */
    public JlSdkDeviceManager() {
        super();
    }

    public JlSdkDeviceManager(Context context) {
        super(context);
    }

    public JlSdkDeviceManager(Context context, Handler handler) {
        super(context, handler);
    }


    /**
     * 获取应用列表
     *
     * @param userName     用户名
     * @param token        token
     * @param cid          卡号
     * @param callback     回调
     */
    public void getAppList(String userName, String token, String cid, HttpCallback callback) {
        // substring(4, 22) takes the 18 characters at indexes 4 to 21, so cid must have at least
        // 22 characters or a StringIndexOutOfBoundsException is thrown. For example, a
        // 24-character cid drops its first 4 and last 2 characters.
        String seNo = cid.substring(4, 22);//截取第4到第22位
        // Delegates to the five-argument overload, which registers the callback and sends event
        // 1306.
        getAppList(userName,token,cid,seNo,callback);

    }
    /**
     * 获取应用列表
     *
     * @param userName     用户名
     * @param token        token
     * @param cid          卡号
     * @param callback     回调
     */
    public void getAppList(String userName, String token, String cid, String seNo, HttpCallback callback){
        // The callback is registered before the request is handed to RestManager, so it is already
        // set when the request goes out.
        setmCallback(callback);
        AppListRequest appListRequest = RequestDeviceBuilder.buildAppListRequest(userName,token,cid,seNo);
        // Event 1306 is parsed as AppListResponse; the hooks then give 4962 when started, 4960 on
        // success and 4961 on failure.
        RestManager.request(1306,appListRequest,this);
    }




    /**
     * Here the caller supplies seNo directly, so no substring is taken from cid and no callback is
     * registered.
     */
    public void getAppList(String userName, String token, String cid, String seNo){
        AppListRequest appListRequest = RequestDeviceBuilder.buildAppListRequest(userName,token,cid,seNo);
        RestManager.request(1306,appListRequest,this);
    }

    /**
     *
     * 设备绑定
     * @param userName 用户名
     * @param token token
     * @param deviceCode 设备号
     * @param deviceMac 蓝牙mac地址
     */
    public void deviceBind(String userName, String token, String deviceCode, String deviceMac, String isEncryp, HttpCallback callback) {
        // Event 1301 is parsed as a plain BaseBizBean, with codes 4882 when started, 4880 on
        // success and 4881 on failure.
        setmCallback(callback);
        DeviceBindRequest deviceBindRequest = RequestDeviceBuilder.buildDeviceBindRequest(userName, token, deviceCode, deviceMac, isEncryp);
        RestManager.request(1301, deviceBindRequest, this);
    }

    /**
     *
     * 设备绑定
     * @param userName 用户名
     * @param token token
     * @param deviceCode 设备号
     * @param deviceMac 蓝牙mac地址
     */
    public void deviceBind(String userName, String token, String deviceCode, String deviceMac, String isEncryp) {
        // Same bind request as the overload above, but no callback is registered.
        DeviceBindRequest deviceBindRequest = RequestDeviceBuilder.buildDeviceBindRequest(userName, token, deviceCode, deviceMac, isEncryp);
        RestManager.request(1301, deviceBindRequest, this);
    }

    public void queryDevice(String userName, String token) {
        // The builder always receives the fixed arguments 1 and 100 here. Event 1303 is parsed as
        // QueryDeviceResponse, and this method has no callback overload.
        QueryDeviceRequest queryDeviceRequest = RequestDeviceBuilder.buildQueryDeviceRequest(userName,token,1,100);
        RestManager.request(1303,queryDeviceRequest,this);
    }

    /**
     * 固件升级
     * @param type 升级类型
     */
    public void firmwareUpdate(String type, HttpCallback httpCallback){
        // One event id, 1304, covers two response kinds; parseJson tells them apart by the JSON
        // content, and the result hooks tell them apart by the response's runtime type.
        setmCallback(httpCallback);
        FirmwareUpDateRequest request = RequestDeviceBuilder.buildFirmwareUpDateRequest(type);
        RestManager.request(1304,request,this);
    }

    /**
     * 固件升级
     * @param type 升级类型
     */
    public void firmwareUpdate(String type){
        // Same 1304 request without registering a callback.
        FirmwareUpDateRequest request = RequestDeviceBuilder.buildFirmwareUpDateRequest(type);
        RestManager.request(1304,request,this);
    }

    /**
     * 解析云端数据
     * @param bluetooth 蓝牙设备mac地址
     * @param syncdata 同步数据
     * @param stime 起始时间
     * @param etime 结束时间
     */
    public void decodeRawData(String userName, String bluetooth, String datatype, String syncdata, String time, String deviceSource, String stime, String etime, HttpCallback httpCallback) {
        // Event 1305 is parsed as DecodeRawResponse. On failure its code 4945 is written both to
        // msg.what and to the response's own what field.
        setmCallback(httpCallback);
        DecodeRawRequest decodeRawRequest = RequestDeviceBuilder.buildDecodeRawRequest( userName,  bluetooth,  datatype,  syncdata,  time,  deviceSource,  stime,  etime);
        RestManager.request(1305, decodeRawRequest, this);
    }

    /**
     * 解析云端数据
     * @param bluetooth 蓝牙设备mac地址
     * @param syncdata 同步数据
     * @param stime 起始时间
     * @param etime 结束时间
     */
    public void decodeRawData(String userName, String bluetooth, String datatype, String syncdata, String time, String deviceSource, String stime, String etime) {
        // Same decode request without registering a callback.
        DecodeRawRequest decodeRawRequest = RequestDeviceBuilder.buildDecodeRawRequest( userName,  bluetooth,  datatype,  syncdata,  time,  deviceSource,  stime,  etime);
        RestManager.request(1305, decodeRawRequest, this);
    }

    /**
     * 查询单个手环月步数
     */
    public void queryMonthStep(String userName, String token, HttpCallback httpCallback) {
        // Event 1308 is parsed as MonthStepResponse, with codes 4994 when started, 4992 on success
        // and 4993 on failure.
        setmCallback(httpCallback);
        QueryMonthStepRequest queryMonthStepRequest = RequestDeviceBuilder.buildQueryMonthStepRequest(userName,token);
        RestManager.request(1308,queryMonthStepRequest,this);
    }
/**
 * 查询单个手环月步数
 */
    public void queryMonthStep(String userName, String token) {
        QueryMonthStepRequest queryMonthStepRequest = RequestDeviceBuilder.buildQueryMonthStepRequest(userName,token);
        RestManager.request(1308,queryMonthStepRequest,this);
    }

    /**
     * 查询活动信息
     * @param deviceCode 设备号
     * @param activityType 活动类型
     */
    public void searchEvent(String userName, String token, String deviceCode,String activityType, HttpCallback callback){
        // Event 1309 is parsed as SearchEventResponse, with codes 79137 when started, 79105 on
        // success and 79121 on failure.
        setmCallback(callback);
        SearchEventRequest searchEventRequest = RequestDeviceBuilder.buildSearchEventRequest(userName,token,deviceCode,activityType);
        RestManager.request(1309,searchEventRequest,this);
    }

    /**
     * 查询活动信息
     * @param deviceCode 设备号
     * @param activityType 活动类型
     */
    public void searchEvent(String userName, String token, String deviceCode,String activityType) {
        SearchEventRequest searchEventRequest = RequestDeviceBuilder.buildSearchEventRequest(userName,token,deviceCode,activityType);
        RestManager.request(1309,searchEventRequest,this);
    }

    /**
     *
     * 参加赛事
     * @param deviceCode 设备号
     * @param cardNo 卡号
     */
    public void joinMatch(String userName, String token, String deviceCode, String cardNo, HttpCallback httpCallback) {
        // Event 1310 is parsed as a plain BaseBizBean. A failure whose return code is TOKEN_ERROR
        // is reported with 4098 instead of the event's own failure code.
        setmCallback(httpCallback);
        JoinMatchRequset decodeRawRequest = RequestDeviceBuilder.buildJoinMatchRequset( userName,  token,  deviceCode,  cardNo);
        RestManager.request(1310, decodeRawRequest, this);
    }

    /**
     * 参加赛事
     * @param deviceCode 设备号
     * @param cardNo 卡号
     */
    public void joinMatch(String userName, String token, String deviceCode, String cardNo) {
        // Same join request without registering a callback.
        JoinMatchRequset decodeRawRequest = RequestDeviceBuilder.buildJoinMatchRequset( userName,  token,  deviceCode,  cardNo);
        RestManager.request(1310, decodeRawRequest, this);
    }

    /**
     *同步微信/qq步数
     * @param userName 用户名
     * @param deviceMac 蓝牙mac地址
     * @param type 平台 微信：1 QQ：2
     * @param optType QQ操作类型 0查询，1授权，2同步
     * @param qqOpenid QQ的openid
     */

    public void syncThirdApp(String userName, String token, String deviceMac, String type, String wxProType, String optType, String qqAccessToken, String qqOpenid, HttpCallback callback){
        setmCallback(callback);
        // Both fields must be set before the request is sent, because the 1311 result hooks read
        // them. Each call overwrites them, so the hooks always see the values from the latest
        // syncThirdApp call.
        platType = type;
        qqOptType = optType;
        SyncThirdAppRequest request = RequestDeviceBuilder.buildSyncThirdAppRequest(userName,token,deviceMac,type,wxProType,optType,qqAccessToken,qqOpenid);
        RestManager.request(1311,request,this);
    }

    /**
     *同步微信/qq步数
     * @param userName 用户名
     * @param deviceMac 蓝牙mac地址
     * @param type 平台 微信：1 QQ：2
     * @param optType QQ操作类型 0查询，1授权，2同步
     * @param qqOpenid QQ的openid
     */
    public void syncThirdApp(String userName, String token, String deviceMac, String type, String wxProType, String optType, String qqAccessToken, String qqOpenid){
        // Stores the same fields as the callback overload, for the same reason.
        platType = type;
        qqOptType = optType;
        SyncThirdAppRequest request = RequestDeviceBuilder.buildSyncThirdAppRequest(userName,token,deviceMac,type,wxProType,optType,qqAccessToken,qqOpenid);
        RestManager.request(1311,request,this);
    }
    
    /**
     * 查询绑定状态
     */
    public void queryBindStatus(String userName, String token,String type, HttpCallback callback){
        setmCallback(callback);
        // Event 1312 is parsed as QueryBindStatusResponse, with codes 1249794 when started,
        // 1249792 on success and 1249793 on failure.
        QueryBindStatusRequest queryBindStatusRequest = RequestDeviceBuilder.buildQueryBindStatusRequest(userName,token,type);
        RestManager.request(1312,queryBindStatusRequest,this);
    }

    /**
     * 查询绑定状态
     */
    public void queryBindStatus(String userName, String token,String type){
        QueryBindStatusRequest queryBindStatusRequest = RequestDeviceBuilder.buildQueryBindStatusRequest(userName,token,type);
        RestManager.request(1312,queryBindStatusRequest,this);
    }

    /**
     * 查询ACYD
     * @param cid 卡号
     * @param cardNo 卡号
     * @param braceletType 手环类型
     */
    public void searchACYD(String userName, String token, String cid, String cardNo, String braceletType, String comCode, HttpCallback callback){
        // Event 1313 is parsed as SearchACYDResponse, with codes 1250050 when started, 1250048 on
        // success and 1250049 on failure.
        setmCallback(callback);
        SearchACYDRequest searchACYDRequest = RequestDeviceBuilder.buildSearchACYDRequest(userName,token,cid,cardNo,braceletType,comCode);
        RestManager.request(1313,searchACYDRequest,this);
    }

    /**
     * 查询ACYD
     * @param cid 卡号
     * @param cardNo 卡号
     * @param braceletType 手环类型
     */
    public void searchACYD(String userName, String token, String cid, String cardNo, String braceletType, String comCode){
        SearchACYDRequest searchACYDRequest = RequestDeviceBuilder.buildSearchACYDRequest(userName,token,cid,cardNo,braceletType,comCode);
        RestManager.request(1313,searchACYDRequest,this);
    }

    /**
     * 查询用户准入资格
     */
    public void queryUserQualification(String userName, String token, HttpCallback callback){
        // Event 1314 is parsed as QueryQualificationResponse, with codes 1250306 when started,
        // 1250304 on success and 1250305 on failure.
        setmCallback(callback);
        QueryQualificationRequest queryQualificationRequest = RequestDeviceBuilder.buildQueryQualificationRequest(userName,token);
        RestManager.request(1314,queryQualificationRequest,this);
    }

    /**
     * 查询用户准入资格
     */
    public void queryUserQualification(String userName, String token){
        QueryQualificationRequest queryQualificationRequest = RequestDeviceBuilder.buildQueryQualificationRequest(userName,token);
        RestManager.request(1314,queryQualificationRequest,this);
    }

    @Override
    protected void onReqStarted(String eventId, Message msg) {
        // A non-numeric eventId makes Integer.parseInt throw NumberFormatException. An id not
        // listed below leaves msg.what unchanged.
        switch (Integer.parseInt(eventId)) {
            case 1301://绑定
                msg.what = 4882;
                break;
            case 1303://查询设备
                msg.what = 4885;
                break;
            case 1304://固件升级
                msg.what = 78850;
                break;
            case 1305://解析云端数据
                msg.what = 4946;
                break;
            case 1306://应用列表
                msg.what = 4962;
                break;
            case 1308://月步数
                msg.what = 4994;
                break;
            case 1309://查询活动
                msg.what = 79137;
                break;
            case 1310://参加活动
                msg.what = 1249282;
                break;
            case 1311://同步微信或者QQ步数
                msg.what = 1249538;
                break;
            case 1312://绑定状态
                msg.what = 1249794;
                break;
            case 1313://ACYD
                msg.what = 1250050;
                break;
            case 1314://准入资格
                msg.what = 1250306;
                break;
        }
    }

    @Override
    protected void onReqFailed(BaseBizBean resp, Message msg) {

        // This switch is keyed on resp.getCode(), not on an event id argument, so a case matches
        // only when the code string holds one of these numbers. A non-numeric code throws
        // NumberFormatException.
        switch (Integer.parseInt(resp.getCode())) {
            case 1301://绑定
                msg.what = 4881;
                break;
            case 1303:
                msg.what = 4884;
                break;
            case 1304:
                // The response class chosen by parseJson decides the code. A response that is
                // neither class is only logged, and msg.what keeps its prior value.
                if (resp instanceof FirmwareUpdateResponse){
                    msg.what = 78849;
                }else if (resp instanceof GetServerAPDUCmdResponse){
                    msg.what = 78865;
                }else{
                    Logger.file("待扩展的升级类型");
                }

                break;
            case 1305:
                msg.what = 4945;
                // Only the 1305 and 1306 failures also copy the code into the response bean
                // itself.
                resp.what = 4945;
                break;

            case 1306:
                msg.what = 4961;
                resp.what = 4961;
                break;
            case 1308:
                msg.what = 4993;
                break;
            case 1309:
                msg.what = 79121;
                break;
            case 1310://参加活动
                // A token error is reported with 4098 rather than the match-specific failure code
                // 1249281.
                if ("TOKEN_ERROR".equals(resp.getReturnCode())){
                    msg.what = 4098;
                }else {
                    msg.what = 1249281;
                }
                break;
            case 1311://同步微信或者QQ步数
                // The code depends on the fields stored by syncThirdApp. For example, type "2"
                // with optType "1" gives 1191, and type "1" gives 1249537 whatever optType is. Any
                // other combination leaves msg.what unchanged.
                if (PLAT_QQ.equals(platType)){
                    if ("0".equals(qqOptType)){
                        msg.what = 1181;
                    }else if ("1".equals(qqOptType)){
                        msg.what = 1191;
                    }else if ("2".equals(qqOptType)){
                        msg.what = 1194;
                    }
                }else if (PLAT_WX.equals(platType)){
                    msg.what = 1249537;
                }

                break;
            case 1312:
                msg.what = 1249793;
                break;
            case 1313:
                msg.what = 1250049;
                break;
            case 1314:
                msg.what = 1250305;
                break;
        }
    }

    /**
     * Platform value from the latest syncThirdApp call; read only in the 1311 result branches.
     */
    private String platType;

    /**
     * QQ operation type from the latest syncThirdApp call; it matters only when platType equals
     * PLAT_QQ.
     */
    private String qqOptType;

    @Override
    protected BaseBizBean parseJson(String eventId, String resp) {
        // A new Gson instance is created on each call; nothing is cached between responses.
        Gson gson = new Gson();
        // This default is returned unchanged for an event id not listed below, and for 1304 when
        // the text is not a valid JSON object.
        BaseBizBean baseBizBean = new BaseBizBean();
        switch (Integer.parseInt(eventId)) {
            case 1301:
                baseBizBean = gson.fromJson(resp, BaseBizBean.class);
                break;
            case 1303:
                baseBizBean = gson.fromJson(resp, QueryDeviceResponse.class);
                break;
            case 1304:
                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    // The presence of the versionCode key alone picks the class. For example,
                    // {"versionCode":3} becomes FirmwareUpdateResponse, while JSON without that
                    // key becomes GetServerAPDUCmdResponse.
                    if (jsonObject.has("versionCode")){
                        baseBizBean = gson.fromJson(resp,FirmwareUpdateResponse.class);
                    }else {
                        baseBizBean = gson.fromJson(resp,GetServerAPDUCmdResponse.class);
                    }

                } catch (JSONException e) {
                    // After logging, the default empty BaseBizBean from above is returned.
                    Logger.e("固件升级Json转换失败");
                }
                break;
            case 1305:
                baseBizBean = gson.fromJson(resp, DecodeRawResponse.class);
                break;
            case 1306:
                baseBizBean = gson.fromJson(resp, AppListResponse.class);
                break;
            case 1308:
                baseBizBean = gson.fromJson(resp, MonthStepResponse.class);
                break;
            case 1309:
                baseBizBean = gson.fromJson(resp, SearchEventResponse.class);
                break;
            case 1310:
                baseBizBean = gson.fromJson(resp, BaseBizBean.class);
                break;
            case 1311:
                baseBizBean = gson.fromJson(resp, SyncThirdAppResponse.class);
                break;
            case 1312:
                baseBizBean = gson.fromJson(resp, QueryBindStatusResponse.class);
                break;
            case 1313:
                baseBizBean = gson.fromJson(resp, SearchACYDResponse.class);
                break;
            case 1314:
                baseBizBean = gson.fromJson(resp, QueryQualificationResponse.class);
                break;

        }
        return baseBizBean;
    }

    @Override
    protected void onReqSuccess(BaseBizBean resp, Message msg) {
        // As in onReqFailed, the switch is keyed on the response's code string. In every listed
        // case the response is also attached as msg.obj for the receiver.
        switch (Integer.parseInt(resp.getCode())) {

            case 1301://绑定
                msg.what = 4880;
                msg.obj = resp;
                break;
            case 1303:
                msg.what = 4883;
                msg.obj = resp;
                break;
            case 1304:
                // The runtime type picks 78848 or 78864. Any other type is only logged, although
                // msg.obj is still set below.
                if (resp instanceof FirmwareUpdateResponse){
                    msg.what = 78848;
                }else if (resp instanceof GetServerAPDUCmdResponse){
                    msg.what = 78864;
                }else{
                    Logger.file("待扩展的升级类型");
                }

                msg.obj = resp;
                break;
            case 1305:
                msg.what = 4944;
                msg.obj = resp;
                break;
            case 1306:
                msg.what = 4960;
                msg.obj = resp;
                break;
            case 1308:
                msg.what = 4992;
                msg.obj = resp;
                break;
            case 1309:
                msg.what = 79105;
                msg.obj = resp;
                break;
            case 1310://参加活动
                msg.what = 1249280;
                msg.obj = resp;
                break;
            case 1311:
                // QQ with optType "0" and WeChat both give 1249536, so msg.what alone cannot tell
                // them apart. QQ with "1" gives 1190 and with "2" gives 1193.
                if (PLAT_QQ.equals(platType)){
                    if ("0".equals(qqOptType)){
                        msg.what = 1249536;
                    }else if ("1".equals(qqOptType)){
                        msg.what = 1190;
                    }else if ("2".equals(qqOptType)){
                        msg.what = 1193;
                    }
                }else if (PLAT_WX.equals(platType)){
                    msg.what = 1249536;
                }

                // msg.obj is set even when no branch above changed msg.what.
                msg.obj = resp;
                break;
            case 1312:
                msg.what = 1249792;
                msg.obj = resp;
                break;
            case 1313:
                msg.what = 1250048;
                msg.obj = resp;
                break;
            case 1314:
                msg.what = 1250304;
                msg.obj = resp;
                break;
        }
    }

}
