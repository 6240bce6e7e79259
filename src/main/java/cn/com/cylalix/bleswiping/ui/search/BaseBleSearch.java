/*
 * Defines the start and stop contract for a device scan, plus a listener that the subclasses shown
 * report found devices to.
 */
package cn.com.cylalix.bleswiping.ui.search;

import cn.com.cylalix.bleswiping.ui.listener.IDeviceListener;

public abstract class BaseBleSearch 
{	
	protected IDeviceListener m_lsnDevice = null;
	
	public abstract boolean startScan();
	
	public abstract boolean stopScan();
}
