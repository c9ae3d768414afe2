/*
 * Stand-in for the ad SDK's "active pull" model (com.we.model.ActivePullModel): takes the position
 * page marks (comma-separated ids) that tag where an active pull came from; this stand-in pulls nothing.
 */
package com.we.model;

import android.content.Context;

public final class ActivePullModel {
    private static ActivePullModel sInstance;

    private ActivePullModel() {
    }

    public static synchronized ActivePullModel getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ActivePullModel();
        }
        return sInstance;
    }

    public void addPositionPageMark(String marks) {
    }
}
