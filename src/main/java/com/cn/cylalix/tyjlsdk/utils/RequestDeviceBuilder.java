/*
 * Builds the request objects for the device endpoints. Each static builder creates a request
 * entity, fills the common fields through initBaseReqest, sets a fixed numeric code string, and
 * copies in the caller's arguments. It then passes the request through CommandUtil.getSortList and
 * getSortWorkStr and stores the resulting string as the sign. The only shared state read here is
 * CommandUtil's static appId and IMEI fields and its random() generator, so whatever those hold at
 * call time is stamped into every request built. The sign is always computed last, after all other
 * fields are set.
 */
package com.cn.cylalix.tyjlsdk.utils;

import com.fenleren.utilities.Utils;
import com.cn.cylalix.tyjlsdk.entity.BasicRequest;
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

/**
 * 智能设备相关接口Builder
 *
 */
public class RequestDeviceBuilder {
    /**
     * Stamps the three fields every request carries: appId and deviceId are copied from
     * CommandUtil's static fields, and msgId comes from a fresh CommandUtil.random() call for each
     * request. Every builder calls this right after construction, so these fields are already
     * present when the sign string is computed at the end.
     */
    public static void initBaseReqest(BasicRequest basicRequest) {
        basicRequest.setAppId(CommandUtil.appId);
        basicRequest.setDeviceId(CommandUtil.IMEI);
        basicRequest.setMsgId(CommandUtil.random());
    }

    /**
     * 网络请求-获取手机端应用列表信息
     */
    public static AppListRequest buildAppListRequest(String phone,String token, String parkcode,String cardId) {
        AppListRequest request = new AppListRequest();
        initBaseReqest(request);
        // String.valueOf gives the decimal text of the int, so the code field holds "1306". Each
        // builder in this class passes a different number.
        request.setCode(String.valueOf(1306));
        request.setUserName(phone);
        request.setToken(token);
        request.setCid(parkcode);
        request.setSeNo(cardId);
        // The request, as it stands at this point, goes through getSortList and then
        // getSortWorkStr, and the returned string becomes the sign. The sign is computed only
        // once, so any field set after this call would not be part of it.
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }

    /**
     * 网络请求-智能设备查询接口
     */
    public static QueryDeviceRequest buildQueryDeviceRequest(String phone,String token, int pageNo ,int pageSize) {
        QueryDeviceRequest request = new QueryDeviceRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1303));
        request.setUserName(phone);
        request.setToken(token);
        // pageNo and pageSize pass through without a range check, so zero or negative values reach
        // the request unchanged.
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }
    /**
     * 网络请求-LCDSDK智能设备绑定
     */
    public static DeviceBindRequest buildDeviceBindRequest(String phone,String token, String deviceCode, String assNo,String isEncryp) {
        DeviceBindRequest request = new DeviceBindRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1301));
        request.setUserName(phone);
        request.setToken(token);
        request.setDeviceCode(deviceCode);
        // The assNo argument goes into the deviceMac field; the request has no field of that name
        // here.
        request.setDeviceMac(assNo);
        request.setIsEncryp(isEncryp);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }

    /**
     * 网络请求-SDK固件检测更新接口
     */

    public static FirmwareUpDateRequest buildFirmwareUpDateRequest(String type) {
        FirmwareUpDateRequest request = new FirmwareUpDateRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1304));
        // When type is null, setType is simply not called. A call with null therefore still builds
        // a signed request, carrying only the common fields and the code.
        if (type!=null){
            request.setType(type);
        }

        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }

    /**
     * 网络请求-SDK健康数据蓝牙解析标准接口
     */

    public static DecodeRawRequest buildDecodeRawRequest(String userName, String bluetooth, String datatype,String syncdata,
                                                         String time, String deviceSource, String stime, String etime) {
        DecodeRawRequest request = new DecodeRawRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1305));
        request.setUserName(userName);
        request.setBluetooth(bluetooth);
        request.setDatatype(datatype);
        request.setSyncdata(syncdata);
        request.setTime(time);
        request.setDeviceSource(deviceSource);
        // stime and etime are set only when Utils.isNull returns false for them. The six arguments
        // before them are set as given, null included.
        if (!Utils.isNull(stime))
            request.setStime(stime);
        if (!Utils.isNull(etime))
            request.setEtime(etime);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }

    /**
     * 网络请求-SDK运动月总步数查询
     */
    public static QueryMonthStepRequest buildQueryMonthStepRequest(String phone,String token) {
        QueryMonthStepRequest request = new QueryMonthStepRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1308));
        request.setUserName(phone);
        request.setToken(token);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }

    /**
     * 网络请求-SDK活动查询接口
     */

    public static SearchEventRequest buildSearchEventRequest(String phone,String token,String deviceCode,String activityType) {
        SearchEventRequest request = new SearchEventRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1309));
        request.setUserName(phone);
        request.setToken(token);
        // deviceCode is optional and skipped when null, while activityType is always set, even if
        // it is null.
        if (deviceCode!=null){
            request.setDeviceCode(deviceCode);
        }
        request.setActivityType(activityType);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }


    /**
     * 网络请求-SDK绑定参与接口
     */

    public static JoinMatchRequset buildJoinMatchRequset(String phone,String token,String deviceCode,String colleage) {
        JoinMatchRequset request = new JoinMatchRequset();
        initBaseReqest(request);
        request.setCode(String.valueOf(1310));
        request.setUserName(phone);
        request.setToken(token);
        request.setDeviceCode(deviceCode);
        // The colleage argument is stored in the cardNo field.
        request.setCardNo(colleage);

        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }

    /**
     * 网络请求-SDK第三方APP信息同步接口
     */

    public static SyncThirdAppRequest buildSyncThirdAppRequest(String phone,String token,String deviceCode,String type,String proType
            ,String optType,String qqToken,String qqOpenid) {
        SyncThirdAppRequest request = new SyncThirdAppRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1311));
        request.setUserName(phone);
        request.setToken(token);
        // deviceCode is stored in the deviceMac field, and type is always set.
        request.setDeviceMac(deviceCode);
        request.setType(type);
        if (!Utils.isNull(optType))
            request.setOptType(optType);
        // proType is checked only against null, unlike optType, qqToken and qqOpenid, which are
        // checked with Utils.isNull. Any non-null proType is therefore set whatever its content,
        // and it goes into the wxProType field.
        if (proType!=null)
            request.setWxProType(proType);
        if (!Utils.isNull(qqToken))
            request.setQqAccessToken(qqToken);
        if (!Utils.isNull(qqOpenid))
            request.setQqOpenid(qqOpenid);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }



    /**
     * 网络请求-SDK第三方APP绑定状态查询接口
     */

    public static QueryBindStatusRequest buildQueryBindStatusRequest(String phone,String token,String type) {
        QueryBindStatusRequest request = new QueryBindStatusRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1312));
        request.setUserName(phone);
        request.setToken(token);
        request.setType(type);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }




    /**
     * 网络请求-SDK手机端一卡通和设备绑定查询接口
     */

    public static SearchACYDRequest buildSearchACYDRequest(String phone,String token,String deviceCode,String deviceMac,String eqType,String heathDataType) {
        SearchACYDRequest request = new SearchACYDRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1313));
        request.setUserName(phone);
        request.setToken(token);
        // The arguments are renamed on the way in: deviceCode goes to cid, deviceMac to cardNo,
        // eqType to braceletType and heathDataType to comCode.
        request.setCid(deviceCode);
        request.setCardNo(deviceMac);
        request.setBraceletType(eqType);
        request.setComCode(heathDataType);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }

    /**
     * 网络请求-SDK体测资质获取接口
     */

    public static QueryQualificationRequest buildQueryQualificationRequest(String phone,String token) {
        QueryQualificationRequest request = new QueryQualificationRequest();
        initBaseReqest(request);
        // Same pattern as the other builders, with only the common fields, userName and token set
        // before signing.
        request.setCode(String.valueOf(1314));
        request.setUserName(phone);
        request.setToken(token);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }

}
