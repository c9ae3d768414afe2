/*
 * Static entry point that forwards menu edits and lookups to the single AppInfoMenuBuilder, hands
 * out the SettingsBuilder singleton, opens the info page, and keeps a debug flag and two click
 * listeners in static fields. All menu calls act on one shared list, so initMenuList must run
 * before add, delete or get have any effect. refreshMenuList then calls the registered refresh
 * listener, if there is one.
 */
package com.zensanor.appInfo;

import android.content.Context;
import android.view.View;

import com.zensanor.appInfo.activity.AppInfoActivity;
import com.zensanor.appInfo.bean.InfoItem;
import com.zensanor.commonlib.annotation.PublicApi;

import java.util.ArrayList;

@PublicApi
public class AppInfoManager {

    public static boolean DEBUG = false;

    public static View.OnClickListener mLogoClickListener;
    public static AppInfoMenuClickListener mMenuClickListener;

    public static void addMenuItem(int index, InfoItem infoItem) {
        getMenuBuilder().addItem(index, infoItem);
    }

    public static void addMenuItem(InfoItem infoItem) {
        getMenuBuilder().addItem(infoItem);
    }

    public static void deleteMenuItem(int index) {
        getMenuBuilder().removeItem(index);
    }

    public static void deleteMenuItem(Object tag) {
        getMenuBuilder().removeItem(tag);
    }

    public static void enterAppInfoPage(Context context) {
        AppInfoActivity.start(context);
    }

    private static AppInfoMenuBuilder getMenuBuilder() {
        return AppInfoMenuBuilder.getInstance();
    }

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static InfoItem getMenuItem(int index) {
        return getMenuBuilder().getItem(index);
    }

    public static InfoItem getMenuItem(Object tag) {
        return getMenuBuilder().getItem(tag);
    }

    /**
     * Returns the builder's own list, not a copy, so changes made to it alter the menu directly;
     * it is null before initMenuList.
     */
    public static ArrayList<InfoItem> getMenuList() {
        return getMenuBuilder().getItems();
    }

    public static SettingsBuilder getSettingsBuilder(Context context) {
        return SettingsBuilder.getInstance(context);
    }

    /**
     * Stores the given list by reference; passing null makes later adds and deletes do nothing.
     */
    public static void initMenuList(ArrayList<InfoItem> infoItems) {
        getMenuBuilder().setItems(infoItems);
    }

    public static void refreshMenuList() {
        getMenuBuilder().refresh();
    }

    public static void setLogoClickListener(View.OnClickListener clickListener) {
        mLogoClickListener = clickListener;
    }

    public static void setMenuClickListener(AppInfoMenuClickListener menuClickListener) {
        mMenuClickListener = menuClickListener;
    }

}
