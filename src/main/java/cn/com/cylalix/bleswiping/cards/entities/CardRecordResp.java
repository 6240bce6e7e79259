/*
 * Stores one trading record as an int type, a String time and a float volume, each exposed through
 * a plain getter and setter.
 */
package cn.com.cylalix.bleswiping.cards.entities;

public class CardRecordResp {
	/**
	 * 交易类型
	 */
	int TradingType;
	/**
	 * 交易时间
	 */
	String TradingTime;
	/**
	 * 交易量
	 */
	float TradingVolume;
	/**
	 * The fields start with an uppercase letter, so the setters can assign them without this,
	 * because the lowercase parameters do not shadow them.
	 */
	public int getTradingType() {
		return TradingType;
	}
	public void setTradingType(int tradingType) {
		TradingType = tradingType;
	}
	public String getTradingTime() {
		return TradingTime;
	}
	public float getTradingVolume() {
		return TradingVolume;
	}
	public void setTradingVolume(float tradingVolume) {
		TradingVolume = tradingVolume;
	}
	public void setTradingTime(String tradingTime) {
		TradingTime = tradingTime;
	}

}
