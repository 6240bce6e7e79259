/*
 * Callback that reports a progress bar's current and maximum values.
 */
package cn.com.cylalix.bleswiping.widget;

public interface OnProgressBarListener {
    void onProgressChange(int currentProgress, int maxProgress);
}
