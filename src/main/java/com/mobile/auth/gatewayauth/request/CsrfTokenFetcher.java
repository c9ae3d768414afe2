/*
 * Builds a CSRF token request from the dispatcher's Context, sends it through CryptoHelper.a and
 * times the call in a UStruct. It then parses the reply into CSRFTokenRB, keeping the raw reply as
 * failRet whenever the reply does not count as success.
 */
package com.mobile.auth.gatewayauth.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.mobile.auth.gatewayauth.CsrfTokenCallback;
import com.mobile.auth.gatewayauth.model.CSRFTokenRB;
import com.mobile.auth.gatewayauth.model.UStruct;
import com.mobile.auth.gatewayauth.model.VaildRequest;

import java.io.IOException;

/**
 * Fetches a CSRF token on a worker thread. It records each answered attempt through the
 * dispatcher before notifying the callback.
 */
final class CsrfTokenFetcher implements Runnable {

    final RequestDispatcher dispatcher;
    final String tag;
    final CsrfTokenCallback callback;

    CsrfTokenFetcher(RequestDispatcher dispatcher, String tag, CsrfTokenCallback callback) {
        this.dispatcher = dispatcher;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Only IOException is caught, so a runtime exception from any step leaves run() without
        // reporting or calling the callback.
        try {
            // lets the compiler accept the IOException handler below
            if (false) {
                throw (IOException) null;
            }
            String token = com.mobile.auth.gatewayauth.utils.RequestUtils.generateToken();
            UStruct model = new UStruct();
            model.setAction("alibaba.aliqin.pns.csrf.token");
            model.setStartTime(com.mobile.auth.gatewayauth.utils.TimeUtils.now());
            VaildRequest csrf = new VaildRequest();
            String csrfForDeny = com.mobile.auth.gatewayauth.utils.RequestUtils.buildRequest(dispatcher.context, token, csrf);
            String result = CryptoHelper.a(csrfForDeny);
            model.setEndTime(com.mobile.auth.gatewayauth.utils.TimeUtils.now());
            // Elapsed time is now minus the parsed start, e.g. a start of 1000 ms and a now of
            // 1350 ms give "350". endTime is stamped just before this, so the two can differ
            // slightly.
            model.setWholeMS(String.valueOf(System.currentTimeMillis() - com.mobile.auth.gatewayauth.utils.TimeUtils.parseTime(model.getStartTime())));
            CSRFTokenRB root;
            try {
                // Malformed JSON becomes null, so it joins the missing-field failure path below
                // instead of escaping run().
                root = JSON.parseObject(result, CSRFTokenRB.class);
            } catch (JSONException e) {
                root = null;
            }
            // Checked from the outer object inward, so no getter runs on null; a reply with a
            // response but no result fails here.
            if (root == null || root.getAlibaba_aliqin_pns_csrf_token_response() == null || root.getAlibaba_aliqin_pns_csrf_token_response().getResult() == null) {
                model.setFailRet(result);
                model.setSuccess(false);
                dispatcher.a(model, "", tag);
                callback.onFailed();
                return;
            }
            // The code match is exact and case-sensitive, so "ok" fails, and a null module fails
            // even when the code is "OK".
            if (root.getAlibaba_aliqin_pns_csrf_token_response().getResult().getModule() == null
                    || !"OK".equals(root.getAlibaba_aliqin_pns_csrf_token_response().getResult().getCode())) {
                model.setSuccess(false);
                model.setFailRet(result);
                dispatcher.a(model, "", tag);
                callback.onFailed();
                return;
            } else {
                model.setSuccess(true);
                dispatcher.a(model, "", tag);
                callback.onSuccess(root.getAlibaba_aliqin_pns_csrf_token_response().getResult().getModule().getCsrf());
            }
        } catch (IOException e) {
            // An IO error sends no report; it is printed and the caller is told it failed.
            e.printStackTrace();
            callback.onFailed();
        }
    }
}
