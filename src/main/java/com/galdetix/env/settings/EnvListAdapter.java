/*
 * Backs the settings list with its own copy of the project entries, showing each entry's display
 * name and current environment in a reused or newly inflated row.
 */
package com.galdetix.env.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdetix.env.R;
import com.galdetix.env.repository.model.DTOEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置页的项目列表：项目名称和当前环境
 */
class EnvListAdapter extends BaseAdapter {

    private final List<DTOEnv> data = new ArrayList<>();

    void setData(List<DTOEnv> envs) {
        data.clear();
        // Copying into the adapter's own list keeps later changes to the caller's list from
        // reaching the view until setData runs again.
        data.addAll(envs);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DTOEnv getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the data is re-sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_env_item, parent, false);
        DTOEnv dtoEnv = getItem(position);
        ((TextView) view.findViewById(R.id.tv_env_settings_title)).setText(dtoEnv.name);
        ((TextView) view.findViewById(R.id.tv_env_settings_value)).setText(dtoEnv.env);
        return view;
    }
}
