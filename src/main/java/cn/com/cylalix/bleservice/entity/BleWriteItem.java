/*
 * Holds one queued write: service and characteristic ids, the payload split into packets of at
 * most 20 bytes, and the reply once stored.
 */
package cn.com.cylalix.bleservice.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送队列中的一条写指令：服务、写特征、按20字节分包的数据及其返回数据.
 */
public class BleWriteItem {
	private static final int MAX_CHUNK = 20; // 每包最大字节数
	private String srvUuid = null;
	private String wriUuid = null;
	private List<byte[]> dataList = null;
	private byte[] resp = null;

	public String getSrvUuid() {
		return srvUuid;
	}

	public void setSrvUuid(String srvUuid) {
		this.srvUuid = srvUuid;
	}

	public String getWriUuid() {
		return wriUuid;
	}

	public void setWriUuid(String wriUuid) {
		this.wriUuid = wriUuid;
	}

	public List<byte[]> getDataList() {
		return dataList;
	}

	/**
	 * 按20字节拆分数据，发送方逐包取出.
	 */
	public void setData(byte[] data) {
		// Each call replaces the packet list; null data gives an empty list, while before any call
		// getDataList returns null.
		dataList = new ArrayList<byte[]>();
		if (data == null) return;
		for (int i = 0; i < data.length; i += MAX_CHUNK) {
			// The last packet takes what is left: 45 bytes give packets of 20, 20 and 5.
			int n = Math.min(MAX_CHUNK, data.length - i);
			byte[] chunk = new byte[n];
			System.arraycopy(data, i, chunk, 0, n);
			dataList.add(chunk);
		}
	}

	public byte[] getResp() {
		return resp;
	}

	public void setResp(byte[] resp) {
		this.resp = resp;
	}
}
