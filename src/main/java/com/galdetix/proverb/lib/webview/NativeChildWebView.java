/*
 * WebView that tracks one native child placed in page coordinates; addNativeView replaces the
 * tracked child, and removeNativeView and setNativeViewVisibility act on it.
 */
package com.galdetix.proverb.lib.webview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * 可在页面指定位置放一个原生子 View（如广告）的 WebView
 */
public class NativeChildWebView extends BridgeWebView {

    private View nativeView;

    public NativeChildWebView(Context context) {
        super(context);
    }

    /**
     * 在 (left, top) 处放入 view，宽 width，高自适应；已有的原生 View 先移除。
     *
     * @param pagePixels 为 true 时坐标与宽度是页面（CSS）像素，按屏幕密度换算
     */
    @SuppressWarnings("deprecation")
    public void addNativeView(View view, int left, int top, int width, boolean pagePixels) {
        removeNativeView();
        // Page pixels are multiplied by density and truncated: at density 3, width 100 at (10, 20)
        // becomes 300 px wide at (30, 60).
        float scale = pagePixels ? getResources().getDisplayMetrics().density : 1f;
        nativeView = view;
        addView(view, new AbsoluteLayout.LayoutParams((int) (width * scale),
                ViewGroup.LayoutParams.WRAP_CONTENT, (int) (left * scale), (int) (top * scale)));
    }

    /**
     * Does nothing when no native view is tracked, so repeated calls are fine.
     */
    public void removeNativeView() {
        if (nativeView != null) {
            removeView(nativeView);
            nativeView = null;
        }
    }

    public void setNativeViewVisibility(int visibility) {
        if (nativeView != null) {
            nativeView.setVisibility(visibility);
        }
    }
}
