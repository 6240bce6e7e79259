package cn.com.cylalix.selib.handler;

/**
 * SE 通道：把一帧发给SE所在的设备，并同步返回其应答.
 */
public abstract class CardChannelHandler {
	/**
	 * 发送一帧并等待应答；失败或超时返回 null.
	 */
	public abstract byte[] handle(byte[] data);
}
