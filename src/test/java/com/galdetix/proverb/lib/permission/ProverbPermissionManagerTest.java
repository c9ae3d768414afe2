/*
 * Drives ProverbPermissionManager's privacy dialogs and permission requests on a FragmentActivity,
 * finding each dialog by its fragment tag and clicking its views. answer replies to system
 * permission prompts: it grants through the shadow application and then delivers the result the
 * way the platform does. backFromSettings finishes trips to the app settings page. Privacy
 * outcomes are logged as words in events, and permission outcomes as one string in result, with
 * the android.permission. prefix removed. Each step idles the main looper so posted dialog and
 * callback work runs before the next check.
 */
package com.galdetix.proverb.lib.permission;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.galdetix.epermission.PermissionConstants.PermissionType;
import com.galdetix.epermission.PermissionManager;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;
import com.galdetix.proverb.lib.AppInitializer;
import com.galdetix.proverb.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pms.sdk.core.model.PermissionResult;

/**
 * The privacy and permission flow as SplashActivity starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProverbPermissionManagerTest {
    /**
     * A FragmentActivity, because the dialogs are support fragments looked up through
     * getSupportFragmentManager.
     */
    private FragmentActivity activity;
    /**
     * Privacy callbacks in the order they fire; cleared between the phases of a test.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Holds the text of the last permission callback; null means none came.
     */
    private final Result result = new Result();

    @Before
    public void setUp() {
        AppInitializer.application = RuntimeEnvironment.getApplication();
        // ProverbPermissionManager initialises once per process; point the SDK at this test's app.
        PermissionManager.init(AppInitializer.application);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * On the first show, the two links fire policy and protocol, and confirm gives agree then
     * agreed and removes the dialog. The agreement is kept, so a second show reports agreed at
     * once and opens no dialog.
     */
    @Test
    public void privacyAgreeIsKeptAndLinksReachTheCallback() {
        showPrivacy();
        assertTrue(dialog("PmsPrivacyDialog") instanceof ProverbPmsPrivacyDialog);
        clickLink("PmsPrivacyDialog", "《隐私政策》");
        clickLink("PmsPrivacyDialog", "《用户协议》");
        click("PmsPrivacyDialog", R.id.confirmText);
        assertEquals(Arrays.asList("policy", "protocol", "agree", "agreed"), events);
        assertNull(dialog("PmsPrivacyDialog"));

        events.clear();
        showPrivacy();
        assertEquals(Arrays.asList("agreed"), events);
        assertNull(dialog("PmsPrivacyDialog"));
    }

    /**
     * Closing leads to PmsPrivacyWarningDialog. Closing that as well reports disagree, removes
     * both dialogs and leaves privacy not agreed; confirming it instead reports agree then agreed
     * and stores the agreement.
     */
    @Test
    public void closeAsksAgainThenDisagreeOrAgree() {
        showPrivacy();
        click("PmsPrivacyDialog", R.id.closeText);
        assertTrue(dialog("PmsPrivacyWarningDialog") instanceof ProverbPmsPrivacyConfirmDialog);
        clickLink("PmsPrivacyWarningDialog", "《用户协议》");
        click("PmsPrivacyWarningDialog", R.id.closeText);
        assertEquals(Arrays.asList("protocol", "disagree"), events);
        assertTrue(dialog("PmsPrivacyDialog") == null && dialog("PmsPrivacyWarningDialog") == null);
        assertFalse(PermissionManager.isPrivacyAgreed(activity, null));

        events.clear();
        showPrivacy();
        click("PmsPrivacyDialog", R.id.closeText);
        click("PmsPrivacyWarningDialog", R.id.confirmText);
        assertEquals(Arrays.asList("agree", "agreed"), events);
        assertTrue(PermissionManager.isPrivacyAgreed(activity, null));
    }

    /**
     * Default permissions come in two groups, phone state then storage, and each is explained by a
     * PmsWarningDialog before its system request. Granting all three gives allowAll true and no
     * permanent denials.
     */
    @Test
    public void explainDialogThenAllGranted() {
        ProverbPermissionManager.requestDefaultPermissions(activity, result);
        idle();
        assertEquals("温馨提示", text("PmsWarningDialog", R.id.iv_head));
        assertEquals("本应用需要获得设备信息权限，以便为您提供以下功能", text("PmsWarningDialog", R.id.msg_tv));
        assertEquals("我知道了", text("PmsWarningDialog", R.id.rightBtn));
        click("PmsWarningDialog", R.id.rightBtn);
        answer(true);
        assertEquals("本应用需要获得存储权限，以便为您提供以下功能", text("PmsWarningDialog", R.id.msg_tv));
        click("PmsWarningDialog", R.id.rightBtn);
        answer(true, true);
        assertEquals("[READ_PHONE_STATE granted, READ_EXTERNAL_STORAGE granted, WRITE_EXTERNAL_STORAGE granted] [] true", result.text);
    }

    /**
     * Because a rationale may still be shown, the denial is not permanent. No settings dialog is
     * offered, the storage group is never asked, and only one system request was made.
     */
    @Test
    public void deniedEssentialGroupEndsTheRequest() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        ProverbPermissionManager.requestDefaultPermissions(activity, result);
        idle();
        click("PmsWarningDialog", R.id.rightBtn);
        answer(false);
        assertEquals("[READ_PHONE_STATE denied] [] false", result.text);
        assertNull(dialog("PmsSettingDialog"));
        assertEquals(1, requests);
    }

    /**
     * Without a rationale, the denial counts as permanent and PmsSettingDialog is offered.
     * Granting phone state in settings lets the flow move on to storage. Both storage permissions
     * are then denied, and returning from settings without granting them leaves both permanently
     * denied and allowAll false.
     */
    @Test
    public void permanentDenialOffersSettingsAndRechecksOnReturn() {
        ProverbPermissionManager.requestDefaultPermissions(activity, result);
        idle();
        click("PmsWarningDialog", R.id.rightBtn);
        answer(false);
        assertEquals("设备信息权限", text("PmsSettingDialog", R.id.iv_head));
        assertEquals("去设置", text("PmsSettingDialog", R.id.rightBtn));
        click("PmsSettingDialog", R.id.rightBtn);
        // READ_PHONE_STATE is granted while away; on return it is rechecked and the flow moves on
        // to storage.
        backFromSettings(READ_PHONE_STATE);
        click("PmsWarningDialog", R.id.rightBtn);
        answer(false, false);
        click("PmsSettingDialog", R.id.rightBtn);
        backFromSettings();
        assertEquals("[READ_PHONE_STATE granted, READ_EXTERNAL_STORAGE permanently denied, WRITE_EXTERNAL_STORAGE permanently denied]"
                + " [READ_EXTERNAL_STORAGE permanently denied, WRITE_EXTERNAL_STORAGE permanently denied] false", result.text);
    }

    /**
     * The warning dialog's cancel button finishes the activity, and the permission callback never
     * fires.
     */
    @Test
    public void closeButtonFinishesTheActivity() {
        ProverbPermissionManager.requestDefaultPermissions(activity, result);
        idle();
        click("PmsWarningDialog", R.id.cancelBtn);
        assertTrue(activity.isFinishing());
        assertNull(result.text);
    }

    /**
     * LOCATION is requested with no explanation dialog, and no settings dialog follows a permanent
     * denial. The expected text shows that answer(false, true) denies ACCESS_FINE_LOCATION and
     * grants ACCESS_COARSE_LOCATION.
     */
    @Test
    public void quietRequestAndHasPermissions() {
        ProverbPermissionManager.requestPermissions(activity, result, PermissionType.LOCATION);
        idle();
        assertNull(dialog("PmsWarningDialog"));
        answer(false, true);
        assertNull(dialog("PmsSettingDialog"));
        assertEquals("[ACCESS_COARSE_LOCATION granted, ACCESS_FINE_LOCATION permanently denied]"
                + " [ACCESS_FINE_LOCATION permanently denied] false", result.text);
        assertFalse(PermissionManager.hasPermissions(activity, PermissionType.LOCATION));

        shadowOf(activity.getApplication()).grantPermissions(PermissionType.LOCATION);
        assertTrue(PermissionManager.hasPermissions(activity.getApplicationContext(), PermissionType.LOCATION));
        ProverbPermissionManager.requestPermissions(activity, result, PermissionType.LOCATION);
        // Checked without idling and with no new prompt, so when everything is already granted the
        // callback comes at once and the request count stays at 1.
        assertEquals("[ACCESS_FINE_LOCATION granted, ACCESS_COARSE_LOCATION granted] [] true", result.text);
        assertEquals(1, requests);
    }

    /**
     * System requests answered so far; tests check it to prove no extra prompt was raised.
     */
    private int requests;
    /**
     * The request handled last; a new request must be a different object.
     */
    private ShadowActivity.PermissionsRequest lastRequest;

    /**
     * Answers the system permission request that is pending, in the order it asked.
     */
    private void answer(boolean... granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Fails unless a new request was raised since the previous answer, so each call answers a
        // fresh prompt.
        assertTrue(request != lastRequest);
        lastRequest = request;
        requests++;
        int[] grants = new int[granted.length];
        for (int i = 0; i < granted.length; i++) {
            // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED; for example,
            // answer(true, false) gives {0, -1}.
            grants[i] = granted[i] ? 0 : -1;
            if (granted[i]) {
                // Granted permissions are also granted on the application, so later permission
                // checks agree with the delivered result.
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions[i]);
            }
        }
        // The platform's own delivery, which also ends the pending request.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, -1,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants));
        idle();
    }

    /**
     * Expects the pending for-result intent to open this app's details page, applies whatever was
     * granted there, and returns RESULT_CANCELED so the manager has to recheck the live permission
     * state.
     */
    private void backFromSettings(String... grantedThere) {
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), started.intent.getDataString());
        // With no arguments, nothing is granted.
        shadowOf(activity.getApplication()).grantPermissions(grantedThere);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle();
    }

    /**
     * Maps each privacy callback to a word in events; the idle lets the dialog appear or the
     * agreed callback run.
     */
    private void showPrivacy() {
        ProverbPermissionManager.showPrivacyDialog(activity, new ProverbPermissionManager.PrivacyCallbackAdapter() {
            @Override public void onPrivacyAndProtocolAgreed() { events.add("agreed"); }
            @Override public void onPrivacyPolicyClick() { events.add("policy"); }
            @Override public void onUserProtocolClick() { events.add("protocol"); }
            @Override public void onAgreeClick() { events.add("agree"); }
            @Override public void onDisagreeClick() { events.add("disagree"); }
        });
        idle();
    }

    /**
     * Returns null when no fragment has the tag; the cast fails if the fragment is not an
     * AbstractPmsDialog.
     */
    private AbstractPmsDialog dialog(String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return (AbstractPmsDialog) fragment;
    }

    private void click(String tag, int id) {
        // The dialog must be showing; the tag doubles as the assertion message.
        assertTrue(tag, dialog(tag).isShowing());
        dialog(tag).getView().findViewById(id).performClick();
        idle();
    }

    private String text(String tag, int id) {
        return ((TextView) dialog(tag).getView().findViewById(id)).getText().toString();
    }

    /**
     * Finds the label in the clickText view and fires the one ClickableSpan that covers it;
     * exactly one span must be found.
     */
    private void clickLink(String tag, String label) {
        TextView view = dialog(tag).getView().findViewById(R.id.clickText);
        Spanned text = (Spanned) view.getText();
        int start = text.toString().indexOf(label);
        ClickableSpan[] spans = text.getSpans(start, start + label.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(view);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static class Result implements IPermissionCallback {
        String text;

        @Override
        public void onRequestPermissionResult(PermissionResult[] results, PermissionResult[] permanentDenied, boolean allowAll) {
            // For example, "[READ_PHONE_STATE granted] [] true" once the prefix is removed; the
            // format depends on PermissionResult.toString.
            text = (Arrays.toString(results) + " " + Arrays.toString(permanentDenied) + " " + allowAll)
                    .replace("android.permission.", "");
        }
    }
}
