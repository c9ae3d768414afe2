/*
 * Robolectric tests of PermissionManager's API as a host app calls it. A camera request goes
 * through the SDK's warning dialog, then the system request, whose denial the test injects as an
 * activity result, then the settings dialog, and the callback result is checked. Other tests cover
 * a disabled privacy config and the checks that return results or dialog text. Dialogs are
 * fragments found by tag, and idle runs the main looper after each step.
 */
package com.galdetix.epermission;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pms.sdk.core.model.PermissionInfo;
import pms.sdk.core.model.PrivacyConfig;
import pms.sdk.core.ui.config.PmsDialogInfo;

/**
 * PermissionManager's own dialogs and the API a host app calls directly.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    private FragmentActivity activity;
    /**
     * The callback's last report, with the android.permission. prefix removed to keep the expected
     * strings short.
     */
    private String result;
    private final IPermissionCallback callback = (results, permanent, allowAll) -> result =
            (Arrays.toString(results) + " " + Arrays.toString(permanent) + " " + allowAll).replace("android.permission.", "");

    @Before
    public void setUp() {
        PermissionManager.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void builtInPermissionDialogsCarryTheGeneratedText() {
        PermissionInfo info = new PermissionInfo();
        info.permission = CAMERA;
        PermissionManager.requestPermissions(activity, callback, info);
        idle();
        assertEquals("相机权限", text("PmsWarningDialog", R.id.pms_title));
        assertEquals("成语闯关需要获取相机权限", text("PmsWarningDialog", R.id.pms_description));
        click("PmsWarningDialog", R.id.pms_confirm);
        // The request the SDK made after confirm; its code and permission names are echoed back in
        // the injected result.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A who of @android:requestPermissions: is how Activity receives permission results.
        // Result code -1 is RESULT_OK and the grant value -1 is PERMISSION_DENIED, so CAMERA comes
        // back denied.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, -1,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1}));
        idle();
        // After the denial the SDK moves on to its settings dialog, whose description says the
        // permission is disabled.
        assertEquals("成语闯关的相机权限已被禁止", text("PmsSettingDialog", R.id.pms_description));
        click("PmsSettingDialog", R.id.pms_cancel);
        // Cancelling ends the request: CAMERA is reported permanently denied in both arrays and
        // allowAll is false.
        assertEquals("[CAMERA permanently denied] [CAMERA permanently denied] false", result);
    }

    @Test
    public void disabledPrivacyConfigCountsAsAgreed() {
        List<String> events = new ArrayList<>();
        // Each callback call appends its method name; for void methods the handler's boolean
        // result is ignored.
        OnPrivacyCallback privacy = (OnPrivacyCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OnPrivacyCallback.class}, (proxy, method, args) -> events.add(method.getName()));
        PrivacyConfig disabled = new PrivacyConfig();
        disabled.enabled = false;
        // With enabled set to false the privacy check passes, and showPrivacyDialog goes straight
        // to onPrivacyAndProtocolAgreed.
        assertTrue(PermissionManager.isPrivacyAgreed(activity, disabled));
        PermissionManager.showPrivacyDialog(activity, disabled, privacy);
        assertEquals(Arrays.asList("onPrivacyAndProtocolAgreed"), events);
    }

    @Test
    public void checksGiveResultsAndDialogText() {
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE);
        PermissionManager.checkPermissions(activity, (results, all) -> result = Arrays.toString(results) + all,
                READ_PHONE_STATE, CAMERA);
        // Each permission is reported with its state in the order requested; one denial makes the
        // overall result false.
        assertEquals("[android.permission.READ_PHONE_STATE granted, android.permission.CAMERA denied]false", result);

        PmsDialogInfo[] info = new PmsDialogInfo[1];
        PermissionManager.checkPermission(activity, ACCESS_FINE_LOCATION, PermissionConstants.WHAT_SETTING_DIALOG, 2,
                (r, dialogInfo) -> info[0] = dialogInfo);
        assertEquals("位置权限已被禁止 请在设置中开启位置权限。", info[0].description + " " + info[0].detail);
        PermissionManager.checkPermission(activity, READ_PHONE_STATE, PermissionConstants.WHAT_SETTING_DIALOG, 1,
                (r, dialogInfo) -> info[0] = dialogInfo);
        // A granted permission needs no dialog, so the info comes back null.
        assertNull(info[0]);
    }

    private AbstractPmsDialog dialog(String tag) {
        return (AbstractPmsDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Reads a text view inside the dialog fragment's view.
     */
    private String text(String tag, int id) {
        return ((TextView) dialog(tag).getView().findViewById(id)).getText().toString();
    }

    private void click(String tag, int id) {
        // Fails with the tag as its message if that dialog is not showing; otherwise clicks and
        // idles so the next step runs.
        assertTrue(tag, dialog(tag).isShowing());
        dialog(tag).getView().findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
