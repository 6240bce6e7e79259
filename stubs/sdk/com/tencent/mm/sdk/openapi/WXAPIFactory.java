// Stand-in for the WeChat SDK's WXAPIFactory: the WeChat app is not installed, so nothing is sent and no pay request is paid; only a test may say it is installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static boolean installed;

    /** For tests: whether the WeChat app counts as installed. */
    public static void setInstalled(boolean value) {
        installed = value;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean registerApp(String id) {
                return installed;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Always false; WeChat's SDK hands the request to the WeChat app.
                return false;
            }
        };
    }
}
