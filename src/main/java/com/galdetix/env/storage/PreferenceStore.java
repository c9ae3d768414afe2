/*
 * Process-wide wrapper over the private env_switcher SharedPreferences file, created on first use
 * from ContextHolder's context.
 */
package com.galdetix.env.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdetix.env.ContextHolder;

public class PreferenceStore {

    private static final String PREFERENCE_NAME = "env_switcher";
    private static volatile PreferenceStore instance;
    private final SharedPreferences preferences;

    private PreferenceStore() {
        preferences = ContextHolder.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance() {
        // Double-checked locking: volatile makes the built instance visible to other threads, and
        // the second check stops two threads from both creating one.
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore();
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, while the new value can be read at once.
        preferences.edit().putString(key, value).apply();
    }
}
