/*
 * Callback receiving a context, a menu position and a tag when an item is clicked.
 */
package com.zensanor.appInfo;

import android.content.Context;

import com.zensanor.commonlib.annotation.PublicApi;

@PublicApi
public interface AppInfoMenuClickListener {
    void onItemClicked(Context context, int position, Object tag);
}
