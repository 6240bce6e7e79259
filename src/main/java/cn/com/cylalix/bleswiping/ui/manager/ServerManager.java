/*
 * Bridges the app's screens and the cloud service: public methods read the saved user login and
 * device details from SharePreferencesUtil and, only when a user name and token are both present,
 * start a request on UserManager with this object as the RequestListener. Replies come back
 * through response, which parses the JSON text, writes some results back into
 * SharePreferencesUtil, and reports every outcome to the screen's Handler as a Message whose what
 * value is a fixed integer. Each public method is independent and keeps no state of its own
 * between calls; the only state shared across calls is what SharePreferencesUtil stores. When the
 * login is missing, a request method does nothing and posts no message, so the screen gets no
 * reply at all.
 */
package cn.com.cylalix.bleswiping.ui.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.cylalix.bleswiping.cards.entities.BleInfo;
import cn.com.cylalix.bleswiping.ui.entity.AnalysisEntity;
import cn.com.cylalix.bleswiping.ui.entity.AnalysisHistoryEntity;
import cn.com.cylalix.bleswiping.ui.entity.HisSpEntity;
import cn.com.cylalix.bleswiping.ui.entity.SleepEntity;
import cn.com.cylalix.bleswiping.ui.entity.SleepHisEntity;
import cn.com.cylalix.bleswiping.ui.entity.SleepListEntity;
import cn.com.cylalix.bleswiping.ui.listener.RequestListener;
import cn.com.cylalix.bleswiping.ui.utils.CalendarUtil;
import cn.com.cylalix.bleswiping.utils.ConvertUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.commlib.entity.BleProfileEntity;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own RequestListener, so every request it starts through UserManager is handed this
 * object, and all replies meet in the single response method, which tells them apart by their
 * integer code.
 */
public class ServerManager implements RequestListener {
    private static final String TAG = "ServerManager";
    /**
     * Created once in the constructor and used for every request; each request method passes this
     * object as the listener argument.
     */
    private UserManager manager;
    private Context context;
    /**
     * Receives every result as a Message; the what value tells the screen which reply arrived, and
     * obj or a Bundle carries the payload.
     */
    private Handler handler;

    // 运动事件
    private static final String SPORT_CODE = "1002";
    // 生活方式
    private static final String LIFE_CODE = "1003";

    /**
     * The handler must be non-null, because response posts to it on every path that reports
     * anything, including the null-reply path.
     */
    public ServerManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // Each ServerManager owns its own UserManager, built from the same context the caller
        // passes in.
        manager = new UserManager(context);
    }

    // 查询运动活动事件
    public void searchSportEvent() {
        // The saved login is read on every call rather than cached, so a login or logout that is
        // saved in between is picked up by the next request.
        UserEntity entity = (UserEntity) SharePreferencesUtil
                .getObject(UserEntity.class);
        BleInfo bleInfo = (BleInfo) SharePreferencesUtil
                .getObject(BleInfo.class);
        // The user name and token are both required; if either is missing the request is skipped
        // with no message to the handler.
        if (entity != null && entity.getUserName() != null
                && entity.getToken() != null) {
            // 如果先前设备已获取到推送cid则上传，否则不上传
            if (bleInfo != null && bleInfo.getCid() != null
                    && !bleInfo.getCid().equals("")) {
                // A cid is only sent when it is non-null and not empty; the request code
                // SPORT_CODE selects the sport event list.
                manager.searchEvent(this, entity.getUserName(),
                        entity.getToken(), bleInfo.getCid(), SPORT_CODE);
            } else {
                // Without a usable cid the same query still goes out, with null in the cid
                // position, so the event list is fetched either way.
                manager.searchEvent(this, entity.getUserName(),
                        entity.getToken(), null, SPORT_CODE);
            }
        }
    }

    // 查询生活方式活动事件
    public void searchLifeEvent() {
        // Same flow as searchSportEvent, step for step; the only difference is LIFE_CODE in the
        // last argument.
        UserEntity entity = (UserEntity) SharePreferencesUtil
                .getObject(UserEntity.class);
        BleInfo bleInfo = (BleInfo) SharePreferencesUtil
                .getObject(BleInfo.class);
        if (entity != null && entity.getUserName() != null
                && entity.getToken() != null) {
            // 如果先前设备已获取到推送cid则上传，否则不上传
            if (bleInfo != null && bleInfo.getCid() != null
                    && !bleInfo.getCid().equals("")) {
                manager.searchEvent(this, entity.getUserName(),
                        entity.getToken(), bleInfo.getCid(), LIFE_CODE);
            } else {
                manager.searchEvent(this, entity.getUserName(),
                        entity.getToken(), null, LIFE_CODE);
            }
        }
    }

    // 上传当前步数到云端
    public void uploadCurHealthData(String devicecode, long step, long dis,
                                    long cal) {
        // Marks the upload with type "0" and lets uploadHealthData wrap the three counters into a
        // one-entry list dated today.
        uploadHealthData(devicecode, step, dis, cal, "0");
    }

    // 上传历史步数到云端
    public void uploadHisHealthData(String devicecode,
                                    List<HisSpEntity> datalist) {
        // Sends the caller's list as it is, with type "1"; entries are not dated or checked here,
        // so each HisSpEntity must already carry its own date.
        UserEntity entity = (UserEntity) SharePreferencesUtil
                .getObject(UserEntity.class);
        if (entity != null && entity.getUserName() != null
                && entity.getToken() != null) {
            manager.uploadHealthData(this, devicecode, entity.getUserName(),
                    datalist, "1", entity.getToken());
        }
    }

    // 获取一周的步数数据
    public void getWeekStepData(String deviceCode, String dateTime) {
        UserEntity entity = (UserEntity) SharePreferencesUtil
                .getObject(UserEntity.class);
        if (entity != null && entity.getUserName() != null
                && entity.getToken() != null) {
            // Uses the period flag "W" for a week; the reply is handled under code 1403 in
            // response, where the returned type picks week or month fields.
            manager.analyseHisHealthData(this, entity.getUserName(),
                    deviceCode, "W", entity.getToken(), dateTime);
        }
    }

    // 获取一月的步数数据
    public void getMonthStepData(String deviceCode, String dateTime) {
        UserEntity entity = (UserEntity) SharePreferencesUtil
                .getObject(UserEntity.class);
        if (entity != null && entity.getUserName() != null
                && entity.getToken() != null) {
            // Same as getWeekStepData but with "M", so response stores the totals in the month
            // fields and posts 4102 instead of 4101.
            manager.analyseHisHealthData(this, entity.getUserName(),
                    deviceCode, "M", entity.getToken(), dateTime);
        }
    }

    // 获取一周的睡眠数据
    public void getWeekSleepData(String dateTime) {
        UserEntity entity = (UserEntity) SharePreferencesUtil
                .getObject(UserEntity.class);
        if (entity != null && entity.getUserName() != null
                && entity.getToken() != null) {
            // Sleep analysis takes no device code, unlike the step analysis; the reply is handled
            // under code 1407, where "W" leads to message 4104.
            manager.analyseSleepData(this, entity.getUserName(),
                    entity.getToken(), dateTime, "W");
        }
    }

    // 获取一月的睡眠数据
    public void getMonthSleepData(String dateTime) {
        UserEntity entity = (UserEntity) SharePreferencesUtil
                .getObject(UserEntity.class);
        if (entity != null && entity.getUserName() != null
                && entity.getToken() != null) {
            // The "M" flag makes response fill the month fields of SleepHisEntity and post 4105.
            manager.analyseSleepData(this, entity.getUserName(),
                    entity.getToken(), dateTime, "M");
        }
    }

    // 步数数据解码
    public void decodeRawData(byte[] bytes) {
        // The login is read before the device check, but it is only used once a saved BLE profile
        // with an address exists.
        UserEntity entity = (UserEntity) SharePreferencesUtil
                .getObject(UserEntity.class);
        // The raw bytes are turned into the string form from ConvertUtil.bytesToHex before
        // sending; the name Base64Str is kept as it stands.
        String Base64Str = ConvertUtil.bytesToHex(bytes);
        BleProfileEntity objBle = (BleProfileEntity) SharePreferencesUtil
                .getObject(BleProfileEntity.class);
        String mac;

        // Without a saved BleProfileEntity or its address there is no device to tag the data with,
        // so nothing is sent.
        if (objBle != null && objBle.getAddr() != null) {
            // Separators are stripped from the saved address, so "A1:B2:C3" becomes "A1B2C3"
            // before it goes to the server.
            mac = objBle.getAddr().replaceAll(":", "");
            if (entity != null && entity.getUserName() != null
                    && entity.getToken() != null) {
                // The third argument "1" marks step data, where decodeSleepData sends "2"; both
                // use the seven-argument decodeRawData with null and "1" in the last two places.
                manager.decodeRawData(this, mac, entity.getUserName(), "1",
                        Base64Str, null, "1");
            }
        }
    }

    // 睡眠数据解码
    public void decodeSleepData(byte[] bytes) {
        UserEntity entity = (UserEntity) SharePreferencesUtil
                .getObject(UserEntity.class);
        String Base64Str = ConvertUtil.bytesToHex(bytes);
        BleProfileEntity objBle = (BleProfileEntity) SharePreferencesUtil
                .getObject(BleProfileEntity.class);
        String mac;
        if (objBle != null && objBle.getAddr() != null) {
            mac = objBle.getAddr().replaceAll(":", "");
            if (entity != null && entity.getUserName() != null
                    && entity.getToken() != null) {
                // Same path as decodeRawData in this class, with "2" in place of "1" as the third
                // argument.
                manager.decodeRawData(this, mac, entity.getUserName(), "2",
                        Base64Str, null, "1");
            }
        }
    }

    // XRZ睡眠数据解码，睡眠区间为昨天的开始时间到今天的结束时间
    public void decodeXRZSleepData(byte[] bytes) {
        // Uses the eight-argument decodeRawData, which also carries a start and an end time built
        // from today's date and saved settings.
        UserEntity entity = (UserEntity) SharePreferencesUtil
                .getObject(UserEntity.class);
        String Base64Str = ConvertUtil.bytesToHex(bytes);
        BleProfileEntity objBle = (BleProfileEntity) SharePreferencesUtil
                .getObject(BleProfileEntity.class);
        String mac, sTime, eTime;
        if (objBle != null && objBle.getAddr() != null) {
            mac = objBle.getAddr().replaceAll(":", "");
            if (entity != null && entity.getUserName() != null
                    && entity.getToken() != null) {
                Date date = new Date();
                // The pattern has no time part, so day is today's date as yyyy-MM-dd in the
                // device's default time zone.
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                String day = sf.format(date);
                // The day before is worked out from the formatted string, so the start time is
                // always on the calendar day before today.
                String yesterday = CalendarUtil.getPreDay(day);
                String sleepStartTime = SharePreferencesUtil
                        .getValue("SleepStartTime");
                // An empty saved start time falls back to 22:00; otherwise the saved text is
                // appended as it is, so it must already be in HH:mm form to match.
                if (sleepStartTime.equals("")) {
                    sTime = yesterday + " 22:00";
                } else {
                    sTime = yesterday + " " + sleepStartTime;
                }
                String sleepEndTime = SharePreferencesUtil
                        .getValue("SleepEndTime");
                // The end time is on today's date, 10:00 by default; with today as D and no saved
                // times the window runs from "D-1 22:00" to "D 10:00".
                if (sleepEndTime.equals("")) {
                    eTime = day + " 10:00";
                } else {
                    eTime = day + " " + sleepEndTime;
                }
                // Unlike decodeSleepData, the sixth argument here is "2" and the window times
                // follow it as two extra arguments.
                manager.decodeRawData(this, mac, entity.getUserName(), "2",
                        Base64Str, "2", sTime, eTime);
            }
        }
    }

    // 上传健康数据
    private void uploadHealthData(String devicecode, long step, long dis,
                                  long cal, String type) {
        // Shared by uploadCurHealthData only; it builds the list before checking the login, so an
        // unlogged call still does that work but sends nothing.
        UserEntity entity = (UserEntity) SharePreferencesUtil
                .getObject(UserEntity.class);
        // The list always holds exactly one entry for today, so UserManager.uploadHealthData can
        // take both current and history uploads through one list argument.
        List<HisSpEntity> curlist = new ArrayList<HisSpEntity>();
        HisSpEntity curentity = new HisSpEntity();
        curentity.setStep(step);
        curentity.setDis(dis);
        Date date = new Date();
        // The date is taken when the upload is built, not when the counters were read, so values
        // read just before midnight are filed under the next day.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String day = df.format(date);
        curentity.setDate(day);
        curentity.setCal(cal);
        curlist.add(curentity);
        if (entity != null && entity.getUserName() != null
                && entity.getToken() != null) {
            manager.uploadHealthData(this, devicecode, entity.getUserName(),
                    curlist, type, entity.getToken());
        }
    }

    // 查询推广资格
    public void searchPromotionQualification() {
        UserEntity entity = (UserEntity) SharePreferencesUtil
                .getObject(UserEntity.class);
        if (entity != null && entity.getUserName() != null
                && entity.getToken() != null) {
            // The reply is handled under code 1313 in response, which posts 8196 with the activity
            // URL on success or 8197 with details otherwise.
            manager.searchPromotionQualification(this, entity.getUserName(),
                    entity.getToken());
        }
    }

    /**
     * Called with the request code and the raw reply text; each code maps to one JSON layout and
     * one set of message ids, and unknown codes are ignored.
     */
    @Override
    public void response(int code, String entity) {
        // A null reply means no text came back; message 4109 is posted with the request code boxed
        // as an Integer in obj, so the screen can tell which request failed.
        if (entity == null) {
            Message msg = handler.obtainMessage(4109);
            msg.obj = code;
            msg.sendToTarget();
            return;
        }
        // Every non-null reply is logged in full at error level before parsing.
        LogUtil.e(TAG, entity);

        JSONObject jsonObject;
        // Replies for 1305 and 1309 are handled whatever deviceId they carry; 1313, 1314, 1401,
        // 1403 and 1407 are only acted on when deviceId equals CommandUtil.IMEI, and otherwise
        // nothing is posted.
        switch (code) {
            // 上传健康数据
            case 1305:
                try {
                    // A malformed reply, or any required key missing, throws JSONException and
                    // ends in the catch below with message 4097.
                    jsonObject = new JSONObject(entity);
                    LogUtil.e(TAG, "CommandUtil.IMEI:" + CommandUtil.IMEI);
                    // returnCode is compared case-insensitively, so "success" and "SUCCESS" both
                    // count as success.
                    if ("SUCCESS".equalsIgnoreCase(jsonObject
                            .getString("returnCode"))) {
                        // openid is required on success and is saved under "responseData" before
                        // the sleep fields are read, so it stays saved even if a later key is
                        // missing.
                        String data = jsonObject.getString("openid");
                        SharePreferencesUtil.setValue("responseData", data);
                        // Only a reply carrying stime is read as a sleep result; then etime,
                        // deepTime, awTime and lightTime must all be present or the catch fires.
                        if (jsonObject.has("stime")) {
                            SleepEntity msleepEntity = (SleepEntity) SharePreferencesUtil
                                    .getObject(SleepEntity.class);
                            msleepEntity.setSleepTime(jsonObject
                                    .getString("stime"));
                            msleepEntity.setGetupTime(jsonObject
                                    .getString("etime"));
                            msleepEntity.setDeepTime(jsonObject
                                    .getInt("deepTime"));
                            msleepEntity.setAwTime(jsonObject.getInt("awTime"));
                            msleepEntity.setLightTime(jsonObject
                                    .getInt("lightTime"));
                            // The updated SleepEntity is saved before 4099 is posted, so the
                            // screen can read the new sleep times back when the message arrives.
                            SharePreferencesUtil.setObject(msleepEntity);
                            handler.sendEmptyMessage(4099);
                        } else {
                            // A success without stime still counts as done; 4108 tells the screen
                            // no sleep result came with it.
                            handler.sendEmptyMessage(4108);
                        }
                    } else {
                        // A token error posts 4098 with a fixed text, not the server's returnDes.
                        if ("TOKEN_ERROR".equalsIgnoreCase(jsonObject
                                .getString("returnCode"))) {
                            Message msg = handler
                                    .obtainMessage(4098);
                            msg.obj = "服务器返回失败！";
                            msg.sendToTarget();
                        } else {
                            // For any other failure code the server's own returnDes is passed on
                            // in message 4097, so returnDes must be present or the catch sends a
                            // fixed text instead.
                            String sReturnMsg = jsonObject
                                    .getString("returnDes");
                            LogUtil.e(TAG, "error:" + sReturnMsg);
                            Message msg = handler
                                    .obtainMessage(4097);
                            msg.obj = sReturnMsg;
                            msg.sendToTarget();
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures reuse the same id 4097 as server errors, with a fixed text in
                    // place of returnDes.
                    Message msg = handler
                            .obtainMessage(4097);
                    msg.obj = "上传健康数据失败";
                    msg.sendToTarget();
                }
                break;

            // The event list reply for both searchSportEvent and searchLifeEvent arrives under
            // this one code, and the two are not told apart here.
            case 1309:
                try {
                    JSONObject jsonObject1 = new JSONObject(entity);
                    LogUtil.e(TAG, "CommandUtil.IMEI:" + CommandUtil.IMEI);
                    if ("SUCCESS".equalsIgnoreCase(jsonObject1
                            .getString("returnCode"))) {
                        // The whole raw reply text is passed in obj, so the screen parses the
                        // event list itself.
                        Message msg = handler
                                .obtainMessage(4100);
                        msg.obj = entity;
                        msg.sendToTarget();
                    } else if ("TOKEN_ERROR".equalsIgnoreCase(jsonObject1
                            .getString("returnCode"))) {
                        // Token errors get the same id 4098 and fixed text as in the other cases.
                        Message msg = handler
                                .obtainMessage(4098);
                        msg.obj = "服务器返回失败！";
                        msg.sendToTarget();
                    } else {
                        String sReturnMsg = jsonObject1
                                .getString("returnDes");
                        LogUtil.e(TAG, "error:" + sReturnMsg);
                        Message msg = handler
                                .obtainMessage(4097);
                        msg.obj = sReturnMsg;
                        msg.sendToTarget();
                    }
                } catch (JSONException e) {
                    // Any parse failure, including a missing returnCode or returnDes, posts 4097
                    // with a fixed text.
                    Message msg = handler
                            .obtainMessage(4097);
                    msg.obj = "活动获取失败";
                    msg.sendToTarget();
                }
                break;

            // Promotion qualification reply; the deviceId must equal CommandUtil.IMEI or the reply
            // is dropped without a message.
            case 1313:
                try {
                    JSONObject jsonObject1 = new JSONObject(entity);
                    LogUtil.e(TAG, "CommandUtil.IMEI:" + CommandUtil.IMEI);
                    if (CommandUtil.IMEI.equals(jsonObject1
                            .getString("deviceId"))) {
                        // Success posts 8196 with the actUrl string as obj; actUrl is required
                        // here.
                        if ("SUCCESS".equalsIgnoreCase(jsonObject1
                                .getString("returnCode"))) {
                            String url = jsonObject1.getString("actUrl");
                            handler.obtainMessage(8196, url)
                                    .sendToTarget();
                        } else if ("NO_PERMISSION".equalsIgnoreCase(jsonObject1
                                .getString("returnCode"))) {
                            // NO_PERMISSION, HAD_JOIN, HAD_USER_JOIN and every other code except
                            // TOKEN_ERROR all build the same 8197 Bundle with "detail" and "url"
                            // keys.
                            String detail = jsonObject1
                                    .getString("returnDes");
                            // actUrl is optional in these branches; when it is absent the Bundle
                            // carries a null "url", so readers must check for null.
                            String url = null;
                            if (jsonObject1.has("actUrl")) {
                                url = jsonObject1.getString("actUrl");
                            }
                            Message msg = handler
                                    .obtainMessage(8197);
                            Bundle bundle = new Bundle();
                            bundle.putString("detail", detail);
                            bundle.putString("url", url);
                            msg.setData(bundle);
                            msg.sendToTarget();
                        } else if ("HAD_JOIN".equalsIgnoreCase(jsonObject1
                                .getString("returnCode"))) {
                            String detail = jsonObject1
                                    .getString("returnDes");
                            String url = null;
                            if (jsonObject1.has("actUrl")) {
                                url = jsonObject1.getString("actUrl");
                            }
                            Message msg = handler
                                    .obtainMessage(8197);
                            Bundle bundle = new Bundle();
                            bundle.putString("detail", detail);
                            bundle.putString("url", url);
                            msg.setData(bundle);
                            msg.sendToTarget();
                        } else if ("HAD_USER_JOIN".equalsIgnoreCase(jsonObject1
                                .getString("returnCode"))) {
                            String detail = jsonObject1
                                    .getString("returnDes");
                            String url = null;
                            if (jsonObject1.has("actUrl")) {
                                url = jsonObject1.getString("actUrl");
                            }
                            Message msg = handler
                                    .obtainMessage(8197);
                            Bundle bundle = new Bundle();
                            bundle.putString("detail", detail);
                            bundle.putString("url", url);
                            msg.setData(bundle);
                            msg.sendToTarget();
                        } else if (!"TOKEN_ERROR"
                                .equalsIgnoreCase(jsonObject1
                                        .getString("returnCode"))) {
                            // This catch-all branch covers codes not listed above; TOKEN_ERROR is
                            // left out, so a token error on this code posts nothing.
                            String detail = jsonObject1
                                    .getString("returnDes");
                            String url = null;
                            if (jsonObject1.has("actUrl")) {
                                url = jsonObject1.getString("actUrl");
                            }
                            Message msg = handler
                                    .obtainMessage(8197);
                            Bundle bundle = new Bundle();
                            bundle.putString("detail", detail);
                            bundle.putString("url", url);
                            msg.setData(bundle);
                            msg.sendToTarget();
                        }
                    }
                } catch (JSONException e) {

                }
                // A JSONException in this case is swallowed, so a malformed reply gives the screen
                // no message at all.
                break;

            // Unlike 1313, success here carries no payload, and the failure branches split by
            // returnCode into 8199 or 8195.
            case 1314:
                try {
                    JSONObject jsonObject1 = new JSONObject(entity);
                    LogUtil.e(TAG, "CommandUtil.IMEI:" + CommandUtil.IMEI);
                    // Replies whose deviceId differs from CommandUtil.IMEI are dropped here too.
                    if (CommandUtil.IMEI.equals(jsonObject1
                            .getString("deviceId"))) {
                        if ("SUCCESS".equalsIgnoreCase(jsonObject1
                                .getString("returnCode"))) {
                            // Success is reported as the empty message 8194, with nothing in obj.
                            handler.sendEmptyMessage(8194);
                        } else if (!"TOKEN_ERROR".equalsIgnoreCase(jsonObject1
                                .getString("returnCode"))) {
                            // ACT_NOT_START and ACT_IS_END both post 8199 with returnDes as obj,
                            // so the screen cannot tell them apart by id.
                            if ("ACT_NOT_START"
                                    .equalsIgnoreCase(jsonObject1
                                            .getString("returnCode"))) {

                                handler.obtainMessage(
                                        8199,
                                        jsonObject1
                                                .getString("returnDes"))
                                        .sendToTarget();
                            } else if ("ACT_IS_END"
                                    .equalsIgnoreCase(jsonObject1
                                            .getString("returnCode"))) {
                                handler.obtainMessage(
                                        8199,
                                        jsonObject1
                                                .getString("returnDes"))
                                        .sendToTarget();
                            } else {
                                // Any other non-token code needs actUrl as well as returnDes; if
                                // actUrl is missing, getString throws, the catch below swallows
                                // it, and no message is posted.
                                String url = jsonObject1
                                        .getString("actUrl");
                                String detail = jsonObject1
                                        .getString("returnDes");
                                Message msg = handler
                                        .obtainMessage(8195);
                                Bundle bundle = new Bundle();
                                bundle.putString("detail", detail);
                                bundle.putString("url", url);
                                msg.setData(bundle);
                                msg.sendToTarget();
                            }
                        }
                    }
                } catch (JSONException e) {
                }
                // TOKEN_ERROR and parse failures on this code end here with no message to the
                // handler.
                break;

            // This reply goes through the same IMEI check, and its catch takes any Exception,
            // which is only printed, so a failure here posts nothing.
            case 1401:
                try {
                    jsonObject = new JSONObject(entity);
                    LogUtil.e(TAG, "CommandUtil.IMEI:" + CommandUtil.IMEI);
                    if (CommandUtil.IMEI.equals(jsonObject
                            .getString("deviceId"))) {
                        if ("SUCCESS".equalsIgnoreCase(jsonObject
                                .getString("returnCode"))) {
                            String type = jsonObject.getString("type");
                            // type "1" posts the empty message 4107; every other type is treated
                            // as a points reply.
                            if (type.equals("1")) {
                                Message msg = handler
                                        .obtainMessage(4107);
                                msg.sendToTarget();
                            } else {
                                // With a type other than "1", a message is only posted when point
                                // is present; 4110 then carries it as a boxed Integer in obj.
                                if (jsonObject.has("point")) {
                                    int point = jsonObject
                                            .getInt("point");
                                    handler.obtainMessage(
                                            4110, point)
                                            .sendToTarget();
                                }
                            }
                        } else if ("TOKEN_ERROR".equalsIgnoreCase(jsonObject
                                .getString("returnCode"))) {
                            // Only TOKEN_ERROR is reported among the failure codes; any other
                            // failure code on 1401 posts nothing.
                            Message msg = handler
                                    .obtainMessage(4098);
                            msg.obj = "服务器返回失败！";
                            msg.sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // 查询每周每月步数
            case 1403: {
                // Week and month step analysis share this code; the reply's own type field, not
                // the request method, decides which fields are written and which id is posted.
                try {
                    JSONObject jsonObject1 = new JSONObject(entity);
                    LogUtil.e(TAG, "CommandUtil.IMEI:" + CommandUtil.IMEI);
                    // Replies for another device are dropped, with no message.
                    if (CommandUtil.IMEI.equals(jsonObject1
                            .getString("deviceId"))) {
                        if ("SUCCESS".equalsIgnoreCase(jsonObject1
                                .getString("returnCode"))) {
                            String type = jsonObject1.getString("type");
                            ArrayList<AnalysisEntity> mlist = new ArrayList<AnalysisEntity>();
                            // The saved AnalysisHistoryEntity is updated in place, so the fields
                            // for the other period keep their earlier values.
                            AnalysisHistoryEntity analysisHisEntity = (AnalysisHistoryEntity) SharePreferencesUtil
                                    .getObject(AnalysisHistoryEntity.class);
                            // Only "M" is read as a month; any other type, "W" included, writes
                            // the week fields, and the doubles are stored as their String.valueOf
                            // text.
                            if (type.equals("M")) {
                                analysisHisEntity.setMonthCalorie(String
                                        .valueOf(jsonObject1
                                                .getDouble("calorieNumber")));
                                analysisHisEntity.setMonthDistance(String
                                        .valueOf(jsonObject1
                                                .getDouble("kmNumber")));
                                analysisHisEntity.setMonthStep(jsonObject1
                                        .getInt("stepNumber"));
                                SharePreferencesUtil.setObject(analysisHisEntity);
                            } else {
                                // For example, calorieNumber 1234.5 is saved as "1234.5" and
                                // stepNumber 8000 as the int 8000 in the week fields.
                                analysisHisEntity.setWeekCalorie(String
                                        .valueOf(jsonObject1
                                                .getDouble("calorieNumber")));
                                analysisHisEntity.setWeekDistance(String
                                        .valueOf(jsonObject1
                                                .getDouble("kmNumber")));
                                analysisHisEntity.setWeekStep(jsonObject1
                                        .getInt("stepNumber"));
                                SharePreferencesUtil.setObject(analysisHisEntity);
                            }

                            // analysisList is optional; without it an empty list is still posted,
                            // so the screen gets the totals message with no daily rows.
                            if (jsonObject1.has("analysisList")) {
                                String monthList = jsonObject1
                                        .getString("analysisList");
                                JSONArray ob1 = new JSONArray(monthList);
                                LogUtil.e(TAG, "ob" + ob1.length());
                                // Each array element becomes one AnalysisEntity in array order;
                                // seven elements give seven entries, and one bad element throws
                                // and stops the whole reply.
                                for (int i = 0; i < ob1.length(); i++) {
                                    new JSONObject();
                                    JSONObject ob = ob1.getJSONObject(i);

                                    AnalysisEntity mRankEntity = new AnalysisEntity();
                                    mRankEntity.setCal(ob
                                            .getDouble("calorieNumber"));
                                    mRankEntity
                                            .setStep(ob.getInt("stepNumber"));
                                    mRankEntity.setDis(ob
                                            .getDouble("kmNumber"));
                                    mRankEntity.setCreatTime(ob
                                            .getString("createTime"));
                                    mlist.add(mRankEntity);
                                }
                            }
                            Message msg;
                            // The message id follows the same "M" test as the saving above: 4102
                            // for a month, 4101 otherwise.
                            if (type.equals("M")) {
                                msg = handler
                                        .obtainMessage(4102);

                            } else {
                                msg = handler
                                        .obtainMessage(4101);
                            }
                            // The list object itself is handed over in obj.
                            msg.obj = mlist;
                            msg.sendToTarget();
                        } else {
                            // Failure replies follow the same rule as code 1305: 4098 with a fixed
                            // text for TOKEN_ERROR, otherwise 4097 with the server's returnDes.
                            if ("TOKEN_ERROR".equalsIgnoreCase(jsonObject1
                                    .getString("returnCode"))) {
                                Message msg = handler
                                        .obtainMessage(4098);
                                msg.obj = "服务器返回失败！";
                                msg.sendToTarget();
                            } else {
                                String sReturnMsg = jsonObject1
                                        .getString("returnDes");
                                LogUtil.e(TAG, "error:" + sReturnMsg);
                                Message msg = handler
                                        .obtainMessage(4097);
                                msg.obj = sReturnMsg;
                                msg.sendToTarget();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures here post 4103, not 4097, and the saved totals may already
                    // have been written before the failure.
                    Message msg = handler
                            .obtainMessage(4103);
                    msg.obj = "获取健康分析数据失败";
                    msg.sendToTarget();
                }
            }
            break;

            // 查询周月睡眠数据
            case 1407: {
                // Sleep analysis for week or month; the reply's type field picks the fields and
                // the message id, and replies for another device are dropped.
                try {
                    JSONObject jsonObject1 = new JSONObject(entity);
                    LogUtil.e(TAG, "CommandUtil.IMEI:" + CommandUtil.IMEI);
                    if (CommandUtil.IMEI.equals(jsonObject1
                            .getString("deviceId"))) {
                        if ("SUCCESS".equalsIgnoreCase(jsonObject1
                                .getString("returnCode"))) {
                            // returnDes is required even on success; it is only logged here, but a
                            // missing returnDes throws and ends in the catch with 4106.
                            String returnDes = jsonObject1
                                    .getString("returnDes");
                            LogUtil.e(TAG, "code:" + returnDes);
                            String type = jsonObject1.getString("type");
                            ArrayList<SleepListEntity> mlist = new ArrayList<SleepListEntity>();
                            // The saved SleepHisEntity is updated in place, so the other period's
                            // fields keep their earlier values.
                            SleepHisEntity sleepHisEntity = (SleepHisEntity) SharePreferencesUtil
                                    .getObject(SleepHisEntity.class);
                            // "M" fills the month fields from the total counts and sleepQuality;
                            // any other type fills the week fields.
                            if (type.equals("M")) {
                                sleepHisEntity.setMonthAwTime(jsonObject1
                                        .getInt("totalAwTime"));
                                sleepHisEntity.setMonthDeepTime(jsonObject1
                                        .getInt("totalDeepTime"));
                                sleepHisEntity.setMonthLightTime(jsonObject1
                                        .getInt("totalLightTime"));
                                sleepHisEntity.setMonthsleepQuality(jsonObject1
                                        .getInt("sleepQuality"));
                                sleepHisEntity.setMonthTime(jsonObject1
                                        .getInt("totalTime"));
                                SharePreferencesUtil.setObject(sleepHisEntity);
                            } else {
                                sleepHisEntity.setWeekAwTime(jsonObject1
                                        .getInt("totalAwTime"));
                                sleepHisEntity.setWeekDeepTime(jsonObject1
                                        .getInt("totalDeepTime"));
                                sleepHisEntity.setWeekLightTime(jsonObject1
                                        .getInt("totalLightTime"));
                                sleepHisEntity.setWeeksleepQuality(jsonObject1
                                        .getInt("sleepQuality"));
                                sleepHisEntity.setWeekTime(jsonObject1
                                        .getInt("totalTime"));
                                SharePreferencesUtil.setObject(sleepHisEntity);
                            }

                            // sleepList is optional; without it an empty list is posted along with
                            // the saved totals.
                            if (jsonObject1.has("sleepList")) {
                                String monthList = jsonObject1
                                        .getString("sleepList");
                                JSONArray ob1 = new JSONArray(monthList);
                                LogUtil.e(TAG, "ob" + ob1.length());
                                for (int i = 0; i < ob1.length(); i++) {
                                    new JSONObject();
                                    JSONObject ob = ob1.getJSONObject(i);

                                    // Each element needs deepTime, lightTime, awTime and etime; a
                                    // missing key in any element throws and drops the whole list.
                                    SleepListEntity mMonthEntity = new SleepListEntity();
                                    mMonthEntity.setDeepTime(ob
                                            .getInt("deepTime"));
                                    mMonthEntity.setLightTime(ob
                                            .getInt("lightTime"));
                                    mMonthEntity.setAwTime(ob.getInt("awTime"));
                                    mMonthEntity.seteTime(ob.getString("etime"));
                                    mlist.add(mMonthEntity);
                                }
                            }
                            Message msg;
                            // Here the id is chosen by testing for "W": "W" posts 4104 and any
                            // other type posts 4105.
                            if (type.equals("W")) {
                                msg = handler
                                        .obtainMessage(4104);
                            } else {
                                msg = handler
                                        .obtainMessage(4105);
                            }
                            // The list is handed over in obj; the totals are only in
                            // SleepHisEntity, so the screen reads them from SharePreferencesUtil.
                            msg.obj = mlist;
                            msg.sendToTarget();
                        } else {
                            // Failure handling matches code 1403: 4098 with a fixed text for
                            // TOKEN_ERROR, otherwise 4097 with returnDes.
                            if ("TOKEN_ERROR".equalsIgnoreCase(jsonObject1
                                    .getString("returnCode"))) {
                                Message msg = handler
                                        .obtainMessage(4098);
                                msg.obj = "服务器返回失败！";
                                msg.sendToTarget();
                            } else {
                                String sReturnMsg = jsonObject1
                                        .getString("returnDes");
                                LogUtil.e(TAG, "error:" + sReturnMsg);
                                Message msg = handler
                                        .obtainMessage(4097);
                                msg.obj = sReturnMsg;
                                msg.sendToTarget();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures post 4106, which tells sleep failures apart from the 4103
                    // used by step analysis.
                    Message msg = handler
                            .obtainMessage(4106);
                    msg.obj = "获取健康分析数据失败";
                    msg.sendToTarget();
                }
            }
            break;

            // Codes not listed above are logged only, with no message posted.
            default:
                break;
        }
    }

}
