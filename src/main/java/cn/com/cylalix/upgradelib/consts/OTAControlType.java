/*
 * Step numbers for the over-the-air control exchange, which A1501UpgradeAir's sendUpgradeControl
 * and analyzeResp take in and hand back to track progress.
 */
package cn.com.cylalix.upgradelib.consts;

public class OTAControlType {
	public static final int STATE_START = 1;
	public static final int STATE_CHECK = 2;
	public static final int STATE_CHECK_REC = 3;
	public static final int STATE_INIT_DATA = 4;
	public static final int STATE_INIT_DATA1 = 5;
	public static final int STATE_START_DATA = 6;
	public static final int STATE_DATA = 7;
	public static final int STATE_VALIDATE = 8;
	public static final int STATE_FINISH = 9;
}
