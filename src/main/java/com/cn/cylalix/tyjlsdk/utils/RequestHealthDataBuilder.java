/*
 * Builds the request objects for the health, heart-rate and running-record endpoints, following
 * the same four steps in every builder. Each builder stamps the common fields through
 * initBaseReqest, sets a fixed code string, and copies in the caller's arguments. It then stores
 * the string returned by CommandUtil.getSortWorkStr(getSortList(request)) as the sign. The one
 * builder that takes a list turns it into JSON text with Gson before signing, so the sign covers
 * the serialized text rather than the list. The two overload pairs share one code each and differ
 * only in which optional fields they set.
 */
package com.cn.cylalix.tyjlsdk.utils;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;
import com.cn.cylalix.tyjlsdk.entity.request.AnalyseHealthDataRequest;
import com.cn.cylalix.tyjlsdk.entity.request.AnalyseSleepDataRequest;
import com.cn.cylalix.tyjlsdk.entity.request.DeleteRunRecordRequest;
import com.cn.cylalix.tyjlsdk.entity.request.HealthDataRankRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryDayHeartDataRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryHealthDataRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryHistoryHeartDataRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryRunningDataRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryRunningRecordRequest;
import com.cn.cylalix.tyjlsdk.entity.request.RunningDataUploadRequest;
import com.cn.cylalix.tyjlsdk.entity.request.UploadHealthDataRequest;
import com.cn.cylalix.tyjlsdk.entity.request.UploadHeartDataRequest;
import com.cn.cylalix.tyjlsdk.entity.request.UploadItemRequest;
import com.google.gson.Gson;

import java.util.List;

/**
 * 健康数据Builder
 *
 */
public class RequestHealthDataBuilder {
    /**
     * Copies appId and deviceId from CommandUtil's static fields and draws a new msgId from
     * CommandUtil.random(). It must run before the sign is computed so that these fields are
     * present when the request is read for signing.
     */
    public static void initBaseReqest(BasicRequest basicRequest) {
        basicRequest.setAppId(CommandUtil.appId);
        basicRequest.setDeviceId(CommandUtil.IMEI);
        basicRequest.setMsgId(CommandUtil.random());
    }
    /**
     * 网络请求-健康数据上传
     */
    public static UploadHealthDataRequest buildUploadHealthDataRequest(String phone, String token, String deviceCode, String type, String fwVersion,
                                                                       String swVersion, String phoneModel, List<UploadItemRequest> dataList) {
        UploadHealthDataRequest request = new UploadHealthDataRequest();
        initBaseReqest(request);
        // The code is the decimal text of the int, here "1401". Within this class only the
        // overload pairs reuse a code.
        request.setCode(String.valueOf(1401));
        request.setUserName(phone);
        request.setToken(token);
        request.setDeviceCode(deviceCode);
        request.setType(type);
        request.setFwVersion(fwVersion);
        request.setSwVersion(swVersion);
        request.setPhoneModel(phoneModel);
        // Gson serializes the list into a JSON array of the item objects' fields, and dataList
        // holds that text rather than the list. A list of two items becomes "[{...},{...}]", an
        // empty list becomes "[]", and a null list becomes the text "null", so nothing here throws
        // on empty or null input.
        String dataListStr=new Gson().toJson(dataList);
        request.setDataList(dataListStr);
        // Signing happens after every field, including the JSON text, has been set. The returned
        // string is stored as the sign without further change in this method.
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }
    /**
     * 网络请求-查询健康数据列表
     */

    public static QueryHealthDataRequest buildQueryHealthDataRequest(String phone, String token,
                                                                     String dateStart, String dateEnd, int pageNo, int pageSize) {
        QueryHealthDataRequest request = new QueryHealthDataRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1402));
        request.setUserName(phone);
        request.setToken(token);
        request.setDateStart(dateStart);
        request.setDateEnd(dateEnd);
        // Paging values are passed through as given, with no check that they are positive.
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }
    /**
     * 网络请求-解析健康数据
     */
    public static AnalyseHealthDataRequest buildAnalyseHealthDataRequest(String phone, String token, String deviceCode, String dateTime, String type) {
        AnalyseHealthDataRequest request = new AnalyseHealthDataRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1403));
        request.setUserName(phone);
        request.setToken(token);
        request.setDeviceCode(deviceCode);
        request.setDateTime(dateTime);
        request.setType(type);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }

    /**
     * 网络请求-排行榜
     */
    public static HealthDataRankRequest buildRankRequest(String phone, String token, String dateTime, int pageNo, int pageSize) {
        HealthDataRankRequest request = new HealthDataRankRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1404));
        request.setUserName(phone);
        request.setToken(token);
        // The date argument goes into setDatetime here, while the heart-rate builders below use
        // setDate.
        request.setDatetime(dateTime);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }
    /**
     * 网络请求-睡眠数据解析
     */
    public static AnalyseSleepDataRequest buildAnalyseSleepDataRequest(String phone, String token, String date, String tag) {
        AnalyseSleepDataRequest request = new AnalyseSleepDataRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1407));
        request.setUserName(phone);
        request.setToken(token);
        request.setDate(date);
        // The tag argument is stored in the type field.
        request.setType(tag);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }
    /**
     * 网络请求-实时心率数据上传
     */

    public static UploadHeartDataRequest buildUploadHeartDataRequest(String phone, String token, int minHeartRate, int maxHeartRate,
                                                                     int avgHeartRate, int lastHeartRate, String data, String uploadTime) {
        UploadHeartDataRequest request = new UploadHeartDataRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1408));
        request.setUserName(phone);
        request.setToken(token);
        // The four heart-rate values are copied as given, with no check that min is at most max.
        // avgHeartRate goes to averageHeartRate and lastHeartRate to endHeartRate.
        request.setMinHeartRate(minHeartRate);
        request.setMaxHeartRate(maxHeartRate);
        request.setAverageHeartRate(avgHeartRate);
        request.setEndHeartRate(lastHeartRate);
        request.setData(data);
        request.setDataUploadTime(uploadTime);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }

    /**
     * 网络请求-心率时间段历史数据查询
     */

    public static QueryHistoryHeartDataRequest buildQueryHeartDataRequest(String phone, String token, String dateTime, String type) {
        QueryHistoryHeartDataRequest request = new QueryHistoryHeartDataRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1409));
        request.setUserName(phone);
        request.setToken(token);
        request.setDate(dateTime);
        request.setType(type);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }
    /**
     * 网络请求-心率天级数据查询
     */
    public static QueryDayHeartDataRequest buildQueryDayHeartDataRequest(String phone, String token, String dateTime, int pageNo, int pageSize) {
        QueryDayHeartDataRequest request = new QueryDayHeartDataRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1410));
        request.setUserName(phone);
        request.setToken(token);
        request.setDate(dateTime);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }
    /**
     * 网络请求-上传数据跑步数据
     */
    public static RunningDataUploadRequest buildRunningDataUploadRequest(String phone, String token, String runType, String startRunTime,
                                                     String endRunTime, String runTime, Double kmNumber, Double maxSpeed,
                                                     Double minSpeed, Double avgSpeed, Double calorieNumber, String runData) {
        RunningDataUploadRequest request = new RunningDataUploadRequest();
        initBaseReqest(request);
        // Both overloads of this builder use code "1416"; the second one also sets heartRate from
        // its endHeartRate argument.
        request.setCode(String.valueOf(1416));
        request.setUserName(phone);
        request.setToken(token);
        request.setRunType(runType);
        request.setStartRunTime(startRunTime);
        request.setEndRunTime(endRunTime);
        request.setRunTime(runTime);
        // The boxed Double values (distance, speeds, calories) are handed straight to the setters,
        // with no check on null or range.
        request.setKmNumber(kmNumber);
        request.setMaxSpeed(maxSpeed);
        request.setMinSpeed(minSpeed);
        request.setAverageSpeed(avgSpeed);
        request.setCalorieNumber(calorieNumber);
        request.setRunData(runData);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }
    /**
     * 网络请求-上传数据跑步数据
     */
    public static RunningDataUploadRequest buildRunningDataUploadRequest(String phone, String token, String runType, String startRunTime,
                                                                         String endRunTime, String runTime, Double kmNumber, Double maxSpeed,
                                                                         Double minSpeed, Double avgSpeed, Double calorieNumber, int endHeartRate, String runData) {
        RunningDataUploadRequest request = new RunningDataUploadRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1416));
        request.setUserName(phone);
        request.setToken(token);
        request.setRunType(runType);
        request.setStartRunTime(startRunTime);
        request.setEndRunTime(endRunTime);
        request.setRunTime(runTime);
        request.setKmNumber(kmNumber);
        request.setMaxSpeed(maxSpeed);
        request.setMinSpeed(minSpeed);
        request.setAverageSpeed(avgSpeed);
        request.setCalorieNumber(calorieNumber);
        // Only this overload sets heartRate, so the request built by the shorter overload leaves
        // that field untouched.
        request.setHeartRate(endHeartRate);
        request.setRunData(runData);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }
    /**
     * 网络请求-查询跑步数据列表
     */

    public static QueryRunningDataRequest buildQueryRunningDataRequest(String phone, String token, String runType,String beginStartTime,String endStartTime, int pageNo, int pageSize) {
        QueryRunningDataRequest request = new QueryRunningDataRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1417));
        request.setUserName(phone);
        request.setToken(token);
        // This overload adds a start-time range, beginStartTime to beginStartRunTime and
        // endStartTime to endStartRunTime, on top of the fields the shorter overload sets. Both
        // overloads send code "1417".
        request.setRunType(runType);
        request.setBeginStartRunTime(beginStartTime);
        request.setEndStartRunTime(endStartTime);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }

    /**
     * 网络请求-查询跑步数据列表
     */

    public static QueryRunningDataRequest buildQueryRunningDataRequest(String phone, String token, String runType, int pageNo, int pageSize) {
        QueryRunningDataRequest request = new QueryRunningDataRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1417));
        request.setUserName(phone);
        request.setToken(token);
        request.setRunType(runType);
        // The shorter overload never sets the two start-time fields, so only runType and paging
        // narrow the query.
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }

    /**
     * 网络请求-跑步历史详细数据查询
     */

    public static QueryRunningRecordRequest buildQueryRunningRecordRequest(String phone, String token, String id) {
        QueryRunningRecordRequest request = new QueryRunningRecordRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1418));
        request.setUserName(phone);
        request.setToken(token);
        // The record id is passed through as a string, unchecked.
        request.setId(id);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }

    /**
     * 网络请求-删除历史数据
     */

    public static DeleteRunRecordRequest buildDeleteRunRecordRequest(String phone, String token, String type,String id,String runType, String beginTime,String endTime) {
        DeleteRunRecordRequest request = new DeleteRunRecordRequest();
        initBaseReqest(request);
        request.setCode(String.valueOf(1419));
        request.setUserName(phone);
        request.setToken(token);
        // type, id, runType and the time range are all set as given, null included. Which of them
        // the server acts on is not decided in this method.
        request.setType(type);
        request.setId(id);
        request.setRunType(runType);
        request.setBeginStartRunTime(beginTime);
        request.setEndStartRunTime(endTime);
        String workParams = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
        String md5 = workParams;
        request.setSign(md5);
        return request;
    }

}
