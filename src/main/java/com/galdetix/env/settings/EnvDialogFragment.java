/*
 * Lets the user pick one environment for a project, or for all projects when the key is null.
 * Configured environments appear as a checkable list, with a footer holding a text field and a
 * save button for a custom value. Either choice goes through select, which hands the key and value
 * to the parent fragment and dismisses the dialog.
 */
package com.galdetix.env.settings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdetix.env.ConfigHolder;
import com.galdetix.env.R;

import java.util.List;

/**
 * 环境选择弹窗：从配置的环境中选择，或输入自定义环境后保存
 */
public class EnvDialogFragment extends DialogFragment {

    static final String TAG = "EnvDialogFragment";
    private static final String ARG_KEY = "key";
    private static final String ARG_TITLE = "title";
    private static final String ARG_ENV = "env";

    /**
     * @param key 项目key，为null时表示一键设置全部项目
     * @param env 当前环境，用于勾选
     */
    static EnvDialogFragment newInstance(String key, String title, String env) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_ENV, env);
        EnvDialogFragment fragment = new EnvDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments an empty Bundle is used, so the title and the current env both read as
        // null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String currentEnv = args.getString(ARG_ENV);
        View view = inflater.inflate(R.layout.layout_env_dialog_fragment, container, false);
        ((TextView) view.findViewById(R.id.tv_select_title)).setText(args.getString(ARG_TITLE));

        List<String> envs = ConfigHolder.getConfig().getEnvList();
        ListView listView = view.findViewById(R.id.rv_env_container_dialog);
        View customView = inflater.inflate(R.layout.layout_dialog_custom_selecter, listView, false);
        // The footer is added before setAdapter, as older ListView versions require, and
        // isSelectable false keeps it out of item clicks.
        listView.addFooterView(customView, null, false);
        listView.setAdapter(new ArrayAdapter<String>(inflater.getContext(), R.layout.layout_dialog_selecter, R.id.cb_select, envs) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Only the row whose text equals the current env is checked, and with a null
                // current env no row is.
                View row = super.getView(position, convertView, parent);
                ((CheckBox) row.findViewById(R.id.cb_select)).setChecked(TextUtils.equals(getItem(position), currentEnv));
                return row;
            }
        });
        // Positions map straight onto envs because the list has no header and the footer cannot be
        // clicked as an item.
        listView.setOnItemClickListener((parent, itemView, position, id) -> select(envs.get(position)));

        EditText editText = customView.findViewById(R.id.edt_custom);
        // A current value that is not among the configured ones is a custom value, so it is shown
        // in the text field for editing.
        if (currentEnv != null && !envs.contains(currentEnv)) {
            editText.setText(currentEnv);
        }
        customView.findViewById(R.id.btn_save).setOnClickListener(v -> {
            String env = editText.getText().toString().trim();
            // Blank or whitespace-only input is ignored and the dialog stays open.
            if (!TextUtils.isEmpty(env)) {
                select(env);
            }
        });
        return view;
    }

    private void select(String env) {
        Fragment parent = getParentFragment();
        // Only an EnvSettingsFragment parent hears the choice; shown from anywhere else, the
        // dialog just closes.
        if (parent instanceof EnvSettingsFragment) {
            ((EnvSettingsFragment) parent).onEnvSelected(getArguments().getString(ARG_KEY), env);
        }
        // Allowing state loss lets the dialog close even if the click arrives after the state has
        // been saved.
        dismissAllowingStateLoss();
    }
}
