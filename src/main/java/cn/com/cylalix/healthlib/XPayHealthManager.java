/*
 * Turns each health request into a frame built by XPayHealth and hands it to the
 * HealthCannelHandler given at construction. Every public method does the same two steps, build
 * then send, and none keeps state between calls. Requests that carry a time read the phone's clock
 * at call time. A null handler makes every method return false, though the frame is still built
 * first.
 */
package cn.com.cylalix.healthlib;

import cn.com.cylalix.commlib.entity.ActionTriggerEntity;
import cn.com.cylalix.commlib.entity.AlarmEntity;
import cn.com.cylalix.commlib.entity.NotifySwitchEntity;
import cn.com.cylalix.commlib.entity.PersonInfoEntity;
import cn.com.cylalix.commlib.entity.SleepSwitchEntity;
import cn.com.cylalix.healthlib.handler.HealthCannelHandler;
import cn.com.cylalix.healthlib.jni.XPayHealth;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 健康指令管理：由 XPayHealth 生成请求帧，交给通道发送.<br>
 * 每个方法在帧生成并交出后返回 true，帧未生成时返回 false.
 */
public class XPayHealthManager {
	private HealthCannelHandler m_hdChannel = null;

	public XPayHealthManager(HealthCannelHandler handler) {
		m_hdChannel = handler;
	}

	/**
	 * The channel's own result from handle() is not read, so true only means a non-null frame
	 * reached a non-null channel.
	 */
	private boolean send(byte[] frame) {
		if (frame == null || m_hdChannel == null) {
			return false;
		}
		m_hdChannel.handle(frame);
		return true;
	}

	/**
	 * Locale.US keeps the digits ASCII, and the pattern always gives 19 characters, which is the
	 * length sycTime and restoreSport pass with the string. A new formatter is made per call, so
	 * no SimpleDateFormat instance is shared between callers.
	 */
	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public boolean await() {
		return send(XPayHealth.await());
	}

	public boolean bindID(String id) {
		// id must be non-null, because id.length() runs before anything is sent; the length passed
		// counts UTF-16 chars, not bytes.
		return send(XPayHealth.bindID(id, id.length()));
	}

	public boolean unbindID() {
		return send(XPayHealth.unbindID());
	}

	public boolean reset() {
		return send(XPayHealth.reset());
	}

	public boolean getVersion() {
		return send(XPayHealth.getVersion());
	}

	public boolean getDeviceInfo() {
		return send(XPayHealth.getDeviceInfo());
	}

	public boolean getBattery() {
		return send(XPayHealth.getBattery());
	}

	/**
	 * 以手机当前时间同步手环.
	 */
	public boolean sycTime() {
		String time = now();
		return send(XPayHealth.sycTime(time, time.length()));
	}

	/**
	 * 恢复当天运动数据(同时同步时间).
	 */
	public boolean restoreSport(int step, int cal) {
		String time = now();
		// step and cal go through unchanged with the current time string; no range check is made
		// here.
		return send(XPayHealth.restoreSport(time, time.length(), step, cal));
	}

	public boolean getPersonInfo() {
		return send(XPayHealth.getPersonInfo());
	}

	public boolean setPersonInfo(PersonInfoEntity info) {
		return send(XPayHealth.setPersonInfo(info));
	}

	public boolean getBalanceSwitch() {
		return send(XPayHealth.getBalanceSwitch());
	}

	public boolean getFindPhoneSwitch() {
		return send(XPayHealth.getFindPhoneSwitch());
	}

	public boolean setFindPhoneSwitch(int onoff) {
		return send(XPayHealth.setFindPhoneSwitch(onoff));
	}

	public boolean getAlarm() {
		return send(XPayHealth.getAlarm());
	}

	public boolean setAlarm(ArrayList<AlarmEntity> list) {
		return send(XPayHealth.setAlarm(list));
	}

	public boolean getNotifySwitch() {
		return send(XPayHealth.getNotifySwitch());
	}

	public boolean setNotifySwitch(ArrayList<NotifySwitchEntity> list) {
		return send(XPayHealth.setNotifySwitch(list));
	}

	public boolean getSportTarget() {
		return send(XPayHealth.getSportTarget());
	}

	public boolean setSportTarget(int steps) {
		return send(XPayHealth.setSportTarget(steps));
	}

	public boolean getSportList(int index) {
		return send(XPayHealth.getSportList(index));
	}

	public boolean getSportData(int index) {
		return send(XPayHealth.getSportData(index));
	}

	public boolean getSleepData(int index) {
		return send(XPayHealth.getSleepData(index));
	}

	public boolean getActionTrigger() {
		return send(XPayHealth.getActionTrigger());
	}

	public boolean setActionTrigger(ActionTriggerEntity entity) {
		return send(XPayHealth.setActionTrigger(entity));
	}

	public boolean getSleepSwitch() {
		return send(XPayHealth.getSleepSwitch());
	}

	public boolean setSleepSwitch(SleepSwitchEntity entity) {
		return send(XPayHealth.setSleepSwitch(entity));
	}

	public boolean setHeartRateSwitch(int mode, int time) {
		return send(XPayHealth.setHeartRateSwitch(mode, time));
	}

	public boolean setSmsNotify(byte[] msg, int len) {
		// len is handed on as given and is not compared with msg.length, so the caller keeps the
		// two consistent.
		return send(XPayHealth.setSmsNotify(msg, len));
	}

	public boolean setCallingNotify(int action, byte[] name, int len) {
		return send(XPayHealth.setCallingNotify(action, name, len));
	}

	public boolean setFindDeviceNotify() {
		return send(XPayHealth.setFindDeviceNotify());
	}

	public boolean setDfu() {
		return send(XPayHealth.setDfu());
	}
}
