/*
 * Its single method takes no arguments and returns nothing.
 */
package com.zendevan;

/**
 * 登录页连按两次返回键时回调宿主
 */
public interface PressBackTwiceCallback {
    void handleBackPress();
}
