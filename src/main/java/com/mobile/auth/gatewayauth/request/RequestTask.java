/*
 * Runnable pairing a RequestDispatcher with a tag; its run() body is native, and both fields are
 * final and fixed at construction.
 */
package com.mobile.auth.gatewayauth.request;

final class RequestTask implements Runnable {

    static {
        System.loadLibrary("alicomphonenumberauthsdk-releaseLog_alijtca_plus");
    }

    final RequestDispatcher dispatcher;
    final String tag;

    RequestTask(RequestDispatcher dispatcher, String tag) {
        this.dispatcher = dispatcher;
        this.tag = tag;
    }

    @Override
    public final native void run();
}
