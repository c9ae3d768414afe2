/*
 * Keeps shared accounts as a JSON array in one file under DIR_NAME on external storage, with one
 * entry per package name. Every mutation reads the whole file, builds a new list and rewrites the
 * file. put places the new entry first, so the file runs from most recently put to oldest. Only
 * the cookie is encrypted on write and decrypted on read; the other fields are stored as plain
 * JSON strings. The helpers read, write, put and remove are package-level so QuietLoginHelper can
 * reuse them on its own file.
 */
package com.dalrevex.usercenter;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dalrevex.model.UnionAccountModel;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.util.AesEncrypter;
import com.zendevan.library1.util.UcLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 兄弟应用共享的登录账号：每个应用一条（以包名区分），存放在外部存储的共享目录中，cookie 加密保存。
 * 联合登录页从这里列出可用账号
 */
public class UnionAccountStore {
    static final String DIR_NAME = ".uc2345_union";
    private static final String FILE_NAME = "accounts";
    /**
     * 建好共享目录（需要存储权限；没有权限时读写都只是失败，不影响登录）
     */
    public static void init(Context context) {
        // The mkdirs result is ignored; write creates the directory again if needed.
        file().getParentFile().mkdirs();
    }

    /**
     * 保存本应用当前登录的账号，替换本应用之前的那条
     */
    public static boolean saveAccount(Context context, String phoneNum, String passId, String cookie) {
        // The package name and mid come from UserCenterConfig, so each app can replace only its
        // own entry.
        return put(file(), new UnionAccountModel(UserCenterConfig.PACKAGE_NAME, UserCenterConfig.MID, phoneNum,
                passId, cookie, System.currentTimeMillis()));
    }

    public static boolean removeAccount(Context context, String packageName) {
        return remove(file(), packageName);
    }

    /**
     * 服务端判定账号已失效（联合登录返回 500）：删除这个 passId 的账号
     */
    public static void clear(String passId) {
        // Matches on passId across every package, so one invalid account removes all entries
        // sharing that passId. The file is rewritten even when nothing matched.
        List<UnionAccountModel> kept = new ArrayList<>();
        for (UnionAccountModel model : read(file())) {
            if (!TextUtils.equals(model.getPassId(), passId)) {
                kept.add(model);
            }
        }
        write(file(), kept);
    }

    /**
     * 最近保存的在前；distinctPhone 时同一手机号只保留最近的一条
     */
    public static List<UnionAccountModel> getAccountList(Context context, boolean distinctPhone, String page) {
        // Keeps file order. For example, with distinctPhone and the file [A:phone1, B:phone2,
        // C:phone1], the result is [A, B], because the later C repeats phone1.
        List<UnionAccountModel> result = new ArrayList<>();
        Set<String> phones = new HashSet<>();
        for (UnionAccountModel model : read(file())) {
            if (!distinctPhone || phones.add(model.getPhoneNum())) {
                result.add(model);
            }
        }
        // page is used only in this log line.
        UcLog.i("union accounts for " + page + ": " + result.size());
        return result;
    }

    public static UnionAccountModel getAccount(String packageName) {
        for (UnionAccountModel model : read(file())) {
            // Returns the first match; with one entry per package, that is the only match.
            if (TextUtils.equals(model.getPackageName(), packageName)) {
                return model;
            }
        }
        return null;
    }

    private static File file() {
        return new File(new File(Environment.getExternalStorageDirectory(), DIR_NAME), FILE_NAME);
    }

    /**
     * Rewrites the file even when no entry matched; the return value reflects only whether the
     * write succeeded.
     */
    static boolean remove(File file, String packageName) {
        List<UnionAccountModel> kept = new ArrayList<>();
        for (UnionAccountModel model : read(file)) {
            if (!TextUtils.equals(model.getPackageName(), packageName)) {
                kept.add(model);
            }
        }
        return write(file, kept);
    }

    static boolean put(File file, UnionAccountModel account) {
        List<UnionAccountModel> kept = new ArrayList<>();
        // The new entry goes first and any older entry for the same package is dropped, which
        // keeps the newest-first order.
        kept.add(account);
        for (UnionAccountModel model : read(file)) {
            if (!TextUtils.equals(model.getPackageName(), account.getPackageName())) {
                kept.add(model);
            }
        }
        return write(file, kept);
    }

    static List<UnionAccountModel> read(File file) {
        List<UnionAccountModel> accounts = new ArrayList<>();
        // A missing file reads as an empty list, not an error.
        if (!file.exists()) {
            return accounts;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // Reads the whole file in one go; its length is cast to int for the buffer size.
            byte[] bytes = new byte[(int) file.length()];
            in.readFully(bytes);
            JSONArray array = new JSONArray(new String(bytes, StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // optString and optLong give "" and 0 for missing keys, so a partial entry still
                // loads with blank fields.
                accounts.add(new UnionAccountModel(item.optString("packageName"), item.optString("mid"),
                        item.optString("phoneNum"), item.optString("passId"),
                        AesEncrypter.decrypt(item.optString("cookie")), item.optLong("saveTime")));
            }
        } catch (Exception e) {
            // Entries parsed before the failure stay in the returned list. A following put or
            // remove then writes back only those entries.
            UcLog.e("UnionAccountStore", "read " + file + " failed: " + e.getMessage());
        }
        return accounts;
    }

    static boolean write(File file, List<UnionAccountModel> accounts) {
        try {
            JSONArray array = new JSONArray();
            for (UnionAccountModel model : accounts) {
                // Only the cookie goes through AesEncrypter; the other fields are written as
                // given.
                array.put(new JSONObject().put("packageName", model.getPackageName()).put("mid", model.getMid())
                        .put("phoneNum", model.getPhoneNum()).put("passId", model.getPassId())
                        .put("cookie", AesEncrypter.encrypt(model.getCookie())).put("saveTime", model.getSaveTime()));
            }
            File dir = file.getParentFile();
            // Returns false without throwing when the directory cannot be created, for example
            // when storage access is denied.
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            // FileOutputStream truncates, so the file always holds just the list passed in.
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(array.toString().getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (Exception e) {
            UcLog.e("UnionAccountStore", "write " + file + " failed: " + e.getMessage());
            return false;
        }
    }
}
