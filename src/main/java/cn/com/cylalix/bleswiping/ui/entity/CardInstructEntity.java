/*
 * Describes one card instruction set for a city: recharge and payment modes, a timeout, and an
 * ordered list of CardMetaItemEntity entries that each carry a command and its parsing rules.
 */
package cn.com.cylalix.bleswiping.ui.entity;

import java.util.ArrayList;

public class CardInstructEntity {
	int RechargeMode;
    String CityName;
    String CityCode;
    int PaymentMode;
    int Timeout;
    /**
     * The getter and setter hand this list over directly, so changes made through either reference
     * show up here; it stays null until set.
     */
    ArrayList<CardMetaItemEntity> Meta;

    

	public int getRechargeMode() {
		return RechargeMode;
	}

	public void setRechargeMode(int rechargeMode) {
		RechargeMode = rechargeMode;
	}

	public int getPaymentMode() {
		return PaymentMode;
	}

	public void setPaymentMode(int paymentMode) {
		PaymentMode = paymentMode;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getCityCode() {
		return CityCode;
	}

	public void setCityCode(String cityCode) {
		CityCode = cityCode;
	}

	public int getTimeout() {
		return Timeout;
	}

	public void setTimeout(int timeout) {
		Timeout = timeout;
	}

	public ArrayList<CardMetaItemEntity> getMeta() {
		return Meta;
	}

	public void setMeta(ArrayList<CardMetaItemEntity> meta) {
		Meta = meta;
	}

    
}
