/*
 * Builds the signed request objects that the SDK sends for account, login, message, sign-in,
 * praise, ranking, group and air-quality calls. Every builder follows the same path. It creates a
 * fresh request and stamps it through initBaseReqest with the app id, device id and a new message
 * id. It then sets a fixed operation code as a string and copies in the caller's arguments, some
 * only when present. It sets the signature last. The class holds no state of its own; the only
 * shared state is the static fields of CommandUtil, which are read on every call.
 */
package com.cn.cylalix.tyjlsdk.utils;

import com.fenleren.utilities.Utils;
import com.cn.cylalix.tyjlsdk.entity.BasicRequest;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.ZanEntity;
import com.cn.cylalix.tyjlsdk.entity.request.ChangePswRequest;
import com.cn.cylalix.tyjlsdk.entity.request.EnterGroupRequest;
import com.cn.cylalix.tyjlsdk.entity.request.ExitRequest;
import com.cn.cylalix.tyjlsdk.entity.request.FastLoginRequest;
import com.cn.cylalix.tyjlsdk.entity.request.GetVerifyCodeRequest;
import com.cn.cylalix.tyjlsdk.entity.request.HealthRankRequest;
import com.cn.cylalix.tyjlsdk.entity.request.JpushBindRequest;
import com.cn.cylalix.tyjlsdk.entity.request.LoginRequest;
import com.cn.cylalix.tyjlsdk.entity.request.MessageCatalogQueryRequest;
import com.cn.cylalix.tyjlsdk.entity.request.MessageDeleteRequest;
import com.cn.cylalix.tyjlsdk.entity.request.MessageQueryRequest;
import com.cn.cylalix.tyjlsdk.entity.request.MessageReadRequest;
import com.cn.cylalix.tyjlsdk.entity.request.ModifyUserInfoRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryAQRequest;
import com.cn.cylalix.tyjlsdk.entity.request.QueryUserInfoRequest;
import com.cn.cylalix.tyjlsdk.entity.request.RankGroupRequest;
import com.cn.cylalix.tyjlsdk.entity.request.RankRequest;
import com.cn.cylalix.tyjlsdk.entity.request.RegistRequest;
import com.cn.cylalix.tyjlsdk.entity.request.RelatedAppBindRequest;
import com.cn.cylalix.tyjlsdk.entity.request.RelatedAppUnbindRequest;
import com.cn.cylalix.tyjlsdk.entity.request.ResetPasswordRequest;
import com.cn.cylalix.tyjlsdk.entity.request.SearchGroupRequest;
import com.cn.cylalix.tyjlsdk.entity.request.SignQueryRequest;
import com.cn.cylalix.tyjlsdk.entity.request.SignRequest;
import com.cn.cylalix.tyjlsdk.entity.request.ValidateCodeRequest;
import com.cn.cylalix.tyjlsdk.entity.request.ZanMeQueryRequest;
import com.cn.cylalix.tyjlsdk.entity.request.ZanRequest;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RequestUserBuilder {

	
	/**
	 * Fills the fields common to every request. CommandUtil.appId and CommandUtil.IMEI are read at
	 * call time, so whatever they hold then is what the request carries; they need to be assigned
	 * before any builder runs. Each call also draws a fresh msgId from CommandUtil.random(), so
	 * two requests built from identical arguments still differ in msgId and therefore in sign.
	 */
	public static void initBaseReqest(BasicRequest request){
		request.setAppId(CommandUtil.appId);
		request.setDeviceId(CommandUtil.IMEI);
		request.setMsgId(CommandUtil.random());
	}

	public static RegistRequest buildRegistRequest(String userName, String password, String validateCode) {
		RegistRequest request = new RegistRequest();
		initBaseReqest(request);

		// The operation code is stored as text: String.valueOf(1101) gives "1101". Each builder
		// uses its own fixed code, and the code is set before signing so it is covered by the
		// sign.
		request.setCode(String.valueOf(1101));
		request.setUserName(userName);
		request.setPassword(password);
		request.setValidateCode(validateCode);

		// The sign is derived from the request as filled in so far, so it must be computed after
		// every other field is set. A field changed after this line would not be reflected in the
		// sign. Every builder below repeats this final step.
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}

	/**
	 * Same pattern as registration, using loginAccount instead of userName and no validate code.
	 */
	public static LoginRequest buildLoginRequest(String username, String pwd) {
		LoginRequest request = new LoginRequest();
		initBaseReqest(request);

		request.setCode(String.valueOf(1102));
		request.setLoginAccount(username);
		request.setPassword(pwd);

		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}

	public static FastLoginRequest buildFastLoginRequest(String type, String openid, String qqToken, String nickName,
														 String picture, String gender, String telephone, String validateCode) {
		FastLoginRequest request = new FastLoginRequest();
		initBaseReqest(request);

		request.setCode(String.valueOf(1106));
		request.setType(type);
		request.setOpenid(openid);
		request.setNickName(nickName);
		request.setPicture(picture);
		request.setGender(gender);
		// The telephone, validateCode and qqToken fields are optional. Each is set only when
		// Utils.isNull returns false, so an absent value leaves the field at the request's default
		// and it enters the sign in that state.
		if(!Utils.isNull(telephone))
		{
			request.setTelephone(telephone);
		}
		if(!Utils.isNull(validateCode))
		{
			request.setValidateCode(validateCode);
		}
		if(!Utils.isNull(qqToken))
		{
			request.setQqToken(qqToken);
		}
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}

	public static QueryUserInfoRequest buildQueryUserInfoRequest(String username, String token) {
		QueryUserInfoRequest request = new QueryUserInfoRequest();
		initBaseReqest(request);

		request.setCode(String.valueOf(1103));
		request.setUserName(username);
		request.setToken(token);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}

	/**
	 * pageNo and pageSize are always set, even when zero, unlike the rank builders, which skip
	 * zero.
	 */
	public static MessageQueryRequest buildMessageQueryRequest(String username, String token, int pageNo,
			int pageSize, String messageType, String readFlag) {
		MessageQueryRequest request = new MessageQueryRequest();
		initBaseReqest(request);

		request.setCode(String.valueOf(1112));
		request.setUserName(username);
		request.setToken(token);
		request.setPageNo(pageNo);
		request.setPageSize(pageSize);
		// Only null is filtered here, not Utils.isNull, so an empty string for messageType or
		// readFlag is still set and signed.
		if(messageType != null)
		{
			request.setMessageType(messageType);
		}
		if(readFlag != null)
		{
			request.setReadFlag(readFlag);
		}
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;

		
		
	}
	
	
	/**
	 * readType is passed through unchecked; a null is set as null.
	 */
	public static MessageReadRequest buildMessageReadRequest(String username, String token, String readType) {
		MessageReadRequest request = new MessageReadRequest();
		initBaseReqest(request);
		

		request.setCode(String.valueOf(1113));
		request.setUserName(username);
		request.setToken(token);
		request.setReadType(readType);

		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}
	
	
	
	/**
	 * Carries only the base fields, code, userName and token.
	 */
	public static MessageCatalogQueryRequest buildMessageCatalogQueryRequest(String username, String token) {
		MessageCatalogQueryRequest request = new MessageCatalogQueryRequest();
		initBaseReqest(request);
		

		request.setCode(String.valueOf(1116));
		request.setUserName(username);
		request.setToken(token);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}
	
	

	public static MessageDeleteRequest buildMessageDeleteRequest(String username, String token, String messageType) {
		MessageDeleteRequest request = new MessageDeleteRequest();
		initBaseReqest(request);
		

		request.setCode(String.valueOf(1114));
		request.setUserName(username);
		request.setToken(token);
		request.setMessageType(messageType);

		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}
	
	
	/**
	 * The friendly names are mapped to numeric strings: "register" becomes "1", "find_pwd" becomes
	 * "2", and any other value is sent as given (for example "3" stays "3"). Because equals is
	 * called on operationType, a null value throws NullPointerException before signing.
	 */
	public static GetVerifyCodeRequest buildGetVerifyCodeRequest(String telephone, String operationType) {
		GetVerifyCodeRequest request = new GetVerifyCodeRequest();
		initBaseReqest(request);

		request.setCode(String.valueOf(1001));
		request.setTelephone(telephone);
		if (operationType.equals("register")) {
			request.setOperationType("1");
		} else if (operationType.equals("find_pwd")) {
			request.setOperationType("2");
		} else {
			request.setOperationType(operationType);
		}

		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}

	/**
	 * Pairs the telephone with the code the user received, under code 1002.
	 */
	public static ValidateCodeRequest buildValidateCodeRequest(String telephone, String validateCode) {
		ValidateCodeRequest request = new ValidateCodeRequest();
		initBaseReqest(request);
		

		request.setCode(String.valueOf(1002));
		request.setTelephone(telephone);
		request.setValidateCode(validateCode);

		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}

	/**
	 * registrationId, tags and alias are copied as given, with no null filtering.
	 */
	public static JpushBindRequest buildJpushBindRequest(String userName, String token, String registrationId,
			String tags, String alias) {
		JpushBindRequest request = new JpushBindRequest();
		initBaseReqest(request);
		

		request.setCode(String.valueOf(1110));
		request.setUserName(userName);
		request.setToken(token);

		request.setRegistrationId(registrationId);
		request.setTags(tags);
		request.setAlias(alias);

		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}

	public static ExitRequest buildExitRequest(String userName, String token) {
		ExitRequest request = new ExitRequest();
		initBaseReqest(request);

		request.setCode(String.valueOf(1107));
		request.setUserName(userName);
		request.setToken(token);

		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}

	/**
	 * Copies the profile fields from the UserEntity one by one; the entity itself must be
	 * non-null.
	 */
	public static ModifyUserInfoRequest buildModifyUserInfoRequest(UserEntity mUserEntity) {
		ModifyUserInfoRequest request = new ModifyUserInfoRequest();
		initBaseReqest(request);

		request.setCode(String.valueOf(1104));
		request.setUserName(mUserEntity.getUserName());
		request.setToken(mUserEntity.getToken());
		request.setRealName(mUserEntity.getRealName());
		request.setNickName(mUserEntity.getNickName());
		request.setGender(mUserEntity.getGender());
		request.setPicture(mUserEntity.getPicture());
		// Height and weight are held as strings on the entity but sent as doubles. They are parsed
		// only when Utils.isNull returns false; for example "172.5" becomes 172.5. A non-numeric
		// string makes Double.parseDouble throw NumberFormatException, so no request is returned.
		if(!Utils.isNull(mUserEntity.getHeight())){
			request.setHeight(Double.parseDouble(mUserEntity.getHeight()));
		}
		if(!Utils.isNull(mUserEntity.getWeight())){
			request.setWeight(Double.parseDouble(mUserEntity.getWeight()));
		}
		request.setBirthday(mUserEntity.getBirthday());
		request.setIdGenre(mUserEntity.getIdGenre());
		request.setIdNo(mUserEntity.getIdNo());
		request.setEmail(mUserEntity.getEmail());
		request.setQq(mUserEntity.getQq());
		request.setAddress(mUserEntity.getAddress());
		request.setZipCode(mUserEntity.getZipCode());

		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}

	/**
	 * Binds a third-party account (openId plus type) to the signed-in user.
	 */
	public static RelatedAppBindRequest buildRelatedAppBindRequest(String userName, String token, String openId,
			String type, String qqToken) {
		RelatedAppBindRequest request = new RelatedAppBindRequest();
		initBaseReqest(request);

		request.setCode(String.valueOf(1108));
		request.setUserName(userName);
		request.setToken(token);
		request.setOpenId(openId);
		request.setType(type);
		// qqToken is optional, handled the same way as in buildFastLoginRequest.
		if(!Utils.isNull(qqToken))
		{
			request.setQqToken(qqToken);
		}
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}

	public static RelatedAppUnbindRequest buildRelatedAppUnbindRequest(String userName, String token, String type) {
		RelatedAppUnbindRequest request = new RelatedAppUnbindRequest();
		initBaseReqest(request);


		request.setCode(String.valueOf(1109));
		request.setUserName(userName);
		request.setToken(token);
		request.setType(type);

		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}

	/**
	 * For optType 1, signInDate is set to the current day, formatted with the default time zone as
	 * a four-digit year, two-digit month and two-digit day. For any other optType, signInDate is
	 * left unset. optType itself is always sent.
	 */
	public static SignRequest buildSignRequest(String userName, String token, int optType) {
		SignRequest request = new SignRequest();
		initBaseReqest(request);


		request.setCode(String.valueOf(1111));
		request.setUserName(userName);
		request.setToken(token);
		if (optType == 1) {

			Date date = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String today = df.format(date);

			request.setSignInDate(today);
		}
		request.setOptType(optType);

		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;

	}

	/**
	 * No token is set here; the request is authenticated by userName and the current password
	 * alongside the new one.
	 */
	public static ChangePswRequest buildChangePswRequest(String userName, String password, String nePassword) {
		ChangePswRequest request = new ChangePswRequest();
		initBaseReqest(request);
		

		request.setCode(String.valueOf(1206));
		request.setUserName(userName);
		request.setPassword(password);
		request.setNePassword(nePassword);

		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}

	public static ResetPasswordRequest buildResetPasswordRequest(String userName, String operationType,
			String telephone, String password, String safeToken) {
		ResetPasswordRequest request = new ResetPasswordRequest();
		initBaseReqest(request);
		

		request.setCode(String.valueOf(1207));
		request.setUserName(userName);
		// Only "msg_type" selects "1"; every other value, including an unexpected one, becomes
		// "2". A null operationType throws NullPointerException.
		if (operationType.equals("msg_type")) {
			request.setOperationType("1");
		} else {
			request.setOperationType("2");
		}
		request.setTelephone(telephone);
		request.setPassword(password);
		request.setSafeToken(safeToken);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}

	/**
	 * 赞我的 5012
	 */
	public static ZanMeQueryRequest buildZanMeQueryRequest(String username, String token, String toUser, String date) {
		// toUser and the date are sent as toUser and toSubjectTime respectively.
		ZanMeQueryRequest request = new ZanMeQueryRequest();
		initBaseReqest(request);
		
		request.setCode(String.valueOf(5012));
		request.setUserName(username);
		request.setToken(token);
		request.setToUser(toUser);
		request.setToSubjectTime(date);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}

	// 5011
	public static ZanRequest buildZanRequest(String username, List<String> userNames, String token, String time) {
		ZanRequest request = new ZanRequest();
		initBaseReqest(request);
		
		request.setCode(String.valueOf(5011));
		request.setUserName(username);
		request.setToken(token);
		
		// One ZanEntity is created per target user, all sharing the same time. Gson serializes
		// them into a single JSON array string. Two names give an array of two objects, an empty
		// list gives "[]", and a null list throws NullPointerException in the loop.
		List<ZanEntity> lists = new ArrayList<ZanEntity>();
		
		for (String s : userNames) {
			ZanEntity z = new ZanEntity();
			z.setToUser(s);
			z.setToSubjectTime(time);
			lists.add(z);
		}

		// The JSON text, not the list, is stored, so the sign covers the serialized string exactly
		// as Gson produced it.
		request.setPraisedSubjects (new Gson().toJson(lists));
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}

	// 5009
	public static RankRequest buildGetRankGroup(String username, String token, int pageNo, int pageSize) {
		RankRequest request = new RankRequest();
		initBaseReqest(request);
		

		request.setCode(String.valueOf(5009));
		request.setUserName(username);
		request.setToken(token);
		// Zero means "not given": pageNo or pageSize of 0 leaves the field at the request's
		// default rather than sending 0.
		if (pageNo != 0) {
			request.setPageNo(pageNo);
		}
		if (pageSize != 0) {
			request.setPageSize(pageSize);
		}
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}

	// 5010
	public static RankRequest buildDefaultRandkGroup(String username, String token) {
		RankRequest request = new RankRequest();
		initBaseReqest(request);
		

		request.setCode(String.valueOf(5010));
		request.setUserName(username);
		request.setToken(token);

		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}
	
	// 5008
	public static RankGroupRequest buildRankInGroup(String username, String token, String time, int pageNo, int pageSize) {
		// Convenience overload that fills groupCode with "" and type with "0" and delegates, so
		// both overloads produce a 5008 request signed the same way.
		return buildRankInGroup(username, token, "", time, "0", pageNo, pageSize);
	}

	// 5008
		public static RankGroupRequest buildRankInGroup(String username, String token, String groupCode, String time, String type, int pageNo, int pageSize) {
			RankGroupRequest request = new RankGroupRequest();
			initBaseReqest(request);
			request.setCode(String.valueOf(5008));
			request.setUserName(username);
			request.setToken(token);
			// As in buildGetRankGroup, zero paging values are left unset. groupCode, datetime and
			// type are always set, so an empty groupCode is still sent and signed.
			if(pageNo != 0){
				request.setPageNo(pageNo);
			}
			if(pageSize != 0){
				request.setPageSize(pageSize);
			}
			request.setGroupCode(groupCode);
			
			request.setDatetime(time);
			request.setType(type);
			String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
			request.setSign(sMD5);

			return request;
		}

	// 5006
	public static EnterGroupRequest buildEnterGroup(String username, String token, String groupCode, String checkPass) {
		// groupCode identifies the group to join, and checkPass is sent with it as given.
		EnterGroupRequest request = new EnterGroupRequest();
		initBaseReqest(request);
		request.setCode(String.valueOf(5006));
		request.setUserName(username);
		request.setToken(token);
		request.setGroupCode(groupCode);
		request.setCheckPass(checkPass);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}

	// 5007
	public static EnterGroupRequest buildExitGroup(String username, String token, String groupCode) {
		// Leaving a group reuses EnterGroupRequest. Only the code (5007 instead of 5006) and the
		// absence of checkPass distinguish it from buildEnterGroup.
		EnterGroupRequest request = new EnterGroupRequest();
		initBaseReqest(request);
		request.setCode(String.valueOf(5007));
		request.setUserName(username);
		request.setToken(token);
		request.setGroupCode(groupCode);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}
	
	// 5004
	public static SearchGroupRequest buildSearchGroupByKeyword(String keyword, int pageNum, int pageSize, String userName, int scopeTag){
		// No token is set for group search. The caller's pageNum goes into pageNo, and both paging
		// values are sent even when zero.
		SearchGroupRequest request = new SearchGroupRequest();
		initBaseReqest(request);
		request.setCode(String.valueOf(5004));
		request.setKeyWord(keyword);
		request.setPageSize(pageSize);
		request.setPageNo(pageNum);
		request.setUserName(userName);
		request.setScopeTag(scopeTag);
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
	    request.setSign(sMD5);

		return request;
	}




	/**
	 * Paging values are boxed Integers here, so "not given" is null rather than zero. A null
	 * leaves the field unset, while 0 is sent as 0.
	 */
	public static HealthRankRequest buildGetRankDate(String username, String date, String token, Integer pageNo, Integer pageSize) {
		HealthRankRequest request = new HealthRankRequest();
		initBaseReqest(request);
		request.setCode(String.valueOf(1404));
		request.setUserName(username);
		request.setDatetime(date);
		request.setToken(token);
		if(pageNo != null){
			request.setPageNo(pageNo);
		}
		if (pageSize != null){
			request.setPageSize(pageSize);
		}
		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}


	/**
	 * The first and last arguments become fromDate and toDate, the bounds of the queried sign-in
	 * range; they are passed as strings without any format check.
	 */
	public static SignQueryRequest buildSignInCalendarQueryRequest(String userName, String token, String first, String last) {
		SignQueryRequest request = new SignQueryRequest();
		initBaseReqest(request);
		request.setCode(String.valueOf(1115));
		request.setUserName(userName);
		request.setFromDate(first);
		request.setToDate(last);
		request.setToken(token);

		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}


	/**
	 * The caller's areaCode is stored in the request's area field.
	 */
	public static QueryAQRequest buildAQRequest(String userName, String token, String areaCode) {
		QueryAQRequest request = new QueryAQRequest();
		initBaseReqest(request);
		request.setCode(String.valueOf(1006));
		request.setUserName(userName);
		request.setToken(token);
		request.setArea(areaCode);

		String sMD5 = CommandUtil.getSortWorkStr(CommandUtil.getSortList(request));
		request.setSign(sMD5);

		return request;
	}

}
