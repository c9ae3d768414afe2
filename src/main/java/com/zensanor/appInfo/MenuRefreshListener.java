/*
 * Callback that AppInfoMenuBuilder.refresh invokes with no arguments.
 */
package com.zensanor.appInfo;

public interface MenuRefreshListener {

    void onRefresh();

}
