/*
 * Wraps status bar and navigation bar handling for activities and fragments. Most methods return
 * early on a null target; otherwise they build a chained call on f and end it with g(), while the
 * reset methods end it with a(). The dark-mode calls share the 0.2 alpha constant.
 * getStatusBarHeight measures the window frame and falls back to the framework dimension through
 * reflection. fitStatusBarPadding uses that height to push a view's content below the status bar.
 */
package com.galdetix.proverb.lib.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.f;
import com.zensanor.commonlib.d.b_2;

public class StatusBarUtils {
    /**
     * Alpha passed along with the dark-mode flag by setFragmentDarkMode and setActivityDarkMode.
     */
    private final static float defaultAlpha = 0.2f;
    private final static float fallbackAlpha = 0.2f;

    public static void setFragmentDarkMode(Fragment fragment, boolean isDarkMode) {
        if (fragment == null) {
            return;
        }
        f.a(fragment)
                .e(isDarkMode, defaultAlpha)
                .g();
    }

    public static void setActivityDarkMode(Activity activity, boolean isDarkMode) {
        if (activity == null) {
            return;
        }
        // Goes through setDarkModeWithAlpha, so activities also get its branch on f.w().
        StatusBarUtils.setDarkModeWithAlpha(activity, isDarkMode, defaultAlpha);
    }

    public static void hideNavigationBar(Activity activity, boolean hide) {
        if (activity == null) {
            return;
        }
        f.i(activity)
                .l()
                .a(hide ? BarHide.FLAG_HIDE_NAVIGATION_BAR : BarHide.FLAG_SHOW_BAR)
                .g();
    }

    public static boolean hasNavigationBar(Activity activity) {
        // There is no null check here. The result of b_2.a decides whether f is called at all, and
        // a failing check returns false.
        if (!b_2.a(activity)) {
            return false;
        }
        return f.e(activity);
    }

    public static int getNavigationBarHeight(Activity activity) {
        // Same guard as hasNavigationBar; a failing check gives a height of 0.
        if (!b_2.a(activity)) {
            return 0;
        }
        return f.b(activity);
    }

    public static void setDarkModeWithAlpha(Activity activity, boolean isDarkMode, float alpha) {
        if (activity == null) {
            return;
        }
        // When f.w() is true, the chain gets two extra calls, h(true) and f("#FFFFFF"), before
        // g().
        if (f.w()) {
            f.i(activity)
                    .e(isDarkMode, alpha)
                    .h(true)
                    .f("#FFFFFF")
                    .g();
        } else {
            f.i(activity)
                    .e(isDarkMode, alpha)
                    .g();
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // The top edge of the decor view's visible display frame is taken as the status bar
        // height. For example, a frame starting at y = 63 gives 63 px.
        Rect ret = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(ret);
        int statusBarHeight1 = ret.top;
        // A top of 0 switches to reading the framework's status_bar_height dimension by
        // reflection.
        if (statusBarHeight1 == 0) {
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                String fieldName = "status_bar_height";
                // The static field holds a resource id. Parsing its toString gives the int that
                // getDimensionPixelSize needs.
                int resId = Integer.parseInt(clazz.getField(fieldName).get(object).toString());
                statusBarHeight1 = activity.getResources().getDimensionPixelSize(resId);
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            return statusBarHeight1;
        }
        return statusBarHeight1;
    }

    public static void setFullScreen(Activity activity, boolean enable) {
        if (activity == null) {
            return;
        }
        f.i(activity)
                .f(enable)
                .g();
    }

    /**
     * Ends the activity's chain with a() instead of g(); resetFragment does the same for a
     * fragment.
     */
    public static void resetBar(Activity activity) {
        if (activity == null) {
            return;
        }
        f.i(activity).a();
    }

    public static void resetFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        f.a(fragment).a();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatus(Window window, boolean on) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Sets or clears only the translucent-status bit and keeps the other window flags;
        // setAttributes then applies the changed params.
        if (on) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.setAttributes(params);
    }

    /**
     * The view's context must be an Activity for the cast, and the view must have layout params.
     * On KitKat and later, the status bar height replaces the old top padding.
     */
    public static void fitStatusBarPadding(View view) {
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight((Activity) view.getContext());
            view.setPadding(
                    view.getPaddingLeft(),
                    statusBarHeight,
                    view.getPaddingRight(),
                    view.getPaddingBottom()
            );
            //若高度不是包裹自身或者充满父布局就加上状态栏的高度
            if (view.getLayoutParams().height != LinearLayout.LayoutParams.WRAP_CONTENT &&
                    view.getLayoutParams().height != LinearLayout.LayoutParams.MATCH_PARENT) {
                // A fixed height grows by the bar height so the content keeps its space below the
                // padding. For example, 48 px with a 63 px bar becomes 111 px. Each call adds the
                // height again.
                view.getLayoutParams().height = view.getLayoutParams().height + statusBarHeight;
            }
        } else {
            // Before KitKat, the top padding is simply set to 0.
            view.setPadding(
                    view.getPaddingLeft(),
                    0,
                    view.getPaddingRight(),
                    view.getPaddingBottom()
            );
        }
    }
}
