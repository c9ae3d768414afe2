// Stand-in for the belratia "Ob" ad API (com.belratia.sdk.api) that the adapters in
// com.belratia.sdk.adapter implement and the host app calls: one dislike reason, with nested options.
package com.belratia.sdk.api.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterWordOb {
    private String id;
    private String name;
    private boolean isSelected;
    private List<FilterWordOb> options;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void addOption(FilterWordOb option) {
        if (options == null) {
            options = new ArrayList<>();
        }
        options.add(option);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<FilterWordOb> getOptions() {
        return options;
    }

    /** A word needs both an id and a name. */
    public boolean isValid() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(name);
    }
}
