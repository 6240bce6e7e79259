package com.cn.cylalix.tyjlsdk.entity.request;

import com.cn.cylalix.tyjlsdk.entity.BasicRequest;

/**
 * Description: 继承父类 获取首页广告请求实体类
 */
public class GetAdvRequest extends BasicRequest{

	// 广告code
	private String advCode;
	/**
	 * userName goes with advCode in the request; neither is checked.
	 */
	private String userName;
	
	/**
	 * set 广告广告码方法
	 * @param advCode  所获取的广告码
	 */
	public void setAdvCode(String advCode){
		this.advCode=advCode;
	}
	/**
	 * get广告码方法
	 * @return 返回所获取的广告码
	 */
	public String getAdvCode(){
		return advCode;		
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
