/*
 * Pushes native state and events into a web page hosted in a BridgeWebView by calling named
 * JsBridge handlers. Each public method picks a fixed handler name. Where the page needs data, the
 * method builds a JSON payload with a numeric "code" and, for results, a nested "data" object.
 * Every call goes through callJs, which asks for no response. The lifecycle and back-press methods
 * carry no payload, so the hosting activity must call them at the matching moments.
 */
package com.lanvitra.idiom.jsbridge;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.galdetix.proverb.lib.user.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class JsNativeBridge {

    /**
     * Values of the payload's "code" field: 411 is sent only by sendLoginInfo when
     * UserManager.getUser() returns null, and 200 is sent everywhere else.
     */
    private static final int CODE_SUCCESS = 200;
    private static final int CODE_NOT_LOGGED_IN = 411;

    /**
     * These handler names must match the names the page registers, since callHandler dispatches by
     * exact string.
     */
    private static final String LOGIN_INFO_CALLBACK = "jsx_nativeCallbackJsLoginInfo";
    private static final String TASK_RESULT_CALLBACK = "jsx_nativeCallbackJsTaskResult";

    private static final String ON_PAUSE_EVENT = "jsx_nativeOnPause";
    private static final String ON_RESUME_EVENT = "jsx_nativeOnResume";
    private static final String ON_STOP_EVENT = "jsx_nativeOnStop";
    private static final String ON_START_EVENT = "jsx_nativeOnStart";
    private static final String BACK_PRESS_EVENT = "jsx_nativeActivityBackPress";

    private static final String COIN_DIALOG_CLICK_CALLBACK = "jsx_nativeCallbackJsCoinDialogClickResult";

    @Deprecated
    private static final String INIT_PAGE_ACTION = "initPage";


    @NonNull
    private Activity activity;
    @NonNull
    private BridgeWebView webView;

    public JsNativeBridge(@NonNull Activity activity, @NonNull BridgeWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * <b>说明：</b>原生通知 h5 初始页面
     */
    @Deprecated
    public void initPage() {
        callJs(INIT_PAGE_ACTION, null);
    }

    /**
     * <b>说明：</b>获取用户登录信息
     */
    public void sendLoginInfo() {

        // With a logged-in user the payload holds code 200 plus cookie, passid and phone. Without
        // one it holds only code 411. A JSONException is printed and the partly filled object is
        // still sent.
        JSONObject jsonObject = new JSONObject();
        UserManager.UserInfo user = UserManager.getUser();
        if (user != null) {
            try {
                jsonObject.put("code", CODE_SUCCESS);
                jsonObject.put("cookie", user.cookie);
                jsonObject.put("passid", user.passId);
                jsonObject.put("phone", user.phone);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            try {
                jsonObject.put("code", CODE_NOT_LOGGED_IN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        callJs(LOGIN_INFO_CALLBACK, jsonObject.toString());

    }

    public void sendBackPress() {
        callJs(BACK_PRESS_EVENT, null);
    }

    public void sendOnPause() {
        callJs(ON_PAUSE_EVENT, null);
    }

    public void sendOnResume() {
        callJs(ON_RESUME_EVENT, null);
    }

    public void sendOnStart() {
        callJs(ON_START_EVENT, null);
    }

    public void sendOnStop() {
        callJs(ON_STOP_EVENT, null);
    }

    /**
     * For taskType 3 and taskState 1 the page receives code 200 with data
     * {"taskType":3,"taskState":1}.
     */
    public void sendTaskResult(int taskType, int taskState) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("code", CODE_SUCCESS);

            JSONObject data = new JSONObject();
            data.put("taskType", taskType);
            data.put("taskState", taskState);
            jsonObject.put("data", data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        callJs(TASK_RESULT_CALLBACK, jsonObject.toString());
    }

    /**
     * For buttonType 2 the page receives code 200 with data {"buttonType":2}. A failure while
     * building is printed, and whatever was built is still sent.
     */
    public void sendCoinDialogClickResult(int buttonType) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("code", CODE_SUCCESS);
            JSONObject data = new JSONObject();
            data.put("buttonType", buttonType);
            jsonObject.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callJs(COIN_DIALOG_CLICK_CALLBACK, jsonObject.toString());

    }

    /**
     * The callback passed is null, so any reply from the page is dropped. A null data sends the
     * handler call with no payload.
     */
    private void callJs(String handlerName, String data) {
        webView.callHandler(handlerName, data, null);
    }

}
