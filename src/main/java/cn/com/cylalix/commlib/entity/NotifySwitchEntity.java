/*
 * Plain mutable holder for one reminder switch; each field starts at 0 and the setters store any
 * int without checking its range.
 */
package cn.com.cylalix.commlib.entity;

/**
 * 提醒开关：type 见 NotifySwitchType，state 0 关/1 开，rate 提醒频率.
 */
public class NotifySwitchEntity {
	private int type = 0;
	private int state = 0;
	private int rate = 0;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}
}
