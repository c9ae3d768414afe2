/*
 * Routes action calls from a web page in a NativeChildWebView to native handlers and returns a
 * JSON string with a "code" field (200 or 411) and sometimes a "data" field. dispatchAction maps
 * the action name to an integer code, then maps that code to a private handler that reads its
 * fields from the JSONObject params. The handlers open activities, read and write shared
 * preferences through SPUtils, encrypt and decrypt with RsaUtils, control sound, send statistics,
 * and place or remove a native ad view over the WebView. adCancelFlags is shared between the ad
 * load callbacks in handleWebAd and its cancel branch. The login result reaches the page later
 * through JsNativeBridge.sendLoginInfo, not through the returned string.
 */
package com.lanvitra.idiom.jsbridge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.galdetix.proverb.lib.AppInitializer;
import com.galdetix.proverb.lib.analytics.StatisticManager;
import com.galdetix.proverb.lib.network.NetworkApi;
import com.galdetix.proverb.lib.trrs.TrrsReporter;
import com.galdetix.proverb.lib.user.UserManager;
import com.galdetix.proverb.lib.utils.LogUtils;
import com.galdetix.proverb.lib.utils.NetworkUtils;
import com.galdetix.proverb.lib.utils.RsaUtils;
import com.galdetix.proverb.lib.utils.SPUtils;
import com.galdetix.proverb.lib.utils.ScreenUtils;
import com.galdetix.proverb.lib.utils.ToastUtils;
import com.galdetix.proverb.lib.webview.NativeChildWebView;
import com.galdetix.proverb.lib.webview.WebActivity;
import com.galdetix.proverb.lib.widget.TwoBtnDialog;
import com.lanvitra.idiom.InitConfig;
import com.lanvitra.idiom.R;
import com.lanvitra.idiom.activity.ActionBarWebActivity;
import com.lanvitra.idiom.activity.FullScreenWebActivity;
import com.lanvitra.idiom.activity.SettingActivity;
import com.lanvitra.idiom.audio.SoundManager;
import com.lanvitra.idiom.download.DownloadHelper;
import com.we.interfaces.NativeExpressListener;
import com.we.protocal.express.NativeExpressAd;
import com.we.protocal.express.NativeExpressAdConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one activity, one WebView and one JsNativeBridge for its whole life, and every handler
 * acts on these same objects.
 */
public class JsActionBridge {

    /**
     * These are the exact names the page sends. A name must appear both in ACTIONS and in the
     * first switch of dispatchAction; otherwise the call returns "".
     */
    private static final String actionGetUser = "jsx_ActionGetUser";
    private static final String actionGetCommonInfo = "jsx_ActionGetCommonInfo";
    private static final String actionOpenDeepLink = "jsx_ActionOpenActivityByDeepLink";
    private static final String actionOpenWebPage = "jsx_ActionOpenWebActivity";
    private static final String actionLogin = "jsx_ActionLogin";
    private static final String actionEncodeParams = "jsx_ActionEncodeParams";
    private static final String actionDecodeParams = "jsx_ActionDecodeParams";
    private static final String actionGetCheatData = "jsx_ActionGetCheatData";
    private static final String actionSaveData = "jsx_ActionSaveDataToApp";
    private static final String actionGetData = "jsx_ActionGetDataFromApp";
    private static final String actionRemoveData = "jsx_ActionRemoveDataFromApp";
    private static final String actionReloadWebView = "jsx_ActionReloadWebView";
    private static final String actionGoBack = "jsx_ActionGoBack";
    private static final String actionFinishActivity = "jsx_ActionFinishActivity";
    private static final String actionPlayMusic = "jsx_ActionPlayMusic";
    private static final String actionShowAd = "jsx_ActionShowAD";
    private static final String actionExchange = "jsx_ActionExchange";
    private static final String actionSetting = "jsx_ActionSetting";
    private static final String actionStatistic = "jsx_ActionStatistic";
    private static final String actionStatisticNewEvent = "jsx_ActionStatisticNewEvent";
    private static final String actionToast = "jsx_ActionToast";

    /**
     * 页面可调用的全部动作名，网页页面按此注册到 JS 桥
     */
    public static final String[] ACTIONS = {
            actionGetUser, actionGetCommonInfo, actionOpenDeepLink, actionOpenWebPage, actionLogin,
            actionEncodeParams, actionDecodeParams, actionGetCheatData, actionSaveData, actionGetData,
            actionRemoveData, actionReloadWebView, actionGoBack, actionFinishActivity, actionPlayMusic,
            actionShowAd, actionExchange, actionSetting, actionStatistic, actionStatisticNewEvent,
            actionToast};

    /**
     * These are the only two result codes. openDeepLink writes the literal 411, which has the same
     * value as codeError.
     */
    private static final int codeOk = 200;
    private static final int codeError = 411;

    @NonNull
    private JsNativeBridge callback;
    @NonNull
    private NativeChildWebView webView;
    @NonNull
    private Activity activity;
    /**
     * Holds ad loads started by handleWebAd, keyed by their start time in milliseconds. The value
     * is false while a load is pending and true once action 5 cancels it. An entry is removed when
     * its load fails, or when a cancelled load later shows. After a normal show the entry stays in
     * the map.
     */
    private HashMap<Long, Boolean> adCancelFlags = new HashMap<>();

    /**
     * Stores the references as given. dispatchAction and every handler use these fields directly.
     */
    public JsActionBridge(@NonNull Activity activity, @NonNull NativeChildWebView webView, @NonNull JsNativeBridge callback) {
        this.activity = activity;
        this.webView = webView;
        this.callback = callback;
    }

    /**
     * A null params is replaced by an empty object, so handlers can call optString/optInt without
     * null checks; a missing key then reads as "" or 0. The result is "" when the action name is
     * unknown, when activity or webView is null, or when a handler throws. Example:
     * "jsx_ActionToast" maps to code 19, which calls showToast.
     */
    public String dispatchAction(@NonNull String action, JSONObject params) {
        if (params == null) {
            params = new JSONObject();
        }
        // The fields are annotated @NonNull, but this check still returns "" before any handler
        // runs if either one is null.
        if (activity == null || webView == null) {
            return "";
        }
        String result = "";
        try {
            // -1 remains for any unrecognised name. The second switch then falls to default and
            // result stays "".
            int actionCode = -1;
            switch (action) {
                case actionGetCommonInfo:
                    actionCode = 0;
                    break;
                case actionOpenDeepLink:
                    actionCode = 1;
                    break;
                case actionOpenWebPage:
                    actionCode = 2;
                    break;
                case actionLogin:
                    actionCode = 3;
                    break;
                case actionEncodeParams:
                    actionCode = 4;
                    break;
                case actionDecodeParams:
                    actionCode = 5;
                    break;
                case actionGetCheatData:
                    actionCode = 6;
                    break;
                case actionSaveData:
                    actionCode = 7;
                    break;
                case actionGetData:
                    actionCode = 8;
                    break;
                case actionRemoveData:
                    actionCode = 9;
                    break;
                case actionReloadWebView:
                    actionCode = 10;
                    break;
                case actionGoBack:
                    actionCode = 11;
                    break;
                case actionFinishActivity:
                    actionCode = 12;
                    break;
                case actionPlayMusic:
                    actionCode = 13;
                    break;
                case actionShowAd:
                    actionCode = 14;
                    break;
                case actionExchange:
                    actionCode = 15;
                    break;
                case actionSetting:
                    actionCode = 16;
                    break;
                case actionStatistic:
                    actionCode = 17;
                    break;
                case actionStatisticNewEvent:
                    actionCode = 18;
                    break;
                case actionToast:
                    actionCode = 19;
                    break;
                case actionGetUser:
                    actionCode = 20;
                    break;
                default:
                    break;
            }

            switch (actionCode) {
                case 0:
                    result = getCommonInfo();
                    break;
                case 1:
                    result = openDeepLink(params);
                    break;
                case 2:
                    result = openWebPage(params);
                    break;
                case 3:
                    result = login();
                    break;
                case 4:
                    result = encryptParams(params);
                    break;
                case 5:
                    result = decryptParams(params);
                    break;
                case 6:
                    result = getTaskData(params);
                    break;
                case 7:
                    result = saveSpData(params);
                    break;
                case 8:
                    result = getSpData(params);
                    break;
                case 9:
                    result = removeSpData(params);
                    break;
                case 10:
                    result = reloadWebView();
                    break;
                case 11:
                    result = goBack();
                    break;
                case 12:
                    result = finishActivity();
                    break;
                case 13:
                    result = playMusic(params);
                    break;
                case 14:
                    result = handleWebAd(params);
                    break;
                case 15:
                    result = openXq();
                    break;
                case 16:
                    result = openSetting();
                    break;
                case 17:
                    result = sendStatistic(params);
                    break;
                case 18:
                    result = sendStatisticNewEvent(params);
                    break;
                case 19:
                    result = showToast(params);
                    break;
                case 20:
                    result = getUserInfo();
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 开启 WebView 页面
     *
     * @param params {"url":"url", "title":"title", "showTitleBar":1||0,"pullRefresh":1||0}
     * @return jsx_ActionOpenWebActivity {code: 200||411}
     * @throws JSONException
     */
    private String openWebPage(@NonNull JSONObject params) throws JSONException {
        // The empty check is made on the raw url, before decoding. Missing showTitleBar or
        // pullRefresh read as 0.
        int resultCode;
        String url = params.optString("url");
        String title = params.optString("title");
        int showTitleBar = params.optInt("showTitleBar");
        int pullRefresh = params.optInt("pullRefresh");
        if (!TextUtils.isEmpty(url)) {
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // 0, which includes an absent key, opens FullScreenWebActivity. Any other value opens
            // ActionBarWebActivity. A nonzero pullRefresh turns on pull-to-refresh.
            if (showTitleBar == 0) {
                WebActivity.start(activity, url, title, pullRefresh != 0, FullScreenWebActivity.class);
            } else {
                WebActivity.start(activity, url, title, pullRefresh != 0, ActionBarWebActivity.class);
            }
            resultCode = codeOk;
        } else {
            resultCode = codeError;
        }
        JSONObject result = new JSONObject();
        result.put("code", resultCode);
        return result.toString();
    }

    private String reloadWebView() throws JSONException {
        // Reloads the WebView this bridge was built with and always reports 200.
        webView.reload();
        JSONObject result = new JSONObject();
        result.put("code", codeOk);
        return result.toString();
    }

    /**
     * 移除缓存数据
     *
     * @param params {"spKey":"sp_key"}
     * @return jsx_ActionRemoveDataFromApp {code: 200||411}
     * @throws JSONException
     */
    private String removeSpData(@NonNull JSONObject params) throws JSONException {
        int resultCode;
        // An empty or missing spKey returns 411 and removes nothing.
        String spKey = params.optString("spKey");
        if (!TextUtils.isEmpty(spKey)) {
            SPUtils.removeKey(spKey);
            resultCode = codeOk;
        } else {
            resultCode = codeError;
        }
        JSONObject result = new JSONObject();
        result.put("code", resultCode);
        return result.toString();
    }

    /**
     * 保存数据
     *
     * @param params {"spKey":"sp_key","spValue":"sp_value"}
     * @return jsx_ActionSaveDataToApp {code: 200||411}
     * @throws JSONException
     */
    private String saveSpData(@NonNull JSONObject params) throws JSONException {
        int resultCode;
        String spKey = params.optString("spKey");
        // A missing spValue reads as "", so a call without it stores an empty string under the key
        // instead of skipping the save.
        String spValue = params.optString("spValue");
        if (!TextUtils.isEmpty(spKey)) {
            SPUtils.putString(spKey, spValue);
            resultCode = codeOk;
        } else {
            resultCode = codeError;
        }
        JSONObject result = new JSONObject();
        result.put("code", resultCode);
        return result.toString();
    }

    /**
     * 展示广告
     *
     * @param params {"action":1(展示)||2(移除)||3(显示)||4(隐藏)||5(取消加载，也会移除广告),"left":10,"top":10,"width":300,"bgColor":"#EDC197"}
     * @return jsx_ActionShowAD {code: 200}
     * @throws JSONException
     */
    private String handleWebAd(@NonNull JSONObject params) throws JSONException {
        // Missing fields read as 0 or "". Any action other than 1 to 5 does nothing, yet still
        // returns 200. The response is sent before the ad loads, so whether the load succeeds or
        // fails never reaches the page.
        int left = params.optInt("left");
        int top = params.optInt("top");
        int width = params.optInt("width");
        String bgColor = params.optString("bgColor");
        int action = params.optInt("action");
        if (action == 1) {
            LogUtils.errorWithTag("WebAd", "WebView 广告添加 " + action);
            // 显示广告
            NativeExpressAdConfig config = new NativeExpressAdConfig.Builder()
                    .setActivity(activity)
                    .setAutoRequest(true) //自动请求
                    .setCloseBtn(false)//是否需要广告位自己实现关闭按钮
                    .setAdSenseId("YOUR_AD_SENSE_ID")//广告位id
                    .setTitleColor("#000000")//文字标题颜色
                    .setTitleSize(15)//文字标题大小
                    .setSubTitleColor("#000000")//副文字颜色
                    .setSubTitleSize(15)//副标题大小
                    .build();
            NativeExpressAd nativeExpressAd = new NativeExpressAd();
            // The start time identifies this load in adCancelFlags. It is stored as false before
            // the request so that an action 5 arriving while the load is in flight can set it to
            // true.
            final long timeFlag = System.currentTimeMillis();
            adCancelFlags.put(timeFlag, false);
            // The callbacks keep left, top, width and bgColor from this request and use them
            // whenever the ad arrives.
            nativeExpressAd.loadNativeExpressAd(config, new NativeExpressListener() {
                @Override
                public void onAdShow(View view, boolean b) {
                    Log.e("WebAd", "WebView ad load success" + timeFlag);
                    // The ad can arrive after the page has been closed. In that case the view is
                    // not attached and the entry is left in the map.
                    if (activity == null
                            || activity.isDestroyed()
                            || activity.isFinishing()
                            || webView == null) {
                        return;
                    }
                    // A load cancelled by action 5 is dropped here. Its entry is removed and the
                    // ad view is never added.
                    Boolean isCanceled = adCancelFlags.get(timeFlag);
                    if (isCanceled != null && isCanceled) {
                        Log.e("WebAd", "WebView ad load success but is canceled, time flag is: " + timeFlag);
                        adCancelFlags.remove(timeFlag);
                        return;
                    }

                    final FrameLayout frameLayout = new FrameLayout(activity);
                    Drawable drawable = activity.getDrawable(R.drawable.bg_ad);
                    int color = Color.WHITE;
                    // parseColor throws for "" or for a value without '#', such as "EDC197"; the
                    // color then stays white. "#EDC197" parses. If the drawable is null, no
                    // background is set and the color goes unused.
                    try {
                        color = Color.parseColor(bgColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (drawable != null) {
                        drawable.setTint(color);
                        frameLayout.setBackground(drawable);
                    }
                    // Forces the ad view's height to 185 dp, converted to pixels by ScreenUtils,
                    // whatever width the page asked for.
                    view.getLayoutParams().height = ScreenUtils.dp2px(activity, 185.0F);
                    frameLayout.addView(view);

                    Log.e("WebAd", "WebView show ad , time flag is: " + timeFlag);
                    // The frame is placed at the page's left/top with the requested width.
                    webView.addNativeView(frameLayout, left, top, width, true);
                }

                @Override
                public void onAdClose() {
                    if (activity == null
                            || activity.isDestroyed()
                            || activity.isFinishing()
                            || webView == null) {
                        return;
                    }
                    // Removes whatever native view the WebView currently holds.
                    webView.removeNativeView();
                }


                @Override
                public void onAdClick(boolean b) {

                }


                @Override
                public void onAdFailed(String s) {
                    Log.e("WebAd", "WebView remove ad , time flag is: " + timeFlag);
                    // Removing the entry keeps a failed load from being marked by a later cancel.
                    adCancelFlags.remove(timeFlag);
                }
            });

        } else if (action == 2) {
            // Unlike action 5, this leaves adCancelFlags alone, so a load still in flight can show
            // its ad afterwards.
            webView.removeNativeView();
            LogUtils.errorWithTag("WebAd", "WebView 广告移除 " + action);
        } else if (action == 3) {
            // Actions 3 and 4 only toggle the view that is already attached. GONE also frees its
            // layout space.
            webView.setNativeViewVisibility(View.VISIBLE);
            LogUtils.errorWithTag("WebAd", "WebView 显示 " + action);
        } else if (action == 4) {
            webView.setNativeViewVisibility(View.GONE);
            LogUtils.errorWithTag("WebAd", "WebView 隐藏 " + action);
        } else if (action == 5) {
            LogUtils.errorWithTag("WebAd", "WebView 取消 移除 " + action);
            webView.removeNativeView();
            // 标记所有加载中的广告为已取消
            Set<Long> keys = adCancelFlags.keySet();
            for (Long key : keys) {
                adCancelFlags.put(key, true);
            }
        }
        JSONObject result = new JSONObject();
        result.put("code", codeOk);
        return result.toString();
    }

    /**
     * 发送统计代码
     *
     * @param params {"action":"action1","receiver":1}
     * @return jsx_ActionStatistic {code: 200}
     * @throws JSONException
     */
    private String sendStatistic(@NonNull JSONObject params) throws JSONException {
        // The event is tracked even when action is empty. A missing receiver reads as 0, so only
        // StatisticManager receives the event; any positive receiver also sends it to
        // TrrsReporter.
        String action = params.optString("action");
        int receiver = params.optInt("receiver");
        StatisticManager.trackEvent(action);
        if (receiver > 0) {
            TrrsReporter.report(action);
        }
        JSONObject result = new JSONObject();
        result.put("code", codeOk);
        return result.toString();
    }

    /**
     * 发送统计代码
     *
     * @param params {"page":"page1","position":"position1","type":"type1","event":"event1","action":"action1","receiver":1}
     * @return jsx_ActionStatisticNewEvent {code: 200}
     * @throws JSONException
     */
    private String sendStatisticNewEvent(@NonNull JSONObject params) throws JSONException {
        String page = params.optString("page");
        String position = params.optString("position");
        String type = params.optString("type");
        String event = params.optString("event");
        String action = params.optString("action");
        int receiver = params.optInt("receiver");
        // The four property fields go to StatisticManager. The action field is used only for
        // TrrsReporter, and only when receiver is positive.
        StatisticManager.trackPropEvent(page, position, type, event);
        if (receiver > 0) {
            TrrsReporter.report(action);
        }
        JSONObject result = new JSONObject();
        result.put("code", codeOk);
        return result.toString();
    }

    /**
     * 开启 Toast
     *
     * @param params {"content":"内容"}
     * @return jsx_ActionToast {code: 200}
     * @throws JSONException
     */
    private String showToast(@NonNull JSONObject params) throws JSONException {
        String content = params.optString("content");
        // Empty content shows nothing but still returns 200. The application context is used, so
        // the toast does not depend on the activity.
        if (!TextUtils.isEmpty(content)) {
            ToastUtils.showToast(AppInitializer.application, content);
        }
        JSONObject result = new JSONObject();
        result.put("code", codeOk);
        return result.toString();
    }

    /**
     * 加密数据
     *
     * @param params { "content":"content_text"}
     * @return jsx_ActionEncodeParams {code: 200||411,data:{encryptParams:加密后的数据}}
     * @throws JSONException
     */
    private String encryptParams(@NonNull JSONObject params) throws JSONException {
        // Whatever the outcome, data.encryptParams is always present, and it is "" when the code
        // is 411.
        String encryptParams = "";
        int resultCode;
        String content = params.optString("content");
        if (!TextUtils.isEmpty(content)) {
            try {
                // content.getBytes() uses the platform default charset. Any exception from
                // RsaUtils, such as input the key cannot encrypt, gives 411.
                byte[] encryptByte = RsaUtils.getInstance().publicKeyEncrypt(content.getBytes(),
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCdTlkdFgyUZT2ScNmOL9VV3+Yk0IbxJV3vLSrLFE7uo5kEtzdA11+ZiwTjZNyaI3B++1X+/n9VwkM0p/hL6OM7It79FViz25pKKYEx9IMV6R7UhsvaAnkO4MPZK9w9fUpwd9nbm/7WgBVso3gIB8sFopjJU0OM7LMVAjXrC9VOZQIDAQAB");
                // NO_WRAP keeps the Base64 text free of line breaks, so it can be sent straight
                // back through the JSON string and passed to decryptParams.
                encryptParams = new String(Base64.encode(encryptByte, Base64.NO_WRAP));
                resultCode = codeOk;
            } catch (Exception e) {
                e.printStackTrace();
                resultCode = codeError;
            }
        } else {
            resultCode = codeError;
        }
        JSONObject result = new JSONObject();
        result.put("code", resultCode);
        JSONObject data = new JSONObject();
        data.put("encryptParams", encryptParams);
        result.put("data", data);
        return result.toString();
    }

    /**
     * 解密参数
     *
     * @param params {"content": encryptString}
     * @return jsx_ActionDecodeParams { code: 200||411, data: {decryptParams:解密后的数据}}
     * @throws JSONException
     */
    private String decryptParams(@NonNull JSONObject params) throws JSONException {
        // This reverses encryptParams. It decodes Base64 with NO_WRAP, decrypts with the same key
        // string, and builds the text with the default charset.
        String decryptParams = "";
        int resultCode;
        String content = params.optString("content");
        if (!TextUtils.isEmpty(content)) {
            try {
                // Base64.decode throws IllegalArgumentException for malformed input. That
                // exception is caught below, and the page gets 411 with decryptParams "".
                byte[] decryptByte = RsaUtils.getInstance().publicKeyDecrypt(Base64.decode(content.getBytes(), Base64.NO_WRAP),
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCdTlkdFgyUZT2ScNmOL9VV3+Yk0IbxJV3vLSrLFE7uo5kEtzdA11+ZiwTjZNyaI3B++1X+/n9VwkM0p/hL6OM7It79FViz25pKKYEx9IMV6R7UhsvaAnkO4MPZK9w9fUpwd9nbm/7WgBVso3gIB8sFopjJU0OM7LMVAjXrC9VOZQIDAQAB");
                decryptParams = new String(decryptByte);
                resultCode = codeOk;
            } catch (Exception e) {
                e.printStackTrace();
                resultCode = codeError;
            }
        } else {
            resultCode = codeError;
        }
        JSONObject result = new JSONObject();
        result.put("code", resultCode);
        JSONObject data = new JSONObject();
        data.put("decryptParams", decryptParams);
        result.put("data", data);
        return result.toString();
    }

    /**
     * 获取网络公共参数
     *
     * @return jsx_ActionGetCommonInfo {code: 200, data: 数据内容}
     * @throws JSONException
     */
    private String getCommonInfo() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("code", codeOk);
        // The value from NetworkApi is placed under "data" as returned. The code is always 200.
        result.put("data", NetworkApi.getCommonInfo());
        return result.toString();
    }

    /**
     * 获取数据
     *
     * @param params {"spKey": "spKey", "spDefaultValue": "spDefaultValue"}
     * @return jsx_ActionGetDataFromApp {code: 200||411, data: {spValue: 存储的值或者默认值}}
     * @throws JSONException
     */
    private String getSpData(@NonNull JSONObject params) throws JSONException {
        int resultCode;
        String spKey = params.optString("spKey");
        // A missing spDefaultValue reads as "". With an empty key the default is still returned,
        // together with 411.
        String spDefaultValue = params.optString("spDefaultValue");
        String data;
        if (!TextUtils.isEmpty(spKey)) {
            // SPUtils supplies the stored string, or the default when nothing is stored under the
            // key.
            data = SPUtils.getStringOrDefault(spKey, spDefaultValue);
            resultCode = codeOk;
        } else {
            data = spDefaultValue;
            resultCode = codeError;
        }
        JSONObject result = new JSONObject();
        result.put("code", resultCode);
        JSONObject jsonData = new JSONObject();
        jsonData.put("spValue", data);
        result.put("data", jsonData);
        return result.toString();
    }

    /**
     * 通过 DeepLink 打开页面
     *
     * @param params {"deepLink":"your_deep_link"}
     * @return jsx_ActionOpenActivityByDeepLink {code: 200||411}
     * @throws JSONException
     */
    private String openDeepLink(@NonNull JSONObject params) throws JSONException {
        // Starts as 200 and is lowered to 411 only when the link is empty or nothing can handle
        // it.
        int resultCode = codeOk;
        String deepLink = params.optString("deepLink");
        if (!TextUtils.isEmpty(deepLink)) {
            // The intent has no action, only the data URI, so it resolves by that URI alone. The
            // fromDeepLink extra lets the target activity know where it was opened from.
            Intent intent = new Intent();
            intent.putExtra("fromDeepLink", true);
            intent.setData(Uri.parse(deepLink));
            // Checking resolveActivity first keeps startActivity from being called when no
            // activity matches.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                resultCode = 411;
            } else {
                activity.startActivity(intent);
            }
        } else {
            resultCode = 411;
        }
        JSONObject result = new JSONObject();
        result.put("code", resultCode);
        return result.toString();
    }

    /**
     * 播放音乐
     *
     * @param params {"audio": 1|2|3, "action":1|2|3(播放|暂停|停止，audio = 1时有效)}
     * @return jsx_ActionPlayMusic {code: 200}
     * @throws JSONException
     */
    private String playMusic(@NonNull JSONObject params) throws JSONException {
        LogUtils.errorWithTag("Gex", "actionPlayMusic: " + params);
        // audio 1 drives background music through broadcasts, where action 1, 2 and 3 send play,
        // pause and stop; other action values do nothing. audio 2 and 3 play sounds 1 and 2 and
        // ignore action. The result is always 200.
        int audio = params.optInt("audio");
        int action = params.optInt("action");
        if (audio == 1) {
            if (action == 1) {
                SoundManager.sendPlayBroadcast(AppInitializer.application);
            } else if (action == 2) {
                SoundManager.sendPauseBroadcast(AppInitializer.application);
            } else if (action == 3) {
                SoundManager.sendStopBroadcast(AppInitializer.application);
            }
        } else if (audio == 2) {
            SoundManager.getInstance().playSound(1);
        } else if (audio == 3) {
            SoundManager.getInstance().playSound(2);
        }
        JSONObject result = new JSONObject();
        result.put("code", codeOk);
        return result.toString();
    }

    /**
     * 获取任务ID对应的数据
     *
     * @param params {"taskId":""}
     * @return jsx_ActionGetCheatData {code: 200, data: taskData}
     * @throws JSONException
     */
    private String getTaskData(@NonNull JSONObject params) throws JSONException {
        // A missing taskId is passed on as "". The value returned by NetworkApi goes under "data"
        // with code 200.
        String taskId = params.optString("taskId");
        JSONObject result = new JSONObject();
        result.put("code", codeOk);
        result.put("data", NetworkApi.getCheatData(taskId));
        return result.toString();
    }

    /**
     * 跳转到设置
     *
     * @return jsx_ActionSetting {code: 200}
     * @throws JSONException
     */
    private String openSetting() throws JSONException {
        // Opens the settings screen from this activity and always reports 200.
        SettingActivity.start(activity);
        JSONObject result = new JSONObject();
        result.put("code", codeOk);
        return result.toString();
    }

    /**
     * Returns null when the activity is gone, so callers must check for null before calling show.
     */
    private Dialog createDownloadDialog() {
        if (activity == null
                || activity.isDestroyed()
                || activity.isFinishing()) {
            return null;
        }
        final TwoBtnDialog twoBtnDialog = new TwoBtnDialog(activity);
        twoBtnDialog.setTitleRes(R.string.dialog_tips);
        twoBtnDialog.setContentRes(R.string.dialog_downloadXQ_tips);
        twoBtnDialog.setLeftBtnRes(R.string.dialog_downloadXQ_cancel);
        twoBtnDialog.setRightBtnRes(R.string.dialog_downloadXQ_confirm);
        twoBtnDialog.setOnTwoBtnClickListener(new TwoBtnDialog.OnTwoBtnClickListener() {
            @Override
            public void onLeftClick(View view) {
                twoBtnDialog.dismiss();
            }

            @Override
            public void onRightClick(View view) {
                // On Wi-Fi the download starts at once. Otherwise a second confirmation dialog is
                // shown. Both paths record "downloadxq" with StatisticManager and TrrsReporter.
                twoBtnDialog.dismiss();
                if (NetworkUtils.isWifiConnected()) {
                    ToastUtils.showToastResId(activity, R.string.download_xq_app);
                    DownloadHelper.startDownload(activity, InitConfig.xqDownloadUrl);
                    StatisticManager.trackEvent("downloadxq");
                    TrrsReporter.report("downloadxq");
                } else {
                    Dialog dialog = createNoWifiDownloadDialog();
                    if (dialog != null) {
                        dialog.show();
                    }
                }
            }
        });
        return twoBtnDialog;
    }

    /**
     * 获取登录用户信息
     *
     * @return jsx_ActionGetUser {code: 200||411, data: {passid, phone, cookie}}
     * @throws JSONException
     */
    private String getUserInfo() throws JSONException {
        // No user gives 411 with no data field. A logged-in user gives passid, phone and cookie
        // under "data".
        UserManager.UserInfo userInfo = UserManager.getUser();
        JSONObject result = new JSONObject();
        if (userInfo != null) {
            result.put("code", codeOk);
            JSONObject root = new JSONObject();
            root.put("passid", userInfo.passId);
            root.put("phone", userInfo.phone);
            root.put("cookie", userInfo.cookie);
            result.put("data", root);
        } else {
            result.put("code", codeError);
        }
        return result.toString();
    }

    /**
     * 执行原生页面的回退操作
     *
     * @return jsx_ActionGoBack {code: 200}
     * @throws JSONException
     */
    private String goBack() throws JSONException {
        // Hands the back step to the activity, which may close the page. The result string is
        // still returned to the page.
        activity.onBackPressed();
        JSONObject result = new JSONObject();
        result.put("code", codeOk);
        return result.toString();
    }

    /**
     * 关闭当前页面
     *
     * @return jsx_ActionFinishActivity {code: 200}
     * @throws JSONException
     */
    private String finishActivity() throws JSONException {
        // Finishes the hosting activity. The code is reported as 200 before the page is torn down.
        activity.finish();
        JSONObject result = new JSONObject();
        result.put("code", codeOk);
        return result.toString();
    }

    /**
     * 发起登录获取用户信息
     *
     * @return jsx_ActionLogin {code: 200}
     * @throws JSONException
     */
    private String login() throws JSONException {
        // Returns 200 at once, before login completes. Only a successful login later calls
        // sendLoginInfo, and that call is how the page receives the user data. onEnterUserCenter
        // is ignored.
        UserManager.login(new UserManager.UserCenterCallback() {
            @Override
            public void onLoginSuccess() {
                callback.sendLoginInfo();
            }

            @Override
            public void onEnterUserCenter() {

            }
        });
        JSONObject result = new JSONObject();
        result.put("code", codeOk);
        return result.toString();
    }

    /**
     * Shown only by createDownloadDialog when Wi-Fi is not connected. Its confirm button starts
     * the download whatever the network type.
     */
    private Dialog createNoWifiDownloadDialog() {
        if (activity == null
                || activity.isDestroyed()
                || activity.isFinishing()) {
            return null;
        }
        final TwoBtnDialog twoBtnDialog = new TwoBtnDialog(activity);
        twoBtnDialog.setTitleRes(R.string.dialog_tips);
        twoBtnDialog.setContentRes(R.string.dialog_downloadXQ_noWiFi_tips);
        twoBtnDialog.setLeftBtnRes(R.string.dialog_downloadXQ_cancel);
        twoBtnDialog.setRightBtnRes(R.string.dialog_downloadXQ_confirm_download);
        twoBtnDialog.setOnTwoBtnClickListener(new TwoBtnDialog.OnTwoBtnClickListener() {
            @Override
            public void onLeftClick(View view) {
                twoBtnDialog.dismiss();
            }

            @Override
            public void onRightClick(View view) {
                twoBtnDialog.dismiss();
                ToastUtils.showToastResId(activity, R.string.download_xq_app);
                DownloadHelper.startDownload(activity, InitConfig.xqDownloadUrl);
                StatisticManager.trackEvent("downloadxq");
                TrrsReporter.report("downloadxq");
            }
        });
        return twoBtnDialog;
    }

    /**
     * 打开兑换应用，未安装时弹出下载提示
     *
     * @return jsx_ActionExchange {code: 200||411}
     * @throws JSONException
     */
    private String openXq() throws JSONException {
        // When no activity resolves the link, the download prompt is shown and the page gets 411.
        String value = InitConfig.exchangeDeeplink;
        Intent intent = new Intent();
        intent.setData(Uri.parse(value));
        int resultCode;
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Dialog dialog = createDownloadDialog();
            if (dialog != null) {
                dialog.show();
            }
            resultCode = codeError;
        } else {
            try {
                // "openxq" is reported before startActivity, so it is recorded even when the
                // launch throws and the result is 411.
                StatisticManager.trackEvent("openxq");
                TrrsReporter.report("openxq");
                activity.startActivity(intent);
                resultCode = codeOk;
            } catch (Exception e) {
                e.printStackTrace();
                resultCode = codeError;
            }
        }
        JSONObject result = new JSONObject();
        result.put("code", resultCode);
        return result.toString();
    }

}
