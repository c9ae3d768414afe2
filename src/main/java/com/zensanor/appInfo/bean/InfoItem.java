/*
 * Serializable so the about page can save the menu when it is recreated. Title and tag are fixed
 * at construction, and only content can change afterwards.
 */
package com.zensanor.appInfo.bean;

import com.zensanor.commonlib.annotation.PublicApi;

import java.io.Serializable;

/**
 * 关于页的一行菜单：标题、右侧说明（可空）与标识点击用的 tag
 */
@PublicApi
public class InfoItem implements Serializable {

    private String title;
    private String content;
    private Object tag;

    public InfoItem(String title, Object tag) {
        this.title = title;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * 改过后调用 AppInfoManager.refreshMenuList 刷新页面
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Handed back unchanged to the menu click listener, where it tells rows apart.
     */
    public Object getTag() {
        return tag;
    }
}
