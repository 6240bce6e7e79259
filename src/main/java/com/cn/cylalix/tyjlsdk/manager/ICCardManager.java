/*
 * Turns each IC card operation into a numbered request. Every public method builds its request
 * object with RequestBuilder and passes it to RestManager.request with a fixed request code
 * between 3003 and 3024, naming this manager as the receiver. The four overridden hooks are keyed
 * by that same code: onReqStarted, onReqFailed and onReqSuccess pick the Message what value for
 * start, failure and success, and parseJson picks the Gson response class for the reply body. Each
 * operation has an overload taking an HttpCallback, which is stored with setmCallback before the
 * request is issued. Adding an operation means adding its code to all four switch tables.
 */
package com.cn.cylalix.tyjlsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;
import com.cn.cylalix.tyjlsdk.entity.request.ActiveAppRequest;
import com.cn.cylalix.tyjlsdk.entity.request.ApplyCardNoRequest;
import com.cn.cylalix.tyjlsdk.entity.request.ApplyQuancunRequest;
import com.cn.cylalix.tyjlsdk.entity.request.DeleteAppRequest;
import com.cn.cylalix.tyjlsdk.entity.request.DownloadAppRequest;
import com.cn.cylalix.tyjlsdk.entity.request.OpenCardConfirmRequest;
import com.cn.cylalix.tyjlsdk.entity.request.OpenCardRequest;
import com.cn.cylalix.tyjlsdk.entity.request.OpenCardServiceRequest;
import com.cn.cylalix.tyjlsdk.entity.request.PersonalizeRequest;
import com.cn.cylalix.tyjlsdk.entity.request.PrepareQuancunRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QcRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryDownloadAppRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryPayResultRequest;
import com.cn.cylalix.tyjlsdk.entity.request.TransferConfirmRequest;
import com.cn.cylalix.tyjlsdk.entity.response.ActiveResponse;
import com.cn.cylalix.tyjlsdk.entity.response.ApplyCardNoResponse;
import com.cn.cylalix.tyjlsdk.entity.response.ApplyQuancunResponse;
import com.cn.cylalix.tyjlsdk.entity.response.DeleteResponse;
import com.cn.cylalix.tyjlsdk.entity.response.DownloadResponse;
import com.cn.cylalix.tyjlsdk.entity.response.OpenCardResponse;
import com.cn.cylalix.tyjlsdk.entity.response.OpenCardServiceResponse;
import com.cn.cylalix.tyjlsdk.entity.response.PayResultResponse;
import com.cn.cylalix.tyjlsdk.entity.response.PersonalizeResponse;
import com.cn.cylalix.tyjlsdk.entity.response.PrepareQuancunResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QcResponse;
import com.cn.cylalix.tyjlsdk.entity.response.QueryDownloadAppResponse;
import com.cn.cylalix.tyjlsdk.entity.response.TransferConfirmResponse;
import com.cn.cylalix.tyjlsdk.listener.HttpCallback;
import com.cn.cylalix.tyjlsdk.utils.RequestBuilder;
import com.google.gson.Gson;

/**
 * Declares no state besides TAG. Each operation is a pair of overloads that differ only in whether
 * setmCallback is called first.
 */
public class ICCardManager extends BaseManager {

	private static final String TAG = "ICCardManager";

	/**
	 * All three constructors only forward their arguments to the matching BaseManager constructor
	 * and add nothing.
	 */
	public ICCardManager() {
		super();
	}

	public ICCardManager(Context context, Handler handler) {
		super(context, handler);
	}

	public ICCardManager(Context context) {
		super(context);
	}

	/**
	 * 准备圈存
	 */
	public void prepareQuancun(String userName, String token, String comCode, Double transAmt, String tagsFile, String gpo, String orderCode) {
		// transAmt is a boxed Double and is passed on as given, so a null amount reaches
		// RequestBuilder as null. The request goes out under code 3003, which all four hooks below
		// recognise.
		PrepareQuancunRequest request = RequestBuilder.buildPrepareQuancun(userName, token, comCode, transAmt, tagsFile, gpo, orderCode);
		RestManager.request(3003, request, this);;
	}
	/**
	 * 申请圈存
	 */
	public void applyQuancun(String userName, String token, String comCode, String cardNo, String cardInfo, String cardAppInfo, String csn, String apduResult, String tradeData, String reserve1, String reserve2, String reserve3) {
		// The three reserve values are forwarded unchanged with the rest. Code 3004 is one of two
		// codes whose failure value depends on the server return code; see onReqFailed.
		ApplyQuancunRequest request = RequestBuilder.buildApplyQuancun(userName, token, comCode, cardNo, cardInfo, cardAppInfo, csn, apduResult, tradeData, reserve1, reserve2, reserve3);
		RestManager.request(3004, request, this);;
	}
	/**
	 * 圈存确认
	 */
	public void transferConfirm(String userName, String token, String orderCode, String apduResulet) {
		// This overload does not call setmCallback, so it leaves the instance's callback setting
		// untouched for this 3005 request.
		TransferConfirmRequest request = RequestBuilder.buildTransferConfrim(userName, token, orderCode, apduResulet);
		RestManager.request(3005, request, this);;
	}
	/**
	 * 圈存确认
	 */
	public void transferConfirm(String userName, String token, String orderCode,String apduResulet,HttpCallback callback) {
		// The callback is set before RestManager.request is called, so it is already in place when
		// the request is issued under code 3005.
		this.setmCallback(callback);
		TransferConfirmRequest request = RequestBuilder.buildTransferConfrim(userName, token, orderCode, apduResulet);
		RestManager.request(3005, request, this);;
	}
	/**
	 * 申请卡号
	 */
	public void applyCardNum(String comCode, String userName, String token,
			String seid, String mobile, String ats, String regtype,
			String regNbr, String custName, String cardFile,HttpCallback callback) {
		// Sends the same 3009 request as the overload below. The only difference is the
		// setmCallback call made first.
		this.setmCallback(callback);
		ApplyCardNoRequest applyCardNoRequest = RequestBuilder.buildApplyCardNoRequest(comCode, userName, token, seid, mobile, ats, regtype, regNbr, custName, cardFile);
		RestManager.request(3009, applyCardNoRequest, this);
	}
	/**
	 * 申请卡号
	 */
	public void applyCardNum(String comCode, String userName, String token,
			String seid, String mobile, String ats, String regtype,
			String regNbr, String custName, String cardFile) {
		// Sends under 3009 without touching the callback setting.
		ApplyCardNoRequest applyCardNoRequest = RequestBuilder.buildApplyCardNoRequest(comCode, userName, token, seid, mobile, ats, regtype, regNbr, custName, cardFile);
		RestManager.request(3009, applyCardNoRequest, this);
	}
	/**
	 * 开卡
	 */
	public void openCard(String comCode,String userName,String token,String seid,String aid,String ats,String cardRand,String mobile,String step,String rApdu,String orderCode,HttpCallback callback){
		// step and rApdu go into the request unchanged. This class keeps no step state, so the
		// caller has to track which step of the exchange it is on between calls.
		this.setmCallback(callback);
		OpenCardRequest  openCardRequest= RequestBuilder.buildOpenCardRequest(comCode, userName, token, seid, aid, ats, cardRand, mobile, step, rApdu, orderCode);
		 RestManager.request(3010, openCardRequest, this);
	}
	/**
	 * 开卡
	 */
	public void openCard(String comCode,String userName,String token,String seid,String aid,String ats,String cardRand,String mobile,String step,String rApdu,String orderCode){
		// Same 3010 request as above, without installing a callback.
		OpenCardRequest  openCardRequest= RequestBuilder.buildOpenCardRequest(comCode, userName, token, seid, aid, ats, cardRand, mobile, step, rApdu, orderCode);
		 RestManager.request(3010, openCardRequest, this);
	}
	/**
	 * 开卡二次确认
	 */
	public void openCardConfirm(String comCode,String userName,String token,String seid,String mobile,String rApdu,String orderCode,String step,HttpCallback callback){
		// Confirmation goes out under code 3015. parseJson reads this reply as a plain BaseBizBean
		// rather than a dedicated response class.
		this.setmCallback(callback);
		OpenCardConfirmRequest  openCardConfirmRequest= RequestBuilder.buildOpenCardConfirmRequest(comCode, userName, token, seid, mobile, rApdu, orderCode, step);
		 RestManager.request(3015, openCardConfirmRequest, this);
	}
	
	/**
	 * 开卡二次确认
	 */
	public void openCardConfirm(String comCode,String userName,String token,String seid,String mobile,String rApdu,String orderCode,String step){
		// Same 3015 request, without installing a callback.
		OpenCardConfirmRequest  openCardConfirmRequest= RequestBuilder.buildOpenCardConfirmRequest(comCode, userName, token, seid, mobile, rApdu, orderCode, step);
		 RestManager.request(3015, openCardConfirmRequest, this);
	}
	
	
	/**
	 * Here seid comes second, while many other operations take userName and token first. All four
	 * arguments are Strings, so a swapped order still compiles. Code 3016.
	 */
	public void openCardService(String comCode,String seid,String userName,String token,HttpCallback callback){
		this.setmCallback(callback);
		OpenCardServiceRequest  request= RequestBuilder.buildOpenCardServiceRequest(comCode, seid, userName, token);
		 RestManager.request(3016, request, this);
	}
	
	
	public void openCardService(String comCode,String seid,String userName,String token){
		OpenCardServiceRequest  request= RequestBuilder.buildOpenCardServiceRequest(comCode, seid, userName, token);
		 RestManager.request(3016, request, this);
	}
	
	
	
	/**
	 * Sends this stage's step and apduResult under code 3018. On success the QcResponse built by
	 * parseJson becomes msg.obj.
	 */
	public void qc(String orderCode,String cid,String step,String apduResult,String userName,String token,HttpCallback callback){
		this.setmCallback(callback);
		QcRequest  qsRequest= RequestBuilder.buildQcRequest(orderCode, cid, step, apduResult, userName, token);
		 RestManager.request(3018, qsRequest, this);
	}
	
	
	
	public void qc(String orderCode,String cid,String step,String apduResult,String userName,String token){
		QcRequest  qsRequest= RequestBuilder.buildQcRequest(orderCode, cid, step, apduResult, userName, token);
		 RestManager.request(3018, qsRequest, this);
	}
	
	
	
	/**
	 * 确定充值支付结果查询
	 */
	public void confirmPayResult(String userName,String token,String orderCode,String orderType,HttpCallback callback){
		// orderType is forwarded as given. The reply for code 3019 is parsed as a
		// PayResultResponse.
		this.setmCallback(callback);
		QueryPayResultRequest  queryPayResultRequest= RequestBuilder.buildQueryPayResultRequest(userName, token, orderCode, orderType);
		 RestManager.request(3019, queryPayResultRequest, this);
	}
	
	/**
	 * 确定充值支付结果查询
	 */
	public void confirmPayResult(String userName,String token,String orderCode,String orderType){
		QueryPayResultRequest  queryPayResultRequest= RequestBuilder.buildQueryPayResultRequest(userName, token, orderCode, orderType);
		 RestManager.request(3019, queryPayResultRequest, this);
	}
	
	
	
	/**
	 * 个人化
	 */
	public void personalize(String orderCode,String cid,String step,String apduResult,String userName,String token,String extData,String reserveData,HttpCallback callback){
		// extData and reserveData go into the request unchanged. Code 3020, parsed as
		// PersonalizeResponse on reply.
		this.setmCallback(callback);
		PersonalizeRequest  personalizeRequest= RequestBuilder.buildPersonalizeRequest(orderCode, cid, step, apduResult, userName, token, extData, reserveData);
		 RestManager.request(3020, personalizeRequest, this);
	}
	
	/**
	 * 个人化
	 */
	public void personalize(String orderCode,String cid,String step,String apduResult,String userName,String token,String extData,String reserveData){
		PersonalizeRequest  personalizeRequest= RequestBuilder.buildPersonalizeRequest(orderCode, cid, step, apduResult, userName, token, extData, reserveData);
		 RestManager.request(3020, personalizeRequest, this);
	}
	
	
	
	/**
	 * 应用下载
	 */
	public void downloadApp(String seid,String orderCode,String comCode,String step,String apduResult,String userName,String token,HttpCallback callback){
		// Code 3021. The reply is parsed into DownloadResponse.
		this.setmCallback(callback);
		DownloadAppRequest  downloadAppRequest= RequestBuilder.buildDownloadAppRequest(seid, orderCode, comCode, step, apduResult, userName, token);
		 RestManager.request(3021, downloadAppRequest, this);
	}
	
	
	
	/**
	 * 应用下载
	 */
	public void downloadApp(String seid,String orderCode,String comCode,String step,String apduResult,String userName,String token){
		DownloadAppRequest  downloadAppRequest= RequestBuilder.buildDownloadAppRequest(seid, orderCode, comCode, step, apduResult, userName, token);
		 RestManager.request(3021, downloadAppRequest, this);
	}
	
	/**
	 * 应用删除
	 */
	public void deleteApp(String seid,String comCode,String step,String apduResult,String userName,String token,HttpCallback callback){
		// Unlike downloadApp, this takes no orderCode. Code 3022, parsed as DeleteResponse.
		this.setmCallback(callback);
		DeleteAppRequest  deleteAppRequest= RequestBuilder.buildDeleteAppRequest(seid, comCode, step, apduResult, userName, token);
		 RestManager.request(3022, deleteAppRequest, this);
	}
	
	
	/**
	 * 应用删除
	 */
	public void deleteApp(String seid,String comCode,String step,String apduResult,String userName,String token){
		DeleteAppRequest  deleteAppRequest= RequestBuilder.buildDeleteAppRequest(seid, comCode, step, apduResult, userName, token);
		 RestManager.request(3022, deleteAppRequest, this);
	}
	
	/**
	 * 应用激活
	 */
	public void activeApp(String userName,String token,String cid,String orderCode,String step,String apduResult,String cardNo,String reserve1,String reserve2,HttpCallback callback){
		// cardNo and the two reserve values travel with the step data. Code 3023, parsed as
		// ActiveResponse.
		this.setmCallback(callback);
		ActiveAppRequest  activeAppRequest= RequestBuilder.buildActiveAppRequest(userName, token, cid, orderCode, step, apduResult, cardNo, reserve1, reserve2);
		 RestManager.request(3023, activeAppRequest, this);
	}
	
	/**
	 * 应用激活
	 */
	public void activeApp(String userName,String token,String cid,String orderCode,String step,String apduResult,String cardNo,String reserve1,String reserve2){
		ActiveAppRequest  activeAppRequest= RequestBuilder.buildActiveAppRequest(userName, token, cid, orderCode, step, apduResult, cardNo, reserve1, reserve2);
		 RestManager.request(3023, activeAppRequest, this);
	}
	
	/**
	 * 应用下载查询
	 */
	public void queryDownloadApp(String userName,String token,String cid,String seNo,HttpCallback callback){
		// Code 3024 is the only code whose failure handling also writes the failure value into the
		// bean itself; see onReqFailed.
		this.setmCallback(callback);
		QueryDownloadAppRequest  queryDownloadAppRequest= RequestBuilder.buildQueryDownloadAppRequest(userName, token, cid, seNo);
		 RestManager.request(3024, queryDownloadAppRequest, this);
	}
	/**
	 * 应用下载查询
	 */
	public void queryDownloadApp(String userName,String token,String cid,String seNo){
		QueryDownloadAppRequest  queryDownloadAppRequest= RequestBuilder.buildQueryDownloadAppRequest(userName, token, cid, seNo);
		 RestManager.request(3024, queryDownloadAppRequest, this);
	}
	
	/**
	 * Sets a start value per request code. Each code owns a small block of values: the start value
	 * is the base, success is base + 1 and plain failure is base + 2. For example, 3003 starts
	 * with 13104, then gives 13105 on success and 13106 on failure. Integer.parseInt throws
	 * NumberFormatException on a non-numeric code, and an unlisted code leaves msg.what as it was.
	 */
	@Override
	protected void onReqStarted(String code, Message msg) {
		// 请求码对应的开始消息
		switch (Integer.parseInt(code)) {
		case 3003:
			msg.what = 13104;
			break;
		case 3004:
			msg.what = 13120;
			break;
		case 3005:
			msg.what = 13088;
			break;
		case 3009:	
			msg.what = 12432;
			break;
		case 3010:
			msg.what=12544;
			break;
		case 3015:
			msg.what=12624;
			break;
		case 3016:
			msg.what=12640;
			break;
		case 3018:
			msg.what=12672;
			break;
		case 3019:
			msg.what=12688;
			break;
		case 3020:
			msg.what=12800;
			break;
		case 3021:
			msg.what=12816;
			break;
		case 3022:
			msg.what=12832;
			break;
		case 3023:
			msg.what=12848;
			break;
		case 3024:
			msg.what=12864;
			break;
		default:
			break;
		}

	}

	/**
	 * Switches on the code held by the bean, not on a separate argument. That code must therefore
	 * be one of the request codes for any case to match. Only 3004 and 3005 look further at the
	 * server return code. Those comparisons ignore case, and a null return code matches nothing,
	 * so it falls through to the plain failure value.
	 */
	@Override
	protected void onReqFailed(BaseBizBean baseBean, Message msg) {
		// 请求码对应的失败消息,部分请求按返回码细分
		switch (Integer.parseInt(baseBean.getCode())) {
		case 3003:
			msg.what = 13106;
			break;
		case 3004:
			// Checked in order: ORDERSTATESUCCESS gives base + 3 (13123), NOGIVEMAC gives base + 4
			// (13124), and any other return code gives the plain failure value 13122.
			if ("ORDERSTATESUCCESS".equalsIgnoreCase(baseBean.getReturnCode())) {
				msg.what = 13123;
				
			}else if( "NOGIVEMAC".equalsIgnoreCase(baseBean.getReturnCode())){
				msg.what = 13124;
			}else
				msg.what = 13122;
			break;

		case 3005:
			// Same pattern for 3005 with base 13088: TRYAGAIN gives 13091, FILEANDREFUND gives
			// 13092, and anything else gives 13090.
			if ("TRYAGAIN".equalsIgnoreCase(baseBean.getReturnCode())) {
				msg.what = 13091;
			}else if("FILEANDREFUND".equalsIgnoreCase(baseBean.getReturnCode())){
				msg.what = 13092;
			}else
				msg.what = 13090;
			break;
			
		case 3009:
			msg.what = 12434;	
			break;
          
		case 3010:
			msg.what=12546;
			break;
		case 3015:
			msg.what=12626;
			break;
		case 3016:
			msg.what=12642;
			break;
		case 3018:
			msg.what=12674;
			break;
		case 3019:
			msg.what=12690;
			break;
		case 3020:
			msg.what=12802;
			break;
		case 3021:
			msg.what=12818;
			break;
		case 3022:
			msg.what=12834;
			break;
		case 3023:
			msg.what=12850;
			break;
		case 3024:
			msg.what=12866;
			// Only this case also copies the failure value into the bean's what field, as well as
			// into the Message.
			baseBean.what = 12866;
			break;
		default:
			break;
		}

	}

	/**
	 * Starts from a new, empty BaseBizBean, so an unlisted code returns that empty bean rather
	 * than null. Every listed response class is assignable to BaseBizBean, which lets one local
	 * hold the result of any case. A new Gson is made on each call, and malformed json makes Gson
	 * throw JsonSyntaxException out of this method.
	 */
	@Override
	protected BaseBizBean parseJson(String code, String json) {
		BaseBizBean baseModel = new BaseBizBean();
		Gson gson = new Gson();
		switch (Integer.parseInt(code)) {
		case 3003:
			baseModel = gson.fromJson(json, PrepareQuancunResponse.class);
			break;
			
		case 3004:
			baseModel = gson.fromJson(json, ApplyQuancunResponse.class);
			break;
			
		case 3005:
			baseModel = gson.fromJson(json, TransferConfirmResponse.class);
			break;

		case 3009:
			baseModel = gson.fromJson(json, ApplyCardNoResponse.class);
			break;
		case 3010:
			baseModel = gson.fromJson(json, OpenCardResponse.class);
			break;
		case 3015:
			// 3015 has no response class of its own, so only the fields declared on BaseBizBean
			// are read from the reply.
			baseModel = gson.fromJson(json, BaseBizBean.class);
			break;
		case 3016:
			baseModel = gson.fromJson(json, OpenCardServiceResponse.class);
			break;
		case 3018:
			baseModel = gson.fromJson(json, QcResponse.class);
			break;
		case 3019:
			baseModel= gson.fromJson(json, PayResultResponse.class);
			break;
			
		case 3020:
			baseModel= gson.fromJson(json, PersonalizeResponse.class);
			break;
		case 3021:
			baseModel= gson.fromJson(json, DownloadResponse.class);
			break;
		case 3022:
			baseModel= gson.fromJson(json, DeleteResponse.class);
			break;
		case 3023:
			baseModel= gson.fromJson(json, ActiveResponse.class);
			break;
		case 3024:
			baseModel= gson.fromJson(json, QueryDownloadAppResponse.class);
			break;
		default:
			break;
		}
		return baseModel;
	}

	/**
	 * Every listed code sets the bean from parseJson as msg.obj next to the success value, so the
	 * receiver gets the typed response object. The failure hook sets no obj. An unlisted code
	 * leaves both what and obj unchanged.
	 */
	@Override
	protected void onReqSuccess(BaseBizBean baseModel, Message msg) {

		switch (Integer.parseInt(baseModel.getCode())) {
		case 3003:
			msg.what = 13105;
			msg.obj = baseModel;
			break;
		case 3004:
			msg.what = 13121;
			msg.obj = baseModel;
			break;
		case 3005:
			msg.what = 13089;
			msg.obj = baseModel;
			break;
		case 3009:
			msg.what = 12433;	
			msg.obj = baseModel;	
			break;
		case 3010:
			msg.what=12545;
			msg.obj = baseModel;	
			break;
		case 3015:
			msg.what=12625;
			msg.obj = baseModel;	
			break;
		case 3016:
			msg.what=12641;
			msg.obj = baseModel;	
			break;
		case 3018:
			msg.what=12673;
			msg.obj = baseModel;	
			break;
		case 3019:
			msg.what=12689;
			msg.obj = baseModel;	
			break;
		case 3020:
			msg.what=12801;
			msg.obj = baseModel;	
			break;
		case 3021:
			msg.what=12817;
			msg.obj = baseModel;	
			break;
		case 3022:
			msg.what=12833;
			msg.obj = baseModel;	
			break;
		case 3023:
			msg.what=12849;
			msg.obj = baseModel;	
			break;
		case 3024:
			msg.what=12865;
			msg.obj = baseModel;	
			break;
		default:
			break;
		}

	}

}
