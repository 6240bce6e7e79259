/*
 * Holds static settings read by the transaction code: the server endpoint and timeout, the success
 * code, the public key text and some shared runtime values. Fields that are not final can be
 * reassigned by any code.
 */
package com.obvalia.plugin.utils;

public class Consts {
	
	public static final int INPUT_CARD_NUM_RETURN = 2001;
	public static String merchantId = "00000000000000000079";
	public static String acqBin = ""; 
	
	public static final String mMode = "00";
	/**
	 * parseMessage compares the returned errCode against this value to decide whether to build a
	 * result map.
	 */
	public static final String SUCCESSCODE = "000000";
	public static String processString = " 正在处理，请稍后";
	
	
	public static String SERVER_IP = "203.0.113.10";
	public static int  SERVER_PORT = 18001 ;
	/**
	 * Passed directly to MySocket.send as its timeout argument.
	 */
	public static int TIME_OUT = 30000 ;
	public static String TXN2001_URL = "http://203.0.113.10:18080/CXF-webservice/services/TXN2001";
	/**
	 * actionBySOAP writes the same index as a literal in pubkeyIndex instead of reading this
	 * field.
	 */
	public static String PUBKEY_INDEX = "039";
	/**
	 * This Base64 text is decoded by loadPublicKeyByStr into an RSA public key.
	 */
	public static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDiCzmxmKIlGbzW1JJG/8IX6vWl" +
			"17ikF3itFpKOGOCic9cpG0+z9JikO6r2zxkrFkS72nwzJ908ulOKm6PRFiV+ZjEv"+
			"SS28Ifnvb8zLmJS8+jBqljo0bqEoi/2QcJvEndYSM4HuUxbMt+iMFc/hyBsggCzi"+
			"wZhi4AkZTnUqpfTxmwIDAQAB";
	
	public static String spName = "cardNum";
	public static String sn = "";
	
	public static String field = "history";
	public static String testField = "testHistory";
	public static String cardNum;
	public static int RECHARGE_SUCCESS = 1000;
	public static int GET_RECHARGE_VALUE_FAIL = 3001;
}
