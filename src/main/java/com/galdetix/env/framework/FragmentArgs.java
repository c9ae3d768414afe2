/*
 * Wraps a Bundle of fragment arguments, which FragmentContainerActivity.start passes on as an
 * intent extra through getBundle().
 */
package com.galdetix.env.framework;

import android.os.Bundle;

/**
 * 传给Fragment的参数
 */
public class FragmentArgs {

    private final Bundle bundle;

    private FragmentArgs(Bundle bundle) {
        this.bundle = bundle;
    }

    public static Builder create() {
        return new Builder();
    }

    public Bundle getBundle() {
        return bundle;
    }

    public static class Builder {
        private final Bundle bundle = new Bundle();

        public FragmentArgs build() {
            // The built FragmentArgs holds the builder's own Bundle, not a copy.
            return new FragmentArgs(bundle);
        }
    }
}
