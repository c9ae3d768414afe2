// Stand-in for the JsBridge library (lzyzsd JsBridge, not on Maven Central): a WebView that joins
// page calls to named native handlers and native calls to the page's handlers.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The page calls {@code WebViewJavascriptBridge.callHandler(name, data, callback)}; the script that
 * {@link BridgeWebViewClient} puts into each loaded page hands the call to the JavaScript interface
 * {@value #INTERFACE_NAME}, which runs the registered handler on the main thread and sends its
 * answer back as script. {@link #callHandler} runs a handler the page registered with
 * {@code WebViewJavascriptBridge.registerHandler}, the same way; the page's answer comes back
 * through {@code respond}.
 */
public class BridgeWebView extends WebView {

    public static final String INTERFACE_NAME = "NativeBridge";

    static final String BRIDGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},seq=0;"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,f){handlers[n]=f;},"
            + "callHandler:function(n,d,cb){var id='';if(cb){id='cb_'+(++seq);callbacks[id]=cb;}"
            + "NativeBridge.callHandler(n,d==null?null:String(d),id);},"
            + "_handleResponse:function(id,d){var cb=callbacks[id];delete callbacks[id];if(cb)cb(d);},"
            + "_handleMessageFromNative:function(n,d,id){var f=handlers[n];if(!f)return;"
            + "f(d,function(r){if(id)NativeBridge.respond(id,r==null?null:String(r));});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int callbackSeq;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageInterface(), INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient());
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler {@code handlerName} with {@code data}; a non-null callback gets its answer. */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        String id = "";
        if (responseCallback != null) {
            id = "native_" + (++callbackSeq);
            responseCallbacks.put(id, responseCallback);
        }
        runScript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(handlerName)
                + "," + quote(data) + "," + JSONObject.quote(id) + ")");
    }

    private void runScript(final String script) {
        mainHandler.post(() -> evaluateJavascript("window.WebViewJavascriptBridge&&" + script, null));
    }

    private static String quote(String text) {
        return text == null ? "null" : JSONObject.quote(text);
    }

    /** What the page reaches as {@value #INTERFACE_NAME}; its calls arrive off the main thread. */
    class PageInterface {
        @JavascriptInterface
        public void callHandler(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(() -> {
                BridgeHandler handler = handlers.get(handlerName);
                if (handler == null) {
                    return;
                }
                handler.handler(data, answer -> {
                    if (callbackId != null && !callbackId.isEmpty()) {
                        runScript("WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(callbackId)
                                + "," + quote(answer) + ")");
                    }
                });
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(() -> {
                CallBackFunction callback = responseCallbacks.remove(callbackId);
                if (callback != null) {
                    callback.onCallBack(data);
                }
            });
        }
    }

    /** Puts the page side of the bridge into each page when it has loaded. */
    public static class BridgeWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.evaluateJavascript(BRIDGE_SCRIPT, null);
        }
    }
}
