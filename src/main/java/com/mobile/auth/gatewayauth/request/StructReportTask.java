/*
 * Runnable carrying one UStruct with an appId and token for a RequestDispatcher; run() is native,
 * and its four final fields are visible to the worker thread as constructed.
 */
package com.mobile.auth.gatewayauth.request;

import com.mobile.auth.gatewayauth.model.UStruct;

final class StructReportTask implements Runnable {

    static {
        System.loadLibrary("alicomphonenumberauthsdk-releaseLog_alijtca_plus");
    }

    final RequestDispatcher dispatcher;
    final UStruct struct;
    final String appId;
    final String token;

    StructReportTask(RequestDispatcher dispatcher, UStruct struct, String appId, String token) {
        this.dispatcher = dispatcher;
        this.struct = struct;
        this.appId = appId;
        this.token = token;
    }

    @Override
    public final native void run();
}
