package com.zensanor.appInfo;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

import com.zensanor.commonlib.annotation.PublicApi;
import com.zensanor.commonlib.utils.DensityUtils;

import java.io.Serializable;

@PublicApi
public class SettingsBuilder implements Serializable {

    private String company;
    private String copyright;
    private int logoDrawableResId;

    private int rootBackgroundColor;
    private boolean immersedStatusBar; // 是否显示沉浸式状态栏
    private boolean statusBarHighLight; // 状态栏文字是否高亮
    private int titleBarHeight;
    private int titleBarColor;
    private String titleBarText;
    private int titleTextColor;
    private boolean titleTextAlignLeft;
    private boolean showTitleBarDivider;
    private int titleBackIconResId;

    private String slogan;
    private int sloganColor;
    private float sloganSize;
    private int sloganMarginTop;
    private String subSlogan;
    private int subSloganColor;
    private float subSloganSize;
    private int subSloganMarginTop;

    /**
     * 内部使用单例
     */
    private volatile static SettingsBuilder mInstance;

    /**
     * Private, so getInstance is the only way to obtain an instance, and the resource defaults are
     * loaded once, when the singleton is first built.
     */
    private SettingsBuilder(Context context) {
        // 初始化默认值
        initDefaultSettings(context);
    }

    /**
     * The context is used only on the first call, to load defaults; later calls ignore it, so
     * passing a different context never reloads them.
     */
    public static SettingsBuilder getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SettingsBuilder.class) {
                if (mInstance == null) {
                    mInstance = new SettingsBuilder(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Copies all 21 fields one by one, so anyone already holding the singleton sees the restored
     * values. Nothing happens if either argument is null. If the singleton does not exist yet, the
     * first getInstance call builds it from context defaults, and the copies then overwrite them.
     */
    public static void restoreSettingBuilder(Context context, SettingsBuilder builder) {
        if (context == null || builder == null) {
            return;
        }
        getInstance(context).setImmersedStatusBar(builder.isImmersedStatusBar());
        getInstance(context).setStatusBarHighLight(builder.isStatusBarHighLight());
        getInstance(context).setBackgroundColor(builder.getRootBackgroundColor());
        getInstance(context).setTitleBarHeight(builder.getTitleBarHeight());
        getInstance(context).setTitleBarColor(builder.getTitleBarColor());
        getInstance(context).setTitleBarText(builder.getTitleBarText());
        getInstance(context).setTitleTextColor(builder.getTitleTextColor());
        getInstance(context).setTitleTextAlignLeft(builder.isTitleTextAlignLeft());
        getInstance(context).setTitleBackIconResId(builder.getTitleBackIconResId());
        getInstance(context).setShowTitleBarDivider(builder.isShowTitleBarDivider());
        getInstance(context).setLogoDrawableResId(builder.getLogoDrawableResId());
        getInstance(context).setSlogan(builder.getSlogan());
        getInstance(context).setSloganColor(builder.getSloganColor());
        // The sizes are stored as float but the setters take int, so the cast drops any fraction:
        // a saved 13.7 comes back as 13. The same applies to the sub-slogan size below.
        getInstance(context).setSloganSize((int) builder.getSloganSize());
        getInstance(context).setSloganMarginTop(builder.getSloganMarginTop());
        getInstance(context).setSubSlogan(builder.getSubSlogan());
        getInstance(context).setSubSloganColor(builder.getSubSloganColor());
        getInstance(context).setSubSloganSize((int) builder.getSubSloganSize());
        getInstance(context).setSubSloganMarginTop(builder.getSubSloganMarginTop());
        getInstance(context).setCompany(builder.getCompany());
        getInstance(context).setCopyright(builder.getCopyright());
    }

    public String getCompany() {
        return company;
    }

    public String getCopyright() {
        return copyright;
    }

    public int getLogoDrawableResId() {
        return logoDrawableResId;
    }

    @ColorInt
    public int getRootBackgroundColor() {
        return rootBackgroundColor;
    }

    public String getSlogan() {
        return slogan;
    }

    @ColorInt
    public int getSloganColor() {
        return sloganColor;
    }

    public int getSloganMarginTop() {
        return sloganMarginTop;
    }

    public float getSloganSize() {
        return sloganSize;
    }

    public String getSubSlogan() {
        return subSlogan;
    }

    @ColorInt
    public int getSubSloganColor() {
        return subSloganColor;
    }

    public int getSubSloganMarginTop() {
        return subSloganMarginTop;
    }

    public float getSubSloganSize() {
        return subSloganSize;
    }

    @DrawableRes
    public int getTitleBackIconResId() {
        return titleBackIconResId;
    }

    @ColorInt
    public int getTitleBarColor() {
        return titleBarColor;
    }

    public int getTitleBarHeight() {
        return titleBarHeight;
    }

    public String getTitleBarText() {
        return titleBarText;
    }

    @ColorInt
    public int getTitleTextColor() {
        return titleTextColor;
    }

    /**
     * 初始化默认配置
     */
    public SettingsBuilder initDefaultSettings(Context context) {
        // With a null context no field is touched, so a singleton built this way keeps Java
        // defaults: false, 0 and null strings.
        if (context == null) {
            return this;
        }
        Resources resources = context.getResources();
        // default
        immersedStatusBar = true;
        // Colours and the title string are resolved once and stored as plain values, so they keep
        // the theme and language that were active when this ran.
        rootBackgroundColor = resources.getColor(R.color.appinfo_bg_color);
        // getDimension returns pixels scaled by screen density (a 48dp resource is 144px on a 3x
        // screen). px2dp is applied to each such value before it is stored.
        titleBarHeight = DensityUtils.px2dp(context, resources.getDimension(R.dimen.appinfo_common_48dp));
        titleBarColor = resources.getColor(R.color.appinfo_white);
        titleBarText = resources.getString(R.string.app_info_about);
        titleTextColor = resources.getColor(R.color.appinfo_black);
        titleTextAlignLeft = false;
        showTitleBarDivider = true;
        titleBackIconResId = R.drawable.appinfo_back_selector;
        // slogan
        slogan = "";
        sloganColor = resources.getColor(R.color.appinfo_text_color_black);
        sloganSize = DensityUtils.px2dp(context, resources.getDimension(R.dimen.appinfo_common_text_size_12));
        sloganMarginTop = DensityUtils.px2dp(context, resources.getDimension(R.dimen.appinfo_common_15dp));
        // subSlogan
        subSlogan = "";
        subSloganColor = resources.getColor(R.color.appinfo_text_color_gray);
        subSloganSize = DensityUtils.px2dp(context, resources.getDimension(R.dimen.appinfo_common_text_size_12));
        subSloganMarginTop = DensityUtils.px2dp(context, resources.getDimension(R.dimen.appinfo_common_5dp));
        company = "";
        copyright = "";
        return this;
    }

    public boolean isImmersedStatusBar() {
        return immersedStatusBar;
    }

    public boolean isShowTitleBarDivider() {
        return showTitleBarDivider;
    }

    public boolean isStatusBarHighLight() {
        return statusBarHighLight;
    }

    public boolean isTitleTextAlignLeft() {
        return titleTextAlignLeft;
    }

    /**
     * Writes rootBackgroundColor, the value that getRootBackgroundColor returns.
     */
    public SettingsBuilder setBackgroundColor(@ColorInt int color) {
        this.rootBackgroundColor = color;
        return this;
    }

    public SettingsBuilder setCompany(String company) {
        this.company = company;
        return this;
    }

    public SettingsBuilder setCopyright(String copyright) {
        this.copyright = copyright;
        return this;
    }

    public SettingsBuilder setImmersedStatusBar(boolean immersedStatusBar) {
        this.immersedStatusBar = immersedStatusBar;
        return this;
    }

    /**
     * Stays 0 until this is called, because initDefaultSettings leaves it unset.
     */
    public SettingsBuilder setLogoDrawableResId(int logoDrawableResId) {
        this.logoDrawableResId = logoDrawableResId;
        return this;
    }

    public SettingsBuilder setShowTitleBarDivider(boolean showTitleBarDivider) {
        this.showTitleBarDivider = showTitleBarDivider;
        return this;
    }

    public SettingsBuilder setSlogan(String slogan) {
        this.slogan = slogan;
        return this;
    }

    public SettingsBuilder setSloganColor(@ColorInt int sloganColor) {
        this.sloganColor = sloganColor;
        return this;
    }

    public SettingsBuilder setSloganMarginTop(int sloganMarginTop) {
        this.sloganMarginTop = sloganMarginTop;
        return this;
    }

    /**
     * Takes an int although the field is a float, so a fractional size cannot be set through this
     * method.
     */
    public SettingsBuilder setSloganSize(int sloganSize) {
        this.sloganSize = sloganSize;
        return this;
    }

    /**
     * Defaults to false and is not reset by initDefaultSettings.
     */
    public SettingsBuilder setStatusBarHighLight(boolean statusBarHighLight) {
        this.statusBarHighLight = statusBarHighLight;
        return this;
    }

    public SettingsBuilder setSubSlogan(String subSlogan) {
        this.subSlogan = subSlogan;
        return this;
    }

    public SettingsBuilder setSubSloganColor(@ColorInt int subSloganColor) {
        this.subSloganColor = subSloganColor;
        return this;
    }

    public SettingsBuilder setSubSloganMarginTop(int subSloganMarginTop) {
        this.subSloganMarginTop = subSloganMarginTop;
        return this;
    }

    public SettingsBuilder setSubSloganSize(int subSloganSize) {
        this.subSloganSize = subSloganSize;
        return this;
    }

    /**
     * Replaces the default icon, R.drawable.appinfo_back_selector.
     */
    public SettingsBuilder setTitleBackIconResId(@DrawableRes int titleBackIconResId) {
        this.titleBackIconResId = titleBackIconResId;
        return this;
    }

    public SettingsBuilder setTitleBarColor(@ColorInt int titleBarColor) {
        this.titleBarColor = titleBarColor;
        return this;
    }

    /**
     * Stored as given with no conversion, whereas the default came from a pixel dimension passed
     * through px2dp; the margin setters work the same way.
     */
    public SettingsBuilder setTitleBarHeight(int titleBarHeight) {
        this.titleBarHeight = titleBarHeight;
        return this;
    }

    public SettingsBuilder setTitleBarText(String titleBarText) {
        this.titleBarText = titleBarText;
        return this;
    }

    public SettingsBuilder setTitleTextAlignLeft(boolean titleTextAlignLeft) {
        this.titleTextAlignLeft = titleTextAlignLeft;
        return this;
    }

    public SettingsBuilder setTitleTextColor(@ColorInt int titleTextColor) {
        this.titleTextColor = titleTextColor;
        return this;
    }

}
