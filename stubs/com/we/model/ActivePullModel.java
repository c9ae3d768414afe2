/*
 * Stand-in for the ad SDK's "active pull" model (com.we.model.ActivePullModel): keeps the position
 * page marks (comma-separated ids) that tag where an active pull came from.
 */
package com.we.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ActivePullModel {
    private static ActivePullModel sInstance;
    private final Set<String> positionPageMarks = new LinkedHashSet<>();

    private ActivePullModel() {
    }

    public static synchronized ActivePullModel getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ActivePullModel();
        }
        return sInstance;
    }

    public synchronized void addPositionPageMark(String marks) {
        if (marks == null) {
            return;
        }
        for (String mark : marks.split(",")) {
            if (!mark.trim().isEmpty()) {
                positionPageMarks.add(mark.trim());
            }
        }
    }

    public synchronized List<String> getPositionPageMarks() {
        return new ArrayList<>(positionPageMarks);
    }
}
