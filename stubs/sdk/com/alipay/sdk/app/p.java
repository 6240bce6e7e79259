// Stand-in for the Alipay SDK's result holder (named p in the SDK): the result string H5AuthActivity leaves for the auth task.
package com.alipay.sdk.app;

class p {
    static String a;

    static String a(int code, String memo, String result) {
        return "resultStatus={" + code + "};memo={" + memo + "};result={" + result + "}";
    }

    /** The user cancelled. */
    static String a() {
        q cancel = q.CANCELED;
        return a(cancel.a(), cancel.b(), "");
    }

    /** The result could not be read. */
    static String b() {
        q error = q.PARAMS_ERROR;
        return a(error.a(), error.b(), "");
    }
}
