/*
 * Callback carrying an int total step count and a long today-total.
 */
package cn.com.cylalix.bleswiping.ui.pedometer;

public interface StepListener {
    void onStep(int totalStep, long todayTotal);
}
