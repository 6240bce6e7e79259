// Stand-in for the WeChat SDK's IWXAPI: the app's link to the WeChat app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
