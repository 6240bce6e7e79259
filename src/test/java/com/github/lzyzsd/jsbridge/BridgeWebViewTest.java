/*
 * Checks BridgeWebView in both directions. A callHandler made before onPageLoaded leaves the
 * loaded url unchanged, and onPageLoaded then sends it as a javascript: url calling
 * WebViewJavascriptBridge._handleMessageFromNative. Going the other way, handleMessageFromJs finds
 * the registered handler named by handlerName and passes it data unchanged.
 */
package com.github.lzyzsd.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The heart-rate chart: the app's data reaches the page once it has loaded, and the page's calls reach the app's handler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BridgeWebViewTest {
    @Test
    public void callsWaitForThePageAndPageCallsReachTheHandler() {
        BridgeWebView webView = new BridgeWebView(RuntimeEnvironment.getApplication());
        webView.loadUrl("file:///android_asset/heartBeat.html");

        // Before onPageLoaded the call is held back, so the last loaded url is still the asset.
        webView.callHandler("setSeriesData", "{\"type\":0}", null);
        assertEquals("file:///android_asset/heartBeat.html", shadowOf(webView).getLastLoadedUrl());

        webView.onPageLoaded();
        String sent = shadowOf(webView).getLastLoadedUrl();
        assertTrue(sent, sent.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromNative("));
        assertTrue(sent, sent.contains("setSeriesData"));

        final String[] received = new String[1];
        webView.registerHandler("callTooltip", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                received[0] = data;
            }
        });
        // data is a string inside the JSON, and the handler receives it unparsed.
        webView.handleMessageFromJs("{\"handlerName\":\"callTooltip\",\"data\":\"{xAxis: '07'}\"}");
        assertEquals("{xAxis: '07'}", received[0]);
    }
}
