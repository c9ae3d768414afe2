/*
 * Holds the menu as one process-wide list behind a lazily created singleton, together with a
 * listener that refresh calls. Every edit and lookup first checks that the list exists, so until
 * setItems runs, adds and removes are ignored and gets return null. The list is serialized but the
 * listener is transient, so restoreMenu puts a saved builder's list back into the live singleton
 * while the current listener stays in place.
 */
package com.zensanor.appInfo;

import com.zensanor.appInfo.bean.InfoItem;

import java.io.Serializable;
import java.util.ArrayList;

public class AppInfoMenuBuilder implements Serializable {

    private ArrayList<InfoItem> items;

    private transient MenuRefreshListener refreshListener;

    private volatile static AppInfoMenuBuilder instance;

    private AppInfoMenuBuilder() {
    }

    /**
     * Double-checked locking: the volatile field lets a thread that skips the lock still see a
     * fully built instance, and the second check stops two racing threads from each creating one.
     */
    public static AppInfoMenuBuilder getInstance() {
        if (instance == null) {
            synchronized (AppInfoMenuBuilder.class) {
                if (instance == null) {
                    instance = new AppInfoMenuBuilder();
                }
            }
        }
        return instance;
    }

    public static void restoreMenu(AppInfoMenuBuilder menu) {
        if (menu == null) {
            return;
        }
        AppInfoMenuBuilder menuBuilder = getInstance();
        menuBuilder.setItems(menu.getItems());
    }

    public void removeItem(int index) {
        if (items != null) {
            items.remove(index);
        }
    }

    public void addItem(int index, InfoItem infoItem) {
        if (items != null) {
            items.add(index, infoItem);
        }
    }

    public void setRefreshListener(MenuRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void addItem(InfoItem infoItem) {
        if (items != null) {
            items.add(infoItem);
        }
    }

    /**
     * Matches tags by identity, not equals, and removes only the first hit. Breaking out right
     * after the removal keeps the for-each from going on over a changed list, which would throw
     * ConcurrentModificationException.
     */
    public void removeItem(Object tag) {
        if (items == null) {
            return;
        }
        if (tag != null) {
            for (InfoItem info : items) {
                if (tag == info.getTag()) {
                    items.remove(info);
                    break;
                }
            }
        }
    }

    public void setItems(ArrayList<InfoItem> items) {
        this.items = items;
    }

    public InfoItem getItem(int index) {
        return items != null ? items.get(index) : null;
    }

    public InfoItem getItem(Object tag) {
        if (items == null) {
            return null;
        }
        if (tag != null) {
            for (InfoItem info : items) {
                if (tag == info.getTag()) {
                    return info;
                }
            }
        }
        return null;
    }

    public ArrayList<InfoItem> getItems() {
        return items;
    }

    public void refresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void clearRefreshListener() {
        this.refreshListener = null;
    }

}
