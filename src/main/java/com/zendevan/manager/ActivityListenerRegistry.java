/*
 * A process-wide singleton list of UiOptionActionCallBack pages. Its two broadcast methods call
 * enterNextPage or hideLoadingDlg on every registered callback, in registration order. The list
 * holds strong references, so a page stays listed until it unregisters.
 */
package com.zendevan.manager;

import com.zendevan.callback.UiOptionActionCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录相关页面的登记处：SDK 通过它让打开着的页面进入下一页或隐藏加载框
 */
public class ActivityListenerRegistry {
    private static final ActivityListenerRegistry INSTANCE = new ActivityListenerRegistry();
    private final List<UiOptionActionCallBack> callbacks = new ArrayList<>();

    public static ActivityListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(UiOptionActionCallBack callBack) {
        // Null callbacks and callbacks already present (by equals) are ignored, so a page
        // registered twice still gets each broadcast once.
        if (callBack != null && !callbacks.contains(callBack)) {
            callbacks.add(callBack);
        }
    }

    public void unregister(UiOptionActionCallBack callBack) {
        callbacks.remove(callBack);
    }

    public void enterNextLoginPage() {
        // Iterating over a copy lets a callback unregister itself or others during the broadcast
        // without a ConcurrentModificationException.
        for (UiOptionActionCallBack callBack : new ArrayList<>(callbacks)) {
            callBack.enterNextPage();
        }
    }

    public void hideLoginDialog() {
        for (UiOptionActionCallBack callBack : new ArrayList<>(callbacks)) {
            callBack.hideLoadingDlg();
        }
    }
}
