/*
 * Wraps SharedPreferences so callers can read or write a single value with one call. Each type has
 * a default-file method, an InFile method naming the file, and Res variants that turn a string
 * resource id into the key. Everything goes through getPreferences, which caches one
 * SharedPreferences per file name and returns null until AppInitializer.application is set. Writes
 * go through commitEditor. Invalid names make writes no-ops and make reads return fixed fallbacks,
 * which for most types are not the caller's default.
 */
package com.galdetix.proverb.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.galdetix.proverb.lib.AppInitializer;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sp工具类，避免每次使用sp时都要获取Editor，进行put或get等操作
 *
 */
@SuppressWarnings("ALL")
public class SPUtils {

    /**
     * 默认sp文件名
     */
    private static final String DEFAULT_SP_NAME = "SP_PROVEB";

    /**
     * 使用ConcurrentHashMap方便多线程访问
     */
    private static ConcurrentHashMap<String, SharedPreferences> sharedPreferencesCache
            = new ConcurrentHashMap<>();


    /**
     * On API 14 and above apply updates memory at once and writes to disk in the background; older
     * devices use commit, which writes synchronously.
     */
    private static void commitEditor(SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * 添加boolean属性
     */
    public static void putBoolean(String key, boolean value) {
        // Each short method delegates to its InFile form with DEFAULT_SP_NAME, so the default file
        // is shared with callers that pass that name explicitly.
        putBooleanInFile(DEFAULT_SP_NAME, key, value);
    }

    /**
     * 获取StringSet属性
     */
    public static Set<String> getStringSet(String spName, String key) {
        // Returns null for empty names, a missing key or no application, so callers must check for
        // null.
        if (!TextUtils.isEmpty(spName) && !TextUtils.isEmpty(key)) {
            SharedPreferences sp = getPreferences(spName);
            if (sp != null) {
                return sp.getStringSet(key, null);
            }
        }
        return null;
    }

    /**
     * 内部获取Editor接口
     */
    private static SharedPreferences.Editor getEditor(String spName) {
        // A null editor means no application or an empty name, and every write method treats it as
        // a no-op.
        SharedPreferences preferences = getPreferences(spName);
        if (preferences == null) {
            return null;
        }
        return preferences.edit();
    }

    private static SharedPreferences getPreferences(String spName) {
        // Before the application is set, every read returns its fallback and every write is
        // dropped, without an exception.
        if (AppInitializer.application == null || TextUtils.isEmpty(spName)) {
            return null;
        }
        // Checking and then putting is not atomic, so two threads may both fetch;
        // Context.getSharedPreferences returns the same instance for a name, so the cache still
        // holds one object per file.
        if (!sharedPreferencesCache.containsKey(spName)) {
            SharedPreferences sharedPreferences = AppInitializer.application.getSharedPreferences(spName, Context.MODE_PRIVATE);
            sharedPreferencesCache.put(spName, sharedPreferences);
        }
        return sharedPreferencesCache.get(spName);
    }


    /**
     * 获取string属性
     */
    public static String getString(String key) {
        // A missing key comes back as "", which UserManager.restoreUser treats as no saved user.
        return getStringOrDefault(key, "");
    }

    /**
     * 清除指定key
     */
    public static void removeKey(String key) {
        removeKeyInFile(DEFAULT_SP_NAME, key);
    }

    /**
     * 添加boolean属性
     */
    public static void putBooleanRes(int keyRes, boolean value) {
        putBoolean(getResString(keyRes), value);
    }

    /**
     * 添加float属性
     */
    public static void putFloat(String key, float value) {
        putFloatInFile(DEFAULT_SP_NAME, key, value);
    }

    /**
     * 清除指定key
     */
    public static void removeKeyInFile(String spName, String key) {
        // Both names must be non-empty; a missing key is removed without error.
        if (!TextUtils.isEmpty(spName) && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = getEditor(spName);
            if (editor == null) {
                return;
            }
            editor.remove(key);
            commitEditor(editor);
        }
    }

    /**
     * 根据资源id获取字符串，失败时返回空串
     *
     * @param keyRes - context's String res id
     */
    private static String getResString(int keyRes) {
        // An unknown id or an unset application throws, which becomes "". The Res put methods then
        // do nothing, and the Res get methods return the empty-key fallback (false, 0 or "")
        // instead of the caller's default.
        try {
            return AppInitializer.application.getString(keyRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 添加float属性
     */
    public static void putFloatRes(int keyRes, float value) {
        putFloat(getResString(keyRes), value);
    }

    /**
     * 获取所有属性值
     */
    public static Map<String, ?> getAll(String spName) {
        // Returns null rather than an empty map when the file cannot be opened.
        if (TextUtils.isEmpty(spName)) {
            return null;
        }
        SharedPreferences sp = getPreferences(spName);
        if (sp == null) {
            return null;
        }
        return sp.getAll();
    }

    /**
     * 添加int属性
     */
    public static void putInt(String key, int value) {
        putIntInFile(DEFAULT_SP_NAME, key, value);
    }

    /**
     * 获取boolean值
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return getBooleanInFile(DEFAULT_SP_NAME, key, defaultValue);
    }

    /**
     * 添加int属性
     */
    public static void putIntRes(int keyRes, int value) {
        putInt(getResString(keyRes), value);
    }

    /**
     * 添加string属性
     */
    public static void putString(String key, String value) {
        putStringInFile(DEFAULT_SP_NAME, key, value);
    }

    /**
     * 获取boolean值
     */
    public static boolean getBooleanRes(int resId, boolean defaultValue) {
        return getBoolean(getResString(resId), defaultValue);
    }

    /**
     * 添加long属性
     */
    public static void putLong(String key, long value) {
        putLongInFile(DEFAULT_SP_NAME, key, value);
    }

    /**
     * 获取float值
     */
    public static float getFloat(String key, float defaultValue) {
        return getFloatInFile(DEFAULT_SP_NAME, key, defaultValue);
    }


    /**
     * 添加long属性
     */
    public static void putLongRes(int keyRes, long value) {
        putLong(getResString(keyRes), value);
    }

    /**
     * 获取float值
     */
    public static float getFloatRes(int resId, float defaultValue) {
        return getFloat(getResString(resId), defaultValue);
    }

    /**
     * 添加string属性
     */
    public static void putStringRes(int keyRes, String value) {
        putString(getResString(keyRes), value);
    }

    /**
     * 获取int值
     */
    public static int getInt(String key, int defaultValue) {
        return getIntInFile(DEFAULT_SP_NAME, key, defaultValue);
    }

    /**
     * 获取string值
     */
    public static
    String getStringOrDefault(String key, String defaultValue) {
        return getStringInFile(DEFAULT_SP_NAME, key, defaultValue);
    }

    /**
     * 获取int值
     */
    public static int getIntRes(int resId, int defaultValue) {
        return getInt(getResString(resId), defaultValue);
    }

    /**
     * 是否包含指定属性
     */
    public static boolean contains(String key) {
        return containsInFile(DEFAULT_SP_NAME, key);
    }

    /**
     * 获取string值
     */
    public static
    String getStringRes(int resId, String defaultValue) {
        return getStringOrDefault(getResString(resId), defaultValue);
    }

    /**
     * 获取long值
     */
    public static long getLong(String key, long defaultValue) {
        return getLongInFile(DEFAULT_SP_NAME, key, defaultValue);
    }

    /**
     * 添加boolean属性
     */
    public static void putBooleanInFile(String spName, String key, boolean value) {
        // Only the key is checked here; an empty file name is caught by getEditor returning null.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(spName);
        if (editor == null) {
            return;
        }
        editor.putBoolean(key, value);
        commitEditor(editor);
    }

    /**
     * 获取long值
     */
    public static long getLongRes(int resId, long defaultValue) {
        return getLong(getResString(resId), defaultValue);
    }

    /**
     * 清除所有属性值，慎用
     */
    public static void clearDefault() {
        clear(DEFAULT_SP_NAME);
    }

    /**
     * 获取boolean值
     */
    public static boolean getBooleanInFile(String spName, String key, boolean defaultValue) {
        // Empty names or no application give false even when defaultValue is true; defaultValue
        // applies only to a missing key in an opened file.
        if (TextUtils.isEmpty(spName) || TextUtils.isEmpty(key)) {
            return false;
        }
        SharedPreferences sp = getPreferences(spName);
        if (sp == null) {
            return false;
        }
        return sp.getBoolean(key, defaultValue);
    }


    /**
     * 添加boolean属性
     */
    public static void putBooleanResInFile(String spName, int keyRes, boolean value) {
        putBooleanInFile(spName, getResString(keyRes), value);
    }

    /**
     * 添加float属性
     */
    public static void putFloatInFile(String spName, String key, float value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(spName);
        if (editor == null) {
            return;
        }
        editor.putFloat(key, value);
        commitEditor(editor);
    }

    /**
     * 获取boolean值
     */
    public static boolean getBooleanResInFile(String spName, int resId, boolean defaultValue) {
        return getBooleanInFile(spName, getResString(resId), defaultValue);
    }

    /**
     * 获取float值
     */
    public static float getFloatInFile(String spName, String key, float defaultValue) {
        if (TextUtils.isEmpty(spName) || TextUtils.isEmpty(key)) {
            // Returns 0 for invalid names or no application, not defaultValue; getFloatInFile("",
            // "k", 1.5f) returns 0.
            return 0;
        }
        SharedPreferences sp = getPreferences(spName);
        if (sp == null) {
            return 0;
        }
        return sp.getFloat(key, defaultValue);
    }

    /**
     * 添加float属性
     */
    public static void putFloatResInFile(String spName, int keyRes, float value) {
        putFloatInFile(spName, getResString(keyRes), value);
    }

    /**
     * 添加int属性
     */
    public static void putIntInFile(String spName, String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(spName);
        if (editor == null) {
            return;
        }
        editor.putInt(key, value);
        commitEditor(editor);
    }

    /**
     * 获取float值
     */
    public static float getFloatResInFile(String spName, int resId, float defaultValue) {
        return getFloatInFile(spName, getResString(resId), defaultValue);
    }


    /**
     * 获取int值
     */
    public static int getIntInFile(String spName, String key, int defaultValue) {
        // Same fallbacks as the float read: 0, not defaultValue, when the file cannot be opened.
        if (TextUtils.isEmpty(spName) || TextUtils.isEmpty(key)) {
            return 0;
        }
        SharedPreferences sp = getPreferences(spName);
        if (sp == null) {
            return 0;
        }
        return sp.getInt(key, defaultValue);
    }

    /**
     * 添加int属性
     */
    public static void putIntResInFile(String spName, int keyRes, int value) {
        putIntInFile(spName, getResString(keyRes), value);
    }

    /**
     * 获取int值
     */
    public static int getIntResInFile(String spName, int resId, int defaultValue) {
        return getIntInFile(spName, getResString(resId), defaultValue);
    }


    /**
     * 添加long属性
     */
    public static void putLongInFile(String spName, String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(spName);
        if (editor == null) {
            return;
        }
        editor.putLong(key, value);
        commitEditor(editor);
    }

    /**
     * 获取long值
     */
    public static long getLongInFile(String spName, String key, long defaultValue) {
        // Same fallbacks as the int read: 0, not defaultValue, when the file cannot be opened.
        if (TextUtils.isEmpty(spName) || TextUtils.isEmpty(key)) {
            return 0;
        }
        SharedPreferences sp = getPreferences(spName);
        if (sp == null) {
            return 0;
        }
        return sp.getLong(key, defaultValue);
    }

    /**
     * 获取long值
     */
    public static long getLongResInFile(String spName, int resId, long defaultValue) {
        return getLongInFile(spName, getResString(resId), defaultValue);
    }

    /**
     * 添加long属性
     */
    public static void putLongResInFile(String spName, int keyRes, long value) {
        putLongInFile(spName, getResString(keyRes), value);
    }

    /**
     * 获取string值
     */
    public static String getStringInFile(String spName, String key, String defaultValue) {
        // Empty names give "", but a missing application gives defaultValue; with the application
        // unset, getStringInFile("SP_PROVEB", "k", "x") returns "x".
        if (TextUtils.isEmpty(spName) || TextUtils.isEmpty(key)) {
            return "";
        }
        SharedPreferences sp = getPreferences(spName);
        if (sp == null) {
            return defaultValue;
        }
        return sp.getString(key, defaultValue);
    }

    /**
     * 添加string属性
     */
    public static void putStringInFile(String spName, String key, String value) {
        // A null value is ignored rather than removing the key, and the stored text is trimmed, so
        // " a " is saved as "a".
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(spName);
        if (editor == null) {
            return;
        }
        editor.putString(key, value.trim());
        commitEditor(editor);
    }

    /**
     * 获取string值
     */
    public static String getStringResInFile(String spName, int resId, String defaultValue) {
        return getStringInFile(spName, getResString(resId), defaultValue);
    }

    /**
     * 是否包含指定属性
     */
    public static boolean containsInFile(String spName, String key) {
        // False for invalid names or no application, the same answer as a key that is absent.
        if (TextUtils.isEmpty(spName) || TextUtils.isEmpty(key)) {
            return false;
        }
        SharedPreferences sp = getPreferences(spName);
        if (sp == null) {
            return false;
        }
        return sp.contains(key);
    }


    /**
     * 添加string属性
     */
    public static void putStringResInFile(String spName, int keyRes, String value) {
        putStringInFile(spName, getResString(keyRes), value);
    }


    /**
     * 清除所有属性值，慎用
     */
    public static void clear(String spName) {
        // Removes every key in the file; for the default file that includes the stored user JSON.
        if (TextUtils.isEmpty(spName)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(spName);
        if (editor == null) {
            return;
        }
        editor.clear();
        commitEditor(editor);
    }

    /**
     * Holds shared key names, so writers and readers of a value use the same string.
     */
    public interface SpKey {
        String INTERSTITIAL_SHOW_TIME = "interstitial_show_time";
    }
}
