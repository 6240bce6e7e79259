/*
 * Keeps SDK-wide server settings as static String fields: a group of non-final host and URL fields
 * that code can reassign at run time, plus final URL templates and a fixed identifier string.
 */
package com.cn.cylalix.tyjlsdk.consts;

/**
 * sdk常量配置:
 * 全局统一的配置，配置SDK的服务器地址
 */
public class SdkConst {

    /**
     * These seven fields are mutable statics, not constants: each holds one value for the whole
     * process, and they are not volatile, so a write on one thread is not guaranteed visible to
     * another without synchronization.
     */
    public static String SERVER_HOST = "";
    public static String INTEGRAL_URL = "";
    public static String MALL_URL = "";
    public static String ADDRESS_URL = "";
    public static String RAFFLE_URL = "";
    public static String UPLOAD_URL = "";
    public static String SERVER_URL = "";

	/**
	 * 乐跑云接口
	 */
	//乐跑
	public static final String LOVEFIT_MONTH="http://air.lovefit.com/Api/Step/month/openid/USERSIGN";
	//本周
	public static final String LOVEFIT_WEEK="http://air.lovefit.com/Api/Step/week/openid/USERSIGN";
	//当日
	public static final String LOVEFIT_DAY="http://air.lovefit.com/Api/Step/day/openid/USERSIGN/time/REALTIME";
	//当天睡眠
	public static final String LOVEFIT_SLEEP="http://air.lovefit.com/Api/Sleep/day/openid/USERSIGN/time/REALTIME";
	//厂商代号
	public static final String SENO = "coolpad";
	
	//爱赤友道
	public static final String AICAIYOUDAO="http://m.icyd.com/sgreg/xpreg?userName=USERNAME&xp_uid=UID";
	
}
