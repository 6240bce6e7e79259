/*
 * Serializable description of a device model: its model string, its normal and OTA-mode names, and
 * string identifiers for three groups (health, SE and upgrade), each with a service entry and its
 * related entries; every field starts null and has a plain getter and setter with no checks.
 */
package cn.com.cylalix.commlib.entity;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so adding, removing or retyping fields changes
 * the computed one, and copies serialized earlier then fail to load.
 */
public class DeviceEntity implements Serializable{
	// 公用信息
	private String model = null;
	private String device_name = null;
	/**
	 * Name for the OTA mode, held apart from device_name so both can be matched.
	 */
	private String device_ota_name = null;

	// 心率服务
	private String srv_health = null;
	/**
	 * The wri_ and notify_ entries belong to the srv_ entry just above; the SE group repeats the
	 * same three-part layout.
	 */
	private String wri_health = null;
	private String notify_health = null;

	// SE服务
	private String srv_se = null;
	private String wri_se = null;
	private String notify_se = null;

	// 普通升级服务
	private String srv_upgrade = null;

	/**
	 * Unlike the health and SE groups, the upgrade group has control, data and setting entries
	 * instead of a write and notify pair.
	 */
	private String control_upgrade = null;
	private String data_upgrade = null;
	private String setting_upgrade = null;

	/**
	 * Returns null when no value has been set; callers reading any group must handle that.
	 */
	public String getControl_upgrade() {
		return control_upgrade;
	}

	public String getData_upgrade() {
		return data_upgrade;
	}

	public String getDevice_name() {
		return device_name;
	}

	public String getDevice_ota_name() {
		return device_ota_name;
	}

	public String getModel() {
		return model;
	}

	public String getNotify_health() {
		return notify_health;
	}

	public String getNotify_se() {
		return notify_se;
	}

	public String getSetting_upgrade() {
		return setting_upgrade;
	}

	public String getSrv_health() {
		return srv_health;
	}

	public String getSrv_se() {
		return srv_se;
	}

	public String getSrv_upgrade() {
		return srv_upgrade;
	}

	public String getWri_health() {
		return wri_health;
	}

	public String getWri_se() {
		return wri_se;
	}

	/**
	 * Setters accept null and overwrite without checking that the group's other entries are set.
	 */
	public void setControl_upgrade(String control_upgrade) {
		this.control_upgrade = control_upgrade;
	}

	public void setData_upgrade(String data_upgrade) {
		this.data_upgrade = data_upgrade;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public void setDevice_ota_name(String device_ota_name) {
		this.device_ota_name = device_ota_name;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setNotify_health(String notify_health) {
		this.notify_health = notify_health;
	}

	public void setNotify_se(String notify_se) {
		this.notify_se = notify_se;
	}

	public void setSetting_upgrade(String setting_upgrade) {
		this.setting_upgrade = setting_upgrade;
	}

	public void setSrv_health(String srv_health) {
		this.srv_health = srv_health;
	}

	public void setSrv_se(String srv_se) {
		this.srv_se = srv_se;
	}

	public void setSrv_upgrade(String srv_upgrade) {
		this.srv_upgrade = srv_upgrade;
	}

	public void setWri_health(String wri_health) {
		this.wri_health = wri_health;
	}

	public void setWri_se(String wri_se) {
		this.wri_se = wri_se;
	}

}
