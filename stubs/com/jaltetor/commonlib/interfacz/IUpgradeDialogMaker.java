/*
 * Stand-in for the upgrade SDK's commonlib (com.jaltetor.commonlib, not in the repo): the maker of
 * the "new version" dialog. The upgrade core inflates getContentViewId(), binds it, fills the
 * version and log views and wires the others; a getter may return null when the layout lacks it.
 */
package com.jaltetor.commonlib.interfacz;

import android.view.View;
import android.widget.TextView;

public interface IUpgradeDialogMaker {
    void bindContentView(View view);

    void destory();

    View getCancelView();

    TextView getConfirmView();

    TextView getContentView();

    int getContentViewId();

    View getDownloadFinishView();

    View getIgnoreVersionView();

    TextView getVersionTiTleView();

    String getFreeFlowConfirmContent();
}
