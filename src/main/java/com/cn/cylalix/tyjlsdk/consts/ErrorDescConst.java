/*
 * Defines string constants for result and error descriptions; each value is the text of its
 * field's name, except NO_DEFAULT_GROUP_EXIT, whose value is NO_DEFAULT_GROUP_EXIST.
 */
package com.cn.cylalix.tyjlsdk.consts;

/**
 * error描述
 */
public class ErrorDescConst {

	/**
	 * Match against these with equals(), because == holds only for the same interned literal and
	 * not for an equal string read from elsewhere.
	 */
	public static final String SUCCESS="SUCCESS";
	
	public static final String FAIL="FAIL";
	
	public static final String NOGIVEMAC = "NOGIVEMAC"; 

	//查询领取状态 可以领取
	public static final String ORDERSTATESUCCESS="ORDERSTATESUCCESS";
	
	//查询领取状态 已经领取
	public static final String FILEANDREFUND="FILEANDREFUND";
	
	//查询领取状态 失败重新领取
	public static final String TRYAGAIN="TRYAGAIN";
	
	//自定义错误描述
	public static final String PARAMS_ERROR="PARAMS_ERROR";
	
	public static final String NWCARD_ERROR="NWCARD_ERROR";
	
	//pros qc
	public static final String POSP_QC_ERROR = "POSP_QC_ERROR";
	
	
	public static final String COMCODE_NOT_EXIST = "COMCODE_NOT_EXIST";
	
	//组已经存在默认组
	public static final String NO_DEFAULT_GROUP_EXIT = "NO_DEFAULT_GROUP_EXIST";
	
	//组校验码错误
	public static final String GROUP_CHECKPASS_ERROR = "GROUP_CHECKPASS_ERROR"; 
}
