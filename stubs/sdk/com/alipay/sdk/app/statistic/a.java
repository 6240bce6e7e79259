// Stand-in for the Alipay SDK's statistics recorder (named a in the SDK): records nothing.
package com.alipay.sdk.app.statistic;

public class a {
    public static void a(String type, String name, String value) {
    }
}
