/*
 * Tracks each registered project's chosen environment in a concurrent map keyed by registration
 * key. The map is loaded once from the preference store as JSON when the lazily created singleton
 * is built. After a project is added or one or all environments are set, the whole map is written
 * back under the same preference key. Reads fall back to "online" when a key is unknown or its
 * environment is empty.
 */
package com.galdetix.env;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galdetix.env.repository.model.DTOBaseModel;
import com.galdetix.env.repository.model.DTOEnv;
import com.galdetix.env.storage.PreferenceStore;
import com.galdetix.env.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CoreDataStore {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built store to other
     * threads.
     */
    private static volatile CoreDataStore instance;
    private static Callback changeCallback;
    private static final String ENV_DATA_KEY = "key_env_data";
    private Map<String, DTOEnv> envMap = new ConcurrentHashMap<>();

    private CoreDataStore() {
        loadEnvData();
    }

    public static CoreDataStore getInstance() {
        if (instance == null) {
            synchronized (CoreDataStore.class) {
                if (instance == null) {
                    instance = new CoreDataStore();
                }
            }
        }
        return instance;
    }

    public static void setChangeCallback(Callback changeCallback) {
        CoreDataStore.changeCallback = changeCallback;
    }

    public static Callback getChangeCallback() {
        return changeCallback;
    }

    /**
     * 从缓存中读取环境数据
     */
    private void loadEnvData() {
        // A missing entry yields "{}", an empty JSON object, so the first run starts with no
        // projects.
        String data = PreferenceStore.getInstance().getString(ENV_DATA_KEY, "{}");
        Map<String, DTOEnv> envMap = (Map<String, DTOEnv>) JsonUtils.fromJson(data,
                new TypeToken<ConcurrentHashMap<String, DTOEnv>>() {}.getType());
        // If parsing gives null, the current map is left as it is.
        if (envMap != null) {
            this.envMap.clear();
            this.envMap.putAll(envMap);
            envMap.clear();
        }
    }

    /**
     * An empty key or one already registered is ignored, so registering again keeps the stored
     * environment and name; new projects start on "online".
     */
    void addProject(String projectName, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (envMap.containsKey(key)) {
            return;
        }
        DTOEnv dtoEnv = new DTOEnv();
        dtoEnv.name = projectName;
        dtoEnv.projectName = key;
        dtoEnv.env = "online";
        envMap.put(key, dtoEnv);
        PreferenceStore.getInstance().putString(ENV_DATA_KEY, JsonUtils.toJson(envMap));
    }

    public void setProjectEnv(String key, String envKey) {

        DTOEnv dtoEnv = envMap.get(key);
        // For an unknown key nothing changes, but the map is still saved.
        if (DTOBaseModel.isValidate(dtoEnv)) {
            dtoEnv.env = envKey;
        }
        PreferenceStore.getInstance().putString(ENV_DATA_KEY, JsonUtils.toJson(envMap));
    }

    String getProjectEnv(String key) {
        DTOEnv dtoEnv = envMap.get(key);
        String env = "online";
        // For example, a project stored with an env of "" returns "online".
        if (DTOBaseModel.isValidate(dtoEnv)) {
            String projectEnv = dtoEnv.env;
            if (!TextUtils.isEmpty(projectEnv)) {
                env = projectEnv;
            }
        }
        return env;
    }

    public void setAllEnv(String envKey) {
        Set<Map.Entry<String, DTOEnv>> entrySet = envMap.entrySet();
        for (Map.Entry<String, DTOEnv> entry : entrySet) {
            if (entry == null) {
                continue;
            }
            DTOEnv value = entry.getValue();
            if (DTOBaseModel.isValidate(value)) {
                value.env = envKey;
            }
        }
        PreferenceStore.getInstance().putString(ENV_DATA_KEY, JsonUtils.toJson(envMap));
    }

    public List<DTOEnv> getAllEnvs() {
        // The list is a snapshot of the map's values, but it holds the same DTO objects, so
        // changes to them reach the store.
        return new ArrayList<>(envMap.values());
    }

    public interface Callback {
        void dataChange(String path, String newEnv);
    }
}
