/*
 * Carries the outcome of an avatar request: a success flag plus a url.
 */
package com.zendevan;

public interface GetAvatorCallback {
    void getAvatorResult(boolean success, String url);
}
