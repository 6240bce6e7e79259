// Stand-in for the UMeng share SDK's PlatformConfig: takes the WeChat and QQ app keys, which no stand-in uses.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
