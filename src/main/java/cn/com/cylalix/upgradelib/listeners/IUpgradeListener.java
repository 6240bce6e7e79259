/*
 * Callbacks the upgrade helpers use to send control bytes, data pieces and Se commands and to
 * report progress; onUpgradeContinueSe returns the reply directly.
 */
package cn.com.cylalix.upgradelib.listeners;

public interface IUpgradeListener {
	public void onUpgradeContinueControl(byte[] data);

	public void onUpgradeContinueData(byte[] data);

	public byte[] onUpgradeContinueSe(byte[] data);

	public void onUpgradeProgress(int state, int value);

	public void upgradeRespError(byte[] resp);
}
