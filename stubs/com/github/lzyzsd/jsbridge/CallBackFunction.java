// Stand-in for the JsBridge library (lzyzsd JsBridge, not on Maven Central): an answer channel.
package com.github.lzyzsd.jsbridge;

/** Takes the answer to a call, from native code to the page or from the page to native code. */
public interface CallBackFunction {
    void onCallBack(String data);
}
