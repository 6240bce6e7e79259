package cn.com.cylalix.bleswiping.ui.manager;

import cn.com.cylalix.bleswiping.ui.listener.RequestListener;

/**
 * 网络接口合集
 * 
 * 
 */
public class DidiPayManager {

	/**
	 * 三因子接口
	 * 
	 * @param bean
	 * @param listener
	 */
	public void mainKey(Object bean, RequestListener listener) {
		// Every method here only forwards its object to RestManager.request under a fixed request
		// id. Keep the id in step with the code the caller signs, as AdvManager does with 1504.
		RestManager.request(10010, bean, listener);
	}

	/**
	 * 获取工作密钥
	 * 
	 * @param bean
	 * @param listener
	 */
	public void workKey(Object bean, RequestListener listener) {
		RestManager.request(10020, bean, listener);
	}

	/**
	 * 创建订单
	 * 
	 * @param obj
	 * @param listener
	 */
	public void createOrder(Object obj, RequestListener listener) {
		// 30030 is a separate create-order id from 2001, which getCreateOrder and ZytcreateOrder
		// both use.
		RestManager.request(30030, obj, listener);
	}

	/**
	 * 下单支付
	 * 
	 * @param obj
	 * @param listener
	 */
	public void orderPay(Object obj, RequestListener listener) {
		// applyCardNum uses the same id 3009, so these two methods issue the same request.
		RestManager.request(3009, obj, listener);
	}

	/**
	 * 订单查询
	 * 
	 * @param obj
	 * @param listener
	 */
	public void queryOrder(Object obj, RequestListener listener) {
		RestManager.request(30040, obj, listener);
	}
	/**
	 * 订单列表查询
	 * 
	 * @param obj
	 * @param listener
	 */
	public void queryOrderList(Object obj, RequestListener listener) {
		RestManager.request(2003, obj, listener);
	}

	/**
	 * 预充值
	 * 
	 * @param obj
	 * @param listener
	 */
	public void prerecharge(Object obj, RequestListener listener) {
		RestManager.request(3003, obj, listener);
	}

	/**
	 * 充值
	 * 
	 * @param obj
	 * @param listener
	 */
	public void recharge(Object obj, RequestListener listener) {
		RestManager.request(3004, obj, listener);
	}

	/**
	 * 充值确认
	 * 
	 * @param obj
	 * @param listener
	 */
	public void rechargeConfirm(Object obj, RequestListener listener) {
		RestManager.request(3005, obj, listener);
	}

	/**
	 * 注册
	 * 
	 * @param obj
	 * @param listener
	 */
	public void regist(Object obj, RequestListener listener) {
		RestManager.request(1101, obj, listener);
	}

	/**
	 * 登录
	 * 
	 * @param obj
	 * @param listener
	 */
	public void login(Object obj, RequestListener listener) {
		RestManager.request(1102, obj, listener);
	}

	/**
	 * 设备绑定
	 * 
	 * @param obj
	 * @param listener
	 */
	public void deviceBand(Object obj, RequestListener listener) {
		// The same id DeviceManager.DeviceBand puts in its request code.
		RestManager.request(1301, obj, listener);
	}
	
	/**
	 * 查询设备
	 * @param obj
	 * @param listener
	 */
	public void queryDevice(Object obj, RequestListener listener) {
		// The same id DeviceManager.QueryDevice puts in its request code.
		RestManager.request(1312, obj, listener);
	}

	/**
	 * 获取验证码
	 * 
	 * @param obj
	 * @param listener
	 */
	public void getVerifyCode(Object obj, RequestListener listener) {
		RestManager.request(1001, obj, listener);
	}

	/**
	 * 设置安全手机号
	 * 
	 * @param obj
	 * @param listener
	 */
	public void setSecurityPhone(Object obj, RequestListener listener) {
		RestManager.request(1105, obj, listener);
	}

	/**
	 * 更新个人信息
	 * 
	 * @param obj
	 * @param listener
	 */
	public void updateUser(Object obj, RequestListener listener) {
		RestManager.request(30050, obj, listener);
	}

	/**
	 * 意见反馈
	 * 
	 * @param obj
	 * @param listener
	 */
	public void feedback(Object obj, RequestListener listener) {
		// sendFeedback uses the same id 1502, so either method sends the same request.
		RestManager.request(1502, obj, listener);
	}

	/**
	 * 忘记密码
	 * 
	 * @param obj
	 * @param listener
	 */
	public void forgetPwd(Object obj, RequestListener listener) {
		// validateValidcode uses the same id 1002 as this method.
		RestManager.request(1002, obj, listener);
	}

	/**
	 * 验证验证码
	 * 
	 * @param obj
	 * @param listener
	 */
	public void validateValidcode(Object obj, RequestListener listener) {
		// The same id as forgetPwd.
		RestManager.request(1002, obj, listener);
	}

	/**
	 * 发送邮件验证
	 * 
	 * @param obj
	 * @param listener
	 */
	public void sendEmailVerify(Object obj, RequestListener listener) {
		RestManager.request(1003, obj, listener);
	}

	/**
	 * 重置密码
	 * 
	 * @param obj
	 * @param listener
	 */
	public void resetPassword(Object obj, RequestListener listener) {
		RestManager.request(1207, obj, listener);
	}

	/**
	 * 获取个人信息
	 * 
	 * @param obj
	 * @param listener
	 */
	public void queryUserInfo(Object obj, RequestListener listener) {
		RestManager.request(1103, obj, listener);
	}

	/**
	 * 修改个人信息
	 * 
	 * @param obj
	 * @param listener
	 */
	public void modifyUserInfo(Object obj, RequestListener listener) {
		RestManager.request(1104, obj, listener);
	}

	/**
	 * 发送意见反馈
	 * 
	 * @param obj
	 * @param listener
	 */
	public void sendFeedback(Object obj, RequestListener listener) {
		RestManager.request(1502, obj, listener);
	}

	/**
	 * 版本更新
	 * 
	 * @param obj
	 * @param listener
	 */
	public void updateVersion(Object obj, RequestListener listener) {
		RestManager.request(1501, obj, listener);
	}

	/**
	 * 上传运动健康数据
	 * 
	 * @param obj
	 * @param listener
	 */
	public void uploadHealthData(Object obj, RequestListener listener) {
		RestManager.request(1401, obj, listener);
	}

	/**
	 * 获取最新排行榜
	 * 
	 * @param obj
	 * @param listener
	 */
	public void getRankData(Object obj, RequestListener listener) {
		RestManager.request(1404, obj, listener);
	}

	/**
	 * 获取我的排行组
	 * 
	 * @param obj
	 * @param listener
	 */
	public void getRankGroup(Object obj, RequestListener listener) {
		RestManager.request(5009, obj, listener);
	}

	/**
	 * 排行榜-自动获取排行组
	 * 
	 * @param obj
	 * @param listener
	 */
	public void getDefaultRankGroup(Object obj, RequestListener listener) {
		RestManager.request(5010, obj, listener);
	}

	/**
	 * 获取排行组所有成员接口
	 * 
	 * @param obj
	 * @param listener
	 */
	public void getRankInGroup(Object obj, RequestListener listener) {
		RestManager.request(5008, obj, listener);
	}

	/**
	 * 加入排行组
	 * 
	 * @param obj
	 * @param listener
	 */
	public void getEnterGroup(Object obj, RequestListener listener) {
		RestManager.request(5006, obj, listener);
	}

	/**
	 * 退出排行组
	 * 
	 * @param obj
	 * @param listener
	 */
	public void getExitGroup(Object obj, RequestListener listener) {
		RestManager.request(5007, obj, listener);
	}

	/**
	 * 根据关键字查询排行榜小组
	 * 
	 * @param obj
	 * @param listener
	 */
	public void searchGroupByKeyword(Object obj, RequestListener listener) {
		RestManager.request(5004, obj, listener);
	}

	/**
	 * 查询上传至后台的健康数据
	 * 
	 * @param obj
	 * @param listener
	 */
	public void queryHealthData(Object obj, RequestListener listener) {
		RestManager.request(1402, obj, listener);
	}

	/**
	 * 分析健康数据
	 * 
	 * @param obj
	 * @param listener
	 */
	public void analyseHealthData(Object obj, RequestListener listener) {
		RestManager.request(1403, obj, listener);
	}
	
	/**
	 * 分析睡眠数据
	 * 
	 * @param obj
	 * @param listener
	 */
	public void analyseSleepData(Object obj, RequestListener listener) {
		RestManager.request(1407, obj, listener);
	}

	/**
	 * 解析原始数据
	 * 
	 * @param obj
	 * @param listener
	 */
	public void decodeRawData(Object obj, RequestListener listener) {
		RestManager.request(1305, obj, listener);
	}

	/**
	 * 修改登录密码
	 * 
	 * @param obj
	 * @param listener
	 */
	public void changePassword(Object obj, RequestListener listener) {
		RestManager.request(1206, obj, listener);
	}

	/**
	 * 获取广告信息
	 * 
	 * @param obj
	 * @param listener
	 */
	public void getAdvData(Object obj, RequestListener listener) {
		// The same id AdvManager.getAdsDate puts in its request code; AdvManager calls this from
		// its own thread.
		RestManager.request(1504, obj, listener);
	}
	
	/**
	 * 发送广告标识
	 * @param obj
	 * @param listener
	 */
	public void snedAdv(Object obj, RequestListener listener) {
		// The same id AdvManager.sendAds puts in its request code.
		RestManager.request(1310, obj, listener);
	}

	/**
	 * 创建订单
	 * 
	 * @param obj
	 * @param listener
	 */
	public void getCreateOrder(Object obj, RequestListener listener) {
		// ZytcreateOrder uses the same id 2001.
		RestManager.request(2001, obj, listener);
	}
	
	/**
	 * 获取支付信息
	 * 
	 * @param obj
	 * @param listener
	 */
	public void getPayInfo(Object obj, RequestListener listener) {
		RestManager.request(2004, obj, listener);
	}

	/**
	 * 获取支付结果
	 * 
	 * @param obj
	 * @param listener
	 */
	public void getPayResult(Object obj, RequestListener listener) {
		RestManager.request(2002, obj, listener);
	}

	/**
	 * 退款申请
	 * 
	 * @param obj
	 * @param listener
	 */
	public void applyrefund(Object obj, RequestListener listener) {
		RestManager.request(2005, obj, listener);
	}

	/**
	 * 取消订单
	 * 
	 * @param obj
	 * @param listener
	 */
	public void cancleOrder(Object obj, RequestListener listener) {
		RestManager.request(2007, obj, listener);
	}

	/**
	 * 快捷登录
	 * 
	 * @param obj
	 * @param listener
	 */
	public void fastLogin(Object obj, RequestListener listener) {
		RestManager.request(1106, obj, listener);
	}

	/**
	 * 设备快捷绑定
	 * 
	 * @param obj
	 * @param listener
	 */
	public void fastBind(Object obj, RequestListener listener) {
		RestManager.request(1108, obj, listener);
	}

	/**
	 * 快捷解绑
	 * 
	 * @param obj
	 * @param listener
	 */
	public void fastUnBind(Object obj, RequestListener listener) {
		RestManager.request(1109, obj, listener);
	}

	/**
	 * 获取第三方列表
	 * 
	 * @param obj
	 * @param listener
	 */
	public void SelectApp(Object obj, RequestListener listener) {
		// The same id AppManager.getAppDate puts in its request code.
		RestManager.request(1306, obj, listener);
	}
	
	/**
	 * 获取三方授权列表
	 *
	 * @param obj
	 * @param listener
	 */
	public void searchEvent(Object obj, RequestListener listener) {
		RestManager.request(1309, obj, listener);
	}

	/**
	 * 查询设备步数
	 * 
	 * @param obj
	 * @param listener
	 */
	public void getTotalStep(Object obj, RequestListener listener) {
		RestManager.request(1308, obj, listener);
	}
	
	/**
	 * 注册JPUSH帐号到服务器
	 * @param obj
	 * @param listener
	 */
	public void JpushRegistration(Object obj, RequestListener listener) {
		RestManager.request(1110, obj, listener);
	}
	
	/**
	 * 用户退出
	 * @param obj
	 * @param listener
	 */
	public void exit(Object obj, RequestListener listener) {
		RestManager.request(1107, obj, listener);
	}
	
	/**
	 * 固件升级
	 * @param obj
	 * @param listener
	 */
	public void getFirmwareUpgrade(Object obj, RequestListener listener) {
		// getApduFileUpgrade uses the same id 1304, so both upgrade calls issue the same request.
		RestManager.request(1304, obj, listener);
	}
	
	/**
	 * 申请卡号
	 * @param obj
	 * @param listener
	 */
	public void applyCardNum(Object obj, RequestListener listener) {
		RestManager.request(3009, obj, listener);
	}
	
	/**
	 * 开卡（卡商返回的高级通道的交易信息）
	 * @param obj
	 * @param listener
	 */
	public void openCard(Object obj, RequestListener listener) {
		RestManager.request(3010, obj, listener);
	}
	
	/**
	 * 开卡完毕，通知后台
	 * @param obj
	 * @param listener
	 */
	public void openCardConfirm(Object obj, RequestListener listener) {
		RestManager.request(3015, obj, listener);
	}
	

	
	/**
	 * 开卡服务
	 * @param obj
	 * @param listener
	 */
	public void OpenCardService(Object obj, RequestListener listener) {
		RestManager.request(3016, obj, listener);
	}
	
	/**
	 * Apdu升级
	 * @param obj
	 * @param listener
	 */
	public void getApduFileUpgrade(Object obj, RequestListener listener) {
		// The same id as getFirmwareUpgrade.
		RestManager.request(1304, obj, listener);
	}
	
	/**
	 * 同步帐务接口
	 * @param obj
	 * @param listener
	 */
	public void setSyncThirdApp(Object obj, RequestListener listener) {
		RestManager.request(1311, obj, listener);
	}
	
	/**
	 * 获取优惠卷
	 * @param obj
	 * @param listener
	 */
	public void getDisCount(Object obj, RequestListener listener) {
		// The same id DisCountManager.getDisCount puts in its request code.
		RestManager.request(2008, obj, listener);
	}
	
	/**
	 * 充值返回接口
	 * @param obj
	 * @param listener
	 */
	public void Post3018(Object obj, RequestListener listener) {
		RestManager.request(3018, obj, listener);
	}
	
	/**
	 * 积分接口
	 * @param obj
	 * @param listener
	 */
	public void queryUserIntergral(Object obj, RequestListener listener) {
		// A separate id from queryPoint, which uses 1115.
		RestManager.request(6001, obj, listener);
	}
	
	
	/**
	 * 明细积分接口
	 * @param obj
	 * @param listener
	 */
	public void queryUserIntergralDetail(Object obj, RequestListener listener) {
		RestManager.request(6002, obj, listener);
	}
	
	/**
	 * 可兑换积分商品列表
	 * @param obj
	 * @param listener
	 */
	public void queryUsefulGoodsList(Object obj, RequestListener listener) {
		RestManager.request(6011, obj, listener);
	}
	
	/**
	 * 获取签到积分
	 * @param obj
	 * @param listener
	 */
	public void getSignIntergral(Object obj, RequestListener listener) {
		RestManager.request(1111, obj, listener);
	}
	
	/**
	 * 查询积分商品兑换记录
	 * @param obj
	 * @param listener
	 */
	public void queryGoodsRecord(Object obj, RequestListener listener) {
		RestManager.request(6012, obj, listener);
	}

	
	/**
	 * 删除积分兑换记录
	 * @param obj
	 * @param listener
	 */
	public void deleteGoodsRecord(Object obj, RequestListener listener) {
		RestManager.request(6013, obj, listener);
	}
	
	/**
	 * 查询积分兑换记录详情
	 * @param obj
	 * @param listener
	 */
	public void getGoodsRecordDetail(Object obj, RequestListener listener) {
		RestManager.request(6014, obj, listener);
	}
	
	/**
	 * 创建订单
	 * @param obj
	 * @param listener
	 */
	public void ZytcreateOrder(Object obj, RequestListener listener) {
		// The same id as getCreateOrder.
		RestManager.request(2001, obj, listener);
	}
	
	/**
	 * 绑定卡后的返回
	 * @param obj
	 * @param listener
	 */
	public void ZytActive(Object obj, RequestListener listener) {
		RestManager.request(3023, obj, listener);
	}
	
	/**
	 * 搜索新版本
	 * @param obj
	 * @param listener
	 */
	public void searchACYD(Object obj, RequestListener listener) {
		RestManager.request(1313, obj, listener);
	}
	
	/**
	 * 资格查询
	 * @param obj
	 * @param listener
	 */
	public void searchPromotionQualification(Object obj, RequestListener listener) {
		RestManager.request(1314, obj, listener);
	}
	
	/**
	 * 开卡上报
	 * @param obj
	 * @param listener
	 */
	public void newOpenCard(Object obj, RequestListener listener) {
		RestManager.request(3020, obj, listener);
	}
	
	/**
	 * 下载应用
	 * @param obj
	 * @param listener
	 */
	public void downloadApp(Object obj, RequestListener listener) {
		RestManager.request(3021, obj, listener);
	}
	
	/**
	 * 删除应用
	 * @param obj
	 * @param listener
	 */
	public void deleteApp(Object obj, RequestListener listener) {
		RestManager.request(3022, obj, listener);
	}
	
	/**
	 * 查询积分
	 * @param obj
	 * @param listener
	 */
	public void queryPoint(Object obj, RequestListener listener) {
		RestManager.request(1115, obj, listener);
	}
	
	/**
	 * 送赞列表
	 * @param obj
	 * @param listener
	 */
	public void sendZanList(Object obj, RequestListener listener) {
		RestManager.request(5011, obj, listener);
	}
	
	/**
	 * 我的送赞列表
	 * @param obj
	 * @param listener
	 */
	public void getZanMeList(Object obj, RequestListener listener) {
		RestManager.request(5012, obj, listener);
	}
	
	/**
	 * 查询消息
	 * @param obj
	 * @param listener
	 */
	public void queryMessage(Object obj, RequestListener listener) {
		RestManager.request(1112, obj, listener);
	}

}
