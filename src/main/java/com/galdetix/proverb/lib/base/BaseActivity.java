/*
 * Gives subclass activities a shared content setup and lifecycle debug logging. onCreate sets the
 * status bar mode from isLightStatusBar. It then either stacks a TitleBarLayout above the subclass
 * layout in a vertical LinearLayout or sets the layout alone, as useTitleBar decides. Title bar
 * clicks call the overridable hooks onTitleBack and onTitleAction, and onDestroy resets the status
 * bar.
 */
package com.galdetix.proverb.lib.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galdetix.proverb.lib.statusbar.StatusBarUtils;
import com.galdetix.proverb.lib.utils.LogUtils;
import com.galdetix.proverb.lib.widget.TitleBarLayout;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Stays null when useTitleBar returns false and before onCreate runs, which is why
     * setTitleText checks it before use.
     */
    TitleBarLayout titleBar;

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Read once during onCreate, so changing its answer later does not rebuild the layout.
     */
    protected boolean useTitleBar() {
        return true;
    }

    protected void onTitleBack() {
        finish();
    }

    protected void onTitleAction() {

    }

    /**
     * Overrides must call super to keep the status bar padding on the title bar container; it runs
     * after the bar joins the root but before the subclass layout is inflated below it.
     */
    @CallSuper
    protected void setupTitleBar(TitleBarLayout titleBar) {
        StatusBarUtils.fitStatusBarPadding(titleBar.getTitleBarContainer());
    }

    protected boolean isLightStatusBar() {
        return false;
    }

    protected void setTitleText(String title) {
        // Null or empty titles are ignored, leaving the current title shown.
        if (titleBar != null && !TextUtils.isEmpty(title))
            titleBar.setTitle(title);
    }

    private void setupContent() {
        if (useTitleBar()) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            titleBar = new TitleBarLayout(this);
            titleBar.setCallBack(new TitleBarLayout.TitleBarCallback() {
                @Override
                protected void onBackClick() {
                    onTitleBack();
                }

                @Override
                public void onRightClick() {
                    super.onRightClick();
                    onTitleAction();
                }
            });
            root.addView(titleBar);

            setupTitleBar(titleBar);
            // With root as parent, inflate attaches the subclass layout below the title bar and
            // returns root, so the whole LinearLayout becomes the content view.
            setContentView(LayoutInflater.from(this).inflate(getLayoutId(), root));
        } else {
            setContentView(getLayoutId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setActivityDarkMode(this, isLightStatusBar());

        LogUtils.debug(getClass().getSimpleName() + ", onCreate()");
        setupContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(getClass().getSimpleName() + ", onDestroy()");

        StatusBarUtils.resetBar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(getClass().getSimpleName() + ", onPause()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.debug(getClass().getSimpleName() + ", onRestart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(getClass().getSimpleName() + ", onResume()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.debug(getClass().getSimpleName() + ", onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.debug(getClass().getSimpleName() + ", onStop()");
    }
}
