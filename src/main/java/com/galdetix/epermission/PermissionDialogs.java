/*
 * Builds and shows the permission-explanation, settings-guide and privacy-agreement dialogs as
 * tagged fragments on a FragmentActivity, and reports each showing and click to StatisticsUtils.
 * Each show method first dismisses a visible dialog under the same tag, picks a caller-supplied
 * custom dialog or a default one, attaches a listener and adds it with commitAllowingStateLoss.
 * The two build methods turn the first requested permission and the orientation into a
 * PmsDialogInfo of localized text, with the app name put in place of the #APPNAME# token. The
 * privacy dialog's close button opens the privacy warning dialog, whose buttons close both, and
 * dismissDialog depends on the same tag strings that the show methods use.
 */
package com.galdetix.epermission;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.galdetix.epermission.util.PmsLog;
import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyWarningDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsSettingDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsWarningDialog;

import pms.sdk.core.model.PermissionInfo;
import pms.sdk.core.model.PrivacyConfig;
import pms.sdk.core.ui.config.PmsDialogInfo;
import pms.sdk.core.util.ActivityUtils;
import pms.sdk.core.util.AppUtils;
import pms.sdk.core.util.PreferenceUtils;
import pms.sdk.core.util.StatisticsUtils;

/**
 * Package-private static helpers with no instance state, so callers pass the activity, the request
 * data and the listeners on every call.
 */
class PermissionDialogs {

    /**
     * Placeholder swapped for the result of AppUtils.getAppName in the built texts; replaceAll
     * treats it as a regular expression, which matches literally here because it contains no regex
     * metacharacters.
     */
    private static final String APP_NAME_TOKEN = "#APPNAME#";

    /**
     * A null listener, an invalid activity or a null pmInfo makes this return without showing
     * anything and without a callback; an exception after that point is printed and swallowed,
     * also without a callback.
     */
    static void showWarningDialog(FragmentActivity activity, int orientation, PermissionInfo pmInfo,
                                  OnConfirmClickListener confirmClickListener) {
        if (confirmClickListener == null) {
            PmsLog.log("method:showWarningDialog, listener == null");
            return;
        }
        if (ActivityUtils.isActivityInvalid(activity) || pmInfo == null) return;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) return;
        try {
            final String warningDialogTag = "PmsWarningDialog";
            // The cast throws if a fragment of another type holds this tag, and the catch below
            // absorbs it. Only a dialog that is showing gets dismissed before the new one is
            // added.
            AbstractPmsDialog oldDialog = (AbstractPmsDialog) fragmentManager.findFragmentByTag(warningDialogTag);
            if (oldDialog != null && oldDialog.isShowing()) {
                oldDialog.dismissAllowingStateLoss();
            }

            PmsDialogInfo dialogInfo = buildWarningDialogInfo(
                    activity,
                    pmInfo,
                    orientation);
            // The built info is stored on pmInfo only when the caller supplied none, so
            // caller-provided text and any customDialog inside it take precedence over the
            // defaults.
            if (pmInfo.warningDialogInfo == null) {
                pmInfo.warningDialogInfo = dialogInfo;
            }
            AbstractPmsDialog pmsWarningDialog = null;
            if (pmInfo.warningDialogInfo != null) {
                pmsWarningDialog = pmInfo.warningDialogInfo.customDialog;
            }
            // The default dialog is used when no customDialog was supplied; it receives
            // pmInfo.warningDialogInfo, which may be the caller's info rather than the one just
            // built.
            if (pmsWarningDialog == null) {
                pmsWarningDialog = new PmsWarningDialog();
                ((PmsWarningDialog) pmsWarningDialog).setOrientation(orientation);
                ((PmsWarningDialog) pmsWarningDialog).setDialogInfo(pmInfo.warningDialogInfo);
            }
            pmsWarningDialog.confirmClickListener = confirmClickListener;
            // The freshly built info always goes into the dialog's dialogInfo field, whichever
            // info was kept on pmInfo.
            pmsWarningDialog.dialogInfo = dialogInfo;

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(pmsWarningDialog, warningDialogTag);
            // commitAllowingStateLoss lets this run after the activity has saved its state, at the
            // cost that the added dialog can be lost if the activity is recreated.
            fragmentTransaction.commitAllowingStateLoss();
            // bot
            if (pmInfo.getAllPermissions() != null && pmInfo.getAllPermissions().length > 0) {
                // One show event is sent per permission, tagged with the dialog kind, orientation
                // and pmInfo.scene; a request for CAMERA and RECORD_AUDIO sends two events.
                for (String permission : pmInfo.getAllPermissions()) {
                    StatisticsUtils.reportPermissionShow(activity, permission, "warning_dialog", orientation, pmInfo.scene);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 通用隐私协议警告弹窗
     */
    private static void showPrivacyWarningDialog(final FragmentActivity activity,
                                                 PrivacyConfig info,
                                                 final OnPrivacyCallback callback) {
        // Private, so it is reached only from the privacy dialog's close button. Unlike the
        // permission dialogs, a failure to show is reported through callback.onError().
        if (ActivityUtils.isActivityInvalid(activity)) {
            PmsLog.log("method: showPrivacyWarningDialog, activity == null");
            return;
        }
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            PmsLog.log("method: showPrivacyWarningDialog, FragmentManager == null");
            return;
        }

        // Routes the warning dialog's buttons: each click is reported first and then forwarded to
        // the caller's callback, which may be null.
        InnerPrivacyCallback innerCallback = new InnerPrivacyCallback() {
            // Agreement writes false under show_privacy_agreement_key, closes both the privacy
            // dialog underneath and this warning, then calls onAgreeClick followed by
            // onPrivacyAndProtocolAgreed.
            @Override
            public void onPositiveClick(View v) {
                // bot
                StatisticsUtils.reportClick(activity, "privacy_warning_dialog", "#agree");
                StatisticsUtils.reportPrivacyAgreed(activity);
                PreferenceUtils.putBoolean("show_privacy_agreement_key", false);
                // 关闭弹窗
                dismissDialog(activity, "PmsPrivacyDialog");
                dismissDialog(activity, "PmsPrivacyWarningDialog");
                // 回调
                if (callback != null) {
                    callback.onAgreeClick();
                }
                if (callback != null) {
                    callback.onPrivacyAndProtocolAgreed();
                }
            }

            // Refusing here ends the flow: both dialogs close, only onDisagreeClick is called, and
            // the stored key is left unchanged.
            @Override
            public void onNegativeClick(View v) {
                // bot
                StatisticsUtils.reportClick(activity, "privacy_warning_dialog", "#disagree");
                dismissDialog(activity, "PmsPrivacyDialog");
                dismissDialog(activity, "PmsPrivacyWarningDialog");
                // 回调
                if (callback != null) {
                    callback.onDisagreeClick();
                }
            }

            // Link clicks leave both dialogs open; they are only reported and forwarded.
            @Override
            public void onUserProtocolClick() {
                // bot
                StatisticsUtils.reportClick(activity, "privacy_warning_dialog", "#protocol");
                // callback
                if (callback != null) {
                    callback.onUserProtocolClick();
                }
            }

            @Override
            public void onPrivacyPolicyClick() {
                // bot
                StatisticsUtils.reportClick(activity, "privacy_warning_dialog", "#privacy");
                // callback
                if (callback != null) {
                    callback.onPrivacyPolicyClick();
                }
            }

            // Forwarded without a statistics report, unlike the click handlers.
            @Override
            public void onPrivacyAndProtocolAgreed() {
                // callback
                if (callback != null) {
                    callback.onPrivacyAndProtocolAgreed();
                }
            }
        };

        try {
            final String warningDialogTag = "PmsPrivacyWarningDialog";
            // Dismissing a visible earlier warning before adding the new one means repeated close
            // clicks on the privacy dialog do not stack warnings.
            AbstractPmsDialog oldDialog = (AbstractPmsDialog) fragmentManager.findFragmentByTag(warningDialogTag);
            if (oldDialog != null && oldDialog.isShowing()) {
                oldDialog.dismissAllowingStateLoss();
            }
            AbstractPmsDialog pmsWarningDialog = null;
            // A custom dialog comes from info.warningDialogInfo.customPrivacyDialog; with a null
            // info the default dialog is shown without warning info.
            if (info != null && info.warningDialogInfo != null) {
                pmsWarningDialog = info.warningDialogInfo.customPrivacyDialog;
            }

            if (pmsWarningDialog == null) {
                pmsWarningDialog = new PmsPrivacyWarningDialog();
                if (info != null) {
                    ((PmsPrivacyWarningDialog) pmsWarningDialog).setPrivacyWarningInfo(info.warningDialogInfo);
                }
            }
            // A custom dialog gets the inner callback too, so statistics, the stored flag and the
            // dismissals run whichever dialog is shown.
            pmsWarningDialog.confirmClickListener = innerCallback;

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(pmsWarningDialog, warningDialogTag);
            fragmentTransaction.commitAllowingStateLoss();
            //bot
            StatisticsUtils.reportShow(activity, "privacy_warning_dialog");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Failures inside the try reach the caller through onError, whereas the early returns
            // above only log.
            if (callback != null) {
                callback.onError();
            }
        }
    }

    /**
     * Follows the same steps as showWarningDialog, using the settings texts from
     * buildSettingDialogInfo, the PmsSettingDialog tag and pmInfo.settingDialogInfo as the cached
     * or caller-supplied info.
     */
    static void showSettingDialog(FragmentActivity activity, int orientation, PermissionInfo pmInfo,
                                  OnConfirmClickListener confirmClickListener) {
        if (confirmClickListener == null) {
            PmsLog.log("method:showSettingDialog, listener == null");
            return;
        }
        if (ActivityUtils.isActivityInvalid(activity) || pmInfo == null) return;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) return;
        try {
            final String settingDialogTag = "PmsSettingDialog";
            AbstractPmsDialog oldDialog = (AbstractPmsDialog) fragmentManager.findFragmentByTag(settingDialogTag);
            if (oldDialog != null && oldDialog.isShowing()) {
                oldDialog.dismissAllowingStateLoss();
            }

            PmsDialogInfo dialogInfo = buildSettingDialogInfo(
                    activity,
                    pmInfo,
                    orientation);
            if (pmInfo.settingDialogInfo == null) {
                pmInfo.settingDialogInfo = dialogInfo;
            }
            AbstractPmsDialog setDialog = null;
            if (pmInfo.settingDialogInfo != null) {
                setDialog = pmInfo.settingDialogInfo.customDialog;
            }
            if (setDialog == null) {
                setDialog = new PmsSettingDialog();
                ((PmsSettingDialog) setDialog).setOrientation(orientation);
                ((PmsSettingDialog) setDialog).setDialogInfo(pmInfo.settingDialogInfo);
            }

            setDialog.confirmClickListener = confirmClickListener;
            setDialog.dialogInfo = dialogInfo;

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(setDialog, settingDialogTag);
            fragmentTransaction.commitAllowingStateLoss();
            // bot
            if (pmInfo.getAllPermissions() != null && pmInfo.getAllPermissions().length > 0) {
                // Reported as setting_dialog, once per permission in the request.
                for (String permission : pmInfo.getAllPermissions()) {
                    StatisticsUtils.reportPermissionShow(activity, permission, "setting_dialog", orientation, pmInfo.scene);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 隐私协议弹窗，可传入私有的弹窗
     */
    static void showPrivacyDialog(final FragmentActivity activity,
                                  PrivacyConfig info,
                                  final OnPrivacyCallback callback) {
        // An invalid activity or a missing fragment manager only logs; the callback is not called
        // in that case.
        if (ActivityUtils.isActivityInvalid(activity)) {
            PmsLog.log("method: showPrivacyDialog, activity == null");
            return;
        }
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            PmsLog.log("method: showPrivacyDialog, FragmentManager == null");
            return;
        }

        // Handles the main privacy dialog's buttons; the warning dialog gets its own callback,
        // built in showPrivacyWarningDialog.
        InnerPrivacyCallback innerCallback = new InnerPrivacyCallback() {
            // Agreement closes only the privacy dialog, stores false under the same key as the
            // warning does, then calls onAgreeClick and onPrivacyAndProtocolAgreed in that order.
            @Override
            public void onPositiveClick(View v) {
                // bot
                StatisticsUtils.reportClick(activity, "privacy_dialog", "#known");
                StatisticsUtils.reportPrivacyAgreed(activity);
                PreferenceUtils.putBoolean("show_privacy_agreement_key", false);
                // 关闭弹窗
                dismissDialog(activity, "PmsPrivacyDialog");
                // 回调
                if (callback != null) {
                    callback.onAgreeClick();
                }
                if (callback != null) {
                    callback.onPrivacyAndProtocolAgreed();
                }
            }

            @Override
            public void onNegativeClick(View v) {
                // bot
                StatisticsUtils.reportClick(activity, "privacy_dialog", "#close");

                // Closing neither dismisses this dialog nor calls the callback; it opens the
                // warning on top, passing the same info and callback, and the warning's buttons
                // then close both dialogs.
                showPrivacyWarningDialog(activity, info, callback);
            }

            @Override
            public void onUserProtocolClick() {
                // bot
                StatisticsUtils.reportClick(activity, "privacy_dialog", "#protocol");
                // callback
                if (callback != null) {
                    callback.onUserProtocolClick();
                }
            }

            @Override
            public void onPrivacyPolicyClick() {
                // bot
                StatisticsUtils.reportClick(activity, "privacy_dialog", "#privacy");
                // callback
                if (callback != null) {
                    callback.onPrivacyPolicyClick();
                }
            }

            @Override
            public void onPrivacyAndProtocolAgreed() {
                // callback
                if (callback != null) {
                    callback.onPrivacyAndProtocolAgreed();
                }
            }
        };

        try {
            final String privacyDialogTag = "PmsPrivacyDialog";
            AbstractPmsDialog oldDialog = (AbstractPmsDialog) fragmentManager.findFragmentByTag(privacyDialogTag);
            if (oldDialog != null && oldDialog.isShowing()) {
                oldDialog.dismissAllowingStateLoss();
            }

            AbstractPmsDialog pmsPrivacyDialog = null;
            // A custom dialog in info.privacyDialogInfo replaces PmsPrivacyDialog; the default
            // dialog receives the whole config, which may be null.
            if (info != null && info.privacyDialogInfo != null) {
                pmsPrivacyDialog = info.privacyDialogInfo.customPrivacyDialog;
            }

            if (pmsPrivacyDialog == null) {
                pmsPrivacyDialog = new PmsPrivacyDialog();
                ((PmsPrivacyDialog) pmsPrivacyDialog).setPrivacyConfig(info);
            }

            // Assigned after creation so custom and default dialogs both route clicks through the
            // inner callback.
            pmsPrivacyDialog.confirmClickListener = innerCallback;

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(pmsPrivacyDialog, privacyDialogTag);
            fragmentTransaction.commitAllowingStateLoss();
            //bot
            StatisticsUtils.reportShow(activity, "privacy_dialog");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (callback != null) {
                callback.onError();
            }
        }
    }

    /**
     * 提供外部可以control关闭弹窗
     */
    static void dismissDialog(final FragmentActivity activity, final String tag) {
        // Closes the dialog added under tag only if it is showing. An empty tag, an invalid
        // activity or a missing manager return silently, and errors, including a fragment under
        // tag that is not an AbstractPmsDialog, are printed and swallowed.
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        try {
            AbstractPmsDialog oldDialog = (AbstractPmsDialog) fragmentManager.findFragmentByTag(tag);
            if (oldDialog != null && oldDialog.isShowing()) {
                oldDialog.dismissAllowingStateLoss();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 设置弹窗的展示信息
     */
    static PmsDialogInfo buildSettingDialogInfo(Context context, PermissionInfo pmInfo, int orientation) {
        // A null pmInfo or context yields null instead of an exception.
        if (pmInfo == null || context == null) return null;

        // Any value other than ORIENTATION_PORTRAIT, including ORIENTATION_UNDEFINED, selects the
        // landscape strings whose names end in 2.
        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;

        String permission = "";
        // Only the first requested permission decides the text: for {CAMERA, RECORD_AUDIO} the
        // camera strings are used and RECORD_AUDIO is ignored.
        if (pmInfo.permissions != null && pmInfo.permissions.length > 0) {
            permission = pmInfo.permissions[0];
        } else {
            permission = pmInfo.permission != null ? pmInfo.permission : "";
        }
        // A null first array element would make the String switch below throw
        // NullPointerException, so it becomes the empty string, which falls through to the default
        // texts.
        if (permission == null) permission = "";

        Resources resources = context.getResources();

        String settingTitle = null;
        String settingDescription = null;

        String appName = AppUtils.getAppName(context);

        int permissionType = -1;
        // Maps permissions to groups: 1 storage, 2 camera, 3 to 9 phone and call permissions, 10
        // and 11 location, 12 microphone; any other string keeps -1 and reaches the default
        // branch.
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                permissionType = 1;
                break;

            case Manifest.permission.CAMERA:
                permissionType = 2;
                break;

            case Manifest.permission.READ_PHONE_STATE:
                permissionType = 3;
                break;
            case Manifest.permission.CALL_PHONE:
                permissionType = 4;
                break;
            case Manifest.permission.READ_CALL_LOG:
                permissionType = 5;
                break;
            case Manifest.permission.WRITE_CALL_LOG:
                permissionType = 6;
                break;
            case Manifest.permission.ADD_VOICEMAIL:
                permissionType = 7;
                break;
            case Manifest.permission.USE_SIP:
                permissionType = 8;
                break;
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                permissionType = 9;
                break;

            case Manifest.permission.ACCESS_COARSE_LOCATION:
                permissionType = 10;
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                permissionType = 11;
                break;

            case Manifest.permission.RECORD_AUDIO:
                permissionType = 12;
                break;
        }

        // Example: READ_CALL_LOG in landscape gives type 5, which selects the device group's
        // title2 and desc2 strings.
        switch (permissionType) {
            case 0:
            case 1:
                settingTitle = isPortrait ? resources.getString(R.string.ep_storage_pms_setting_title1) : resources.getString(R.string.ep_storage_pms_setting_title2);
                settingDescription = isPortrait ? resources.getString(R.string.ep_storage_pms_setting_decs1) : resources.getString(R.string.ep_storage_pms_setting_decs2);
                break;
            case 2:
                settingTitle = isPortrait ? resources.getString(R.string.ep_camera_pms_setting_title1) : resources.getString(R.string.ep_camera_pms_setting_title2);
                settingDescription = isPortrait ? resources.getString(R.string.ep_camera_pms_setting_desc1) : resources.getString(R.string.ep_camera_pms_setting_desc2);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                settingTitle = isPortrait ? resources.getString(R.string.ep_device_pms_setting_title1) : resources.getString(R.string.ep_device_pms_setting_title2);
                settingDescription = isPortrait ? resources.getString(R.string.ep_device_pms_setting_desc1) : resources.getString(R.string.ep_device_pms_setting_desc2);
                break;
            case 10:
            case 11:
                settingTitle = isPortrait ? resources.getString(R.string.ep_loctation_pms_setting_title1) : resources.getString(R.string.ep_loctation_pms_setting_title2);
                settingDescription = isPortrait ? resources.getString(R.string.ep_loctation_pms_setting_desc1) : resources.getString(R.string.ep_loctation_pms_setting_desc2);
                break;
            case 12:
                settingTitle = isPortrait ? resources.getString(R.string.ep_audio_pms_setting_title1) : resources.getString(R.string.ep_audio_pms_setting_title2);
                settingDescription = isPortrait ? resources.getString(R.string.ep_audio_pms_setting_desc1) : resources.getString(R.string.ep_audio_pms_setting_desc2);
                break;
            default:
                settingTitle = isPortrait ? resources.getString(R.string.ep_default_pms_setting_title1) : resources.getString(R.string.ep_default_pms_setting_title2);
                settingDescription = isPortrait ? resources.getString(R.string.ep_default_pms_setting_desc1) : resources.getString(R.string.ep_default_pms_setting_desc2);
                break;
        }

        // The dialog title is the same generic string for every permission; the group-specific
        // title and description go into description and detail, each with the app name
        // substituted.
        PmsDialogInfo info = new PmsDialogInfo();
        info.title = resources.getString(R.string.ep_pms_desc_title);
        info.description = settingTitle.replaceAll(APP_NAME_TOKEN, appName);
        info.detail = settingDescription.replaceAll(APP_NAME_TOKEN, appName);
        return info;
    }

    /**
     * Builds the explanation text plus an icon and background for the first requested permission,
     * choosing and grouping permissions the same way as buildSettingDialogInfo.
     */
    static PmsDialogInfo buildWarningDialogInfo(Context context, PermissionInfo pmInfo, int orientation) {
        if (pmInfo == null || context == null) return null;

        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;

        String permission = "";
        if (pmInfo.permissions != null && pmInfo.permissions.length > 0) {
            permission = pmInfo.permissions[0];
        } else {
            permission = pmInfo.permission != null ? pmInfo.permission : "";
        }
        if (permission == null) permission = "";

        Resources resources = context.getResources();

        String pmName = null; // 权限名
        String pmDescName = null; // 权限说明
        String pmDetail = null; // 权限详情
        Drawable pmIcon = null; // 权限Icon
        Drawable pmBg = null; // 权限Bg

        String appName = AppUtils.getAppName(context);

        int permissionType = -1;
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                permissionType = 1;
                break;

            case Manifest.permission.CAMERA:
                permissionType = 2;
                break;

            case Manifest.permission.READ_PHONE_STATE:
                permissionType = 3;
                break;
            case Manifest.permission.CALL_PHONE:
                permissionType = 4;
                break;
            case Manifest.permission.READ_CALL_LOG:
                permissionType = 5;
                break;
            case Manifest.permission.WRITE_CALL_LOG:
                permissionType = 6;
                break;
            case Manifest.permission.ADD_VOICEMAIL:
                permissionType = 7;
                break;
            case Manifest.permission.USE_SIP:
                permissionType = 8;
                break;
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                permissionType = 9;
                break;

            case Manifest.permission.ACCESS_COARSE_LOCATION:
                permissionType = 10;
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                permissionType = 11;
                break;

            case Manifest.permission.RECORD_AUDIO:
                permissionType = 12;
                break;
            default:
                break;
        }

        // Each known group supplies a name, a description name, an orientation-specific detail, an
        // icon and a background.
        switch (permissionType) {
            case 0:
            case 1:
                pmName = resources.getString(R.string.ep_storage_pms_name);
                pmDescName = resources.getString(R.string.ep_storage_pms_desc_name);
                pmDetail = isPortrait ? resources.getString(R.string.ep_storage_pms_warning_desc1) : resources.getString(R.string.ep_storage_pms_warning_desc2);
                pmIcon = resources.getDrawable(R.drawable.pms_icon_storage);
                pmBg = resources.getDrawable(R.drawable.pms_bg_stroage);
                break;

            case 2:
                pmName = resources.getString(R.string.ep_camera_pms_name);
                pmDescName = resources.getString(R.string.ep_camera_pms_desc_name);
                pmDetail = isPortrait ? resources.getString(R.string.ep_camera_pms_warning_desc1) : resources.getString(R.string.ep_camera_pms_warning_desc2);
                pmIcon = resources.getDrawable(R.drawable.pms_icon_camera);
                pmBg = resources.getDrawable(R.drawable.pms_bg_camera);
                break;

            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                pmName = resources.getString(R.string.ep_device_pms_name);
                pmDescName = resources.getString(R.string.ep_device_pms_desc_name);
                pmDetail = isPortrait ? resources.getString(R.string.ep_device_pms_warning_desc1) : resources.getString(R.string.ep_device_pms_warning_desc2);
                pmIcon = resources.getDrawable(R.drawable.pms_icon_phone);
                pmBg = resources.getDrawable(R.drawable.pms_bg_phone);
                break;

            case 10:
            case 11:
                pmName = resources.getString(R.string.ep_location_pm_name);
                pmDescName = resources.getString(R.string.ep_location_pm_desc_name);
                pmDetail = isPortrait ? resources.getString(R.string.ep_location_pm_warning_desc1) : resources.getString(R.string.ep_location_pm_warning_desc2);
                pmIcon = resources.getDrawable(R.drawable.pms_icon_location);
                pmBg = resources.getDrawable(R.drawable.pms_bg_location);
                break;
            case 12:
                pmName = resources.getString(R.string.ep_audio_pms_name);
                pmDescName = resources.getString(R.string.ep_audio_pms_desc_name);
                pmDetail = isPortrait ? resources.getString(R.string.ep_audio_pms_warning_desc1) : resources.getString(R.string.ep_audio_pms_warning_desc2);
                pmIcon = resources.getDrawable(R.drawable.pms_icon_audio);
                pmBg = resources.getDrawable(R.drawable.pms_bg_audio);
                break;
            default:
                pmName = resources.getString(R.string.ep_default_pms_name);
                pmDescName = resources.getString(R.string.ep_default_pms_desc_name);
                // Unknown permissions get an empty detail in landscape and no icon or background,
                // so the dialog receives null drawables for them.
                pmDetail = isPortrait ? resources.getString(R.string.ep_default_pms_warning_desc1) : "";
                pmIcon = null;
                pmBg = null;
                break;
        }

        PmsDialogInfo info = new PmsDialogInfo();
        // Portrait uses the permission group's name as title, while landscape uses the generic
        // title shared with the settings dialog. Only description has the app-name token replaced;
        // detail is used as loaded.
        info.title = isPortrait ? pmName : resources.getString(R.string.ep_pms_desc_title);
        info.description = pmDescName.replaceAll(APP_NAME_TOKEN, appName);
        info.detail = pmDetail;
        info.icon = pmIcon;
        info.background = pmBg;
        return info;
    }

}
