/*
 * Steps that A1501UpgradeSe's m_nState moves through: start command, data blocks, end command,
 * burn.
 */
package cn.com.cylalix.upgradelib.consts;

public class UpgradeSeType {
	public static final int STATE_START_CMD = 1;
	public static final int STATE_DATA = 2;
	public static final int STATE_END_CMD = 3;
	public static final int START_BURN = 4;
}
