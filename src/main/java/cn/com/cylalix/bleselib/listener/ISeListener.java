package cn.com.cylalix.bleselib.listener;

/**
 * Called from CardManager.sendData after a timeout, with the request bytes rather than a response.
 */
public interface ISeListener {
	/**
	 * se操作异常
	 *
	 * @param errorCode 错误码
	 * @param errorMsg 错误信息
	 */
	void seRespError(int errorCode, byte[] errorMsg);
}
