/*
 * Stand-in for the upgrade SDK's commonlib (com.jaltetor.commonlib, not in the repo): the maker of
 * a loading dialog (checking, downloading), as com.jaltetor.upgradeui's DefaultLoadingDialogMaker
 * implements it.
 */
package com.jaltetor.commonlib.interfacz;

import android.view.View;

public interface ILoadingDialogMaker {
    void bindContentView(View view);

    void destory();

    int getContentViewId();
}
