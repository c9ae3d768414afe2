/*
 * Stand-in for ImmersionBar 2.x (com.gyf.barlibrary, obfuscated here as "f"; not served by Maven
 * Central). A small builder over the window's flags with the members StatusBarUtils calls:
 * i(Activity)/a(Fragment) = with, e = statusBarDarkFont, h = fitsSystemWindows, f(String) =
 * statusBarColor, f(boolean) = fullScreen, l = transparentNavigationBar, a(BarHide) = hideBar,
 * g = init, a() = destroy, e(Activity) = hasNavigationBar, b(Activity) = getNavigationBarHeight,
 * w = isSupportStatusBarDarkFont.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public final class f {

    private final Activity activity;
    private boolean darkFont;
    private float alpha;
    private Boolean fitsSystemWindows;
    private Integer statusBarColor;
    private boolean fullScreen;
    private boolean transparentNavigationBar;
    private BarHide barHide = BarHide.FLAG_SHOW_BAR;

    private f(Activity activity) {
        this.activity = activity;
    }

    public static f i(Activity activity) {
        return new f(activity);
    }

    public static f a(Fragment fragment) {
        return new f(fragment.getActivity());
    }

    public f e(boolean darkFont, float alpha) {
        this.darkFont = darkFont;
        this.alpha = alpha;
        return this;
    }

    public f h(boolean fits) {
        this.fitsSystemWindows = fits;
        return this;
    }

    public f f(String color) {
        this.statusBarColor = Color.parseColor(color);
        return this;
    }

    public f f(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public f l() {
        this.transparentNavigationBar = true;
        return this;
    }

    public f a(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    /** Applies the options to the activity's window. */
    public void g() {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkFont && w()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (barHide == BarHide.FLAG_HIDE_NAVIGATION_BAR) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decor.setSystemUiVisibility(flags);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int color = statusBarColor != null ? statusBarColor : Color.TRANSPARENT;
        if (darkFont && !w()) {
            // no dark font before M: darken the bar instead
            color = Color.argb((int) (alpha * 255), 0, 0, 0);
        }
        window.setStatusBarColor(color);
        if (transparentNavigationBar) {
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        if (fitsSystemWindows != null) {
            View content = ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
            if (content != null) {
                content.setFitsSystemWindows(fitsSystemWindows);
            }
        }
    }

    /** Gives the window back its default bars. */
    public void a() {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public static boolean e(Activity activity) {
        return b(activity) > 0;
    }

    public static int b(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean w() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
