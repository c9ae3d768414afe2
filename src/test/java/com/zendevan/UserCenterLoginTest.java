/*
 * Runs the user centre's login flows end to end under Robolectric. Each test starts from
 * UserCenterSDK through UcHost.init and toLoginActivity, builds the screens the SDK asks to start
 * with UcHost.next, and taps their views. UcHost.await spins the main looper until server answers
 * arrive on other threads. Results are read from the UcHost callback fields, the preferences the
 * SDK writes, the codes and captcha answers UserCenterRoutes recorded, and Robolectric's dialog,
 * toast and started-activity shadows. The login types seen are 2 for SMS code, 3 for password, 5
 * for qq binding and 6 for the one-key page.
 */
package com.zendevan;

import static com.zendevan.UcHost.app;
import static com.zendevan.UcHost.await;
import static com.zendevan.UcHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zendevan.activity.LoginVerifyCodeActivity;
import com.zendevan.activity.UCLoginActivity;
import com.zendevan.activity.UCThirdBindPhoneActivity;
import com.zendevan.config.UcDefaultConfig;
import com.zendevan.fastverify.ali.AliPhoneNumberAuthActivity;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.network.callback.ThirdPartLoginResultCallback;
import com.zendevan.library1.model.LoginCloudConfigEntity;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.JsonUtils;
import com.zendevan.util.PermissionUtils;
import com.zendevan.utils.ProtocolPrefs;
import com.zendevan.view.CaptchaDialog;
import com.zendevan.view.ConfirmDialog;
import com.zendevan.view.ProtocolDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.StandInServer;
import stubserver.UserCenterRoutes;

/** The login jobs of the user centre, each from UserCenterSDK's entry, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterLoginTest {
    /**
     * One host per test object, so its calls list and user fields start empty in every test.
     */
    private final UcHost host = new UcHost();

    @Before
    public void setUp() {
        // One-key login needs READ_PHONE_STATE, which these tests leave ungranted unless they test it.
        shadowOf(app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private UCLoginActivity loginPage() {
        // toLoginActivity leaves a start request, which next() turns into a created and resumed
        // UCLoginActivity.
        UcHost.init(false);
        UserCenterSDK.getInstance().toLoginActivity(app(), true, host);
        return next();
    }

    /** Starts the app twice, so the cloud login config fetched at the first start applies, and opens the login page. */
    private UCLoginActivity openLoginPage() {
        UcHost.init(false);
        // loginConfig stays empty until the cloud config fetched by this first init is saved. The
        // second init inside loginPage reads it, which is what puts the password, wx and qq icons
        // on the page.
        await(() -> !DataUtil.getString(app(), "loginConfig").isEmpty());
        return loginPage();
    }

    /** Ticks the protocol box, asks for a code for the phone and opens the code page. */
    private static LoginVerifyCodeActivity codePage(UCLoginActivity page, String phone) {
        // Ticking the box first keeps a ProtocolDialog from holding the request, as
        // uncheckedProtocolHoldsTheLoginUntilTheDialogAgrees shows.
        page.findViewById(R.id.checkBoxLayout).performClick();
        sendCode(page, phone);
        // The code page is started only after the server answers. peek waits without consuming the
        // intent, which next() then takes.
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return next();
    }

    private static View otherWay(Activity page, String type) {
        ViewGroup icons = page.findViewById(R.id.otherLoginIconLayout);
        for (int i = 0; i < icons.getChildCount(); i++) {
            // Icons are matched by their view tag ("password", "wx", "qq"), not by position, so
            // their order does not matter.
            if (type.equals(icons.getChildAt(i).getTag())) {
                return icons.getChildAt(i);
            }
        }
        throw new AssertionError("no icon " + type);
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Rejects a dialog that has already been dismissed as well as no dialog at all.
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void sendCode(UCLoginActivity page, String phone) {
        ((EditText) page.findViewById(R.id.etPhone)).setText(phone);
        // btnBinding is the send-code button on this page.
        page.findViewById(R.id.btnBinding).performClick();
    }

    @Test
    public void initFetchesTheCloudConfigAndTheNextStartAppliesIt() {
        // The results list holds permissionRefused (-1) before the 200 success, so a refused
        // permission does not stop init.
        List<Integer> results = UcHost.init(true);
        // one-key login is switched on but READ_PHONE_STATE is not granted
        assertEquals(Arrays.asList(-1, 200), results);
        // MID comes from the manifest meta-data; initWithoutTheManifestMidReports401 removes it to
        // make init fail.
        assertEquals(UserCenterRoutes.DEFAULT_MID, UserCenterConfig.MID);
        // Before any cloud config is cached, only PHONE is offered, even though init(true) enabled
        // union login.
        assertEquals("[PHONE]", UserCenterConfig.getLoginType().toString());
        await(() -> !DataUtil.getString(app(), "loginConfig").isEmpty());

        // the cached cloud config wins over the host's own switches
        UcHost.init(false);
        // Even with union off in this init's config, the cached config lists four types and turns
        // union login on.
        assertEquals("[PHONE, PASSWORD, WX, QQ]", UserCenterConfig.getLoginType().toString());
        assertTrue(UserCenterConfig.isUnionLoginEnable());
    }

    /** In a plain Application: the app's own start-up fetch would race the saved config. */
    @Test
    @Config(application = Application.class)
    public void cachedCloudConfigIsFetchedAgainOnlyWhenItIsOld() {
        UcHost.init(false);
        await(() -> !DataUtil.getString(app(), "loginConfig").isEmpty());
        // The saved timestamp counts seconds, so saved - 60 is one minute earlier and 2 * 86400 is
        // two days earlier.
        long saved = savedConfig().getLocalSaveTimeStamp();
        // a minute old, within its refresh time of an hour: kept
        DataUtil.setStringToSharedPre(app(), "loginConfig", JsonUtils.toJson(savedConfig().setLocalSaveTimeStamp(saved - 60)));
        UcHost.init(false);
        SystemClock.sleep(500); // time for an answer, had a fetch been sent
        // Idling after the pause delivers any answer that did arrive, so an unchanged timestamp
        // means no fetch was made.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(saved - 60, savedConfig().getLocalSaveTimeStamp());
        // two days old: fetched again
        DataUtil.setStringToSharedPre(app(), "loginConfig", JsonUtils.toJson(savedConfig().setLocalSaveTimeStamp(saved - 2 * 86400)));
        UcHost.init(false);
        // A refetch saves a timestamp at or after the original, which ends the wait; a kept config
        // would make await fail after ten seconds.
        await(() -> savedConfig().getLocalSaveTimeStamp() >= saved);
    }

    private static LoginCloudConfigEntity savedConfig() {
        return JsonUtils.toObj(DataUtil.getString(app(), "loginConfig"), LoginCloudConfigEntity.class);
    }

    @Test
    public void initWithoutTheManifestMidReports401() {
        // Removing UC_MID from the package's meta-data before init is what produces the 401.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.remove("UC_MID");
        // the init stops at the 401: no success after it
        assertEquals(Arrays.asList(401), UcHost.init(false));
    }

    @Test
    public void oneKeyPageShowsTheSimsMaskedNumberAndItsLoginButtonLogsThatPhoneIn() {
        // Granting READ_PHONE_STATE and giving the SIM an operator and a line number lets init
        // open the one-key page instead of UCLoginActivity.
        shadowOf(app()).grantPermissions("android.permission.READ_PHONE_STATE");
        TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimOperator("46000");
        shadowOf(phone).setLine1Number("13800001234");
        UcHost.init(false);
        UserCenterSDK.getInstance().toLoginActivity(app(), true, host);
        // The one-key page starts only after init's background work, so the test waits for a
        // pending start.
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        AliPhoneNumberAuthActivity page = next();
        // Only the first three and last four digits are kept: 13800001234 shows as 138****1234.
        assertEquals("138****1234", ((TextView) page.findViewById(R.id.tvPhone)).getText().toString());
        // Opening the one-key page asked the host to finish its own activity, and no other host
        // method was called.
        assertEquals("[finishHost]", host.calls.toString());

        ((android.widget.CheckBox) page.findViewById(R.id.cbProtocol)).setChecked(true);
        page.findViewById(R.id.loginBtn).performClick();
        await(() -> host.user != null);
        assertEquals("13800001234", host.user.getPhone());
        assertEquals(6, host.loginType);
        assertTrue(host.cookie.startsWith("I="));
        // The page may finish after the callback has fired, so the test waits rather than
        // asserting at once.
        await(page::isFinishing);
    }

    @Test
    public void loginAsksForThePhonePermissionAndGoesOnWhenDenied() {
        StandInServer.start();
        // setNeedRequestPermission(true) routes the login through
        // PermissionUtils.PermissionActivity first. The null callback leaves init results
        // unwatched.
        UserCenterSDK.getInstance().init(app(), new UcDefaultConfig().setFastVerifyEnable(true).setNeedRequestPermission(true), null);
        UserCenterSDK.getInstance().toLoginActivity(app(), true, host);
        PermissionUtils.PermissionActivity ask = next();
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        assertEquals("[android.permission.READ_PHONE_STATE]", Arrays.toString(asked));
        // Answering request code 1 with a denial finishes the asking activity, and the flow moves
        // on to UCLoginActivity.
        ask.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ask.isFinishing());
        assertEquals(UCLoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneAndSmsCodeLogIn() {
        UCLoginActivity page = loginPage();
        LoginVerifyCodeActivity codePage = codePage(page, "13912340001");
        // The phone in the confirmation text is grouped as 3, 4 and 4 digits.
        assertEquals("验证码已发送至 139 1234 0001", ((TextView) codePage.findViewById(R.id.verifyCodeHasSendTv)).getText().toString());

        // Typing the code UserCenterRoutes recorded is enough to submit it; no button is pressed.
        UcHost.type(codePage.findViewById(R.id.VerifyCodeEt), UserCenterRoutes.lastCode("13912340001"));
        await(() -> host.user != null);
        assertEquals(2, host.loginType);
        assertEquals("13912340001", host.user.getPhone());
        assertTrue(host.cookie.startsWith("I="));
        // the login-success broadcast closes both screens; their receivers take no other app's broadcast
        int receivers = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper receiver : shadowOf(app()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction("com.usercenter.loginsuccess")) {
                // Every receiver for com.usercenter.loginsuccess must carry RECEIVER_NOT_EXPORTED,
                // and two are expected, one per screen.
                assertTrue((receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
                receivers++;
            }
        }
        assertEquals(2, receivers);
        await(() -> page.isFinishing() && codePage.isFinishing());
    }

    @Test
    public void wrongSmsCodeShowsOnTheCodePage() {
        LoginVerifyCodeActivity codePage = codePage(loginPage(), "13912340002");
        TextView error = codePage.findViewById(R.id.verifyCodeErrorTv);
        // Picks a code that surely differs from the issued one: 111111 if the server sent 000000,
        // otherwise 000000.
        UcHost.type(codePage.findViewById(R.id.VerifyCodeEt), "000000".equals(UserCenterRoutes.lastCode("13912340002")) ? "111111" : "000000");
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("验证码错误", error.getText().toString());
        // A wrong code also empties the entry field.
        assertEquals("", ((com.zendevan.view.VerifyCodeEditView) codePage.findViewById(R.id.VerifyCodeEt)).getCodeText().toString());
        assertNull(host.user);
    }

    @Test
    public void secondCodeWithinTheTtlAsksForACaptcha() {
        UCLoginActivity page = loginPage();
        // a code sent to this phone a moment ago
        UserCenter2345Manager.getInstance().sendCodeForPhoneLogin("13912340003", "", "").execute(new ThirdPartLoginResultCallback());
        await(() -> UserCenterRoutes.lastCode("13912340003") != null);
        page.findViewById(R.id.checkBoxLayout).performClick();
        String firstCode = UserCenterRoutes.lastCode("13912340003");
        sendCode(page, "13912340003");
        // The repeated request brings up a CaptchaDialog instead of the code page.
        await(() -> ShadowDialog.getLatestDialog() instanceof CaptchaDialog);
        CaptchaDialog captcha = (CaptchaDialog) ShadowDialog.getLatestDialog();
        // Waits until UserCenterRoutes holds an answer for the dialog's session before typing it.
        await(() -> UserCenterRoutes.captchaAnswer(captcha.getSessionId()) != null);
        ((EditText) captcha.findViewById(R.id.verifyCodeEditText)).setText(UserCenterRoutes.captchaAnswer(captcha.getSessionId()));
        captcha.findViewById(R.id.tv_confirm).performClick();
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(LoginVerifyCodeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(captcha.isShowing());
        // Confirming the captcha issues a new code that differs from the first one.
        assertFalse(firstCode.equals(UserCenterRoutes.lastCode("13912340003")));
    }

    @Test
    public void passwordLoginAfterAWrongPassword() throws Exception {
        // Password login needs the password icon, which only the cached cloud config adds, hence
        // openLoginPage.
        UCLoginActivity page = openLoginPage();
        page.findViewById(R.id.checkBoxLayout).performClick();
        otherWay(page, "password").performClick();
        ((EditText) page.findViewById(R.id.accountEditText)).setText("demo");
        ((EditText) page.findViewById(R.id.passwordEditText)).setText("demo0000");
        // demo0000 is refused, and the ConfirmDialog that shows the error is closed with its
        // cancel button.
        page.findViewById(R.id.loginBtn).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog wrong = shownDialog();
        assertEquals("账号或密码错误", text(wrong, R.id.tv_content));
        assertEquals("找回密码", text(wrong, R.id.tv_confirm));
        wrong.findViewById(R.id.tv_cancel).performClick();

        Thread.sleep(600); // the login button ignores taps closer than 500 ms
        ((EditText) page.findViewById(R.id.passwordEditText)).setText("demo1234");
        page.findViewById(R.id.loginBtn).performClick();
        await(() -> host.user != null);
        assertEquals(3, host.loginType);
        // After a successful password login, the account name is stored under KEY_LOGIN_ACCOUNT.
        assertEquals("demo", DataUtil.getString(app(), "KEY_LOGIN_ACCOUNT"));
        assertTrue(page.isFinishing());
        // a password login does not open the SMS code page
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void uncheckedProtocolHoldsTheLoginUntilTheDialogAgrees() {
        UCLoginActivity page = loginPage();
        // Without the box ticked, the send-code tap shows a ProtocolDialog and no code reaches the
        // server.
        sendCode(page, "13912340004");
        Dialog dialog = shownDialog();
        assertTrue(dialog instanceof ProtocolDialog);
        assertNull(UserCenterRoutes.lastCode("13912340004"));

        // Confirming the dialog ticks the box, stores the agreement in ProtocolPrefs and sends the
        // held request.
        dialog.findViewById(R.id.tv_confirm).performClick();
        await(() -> UserCenterRoutes.lastCode("13912340004") != null);
        assertTrue(((android.widget.CheckBox) page.findViewById(R.id.checkBox)).isChecked());
        assertTrue(ProtocolPrefs.isProtocolChecked());
    }

    @Test
    public void weChatWithoutTheAppSaysSo() {
        UCLoginActivity page = openLoginPage();
        page.findViewById(R.id.checkBoxLayout).performClick();
        // Robolectric has no app installed for wx, so the tap ends in a toast and no login.
        otherWay(page, "wx").performClick();
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(host.user);
    }

    @Test
    public void qqLoginAsksForAPhoneAndBindingLogsIn() {
        UCLoginActivity page = openLoginPage();
        page.findViewById(R.id.checkBoxLayout).performClick();
        otherWay(page, "qq").performClick();
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        UCThirdBindPhoneActivity bind = next();
        // The qq tap opens UCThirdBindPhoneActivity with PARAM_ACT set to "qq". Binding a phone by
        // SMS code there completes the login with type 5.
        assertEquals("qq", bind.getIntent().getStringExtra("PARAM_ACT"));

        ((EditText) bind.findViewById(R.id.etPhone)).setText("13712340005");
        bind.findViewById(R.id.btnPhoneSendBindCode).performClick();
        await(() -> UserCenterRoutes.lastCode("13712340005") != null);
        ((EditText) bind.findViewById(R.id.etVerifyCode)).setText(UserCenterRoutes.lastCode("13712340005"));
        bind.findViewById(R.id.btnBinding).performClick();
        await(() -> host.user != null);
        assertEquals(5, host.loginType);
        assertEquals("13712340005", host.user.getPhone());
        // Success closes both the bind screen and the login page.
        await(() -> bind.isFinishing() && page.isFinishing());
    }

    @Test
    public void backTwiceLeavesThroughTheHostsCallback() {
        // The callback is cleared at the end because the SDK instance outlives this test.
        UserCenterSDK.getInstance().setPressBackTwiceCallback(() -> host.calls.add("back"));
        UCLoginActivity page = loginPage();
        // The first back press keeps the page open; only the second finishes it and calls the
        // host's callback.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertTrue(host.calls.contains("back"));
        UserCenterSDK.getInstance().setPressBackTwiceCallback(null);
    }

    @Test
    public void protocolLinksGoToTheHost() {
        UCLoginActivity page = loginPage();
        android.text.Spanned text = (android.text.Spanned) ((TextView) page.findViewById(R.id.tvProtocol)).getText();
        // Clicks every ClickableSpan in the protocol text; each passes its link key to
        // onProtocolClick or onPrivacyClick on the host.
        for (android.text.style.ClickableSpan span : text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)) {
            span.onClick(page.findViewById(R.id.tvProtocol));
        }
        assertTrue(host.calls.containsAll(Arrays.asList("protocol user_protocol", "privacy privacy_policy")));
    }
}
