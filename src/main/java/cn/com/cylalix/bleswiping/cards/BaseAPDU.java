/*
 * Card session contract: connect and disConnect open and close the link. sendApdu takes either a
 * list of commands and returns an ApduResponse, or one raw command and returns raw bytes.
 */
package cn.com.cylalix.bleswiping.cards;

import cn.com.cylalix.bleswiping.cards.response.ApduResponse;

import java.util.List;

/**
 * 类BaseAPDU.java的实现描述：上电，apdu通讯系列接口
 * 
 * 
 */
public abstract class BaseAPDU
{
	public abstract boolean connect();

	public abstract boolean disConnect();

	public abstract ApduResponse sendApdu(List<byte[]> apdulist);

	public abstract byte[] sendApdu(byte[] arrRequest);

}
