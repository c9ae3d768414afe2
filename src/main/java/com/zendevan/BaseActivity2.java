/*
 * Base activity that sets up the status bar and applies the SDK's UI options. It also closes
 * itself with result 2345 when the app broadcasts com.usercenter.loginsuccess. The receiver is
 * registered in onCreate and unregistered in onDestroy, which also releases the loading dialog and
 * the status bar state. Every setContentView variant checks shouldFitSystemWindows, so a subclass
 * can turn off fitting by clearing fitsSystemWindows before it sets content.
 */
package com.zendevan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zendevan.config.UcDefaultConfig;
import com.zendevan.utils.StatusBarUtil;

import java.lang.reflect.Method;

public class BaseActivity2 extends FragmentActivity {
    /**
     * Read at each setContentView call, so a subclass must change it before setting content.
     */
    protected boolean fitsSystemWindows = true;
    /**
     * Fetched from the SDK when the activity object is constructed, before onCreate.
     */
    protected UcDefaultConfig.UiOption uiOption = UserCenterSDK.getInstance().getUiOption();

    /**
     * Each open instance registers its own receiver, so one broadcast finishes all of them with
     * result code 2345.
     */
    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("tsts", "1234567890");
            Activity activity = BaseActivity2.this;
            activity.setResult(2345);
            activity.finish();
        }
    };

    /**
     * 通过反射初始化 ClipboardUIManager
     *
     * @param appContext ApplicationContext
     */
    public static void initClipboardManager(Context appContext) {
        // Looks the class up by name; where it is absent, or any reflection step fails, the
        // exception is swallowed and nothing happens.
        try {
            @SuppressLint("PrivateApi") Class clipboardClass = Class.forName("android.sec.clipboard.ClipboardUIManager");
            Method method = clipboardClass.getDeclaredMethod("getInstance", Context.class);
            method.setAccessible(true);
            method.invoke(null, appContext);
        } catch (Exception ignored) {
        }
    }

    /**
     * Registers a receiver that only the app's own broadcasts reach; the platform offers that from
     * API 33 on.
     */
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver,
            IntentFilter filter) {
        // From API 33 the not-exported flag keeps other apps' broadcasts out; earlier versions use
        // the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private void configureStatusBar() {
        StatusBarUtil.setup(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureStatusBar();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.usercenter.loginsuccess");
        registerAppReceiver(this, this.loginSuccessReceiver, intentFilter);
        initClipboardManager(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(loginSuccessReceiver);
        LoadingDialogHelper.release();
        StatusBarUtil.release(this);
        super.onDestroy();
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(int layoutResID) {
        if (shouldFitSystemWindows()) {
            // Inflating with no parent lets the root be flagged before it is attached; the call
            // then goes through setContentView(View), which checks fitting again.
            View fitsView = getLayoutInflater().inflate(layoutResID, null);
            fitsView.setFitsSystemWindows(true);
            setContentView(fitsView);
        } else {
            super.setContentView(layoutResID);
        }
    }

    private boolean shouldFitSystemWindows() {
        // Fitting applies only from KitKat (API 19) and only while fitsSystemWindows is true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && fitsSystemWindows;
    }

    protected void applyButtonTheme(View button) {
        if (button instanceof Button) {
            ((Button) button).setTextColor(uiOption.getButtonTextColor());
        } else if (button instanceof TextView) {
            ((TextView) button).setTextColor(uiOption.getButtonTextColor());
        }

        // The drawable is found by name; getDrawableResId returns 0 when no drawable has that
        // name, and a 0 id clears the background.
        int backgroundResId = getDrawableResId(uiOption.getButtonResName());
        button.setBackgroundResource(backgroundResId);
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(View view) {
        if (shouldFitSystemWindows()) {
            view.setFitsSystemWindows(true);
        }

        super.setContentView(view);
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (shouldFitSystemWindows()) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view, params);
    }

    public int getDrawableResId(String drawableResName) {
        try {
            return getResources().getIdentifier(drawableResName, "drawable", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}
