/*
 * Codes passed first to onUpgradeProgress; when that code is UPGRADE_ERR, the second argument is
 * one of 1001 or 2001 to 2003.
 */
package cn.com.cylalix.upgradelib.consts;

public class UpgradeStateType {
	public static final int UPGRADE_ERR = -1;
	public static final int UPGRADE_SUCCESS = 0;
	public static final int UPGRADE_PROGRESS = 1;
	public static final int UPGRADE_CHECK_SUCCESS = 2;
	public static final int ERR_AIR = 1001;
	public static final int ERR_SE_START = 2001;
	public static final int ERR_SE_XOR = 2002;
	public static final int ERR_SE_RESP = 2003;
}
