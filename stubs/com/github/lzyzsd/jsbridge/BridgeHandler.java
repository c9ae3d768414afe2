// Stand-in for the JsBridge library (lzyzsd JsBridge, not on Maven Central): a handler of page calls.
package com.github.lzyzsd.jsbridge;

/** Handles one named call from the page; the answer goes back through {@code function}. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
