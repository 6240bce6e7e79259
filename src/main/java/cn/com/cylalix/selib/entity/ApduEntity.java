/*
 * Holds one APDU buffer and the count of its leading bytes that XPaySeManager copies; len must not
 * exceed the buffer.
 */
package cn.com.cylalix.selib.entity;

/**
 * 批量APDU中的一条指令及其长度.
 */
public class ApduEntity {
	private byte[] adpu = null;
	private int len = 0;

	public byte[] getAdpu() {
		return adpu;
	}

	public void setAdpu(byte[] adpu) {
		this.adpu = adpu;
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}
}
