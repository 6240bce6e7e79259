// Replacement for JsBridge's BridgeHandler (lzyzsd): handles a message the page sends, answering through the function.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
