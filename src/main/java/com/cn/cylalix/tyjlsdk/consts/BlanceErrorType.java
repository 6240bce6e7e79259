package com.cn.cylalix.tyjlsdk.consts;

/**
 * 该枚举类，定义读取余额各个过程中的错误类型
 * 	
 * @Description:该枚举点
 * 		MSG_INIT:初始化
 * 		MSG_SEPOWER_FAIL:认证失败
 * 		MSG_READ_CARDNO_FAIL:卡号读取失败
 * 		MSG_READ_CARD_DATE_FAIL:卡片有效期限获取失败
 * 		MSG_READ_BLANCE_FAIL:余额读取失败
 * 	
 */
public enum BlanceErrorType {
	
	/**
	 * The order of these constants fixes their ordinal values, so inserting or reordering changes
	 * ordinal() and any switch that relies on it.
	 */
	MSG_INIT,            //初始化
	MSG_SEPOWER_FAIL,    //认证失败
	MSG_READ_CARDNO_FAIL,//卡号读取失败
	MSG_READ_CARD_DATE_FAIL,//卡片有效期限获取失败
	MSG_READ_BLANCE_FAIL //余额读取失败
	
}
