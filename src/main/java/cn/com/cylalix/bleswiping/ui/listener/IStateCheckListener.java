package cn.com.cylalix.bleswiping.ui.listener;

/**
 * Receives all four states in one call, unlike the separate setters of IStateChangeListener.
 */
public interface IStateCheckListener {
	/**
	 * 检查device状态，包括：
	 * bleState,gattState,bindState,networkState
	 * 
	 * @param bleState
	 * @param gattState
	 * @param bindState
	 * @param netState
	 */
	public void checkDeviceState(boolean bleState, boolean gattState,
			boolean bindState, boolean netState);
}
