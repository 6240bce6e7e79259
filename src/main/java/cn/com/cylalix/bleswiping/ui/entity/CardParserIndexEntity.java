/*
 * Describes how to pull one value out of a response: a mode, a trading type, a start Postion and
 * Length, a format and an endianness, all held as int codes.
 */
package cn.com.cylalix.bleswiping.ui.entity;

public class CardParserIndexEntity {
	/**
	 * Unset fields read as 0, the int default, so a zero here cannot be told apart from a missing
	 * value.
	 */
	int ParserMode;
    int TradingType;
    int Postion;
    int Length;
    int Format;
    int Endian;
    
    
    
	public int getParserMode() {
		return ParserMode;
	}
	public void setParserMode(int parserMode) {
		ParserMode = parserMode;
	}
	public int getTradingType() {
		return TradingType;
	}
	public void setTradingType(int tradingType) {
		TradingType = tradingType;
	}
	public int getPostion() {
		return Postion;
	}
	public void setPostion(int postion) {
		Postion = postion;
	}
	public int getLength() {
		return Length;
	}
	public void setLength(int length) {
		Length = length;
	}
	public int getFormat() {
		return Format;
	}
	public void setFormat(int format) {
		Format = format;
	}
	public int getEndian() {
		return Endian;
	}
	public void setEndian(int endian) {
		Endian = endian;
	}
    
}
