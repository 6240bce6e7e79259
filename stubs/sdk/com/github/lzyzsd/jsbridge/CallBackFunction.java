// Replacement for JsBridge's CallBackFunction (lzyzsd): takes the answer to a message.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
