// Replacement for JsBridge's DefaultHandler (lzyzsd): handles messages sent without a handler name by answering "DefaultHandler response data".
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
