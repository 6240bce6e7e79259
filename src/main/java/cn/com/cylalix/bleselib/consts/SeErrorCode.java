/*
 * Integer error codes passed to ISeListener.seRespError; only the timeout code is defined.
 */
package cn.com.cylalix.bleselib.consts;

public class SeErrorCode {
	/**
	 * 超时
	 */
	public static final int CODE_TIME_OUT = 0x01;

}
