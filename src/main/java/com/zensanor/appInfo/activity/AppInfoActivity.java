/*
 * Builds an about page from two shared singletons: SettingsBuilder supplies colours, sizes and
 * texts, and AppInfoMenuBuilder supplies the menu rows. onCreate restores both from saved state
 * when the activity is recreated. It then applies the settings to the status bar, title bar, logo
 * and text views, registers the page as the menu's refresh listener and draws the rows. onRefresh
 * redraws the rows on the UI thread, and onDestroy clears the listener. Logo taps and row taps go
 * to static listeners on AppInfoManager, which are checked for null at tap time.
 */
package com.zensanor.appInfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensanor.appInfo.AppInfoManager;
import com.zensanor.appInfo.AppInfoMenuBuilder;
import com.zensanor.appInfo.MenuRefreshListener;
import com.zensanor.appInfo.R;
import com.zensanor.appInfo.SettingsBuilder;
import com.zensanor.appInfo.bean.InfoItem;
import com.zensanor.commonlib.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 关于页：标题栏、logo、标语、菜单列表、公司与版权，外观取自 SettingsBuilder，菜单取自 AppInfoMenuBuilder
 */
public class AppInfoActivity extends Activity implements MenuRefreshListener {
    private static final String KEY_MENU = "appinfo_menu";
    private static final String KEY_SETTINGS = "appinfo_settings";

    private LinearLayout menuContainer;

    /**
     * A start from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AppInfoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // 进程被回收后重建时，单例已丢失，从保存的状态恢复
            AppInfoMenuBuilder.restoreMenu((AppInfoMenuBuilder) savedInstanceState.getSerializable(KEY_MENU));
            SettingsBuilder.restoreSettingBuilder(this, (SettingsBuilder) savedInstanceState.getSerializable(KEY_SETTINGS));
        }
        setContentView(R.layout.appinfo_activity);
        SettingsBuilder settings = SettingsBuilder.getInstance(this);
        setupStatusBar(settings);
        findViewById(R.id.appinfo_root).setBackgroundColor(settings.getRootBackgroundColor());
        setupTitleBar(settings);

        ImageView logo = findViewById(R.id.appinfo_logo);
        // A logo resource id of 0 means none was set, so the application's own icon is loaded
        // instead.
        if (settings.getLogoDrawableResId() != 0) {
            logo.setImageResource(settings.getLogoDrawableResId());
        } else {
            logo.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
        }
        logo.setOnClickListener(v -> {
            // The static listener is read on each tap, so a listener set after the page opens
            // still takes effect.
            if (AppInfoManager.mLogoClickListener != null) {
                AppInfoManager.mLogoClickListener.onClick(v);
            }
        });
        setupText(R.id.appinfo_slogan, settings.getSlogan(), settings.getSloganColor(),
                settings.getSloganSize(), settings.getSloganMarginTop());
        setupText(R.id.appinfo_sub_slogan, settings.getSubSlogan(), settings.getSubSloganColor(),
                settings.getSubSloganSize(), settings.getSubSloganMarginTop());
        setupText(R.id.appinfo_company, settings.getCompany(), settings.getSubSloganColor(),
                settings.getSubSloganSize(), -1);
        setupText(R.id.appinfo_copyright, settings.getCopyright(), settings.getSubSloganColor(),
                settings.getSubSloganSize(), -1);

        menuContainer = findViewById(R.id.appinfo_menu);
        // Registration comes before the first showMenu, so a refresh that arrives later redraws
        // the rows; onDestroy clears the registration.
        AppInfoMenuBuilder.getInstance().setRefreshListener(this);
        showMenu();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both singletons are stored as Serializable, so everything they hold, including InfoItem
        // tags, must be serializable when the state is written.
        outState.putSerializable(KEY_MENU, AppInfoMenuBuilder.getInstance());
        outState.putSerializable(KEY_SETTINGS, SettingsBuilder.getInstance(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with setRefreshListener in onCreate.
        AppInfoMenuBuilder.getInstance().clearRefreshListener();
    }

    @Override
    public void onRefresh() {
        // onRefresh may be called from any thread, so the redraw is posted to the UI thread;
        // runOnUiThread runs it at once when already on that thread.
        runOnUiThread(this::showMenu);
    }

    private void setupStatusBar(SettingsBuilder settings) {
        if (!settings.isImmersedStatusBar()) {
            return;
        }
        // 沉浸式：状态栏与标题栏同色；不高亮时用深色文字
        getWindow().setStatusBarColor(settings.getTitleBarColor());
        // Dark status-bar text needs Android 6.0. This call replaces all system UI flags with that
        // single flag.
        if (!settings.isStatusBarHighLight() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void setupTitleBar(SettingsBuilder settings) {
        View titleBar = findViewById(R.id.appinfo_title_bar);
        // The height setting is in dp; for example, 48 dp at density 3 gives 144 px.
        titleBar.getLayoutParams().height = DensityUtils.dp2px(this, settings.getTitleBarHeight());
        titleBar.setBackgroundColor(settings.getTitleBarColor());
        TextView title = findViewById(R.id.appinfo_title);
        title.setText(settings.getTitleBarText());
        title.setTextColor(settings.getTitleTextColor());
        // Left alignment still centres the title vertically.
        title.setGravity(settings.isTitleTextAlignLeft() ? Gravity.CENTER_VERTICAL | Gravity.START : Gravity.CENTER);
        ImageView back = findViewById(R.id.appinfo_back);
        back.setImageResource(settings.getTitleBackIconResId());
        back.setOnClickListener(v -> finish());
        findViewById(R.id.appinfo_title_divider).setVisibility(settings.isShowTitleBarDivider() ? View.VISIBLE : View.GONE);
    }

    /**
     * 空文字不显示；字号与上边距为 dp，上边距为负时用布局中的值
     */
    private void setupText(int id, String text, int color, float size, int marginTop) {
        TextView view = findViewById(id);
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        // Only a negative value keeps the layout's margin; 0 sets the top margin to zero.
        if (marginTop >= 0) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = DensityUtils.dp2px(this, marginTop);
        }
    }

    private void showMenu() {
        // Rows are rebuilt from scratch on each call, so a refresh after an item change shows the
        // new text; a null list leaves the menu empty.
        menuContainer.removeAllViews();
        ArrayList<InfoItem> items = AppInfoMenuBuilder.getInstance().getItems();
        if (items == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < items.size(); i++) {
            // Copied into finals for the click lambda; position is the row's index in the list at
            // the time it was drawn.
            final int position = i;
            final InfoItem item = items.get(i);
            // Passing the container with attachToRoot false gives the row the container's layout
            // params without adding it, and the row is added explicitly below.
            View row = inflater.inflate(R.layout.appinfo_item_menu, menuContainer, false);
            ((TextView) row.findViewById(R.id.appinfo_item_title)).setText(item.getTitle());
            TextView content = row.findViewById(R.id.appinfo_item_content);
            content.setText(item.getContent());
            // Rows with empty content hide the right-hand text.
            content.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
            row.setOnClickListener(v -> {
                if (AppInfoManager.mMenuClickListener != null) {
                    AppInfoManager.mMenuClickListener.onItemClicked(AppInfoActivity.this, position, item.getTag());
                }
            });
            menuContainer.addView(row);
        }
    }
}
