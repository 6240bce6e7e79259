/*
 * Three strings naming a Bluetooth service and its write and notify characteristics; all start
 * null and are stored unchecked.
 */
package cn.com.cylalix.slmlib.entities;

/**
 * 一组蓝牙服务属性：服务、写特征、读(通知)特征.
 */
public class ServicePropEntity {
	private String srv = null;
	private String wri = null;
	private String read = null;

	public String getSrv() {
		return srv;
	}

	public void setSrv(String srv) {
		this.srv = srv;
	}

	public String getWri() {
		return wri;
	}

	public void setWri(String wri) {
		this.wri = wri;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}
}
