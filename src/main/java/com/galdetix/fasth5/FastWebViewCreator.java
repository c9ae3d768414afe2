package com.galdetix.fasth5;

import android.content.Context;
import android.webkit.WebView;

/**
 * 由接入方创建WebView，WebViewPool用它预创建及按需创建WebView
 */
public interface FastWebViewCreator {

    /**
     * @param context 传入的是MutableContextWrapper，复用时会替换其baseContext
     */
    WebView create(Context context);
}
