/*
 * A request is carried by one Session. next takes the next group and ask hands its denied
 * permissions to the headless RequestFragment, whose callbacks come back through
 * onPermissionsResult or onBackFromSettings. endGroup then records the group's denials and calls
 * next again. Per-group denials collect in pendingDenied and pendingPermanent, while results,
 * permanentDenied and the denied flag build up across the whole request. When the groups run out
 * or an essential group is denied, finish removes the fragment and reports once to the callback.
 * The other entry points check permissions or the privacy agreement without a session.
 */
package com.galdetix.epermission;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.galdetix.epermission.helper.CommonHelper;
import com.galdetix.epermission.helper.PermissionHelper;
import com.galdetix.epermission.setting.SettingHelper;
import com.galdetix.epermission.util.PmsLog;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.galdetix.permissionsdk.callback.IPermissionCheckCallback;
import com.galdetix.permissionsdk.callback.IPermissionSingleCheckCallback;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pms.sdk.core.model.PermissionInfo;
import pms.sdk.core.model.PermissionResult;
import pms.sdk.core.model.PrivacyConfig;
import pms.sdk.core.ui.config.PmsDialogInfo;
import pms.sdk.core.util.ActivityUtils;
import pms.sdk.core.util.PreferenceUtils;

/**
 * Does the work behind PermissionManager. A request walks its groups in order: a group already
 * granted is skipped; otherwise the warning dialog explains it (not in quiet mode), then the system
 * asks. Permissions denied for good bring up the settings dialog, and the group is checked again
 * when the user comes back from the settings page. A denied essential group ends the request. The
 * system request and the settings page go through a headless fragment on the activity.
 */
class PermissionDelegate {
    private static final String PRIVACY_KEY = "show_privacy_agreement_key";
    private static final String FRAGMENT_TAG = "PmsRequestFragment";
    /**
     * These request codes let RequestFragment tell the system's permission answer apart from the
     * return from the settings page.
     */
    private static final int REQUEST_PERMISSIONS = 0x101;
    private static final int REQUEST_SETTINGS = 0x102;

    static void requestPermissions(FragmentActivity activity, IPermissionCallback callback, PermissionInfo... requests) {
        // With quietly false, each denied group first gets the warning dialog, and permanent
        // denials get the settings dialog.
        request(activity, callback, false, requests);
    }

    /**
     * Same as requestPermissions without any dialog: only the system asks.
     */
    static void requestPermissionsQuietly(FragmentActivity activity, IPermissionCallback callback, PermissionInfo... requests) {
        request(activity, callback, true, requests);
    }

    static boolean hasPermissions(Context context, String... permissions) {
        return new PermissionHelper(context).hasPermissions(permissions);
    }

    static void checkPermissions(Context context, IPermissionCheckCallback callback, String... permissions) {
        if (callback == null) {
            return;
        }
        PermissionHelper helper = new PermissionHelper(context);
        List<PermissionResult> results = new ArrayList<>();
        boolean allGranted = true;
        // A null permissions array yields no results and reports allGranted as true.
        if (permissions != null) {
            for (String permission : permissions) {
                PermissionResult result = new PermissionResult(permission, helper.isGranted(permission));
                // One denial makes allGranted false for good: true & true stays true, then & false
                // gives false.
                allGranted &= result.granted;
                results.add(result);
            }
        }
        callback.onCheckResult(results.toArray(new PermissionResult[0]), allGranted);
    }

    /**
     * Checks one permission; when it is denied the callback also gets the text of the dialog named
     * by what (PermissionConstants.WHAT_SETTING_DIALOG, else the warning dialog) for orientation.
     */
    static void checkPermission(Context context, String permission, String what, int orientation,
                                IPermissionSingleCheckCallback callback) {
        if (callback == null) {
            return;
        }
        PermissionResult result = new PermissionResult(permission, new PermissionHelper(context).isGranted(permission));
        PmsDialogInfo dialogInfo = null;
        if (!result.granted) {
            // The dialog builders receive a PermissionInfo carrying only the permission name.
            PermissionInfo info = new PermissionInfo();
            info.permission = permission;
            dialogInfo = PermissionConstants.WHAT_SETTING_DIALOG.equals(what)
                    ? PermissionDialogs.buildSettingDialogInfo(context, info, orientation)
                    : PermissionDialogs.buildWarningDialogInfo(context, info, orientation);
        }
        callback.onCheckResult(result, dialogInfo);
    }

    /**
     * Once agreed (or with the config disabled) no dialog shows and the callback hears
     * onPrivacyAndProtocolAgreed at once.
     */
    static void showPrivacyDialog(FragmentActivity activity, PrivacyConfig config, OnPrivacyCallback callback) {
        if (isPrivacyAgreed(activity, config)) {
            if (callback != null) {
                callback.onPrivacyAndProtocolAgreed();
            }
            return;
        }
        PermissionDialogs.showPrivacyDialog(activity, config, callback);
    }

    static boolean isPrivacyAgreed(Context context, PrivacyConfig config) {
        // A config that is switched off counts as agreed, while a null config falls through to the
        // stored flag.
        if (config != null && !config.enabled) {
            return true;
        }
        // The flag reads as true when unset, so only a stored false counts as agreed.
        return !PreferenceUtils.getBoolean(PRIVACY_KEY, true);
    }

    private static void request(FragmentActivity activity, IPermissionCallback callback, boolean quietly,
                                PermissionInfo... requests) {
        // An invalid activity ends the call with no callback at all.
        if (ActivityUtils.isActivityInvalid(activity)) {
            PmsLog.log("method: requestPermissions, activity is invalid");
            return;
        }
        // A null requests array becomes empty, so next finishes at once and the callback gets no
        // results and true.
        Session session = new Session(activity, callback, quietly, requests == null ? new PermissionInfo[0] : requests);
        // The fragment must point at the session before it is added, since its callbacks ignore a
        // null session.
        session.fragment.session = session;
        // commitNow attaches the fragment before next may call requestPermissions on it, because a
        // detached fragment cannot ask.
        activity.getSupportFragmentManager().beginTransaction()
                .add(session.fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        next(session);
    }

    private static void next(final Session session) {
        // stopped is set by endGroup after an essential group is denied, and the remaining groups
        // are then never visited.
        if (session.stopped || session.index >= session.requests.length) {
            finish(session);
            return;
        }
        // The index advances before the group is handled, so re-entry from endGroup moves on, and
        // null entries are skipped.
        final PermissionInfo info = session.requests[session.index++];
        if (info == null) {
            next(session);
            return;
        }
        String[] all = info.getAllPermissions();
        final String[] denied = new PermissionHelper(session.activity).getDeniedPermissions(all);
        List<String> deniedList = Arrays.asList(denied);
        // The group's already-granted permissions are recorded now, and only the denied ones go on
        // to the dialogs and the system.
        for (String permission : all) {
            if (!deniedList.contains(permission)) {
                session.results.add(new PermissionResult(permission, true));
            }
        }
        // current is read later by endGroup for the essential flag and by the settings dialog.
        session.current = info;
        if (denied.length == 0) {
            // A fully granted group goes straight to the next one, with no dialog.
            next(session);
        } else if (session.quietly) {
            ask(session, denied);
        } else {
            PermissionDialogs.showWarningDialog(session.activity, orientation(session), info, new OnConfirmClickListener() {
                @Override
                public void onPositiveClick(View v) {
                    PermissionDialogs.dismissDialog(session.activity, "PmsWarningDialog");
                    // The dialog is closed first, then the system asks only for the permissions
                    // that are still denied.
                    ask(session, denied);
                }

                @Override
                public void onNegativeClick(View v) {
                    // Declined before the system asked: denied, but not for good.
                    PermissionDialogs.dismissDialog(session.activity, "PmsWarningDialog");
                    session.pendingDenied.addAll(Arrays.asList(denied));
                    // These denials are not placed in pendingPermanent, so their results report
                    // permanentDenied as false.
                    endGroup(session);
                }
            });
        }
    }

    private static void ask(Session session, String[] permissions) {
        // The asked permissions are kept because an empty system answer lists none, and
        // onPermissionsResult then marks these as denied.
        session.asked = permissions;
        session.fragment.requestPermissions(permissions, REQUEST_PERMISSIONS);
    }

    private static void onPermissionsResult(final Session session, String[] permissions, int[] grantResults) {
        if (permissions.length == 0) {
            // The system dropped the request (e.g. interrupted): all asked are denied, not for good.
            session.pendingDenied.addAll(Arrays.asList(session.asked));
            endGroup(session);
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            // A permission with no matching grant entry counts as denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                session.results.add(new PermissionResult(permission, true));
            } else {
                session.pendingDenied.add(permission);
                // After a denial the system stops offering a rationale only for "don't ask again".
                if (!session.activity.shouldShowRequestPermissionRationale(permission)) {
                    session.pendingPermanent.add(permission);
                }
            }
        }
        // Quiet mode never shows the settings dialog, but the permanent flags are still recorded.
        if (session.pendingPermanent.isEmpty() || session.quietly) {
            endGroup(session);
            return;
        }
        PermissionDialogs.showSettingDialog(session.activity, orientation(session), session.current, new OnConfirmClickListener() {
            @Override
            public void onPositiveClick(View v) {
                PermissionDialogs.dismissDialog(session.activity, "PmsSettingDialog");
                try {
                    // Started from the fragment so that the return arrives in
                    // RequestFragment.onActivityResult.
                    session.fragment.startActivityForResult(new SettingHelper(session.activity).getSettingIntent(), REQUEST_SETTINGS);
                } catch (ActivityNotFoundException e) {
                    PmsLog.log("method: showSettingDialog, no settings page");
                    // With no settings page to open, the group ends with its denials as they
                    // stand.
                    endGroup(session);
                }
            }

            @Override
            public void onNegativeClick(View v) {
                PermissionDialogs.dismissDialog(session.activity, "PmsSettingDialog");
                endGroup(session);
            }
        });
    }

    /**
     * Back from the settings page: whatever the user granted there counts as granted.
     */
    private static void onBackFromSettings(Session session) {
        PermissionHelper helper = new PermissionHelper(session.activity);
        // Iterates over a copy because removing from pendingDenied while iterating it would throw
        // ConcurrentModificationException.
        for (String permission : new ArrayList<>(session.pendingDenied)) {
            if (helper.isGranted(permission)) {
                session.pendingDenied.remove(permission);
                session.pendingPermanent.remove(permission);
                // A permission granted in settings leaves both pending lists and is reported as
                // granted.
                session.results.add(new PermissionResult(permission, true));
            }
        }
        endGroup(session);
    }

    private static void endGroup(Session session) {
        // Each remaining denial becomes a failed result, and those also in pendingPermanent are
        // flagged and added to permanentDenied as well.
        for (String permission : session.pendingDenied) {
            PermissionResult result = new PermissionResult(permission, false);
            result.permanentDenied = session.pendingPermanent.contains(permission);
            session.results.add(result);
            if (result.permanentDenied) {
                session.permanentDenied.add(result);
            }
        }
        if (!session.pendingDenied.isEmpty()) {
            // Any denial makes the final allGranted false, but it stops the walk only when the
            // current group is essential.
            session.denied = true;
            session.stopped = session.current.essential;
        }
        // The pending lists are cleared so the next group starts empty.
        session.pendingDenied.clear();
        session.pendingPermanent.clear();
        next(session);
    }

    private static void finish(Session session) {
        // The session is unlinked so that any late callback reaching the fragment is ignored.
        session.activity.getSupportFragmentManager().beginTransaction().remove(session.fragment).commitAllowingStateLoss();
        session.fragment.session = null;
        if (session.callback != null) {
            // The last argument is true only when no group ended with a denial.
            session.callback.onRequestPermissionResult(session.results.toArray(new PermissionResult[0]),
                    session.permanentDenied.toArray(new PermissionResult[0]), !session.denied);
        }
    }

    private static int orientation(Session session) {
        // The orientation is read afresh each time, so a rotation between dialogs is reflected.
        return new CommonHelper(session.activity).getOrientation();
    }

    /**
     * State of one request, shared by every step from request to finish.
     */
    private static class Session {
        final FragmentActivity activity;
        final IPermissionCallback callback;
        final boolean quietly;
        final PermissionInfo[] requests;
        final RequestFragment fragment = new RequestFragment();
        final List<PermissionResult> results = new ArrayList<>();
        final List<PermissionResult> permanentDenied = new ArrayList<>();
        /**
         * Index of the next group in requests.
         */
        int index;
        PermissionInfo current;
        String[] asked;
        /**
         * Denials of the current group only, which endGroup empties.
         */
        final List<String> pendingDenied = new ArrayList<>();
        final List<String> pendingPermanent = new ArrayList<>();
        boolean denied;
        boolean stopped;

        Session(FragmentActivity activity, IPermissionCallback callback, boolean quietly, PermissionInfo[] requests) {
            this.activity = activity;
            this.callback = callback;
            this.quietly = quietly;
            this.requests = requests;
        }
    }

    /**
     * Receives the system's answer and the return from the settings page. Not restored after the
     * activity is recreated: the request then ends without a result.
     */
    public static class RequestFragment extends Fragment {
        /**
         * Null before the request links it and after finish, so stray callbacks do nothing.
         */
        Session session;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode == REQUEST_PERMISSIONS && session != null) {
                onPermissionsResult(session, permissions, grantResults);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_SETTINGS && session != null) {
                onBackFromSettings(session);
            }
        }
    }
}
