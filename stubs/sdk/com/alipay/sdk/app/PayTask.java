// Stand-in for the Alipay SDK's PayTask (Alipay payment): no payment is made, every order answers unpaid ("6001", cancelled) unless a test sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    static final String UNPAID = "resultStatus={6001};memo={};result={}";

    private static String answer;

    /** For tests: the result string pay() answers; null goes back to unpaid. */
    public static void setAnswer(String result) {
        answer = result;
    }

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        // Ignores orderInfo, unlike Alipay's PayTask, which pays it.
        return answer != null ? answer : UNPAID;
    }
}
