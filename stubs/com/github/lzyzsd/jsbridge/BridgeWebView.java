// Stand-in for the JsBridge library (lzyzsd JsBridge, not on Maven Central): a WebView that joins
// page calls to named native handlers and native calls to the page's handlers.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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
 * {@code WebViewJavascriptBridge.registerHandler}, the same way.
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
            + "_handleMessageFromNative:function(n,d){var f=handlers[n];if(f)f(d);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageInterface(), INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient());
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler {@code handlerName} with {@code data}. */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        runScript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(handlerName)
                + "," + quote(data) + ")");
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
