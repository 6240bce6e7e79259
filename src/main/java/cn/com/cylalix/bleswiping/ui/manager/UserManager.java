/*
 * Builds signed request objects for the account, health-data, points, goods-record and card
 * operations its public methods expose, and hands each one to a manager call that takes the
 * request and a RequestListener. Most methods follow the same path. They fill a new request with
 * CommandUtil.appId, their own operation code, the device id held in the static CommandUtil.IMEI
 * and a message id from CommandUtil.random(), then add their own fields and compute the sign from
 * the filled request. Finally they wrap the manager call in a Thread that is submitted to a static
 * cached thread pool. Constructing an instance loads CommandUtil.IMEI from preferences, and
 * getApduFileUpgrade calls its manager on the calling thread instead of the pool.
 */
package cn.com.cylalix.bleswiping.ui.manager;

import android.content.Context;

import cn.com.cylalix.bleswiping.ui.entity.HisSpEntity;
import com.cn.cylalix.tyjlsdk.entity.request.AnalyseHealthDataRequest;
import com.cn.cylalix.tyjlsdk.entity.request.AnalyseSleepDataRequest;
import cn.com.cylalix.bleswiping.ui.httpparser.request.ApduFileRequest;
import com.cn.cylalix.tyjlsdk.entity.request.DecodeRawRequest;
import cn.com.cylalix.bleswiping.ui.httpparser.request.DeleteRecordRequest;
import com.cn.cylalix.tyjlsdk.entity.request.ExitRequest;
import com.cn.cylalix.tyjlsdk.entity.request.FeedbackRequest;
import cn.com.cylalix.bleswiping.ui.httpparser.request.FirmwareRequest;
import cn.com.cylalix.bleswiping.ui.httpparser.request.ForgetPwdRequest;
import cn.com.cylalix.bleswiping.ui.httpparser.request.IntergralDetailRequest;
import cn.com.cylalix.bleswiping.ui.httpparser.request.JpushRequest;
import cn.com.cylalix.bleswiping.ui.httpparser.request.ModifyUserInfoRequest;
import cn.com.cylalix.bleswiping.ui.httpparser.request.OpenCardRequest;
import cn.com.cylalix.bleswiping.ui.httpparser.request.PointQueryRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryHealthDataRequest;
import cn.com.cylalix.bleswiping.ui.httpparser.request.RecordDetailRequest;
import cn.com.cylalix.bleswiping.ui.httpparser.request.RegistRequest;
import com.cn.cylalix.tyjlsdk.entity.request.ResetPasswordRequest;
import com.cn.cylalix.tyjlsdk.entity.request.SearchACYDRequest;
import com.cn.cylalix.tyjlsdk.entity.request.SearchEventRequest;
import cn.com.cylalix.bleswiping.ui.httpparser.request.SecurityPhoneRequest;
import cn.com.cylalix.bleswiping.ui.httpparser.request.SendEmailVerifyRequest;
import com.cn.cylalix.tyjlsdk.entity.request.SignRequest;
import com.cn.cylalix.tyjlsdk.entity.request.SyncThirdAppRequest;
import cn.com.cylalix.bleswiping.ui.httpparser.request.UpdateRequest;
import cn.com.cylalix.bleswiping.ui.httpparser.request.UpdateUserRequest;
import com.cn.cylalix.tyjlsdk.entity.request.UploadHealthDataRequest;
import cn.com.cylalix.bleswiping.ui.httpparser.request.UploadItemRequest;
import cn.com.cylalix.bleswiping.ui.httpparser.request.ValidateValidcodeRequest;
import cn.com.cylalix.bleswiping.ui.httpparser.request.VerifyCodeRequest;
import cn.com.cylalix.bleswiping.ui.listener.RequestListener;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.FastEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.request.LoginRequest;
import com.cn.cylalix.tyjlsdk.entity.request.MessageQueryRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryUserInfoRequest;
import com.cn.cylalix.tyjlsdk.utils.CommandUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Instances keep no user state of their own: user name, token and the other values come in as
 * arguments on every call. The pool is static, so every instance shares it, and results reach
 * callers only through the listener passed to each method.
 */
public class UserManager {
	private static final String TAG = "UserManager";
	/**
	 * Holds the task built by the most recent request method. Each method overwrites it and then
	 * reads it once, in the addToPool call that follows, so it is never needed after submission.
	 */
	private Thread m_thread = null;
	/**
	 * 线程池
	 */
	private static ExecutorService pool = null;
	/**
	 * Copies the value stored in preferences under "IMEI" into the static CommandUtil.IMEI, which
	 * every request built here uses as its device id. In this class the preference is read only at
	 * construction.
	 */
	public UserManager(Context context) {
			CommandUtil.IMEI = SharePreferencesUtil.getValue("IMEI");
	}
	
	/**
	 * 创建线程池
	 */
	public static void createPool(){
		// A cached pool starts a new thread whenever no idle one is free and reuses idle threads
		// otherwise, so there is no fixed cap on how many requests run at once.
		if(pool==null){
			pool = Executors.newCachedThreadPool();
		}
	}
	
	/**
	 * 删除线程池
	 */
	public static void deletePool(){
		// shutdown lets already submitted requests finish but makes the executor reject new ones.
		// Clearing the field afterwards is what lets addToPool build a fresh pool; submitting to
		// the shut-down executor would throw RejectedExecutionException.
		if(pool!=null){
			pool.shutdown();
			pool = null;
		}
	}

	/**
	 * 向线程池提交任务
	 * 
	 * @param m_thread
	 */
	private void addToPool(Thread m_thread) {
		// Recreates the pool if it was never created or was deleted, so callers do not have to
		// call createPool before making requests.
		if(pool==null){
			pool = Executors.newCachedThreadPool();
		}
		if(pool!=null){
			// The Thread serves only as a Runnable here. The pool runs its run method on one of
			// the pool's own worker threads, and the Thread object itself is never started.
			pool.execute(m_thread);
		}
	}
	
	/**
	 * Signs a login request carrying the account name and password exactly as given and submits
	 * it. The listener is handed straight to the manager's login call.
	 */
	public void login(final RequestListener listener,String username,String pwd){
		final LoginRequest request = new LoginRequest();
		request.setAppId(CommandUtil.appId);
		// Each method sets its own operation code, and a code can be shared. For example, 1002
		// appears in both forgetPwd and validateValidcode, and 1304 in both firmware methods.
		request.setCode(String.valueOf(1102));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setLoginAccount(username);
		request.setPassword(pwd);
		// The sign is computed from the request as it stands at this point. That is why every
		// field, including the optional ones other methods set only when non-null, is filled
		// before this step: a field set afterwards could not have been part of the stored sign
		// string.
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		// The task captures only the final request and listener, so later calls on this object,
		// which replace m_thread, do not change what an already submitted task sends.
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// A new manager instance is created inside each task, so no manager instance is
				// shared between requests running at the same time.
				DidiPayManager manager = new DidiPayManager();
				manager.login(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * Requests a verification code for the given phone number; msg_type selects the operation
	 * type.
	 */
	public void getVerifyCode(final RequestListener listener, String mobile,String msg_type) {
		final VerifyCodeRequest request = new VerifyCodeRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1001));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setTelephone(mobile);
		// The two known keywords map to numeric operation types: "register" becomes "1" and
		// "find_pwd" becomes "2". Any other value, such as "3", is sent unchanged. A null msg_type
		// throws NullPointerException here, before anything is submitted.
		if(msg_type.equals("register")){
			request.setOperationType("1");
		}else if(msg_type.equals("find_pwd")){
			request.setOperationType("2");
		}else{
			request.setOperationType(msg_type);
		}
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.getVerifyCode(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	
	/**
	 * Sends the user name, phone number, verification code and session token together in one
	 * signed request.
	 */
	public void setSecurityPhone(final RequestListener listener,String userName,String telephone,String validateCode,String token){
		final SecurityPhoneRequest request = new SecurityPhoneRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1105));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(userName);
		request.setTelephone(telephone);
		request.setValidateCode(validateCode);
		request.setToken(token);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.setSecurityPhone(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * Signs a registration request built from the phone text (used as the user name), the
	 * verification code, the password, and an optional nickname and picture.
	 */
	public void regist(final RequestListener listener,String phoneTxt,String verify_code_txt,String pwdTxt,String nikenameTxt,String pic){
		final RegistRequest request = new RegistRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1101));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(phoneTxt);
		request.setValidateCode(verify_code_txt);
		request.setPassword(pwdTxt);
		// An empty picture or nickname is set as null rather than as an empty string. A null
		// argument instead throws NullPointerException at the equals call.
		if(pic.equals("")){
			request.setPicture(null);
		}else{
			request.setPicture(pic);
		}
		if(nikenameTxt.equals("")){
			request.setNickName(null);
		}else{
			request.setNickName(nikenameTxt);
		}
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.regist(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * Unlike most methods, this one fills a request the caller built. It sets only the IMEI, a
	 * message id and the type 30050, not the appId, code and deviceId fields the others set. The
	 * caller's object is changed in place and read later by the background task, so the caller
	 * should not modify it after this call.
	 */
	public void updateUserinfo(final RequestListener listener,final UpdateUserRequest request){
		request.setImei(CommandUtil.IMEI);
		request.setMsg_id(CommandUtil.random());
		request.setType(String.valueOf(30050));
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.updateUser(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * This method also changes the caller's request in place. It sets both the imei and msg_id
	 * pair and the appId, code, deviceId and msgId group, using CommandUtil.IMEI for both device
	 * fields and a separate CommandUtil.random() call for each message id.
	 */
	public void forgetPwd(final RequestListener listener,final ForgetPwdRequest request){
		request.setImei(CommandUtil.IMEI);
		request.setMsg_id(CommandUtil.random());
		request.setCode(String.valueOf(1002));
		request.setAppId(CommandUtil.appId);
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.forgetPwd(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * Sends a phone number with its verification code. It uses code 1002 like forgetPwd, but with
	 * a different request type and manager call.
	 */
	public void validateValidcode(final RequestListener listener,String telephone,String validateCode){
		final ValidateValidcodeRequest request = new ValidateValidcodeRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1002));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setTelephone(telephone);
		request.setValidateCode(validateCode);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.validateValidcode(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * The operation type is sent exactly as passed, unlike getVerifyCode, which maps keywords to
	 * numbers first.
	 */
	public void sendEmailVerify(final RequestListener listener,String email,String operationType){
		final SendEmailVerifyRequest request = new SendEmailVerifyRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1003));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setEmail(email);
		request.setOperationType(operationType);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.sendEmailVerify(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * Signs a password reset carrying the new password and the safe token from the caller.
	 */
	public void resetPassword(final RequestListener listener,String userName,String operationType,String password,String safeToken){
		final ResetPasswordRequest request = new ResetPasswordRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1207));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(userName);
		// The user name is also sent as the telephone, so both fields carry the same value.
		request.setTelephone(userName);
		// Only the exact string "msg_type" selects operation type "1". Every other value,
		// including "find_pwd" or an empty string, selects "2". A null operationType throws
		// NullPointerException.
		if(operationType.equals("msg_type")){
			request.setOperationType("1");
		}else {
			request.setOperationType("2");
		}
		
		request.setPassword(password);
		request.setSafeToken(safeToken);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.resetPassword(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * Fetches profile data for the user, identified by the user name and token.
	 */
	public void queryUserInfo(final RequestListener listener,String username,String token){
		final QueryUserInfoRequest request = new QueryUserInfoRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1103));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(username);
		request.setToken(token);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.queryUserInfo(request,listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * Copies nickname, user name, token, gender, height, weight, birthday and picture from the
	 * given entity. A null entity throws NullPointerException before any request is built, and
	 * whatever each getter returns, null included, is set as is.
	 */
	public void modifyUserInfo(final RequestListener listener,UserEntity mUserEntity){
		final ModifyUserInfoRequest request = new ModifyUserInfoRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1104));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setNickName(mUserEntity.getNickName());
		request.setUserName(mUserEntity.getUserName());
		request.setToken(mUserEntity.getToken());
		request.setGender(mUserEntity.getGender());
		request.setHeight(mUserEntity.getHeight());
		request.setWeight(mUserEntity.getWeight());
		request.setBirthday(mUserEntity.getBirthday());
		request.setPicture(mUserEntity.getPicture());
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.modifyUserInfo(request,listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * Sends the feedback text with the user name and token as one signed request.
	 */
	public void sendFeedback(final RequestListener listener,String userName,String token,String feedback_txt){
	
		final FeedbackRequest request = new FeedbackRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1502));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(userName);
		request.setToken(token);
		request.setContent(feedback_txt);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.sendFeedback(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * Sends the caller's version code as given, with no parsing or comparison here.
	 */
	public void updateVersion(final RequestListener listener,String versioncode) {
		final UpdateRequest request = new UpdateRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1501));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setVersionCode(versioncode);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.updateVersion(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * Turns each history entry into an upload item and sends the whole list as one JSON string,
	 * together with device code, user name, type and token.
	 */
	public void uploadHealthData(final RequestListener listener,String devicecode,String userName,List<HisSpEntity> weeklist,String type,String token){
		final UploadHealthDataRequest request = new UploadHealthDataRequest();
			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date mDate = new Date(System.currentTimeMillis());
			String createTime = mSimpleDateFormat.format(mDate);
	        // Hour and minute come from Calendar.getInstance(), so they follow the device's
	        // default time zone.
	        Calendar c = Calendar.getInstance();  
	        int hour=c.get(Calendar.HOUR_OF_DAY);
	        // At 23:59 the whole body below is skipped. No request is built or submitted and the
	        // listener is not called, so a caller waiting for a callback gets none for that
	        // attempt.
	        int minute=c.get(Calendar.MINUTE);
	        // no upload in the last minute of the day
	        if(!(hour==23 && minute==59)){
			request.setAppId(CommandUtil.appId);
			request.setCode(String.valueOf(1401));
			request.setDeviceId(CommandUtil.IMEI);
			request.setMsgId(CommandUtil.random());
			request.setToken(token);
			request.setDeviceCode(devicecode);
			request.setUserName(userName);
			request.setType(type);
			// Items keep the order of weeklist. An empty list yields the JSON string "[]".
			List<UploadItemRequest> dataList = new ArrayList<UploadItemRequest>();
			for(int i = 0;i<weeklist.size();i++){
				UploadItemRequest m_item = new UploadItemRequest();
				// Calorie and distance values are divided by 1000 on the way in. For example, a
				// calorie value of 2500 becomes 2.5 and a distance of 1200 becomes 1.2.
				m_item.setCalorieNumber(Double.valueOf(weeklist.get(i).getCal())/1000);
				m_item.setCreateTime(weeklist.get(i).getDate());
				// The sleep figure is always sent as 0.0 for every item.
				m_item.setSleepNumber(0.0d);
				m_item.setKmNumber(Double.valueOf(weeklist.get(i).getDis())/1000);
				// The step value is narrowed to int by a cast, so any fractional part or value
				// outside the int range does not survive unchanged.
				m_item.setStepNumber((int)weeklist.get(i).getStep());
				dataList.add(m_item);
			}
			// Gson turns the item list into one JSON array string, which is set before the sign is
			// computed.
			String sValue = new Gson().toJson(dataList);
			request.setDataList(sValue);
			String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
					.getSortList(request));
			request.setSign(sMD5);
			m_thread = new Thread(new Runnable() {
				@Override
				public void run() {
					DidiPayManager manager = new DidiPayManager();
					manager.uploadHealthData(request, listener);
				}
			});
			addToPool(m_thread);
	        }
	}
	
	/**
	 * Uses the current moment as the analysis date and time. analyseHisHealthData builds the same
	 * request with a date supplied by the caller.
	 */
	public void analyseHealthData(final RequestListener listener,String userName,String deviceCode,String type,String token) {
		final AnalyseHealthDataRequest request = new AnalyseHealthDataRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1403));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		// HH is the 24-hour field, so a request made at 8:05:09 in the evening carries a time part
		// of 20:05:09, in the device's default time zone.
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date mDate = new Date(System.currentTimeMillis());
		String createTime = mSimpleDateFormat.format(mDate);
		request.setDateTime(createTime);
		request.setType(type);
		request.setUserName(userName);
		request.setToken(token);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.analyseHealthData(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * Same code and manager call as analyseHealthData, but the dateTime string is sent as given,
	 * with no formatting or check in this method.
	 */
	public void analyseHisHealthData(final RequestListener listener,String userName,String deviceCode,String type,String token,String dateTime) {
		final AnalyseHealthDataRequest request = new AnalyseHealthDataRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1403));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setDateTime(dateTime);
		request.setType(type);
		request.setUserName(userName);
		request.setToken(token);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.analyseHealthData(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * Date and type are passed through unchanged alongside the user name and token.
	 */
	public void analyseSleepData(final RequestListener listener, String userName,String token, String date,String type) {
		final AnalyseSleepDataRequest request = new AnalyseSleepDataRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1407));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setDate(date);
		request.setType(type);
		request.setUserName(userName);
		request.setToken(token);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.analyseSleepData(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * This overload sends a single time value. The overload below sends a start and an end time
	 * instead. The parameter orders differ: here time comes before devicesource, while there
	 * devicesource comes before stime and etime, so callers must match the order of the overload
	 * they pick.
	 */
	public void decodeRawData(final RequestListener listener,String bluetooth,String userName,String datatype,String syncdata,String time,String devicesource) {
		final DecodeRawRequest request = new DecodeRawRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1305));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setBluetooth(bluetooth);
		request.setUserName(userName);
		request.setDatatype(datatype);
		request.setSyncdata(syncdata);
		request.setTime(time);
		request.setDeviceSource(devicesource);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.decodeRawData(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * Range variant of decodeRawData: stime and etime replace the single time field. It uses the
	 * same code and manager call.
	 */
	public void decodeRawData(final RequestListener listener,String bluetooth,String userName,String datatype,String syncdata,String devicesource,String stime,String etime) {
		final DecodeRawRequest request = new DecodeRawRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1305));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setBluetooth(bluetooth);
		request.setUserName(userName);
		request.setDatatype(datatype);
		request.setSyncdata(syncdata);
		request.setDeviceSource(devicesource);
		request.setStime(stime);
		request.setEtime(etime);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.decodeRawData(request,listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * Sends a date range with paging. dateStart, dateEnd, pageNo and pageSize go into the request
	 * as given, without range checks.
	 */
	public void queryHealthData(final RequestListener listener,String userName,String dateStart,String dateEnd, int pageNo, int pageSize,String token) {
		final QueryHealthDataRequest request = new QueryHealthDataRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1402));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(userName);
		request.setToken(token);
		request.setDateStart(dateStart);
		request.setDateEnd(dateEnd);
		request.setPageNo(pageNo);
		request.setPageSize(pageSize);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.queryHealthData(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * Sends a push registration id together with tags and alias for the given user and token.
	 */
	public void JpushRegistration(final RequestListener listener,String userName,String token,String id,String tags,String alias) {
		final JpushRequest request = new JpushRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1110));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(userName);
		request.setToken(token);
		request.setRegistrationId(id);
		request.setTags(tags);
		request.setAlias(alias);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.JpushRegistration(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * Sends the user name and token as a signed request through the manager's exit call. Nothing
	 * local, such as the pool or CommandUtil.IMEI, is cleared here.
	 */
	public void exit(final RequestListener listener,String userName,String token) {
		final ExitRequest request = new ExitRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1107));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(userName);
		request.setToken(token);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.exit(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * Queries events of the given activity type for the user.
	 */
	public void searchEvent(final RequestListener listener,String userName,String token,String deviceCode,String activityType) {
		final SearchEventRequest request = new SearchEventRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1309));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(userName);
		request.setToken(token);
		// deviceCode is optional. When it is null the setter is not called, so the field keeps the
		// request object's initial value.
		if(deviceCode!=null){
			request.setDeviceCode(deviceCode);
		}
		request.setActivityType(activityType);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.searchEvent(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * Builds a FastEntity rather than one of the request classes and sends it through the
	 * manager's fastLogin call. All seven caller values are set unconditionally, null included.
	 */
	public void Relatedlogin(final RequestListener listener,String type,String openid,String nickName,String picture,String gender,String telephone,String validateCode) {
		final FastEntity request = new FastEntity();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1106));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setType(type);
		request.setOpenid(openid);
		request.setNickName(nickName);
		request.setPicture(picture);
		request.setGender(gender);
		request.setTelephone(telephone);
		request.setValidateCode(validateCode);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.fastLogin(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * Reuses QueryUserInfoRequest with only user name and token, so the operation code is what
	 * separates it from queryUserInfo. queryUserIntergral, queryUsefulGoodsList, queryGoodsRecord
	 * and searchPromotionQualification follow the same pattern with their own codes.
	 */
	public void getTotalStep(final RequestListener listener,String userName,String token) {
		final QueryUserInfoRequest request = new QueryUserInfoRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1308));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(userName);
		request.setToken(token);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.getTotalStep(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	public void getFirmwareUpgrade(final RequestListener listener,String type) {
		final FirmwareRequest request = new FirmwareRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1304));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		// type is optional here and is left unset when null. getApduFileUpgrade uses the same code
		// 1304 but always sets type.
		if(type!=null){
			request.setType(type);
		}
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.getFirmwareUpgrade(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * No task or pool is involved, so this method returns only after the manager call returns. It
	 * leaves m_thread untouched and works after deletePool without recreating the pool.
	 */
	public void getApduFileUpgrade(final RequestListener listener,String type) {
		final ApduFileRequest request = new ApduFileRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1304));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setType(type);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		// runs on the calling thread, not through the pool
		DidiPayManager manager = new DidiPayManager();
		manager.getApduFileUpgrade(request, listener);
	}
	
	public void setSyncThirdApp(final RequestListener listener,String userName,String token,String mac,String type,String wxProType) {
		final SyncThirdAppRequest request = new SyncThirdAppRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1311));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setType(type);
		request.setUserName(userName);
		request.setToken(token);
		request.setDeviceMac(mac);
		// wxProType is optional and left unset when null, while type, mac, user name and token are
		// always set.
		if(wxProType!=null){
			request.setWxProType(wxProType);
		}
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.setSyncThirdApp(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	public void queryUserIntergral(final RequestListener listener,String userName,String token) {
		final QueryUserInfoRequest request = new QueryUserInfoRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(6001));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(userName);
		request.setToken(token);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.queryUserIntergral(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * pageNum goes into the request's pageNo field.
	 */
	public void queryUserIntergralDetail(final RequestListener listener,String userName,String token,int pageNum,int pageSize,String symbol) {
		final IntergralDetailRequest request = new IntergralDetailRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(6002));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(userName);
		request.setToken(token);
		request.setPageNo(pageNum);
		request.setPageSize(pageSize);
		// symbol is optional and only set when non-null.
		if(symbol!=null)
			request.setSymbol(symbol);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.queryUserIntergralDetail(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	public void queryUsefulGoodsList(final RequestListener listener,String userName,String token) {
		final QueryUserInfoRequest request = new QueryUserInfoRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(6011));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(userName);
		request.setToken(token);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.queryUsefulGoodsList(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * The int type goes into the optType field as an int, not as a string.
	 */
	public void getSignIntergral(final RequestListener listener,String userName,String token,int type) {
		final SignRequest request = new SignRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1111));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(userName);
		request.setToken(token);
		request.setOptType(type);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.getSignIntergral(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	public void queryGoodsRecord(final RequestListener listener,String userName,String token) {
		final QueryUserInfoRequest request = new QueryUserInfoRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(6012));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(userName);
		request.setToken(token);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.queryGoodsRecord(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	public void deleteGoodsRecord(final RequestListener listener,String userName,String token,List<String> mlist) {
		final DeleteRecordRequest request = new DeleteRecordRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(6013));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(userName);
		request.setToken(token);
		// The id list is sent as one JSON array string. For example, ids "a" and "b" become
		// ["a","b"], and an empty list becomes "[]".
		String sValue = new Gson().toJson(mlist);
		request.setList(sValue);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.deleteGoodsRecord(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * Requests one record by its id, with user name and token.
	 */
	public void getGoodsRecordDetail(final RequestListener listener,String userName,String token,String id) {
		final RecordDetailRequest request = new RecordDetailRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(6014));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(userName);
		request.setToken(token);
		request.setId(id);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.getGoodsRecordDetail(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	public void searchACYD(final RequestListener listener,String userName,String token,String deviceCode,String cardNo,String braceletType,String comCode) {
		final SearchACYDRequest request = new SearchACYDRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1313));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(userName);
		request.setToken(token);
		// deviceCode is stored in the cid field, and only when it is non-null. cardNo,
		// braceletType and comCode are always set.
		if(deviceCode!=null)
			request.setCid(deviceCode);
		request.setBraceletType(braceletType);
		request.setCardNo(cardNo);
		request.setComCode(comCode);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.searchACYD(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	public void searchPromotionQualification(final RequestListener listener,String userName,String token) {
		final QueryUserInfoRequest request = new QueryUserInfoRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(1314));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(userName);
		request.setToken(token);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.searchPromotionQualification(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * cid, aid and apduResult are optional and set only when non-null, while ats, seid, orderCode,
	 * step and seNo are always set. newOpenCard, downloadApp and deleteApp share OpenCardRequest
	 * and differ by the codes 3020, 3021 and 3022 and by which fields they fill.
	 */
	public void newOpenCard(final RequestListener listener,String userName,String token,String cid,String ats,String seid,String aid,String orderCode,String step,String apduResult,String seNo) {
		final OpenCardRequest request = new OpenCardRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(3020));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(userName);
		request.setToken(token);
		if(cid!=null){
			request.setCid(cid);
		}
		request.setAts(ats);
		if(aid!=null)
			request.setAid(aid);
		request.setSeid(seid);
		request.setOrderCode(orderCode);
		request.setStep(step);
		if(apduResult!=null)
			request.setApduResult(apduResult);
		request.setSeNo(seNo);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.newOpenCard(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * Unlike newOpenCard, this sets cid unconditionally and adds comCode in place of seid, aid and
	 * orderCode. Only apduResult is optional.
	 */
	public void downloadApp(final RequestListener listener,String userName,String token,String cid,String ats,String comCode,String step,String apduResult,String seNo) {
		final OpenCardRequest request = new OpenCardRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(3021));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(userName);
		request.setToken(token);
		request.setCid(cid);
		request.setAts(ats);
		request.setComCode(comCode);
		request.setStep(step);
		if(apduResult!=null)
			request.setApduResult(apduResult);
		request.setSeNo(seNo);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.downloadApp(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * Like downloadApp but without ats. Only apduResult is optional.
	 */
	public void deleteApp(final RequestListener listener,String userName,String token,String cid,String comCode,String step,String apduResult,String seNo) {
		final OpenCardRequest request = new OpenCardRequest();
		request.setAppId(CommandUtil.appId);
		request.setCode(String.valueOf(3022));
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
		request.setUserName(userName);
		request.setToken(token);
		request.setCid(cid);
		request.setComCode(comCode);
		request.setStep(step);
		if(apduResult!=null)
			request.setApduResult(apduResult);
		request.setSeNo(seNo);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(request));
		request.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.deleteApp(request, listener);
			}
		});
		addToPool(m_thread);
	}
	
	/**
	 * The first and last strings become the from and to dates of the query, sent as given.
	 */
	public void queryPoints(final RequestListener listener, String userName,String token,String first,String last) {
		final PointQueryRequest requst = new PointQueryRequest();
		requst.setAppId(CommandUtil.appId);
		requst.setCode(String.valueOf(1115));
		requst.setDeviceId(CommandUtil.IMEI);
		requst.setMsgId(CommandUtil.random());
		requst.setToken(token);
		requst.setUserName(userName);
		requst.setFromDate(first);
		requst.setToDate(last);

		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(requst));
		requst.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.queryPoint(requst, listener);
			}
		});
		addToPool(m_thread);
	}
	/**
	 * Pages through messages of the given type. pageNo and pagesize go into the request as given,
	 * and the manager method called is queryMessage.
	 */
	public void queryMessages(final RequestListener listener, String userName,String token,int pageNo,int pagesize,String type) {
		final MessageQueryRequest requst = new MessageQueryRequest();
		requst.setAppId(CommandUtil.appId);
		requst.setCode(String.valueOf(1112));
		requst.setDeviceId(CommandUtil.IMEI);
		requst.setMsgId(CommandUtil.random());
		requst.setToken(token);
		requst.setUserName(userName);
		requst.setMessageType(type);
		requst.setPageNo(pageNo);
		requst.setPageSize(pagesize);

		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil
				.getSortList(requst));
		requst.setSign(sMD5);
		m_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DidiPayManager manager = new DidiPayManager();
				manager.queryMessage(requst, listener);
			}
		});
		addToPool(m_thread);
	}
}
