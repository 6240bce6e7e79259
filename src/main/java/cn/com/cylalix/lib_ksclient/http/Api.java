/*
 * Client-side entry point for the mobile interface. Request objects are turned into JSON strings
 * with obj2data. Every send method wraps the caller's callback in a new Httptools and passes it
 * the one shared url, the payload and the encryption flag. TagList maps operation names to
 * two-digit codes, and request classes copy those codes into their tag field when they are
 * constructed, so getApiTag must run before any request object is built.
 */
package cn.com.cylalix.lib_ksclient.http;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;

public class Api {

	/**
	 * Every send method posts to this same endpoint, so requests differ only by their data and the
	 * flag passed along.
	 */
	public static String url = "http://203.0.113.10:8083/ksic-server/interface4mobile";

	/**
	 * Shared by all send methods and replaced on each call, so it holds only the Httptools of the
	 * latest request.
	 */
	public static Httptools tools;

	/**
	 * Empty until getApiTag runs; request classes read it in field initializers, so one
	 * constructed earlier gets a null tag.
	 */
	public static final HashMap<String, String> TagList = new HashMap<String, String>();

	/**
	 * Calling this again only overwrites the same ten keys with the same values.
	 */
	public static void getApiTag() {
		TagList.put("order_list", "07");
		TagList.put("wx_order", "08");
		TagList.put("charge_request", "09");
		TagList.put("charge_refund", "10");
		TagList.put("order_cancel", "11");
		TagList.put("change_card_valid_date", "12");
		TagList.put("charge_verify", "13");
		TagList.put("charge_confirm", "14");
		TagList.put("change_card_interchange", "15");
		TagList.put("balance_online_query", "16");
	}


	/**
	 * Builds a fresh Httptools around the callback and hands it url, data and encryptFlag; every
	 * send method below has this same body.
	 */
	public static void login(String data, boolean encryptFlag, HttpCallBack httpCallBack) {
		tools = new Httptools(httpCallBack);
		tools.sendRequest(url, data, encryptFlag);
	}


	public static void getAuthCode(String data, boolean encryptFlag, HttpCallBack httpCallBack) {
		tools = new Httptools(httpCallBack);
		tools.sendRequest(url, data, encryptFlag);
	}

	public static void register(String data, boolean encryptFlag, HttpCallBack httpCallBack) {
		tools = new Httptools(httpCallBack);
		tools.sendRequest(url, data, encryptFlag);
	}

	public static void request(String data, boolean encryptFlag, HttpCallBack httpCallBack) {
		tools = new Httptools(httpCallBack);
		tools.sendRequest(url, data, encryptFlag);
	}

	public static void changePsw(String data, boolean encryptFlag, HttpCallBack httpCallBack) {
		tools = new Httptools(httpCallBack);
		tools.sendRequest(url, data, encryptFlag);
	}

	public static void resetPsw(String data, boolean encryptFlag, HttpCallBack httpCallBack) {
		tools = new Httptools(httpCallBack);
		tools.sendRequest(url, data, encryptFlag);
	}

	public static void chargeVerify(String data, boolean encryptFlag,HttpCallBack httpCallBack) {
		tools = new Httptools(httpCallBack);
		tools.sendRequest(url, data, encryptFlag);
	}

	public static void validDate(String data, boolean encryptFlag,HttpCallBack httpCallBack) {
		tools = new Httptools(httpCallBack);
		tools.sendRequest(url, data, encryptFlag);
	}
	public static void chargeCancel(String data, boolean encryptFlag, HttpCallBack httpCallBack) {
		tools = new Httptools(httpCallBack);
		tools.sendRequest(url, data, encryptFlag);
	}

	public static void chargeRequest(String data, boolean encryptFlag, HttpCallBack httpCallBack) {
		tools = new Httptools(httpCallBack);
		tools.sendRequest(url, data, encryptFlag);
	}
	public static void chargeConfirm(String data, boolean encryptFlag, HttpCallBack httpCallBack) {
		tools = new Httptools(httpCallBack);
		tools.sendRequest(url, data, encryptFlag);
	}


	/**
	 * The flag argument here and in the next three methods plays the role of encryptFlag.
	 */
	public static void queryOrderList(String data, boolean flag,HttpCallBack httpCallBack) {
		tools = new Httptools(httpCallBack);
		tools.sendRequest(url, data, flag);
	}
	public static void WXOrder(String data, boolean flag,HttpCallBack httpCallBack) {
		tools = new Httptools(httpCallBack);
		tools.sendRequest(url, data,flag);
	}
	public static void orderList(String data, boolean flag,HttpCallBack httpCallBack) {
		tools = new Httptools(httpCallBack);
		tools.sendRequest(url, data,flag);
	}

	public static void orderCancel(String data,boolean flag,HttpCallBack httpCallBack) {
		tools = new Httptools(httpCallBack);
		tools.sendRequest(url, data, flag);
	}

	/**
	 * Serializes any object, such as a request bean with public fields, using a new ObjectMapper;
	 * on JsonProcessingException it prints the trace and returns null, so callers must check
	 * before sending.
	 */
	public static String obj2data(Object object) {
		String data = null;
		ObjectMapper mapper = new ObjectMapper();
		try {
			data = mapper.writeValueAsString(object);

		} catch (JsonProcessingException e1) {
			e1.printStackTrace();
		}
		return data;
	}



	}
