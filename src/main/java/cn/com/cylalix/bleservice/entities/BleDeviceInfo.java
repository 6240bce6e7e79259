/*
 * Holder for one scanned device: its address, its name and the last write and read payloads, each
 * null until set.
 */
package cn.com.cylalix.bleservice.entities;

/**
 * 设备类:存扫描设备的信息.
 * 
 */
public class BleDeviceInfo
{
	// 设备address
	private String address = null;
	// 设备name
	private String name = null;
	// 设备写数据信息
	private byte[] writeData = null;
	private byte[] readData = null;

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	/**
	 * The array is stored by reference, so later changes made by the caller show through
	 * getWriteData.
	 */
	public void setWriteData(byte[] data)
	{
		writeData = data;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setReadData(byte[] bytes)
	{
		readData = bytes;
	}

	public byte[] getWriteData()
	{
		return writeData;
	}

	public byte[] getReadData()
	{
		return readData;
	}
}
