/*
 * Shows every registered project with its environment and opens EnvDialogFragment as a child
 * dialog to change one project or all of them. onEnvSelected, called back by that dialog, writes
 * the choice to CoreDataStore, tells the registered change callback about each affected project,
 * and reloads the list. A restart button relaunches the app and kills the current process.
 */
package com.galdetix.env.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.galdetix.env.CoreDataStore;
import com.galdetix.env.R;
import com.galdetix.env.repository.model.DTOEnv;

import java.util.Collections;
import java.util.List;

/**
 * 环境设置页：列出已注册的项目，点击项目选择环境，也可一键设置全部项目
 */
public class EnvSettingsFragment extends Fragment {

    private EnvListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_env_settings_fragment, container, false);
        view.findViewById(R.id.iv_env_setting_back).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        // A null key means all projects, and a null current env leaves no row checked.
        view.findViewById(R.id.tv_one_key).setOnClickListener(v ->
                EnvDialogFragment.newInstance(null, getString(R.string.one_key_setting_btn), null)
                        .show(getChildFragmentManager(), EnvDialogFragment.TAG));
        view.findViewById(R.id.tv_reboot).setOnClickListener(v -> reboot());

        ListView listView = view.findViewById(R.id.rv_env_container);
        adapter = new EnvListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            DTOEnv dtoEnv = adapter.getItem(position);
            EnvDialogFragment.newInstance(dtoEnv.projectName, dtoEnv.name, dtoEnv.env)
                    .show(getChildFragmentManager(), EnvDialogFragment.TAG);
        });
        // The adapter must exist before refresh, which fills it.
        refresh();
        return view;
    }

    /**
     * 选择了环境
     *
     * @param key 项目key，为null时设置全部项目
     */
    void onEnvSelected(String key, String env) {
        CoreDataStore store = CoreDataStore.getInstance();
        if (key == null) {
            store.setAllEnv(env);
        } else {
            store.setProjectEnv(key, env);
        }
        CoreDataStore.Callback callback = CoreDataStore.getChangeCallback();
        if (callback != null) {
            for (DTOEnv dtoEnv : store.getAllEnvs()) {
                // With a null key every stored project is notified, otherwise only the one whose
                // key matches, and each gets the newly chosen env.
                if (key == null || key.equals(dtoEnv.projectName)) {
                    callback.dataChange(dtoEnv.projectName, env);
                }
            }
        }
        refresh();
        Toast.makeText(getContext(), R.string.notice_save, Toast.LENGTH_SHORT).show();
    }

    private void refresh() {
        // Names are compared through String.valueOf, so a null name sorts as the text "null"
        // instead of throwing.
        List<DTOEnv> envs = CoreDataStore.getInstance().getAllEnvs();
        // 按名称排序，保证列表顺序稳定
        Collections.sort(envs, (a, b) -> String.valueOf(a.name).compareTo(String.valueOf(b.name)));
        adapter.setData(envs);
    }

    /**
     * 重启应用使新环境生效
     */
    private void reboot() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Context context = activity.getApplicationContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // CLEAR_TASK together with NEW_TASK drops the current task, so the launcher activity
            // starts in a fresh one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        activity.finish();
        // The process is killed even when no launch intent exists, so in that case the app simply
        // closes.
        Process.killProcess(Process.myPid());
    }
}
