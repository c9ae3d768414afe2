/*
 * Stand-in for the upgrade SDK's commonlib (com.jaltetor.commonlib, not in the repo): the maker of
 * the dialog that asks before downloading off Wi-Fi.
 */
package com.jaltetor.commonlib.interfacz;

import android.view.View;
import android.widget.TextView;

public interface INotWifiDialogMaker {
    void bindContentView(View view);

    void destory();

    TextView getCancelView();

    TextView getConfirmView();

    int getContentViewId();
}
