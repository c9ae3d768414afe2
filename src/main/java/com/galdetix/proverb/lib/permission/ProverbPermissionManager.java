/*
 * Wires this app's own dialogs into the permission SDK. Every public method first makes sure the
 * SDK is initialised once with the application, then builds the SDK's config objects and delegates
 * to PermissionManager. showPrivacyDialog pairs the privacy dialog with the confirm dialog as its
 * warning dialog. The request methods wrap a permission group in a PermissionInfo that carries two
 * explanation dialogs, with texts chosen from the group. requestDefaultPermissions asks for device
 * info and storage as essential, while requestPermissions asks quietly for one caller-given group
 * as non-essential.
 */
package com.galdetix.proverb.lib.permission;

import android.support.v4.app.FragmentActivity;

import pms.sdk.core.model.PermissionInfo;
import pms.sdk.core.model.PrivacyConfig;
import pms.sdk.core.ui.config.PmsDialogInfo;
import pms.sdk.core.ui.config.PrivacyDialogConfig;

import com.galdetix.epermission.PermissionManager;
import com.galdetix.epermission.PermissionConstants.PermissionType;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.galdetix.proverb.lib.AppInitializer;

import java.util.ArrayList;
import java.util.List;

public class ProverbPermissionManager {
    /**
     * Set once by initSdk and never cleared, so PermissionManager.init runs at most once while
     * this class is loaded.
     */
    private static boolean initialized;

    public static void showPrivacyDialog(final FragmentActivity activity, PrivacyCallbackAdapter callback) {
        initSdk();

        PrivacyConfig config = new PrivacyConfig();
        config.enabled = true;
        config.privacyDialogInfo = new PrivacyDialogConfig();
        // The custom dialog takes the place of the SDK's own privacy view, and the warning config
        // below gets the confirm dialog.
        config.privacyDialogInfo.customPrivacyDialog = new ProverbPmsPrivacyDialog();
        config.warningDialogInfo = new PrivacyDialogConfig();
        config.warningDialogInfo.customPrivacyDialog = new ProverbPmsPrivacyConfirmDialog();
        PermissionManager.showPrivacyDialog(activity, config, callback);
    }

    private static void initSdk() {
        if (!initialized) {
            initialized = true;
            // Needs AppInitializer.application to be set before the first public call, because
            // that context is what the SDK is initialised with.
            PermissionManager.init(AppInitializer.application);
        }
    }

    private static String buildPermissionMessage(String[] p) {
        // For a group that getPermissionGroupName does not recognise, the name part is empty and
        // the sentence names no permission.
        return "本应用需要获得" + getPermissionGroupName(p) + "，以便为您提供以下功能";
    }

    private static String getPermissionGroupName(String p[]) {
        // Compares array identity, not contents. Only the exact PermissionType arrays are
        // recognised, and any other array, including null or a copy with the same entries, yields
        // an empty string.
        if (p == PermissionType.DEVICE_INFO) {
            return "设备信息权限";
        } else if (p == PermissionType.STORAGE) {
            return "存储权限";
        } else {
            return "";
        }
    }

    public static void requestDefaultPermissions(final FragmentActivity activity, final IPermissionCallback callback) {
        initSdk();

        List<PermissionInfo> list = new ArrayList<>();
        // Both default groups are marked essential and are passed in this order.
        list.add(buildPermissionRequest(true, PermissionType.DEVICE_INFO));
        list.add(buildPermissionRequest(true, PermissionType.STORAGE));
        PermissionManager.requestPermissions(activity, callback,
                list.toArray(new PermissionInfo[0]));
    }

    public static void requestPermissions(final FragmentActivity activity, final IPermissionCallback callback,
                                          String[] p) {
        initSdk();

        List<PermissionInfo> list = new ArrayList<>();
        // A single non-essential entry. The message, tips and setting-dialog title come out blank
        // unless p is one of the two known PermissionType arrays.
        list.add(buildPermissionRequest(false, p));
        PermissionManager.requestPermissionsQuietly(activity, callback,
                list.toArray(new PermissionInfo[0]));
    }

    private static PermissionInfo buildPermissionRequest(boolean essential, String[] p) {
        PermissionInfo permissionRequest = new PermissionInfo();
        permissionRequest.permissions = p;
        permissionRequest.essential = essential;

        PmsDialogInfo firstConfig = new PmsDialogInfo();
        ProverbPermissionDialog first = new ProverbPermissionDialog();
        first.setTitle(getDialogTitle());
        first.setMessage(buildPermissionMessage(p));
        first.setTips(getPermissionReason(p));
        first.setButtonText("我知道了");
        firstConfig.customDialog = first;

        PmsDialogInfo secondConfig = new PmsDialogInfo();
        ProverbPermissionDialog second = new ProverbPermissionDialog();
        second.setTitle(getPermissionGroupName(p));
        second.setMessage(buildPermissionMessage(p));
        second.setTips(getPermissionReason(p));
        second.setButtonText("去设置");
        secondConfig.customDialog = second;

        permissionRequest.warningDialogInfo = firstConfig;
        permissionRequest.settingDialogInfo = secondConfig;
        return permissionRequest;
    }

    private static String getPermissionReason(String p[]) {
        if (p == PermissionType.DEVICE_INFO) {
            return "账号登录及金币奖励发放服务";
        } else if (p == PermissionType.STORAGE) {
            return "猜成语闯关数据存储及等级记录服务";
        } else {
            return "";
        }
    }

    private static String getDialogTitle() {
        return "温馨提示";
    }


    /**
     * Every callback is a no-op, so a caller subclasses this adapter and overrides only the events
     * it cares about.
     */
    public static class PrivacyCallbackAdapter implements OnPrivacyCallback {

        @Override
        public void onError() {

        }

        @Override
        public void onPrivacyAndProtocolAgreed() {

        }

        @Override
        public void onPrivacyPolicyClick() {

        }

        @Override
        public void onUserProtocolClick() {

        }

        @Override
        public void onAgreeClick() {

        }

        @Override
        public void onDisagreeClick() {

        }
    }
}
