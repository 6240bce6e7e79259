/*
 * Describes one record read: the RecordCommand to send, and three CardParserIndexEntity specs that
 * locate trading type, volume and time in the reply. A Trades list holds further specs.
 */
package cn.com.cylalix.bleswiping.ui.entity;

import java.util.List;

public class CardRecordEntity {
	String RecordCommand;
    CardParserIndexEntity TradingType ;
    CardParserIndexEntity TradingVolume ;
    CardParserIndexEntity TradingTime ;
    
    
	public String getRecordCommand() {
		return RecordCommand;
	}
	public void setRecordCommand(String recordCommand) {
		RecordCommand = recordCommand;
	}
	public CardParserIndexEntity getTradingType() {
		return TradingType;
	}
	public void setTradingType(CardParserIndexEntity tradingType) {
		TradingType = tradingType;
	}
	public CardParserIndexEntity getTradingVolume() {
		return TradingVolume;
	}
	public void setTradingVolume(CardParserIndexEntity tradingVolume) {
		TradingVolume = tradingVolume;
	}
	public CardParserIndexEntity getTradingTime() {
		return TradingTime;
	}
	public void setTradingTime(CardParserIndexEntity tradingTime) {
		TradingTime = tradingTime;
	}
	/**
	 * Trades is declared after the accessors above but is an ordinary instance field. It stays
	 * null until setTrades is called, and the list passed in is stored as is rather than copied.
	 */
	List<CardParserIndexEntity> Trades; 
	public List<CardParserIndexEntity> getTrades() {
		return Trades;
	}
	public void setTrades(List<CardParserIndexEntity> Trades) {
		this.Trades = Trades;
	}
    
}
