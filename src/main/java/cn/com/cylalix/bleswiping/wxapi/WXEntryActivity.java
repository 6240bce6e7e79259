/*
 * Activity that takes all its behaviour from the Umeng WeChat callback activity and adds nothing.
 */
package cn.com.cylalix.bleswiping.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
