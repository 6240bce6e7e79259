package cn.com.cylalix.bleswiping.ui;

/**
 * Callers report progress as a reached count out of a total count.
 */
public interface OnProgressBarListener {
	
	//reached 已传输的数据、total 总的需要传输的数据
	void onProgressChange(int reached, int total);
}
