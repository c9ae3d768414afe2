package com.belratia.sdk.adapter;

import android.content.Context;

import com.belratia.sdk.api.TTObNative;

/**
 * Entry for the host app: AdLoader's constructor is package-private, so loaders are made here.
 */
public class ObNativeFactory {

    public static TTObNative createObNative(Context context) {
        return new AdLoader(context);
    }
}
