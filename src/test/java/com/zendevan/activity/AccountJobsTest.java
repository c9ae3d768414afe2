package com.zendevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevan.ClickThrottle;
import com.zendevan.LoadingDialogHelper;
import com.zendevan.R;
import com.zendevan.UserCenterSDK;
import com.zendevan.callback.UserInfoRequestCallBack;
import com.zendevan.config.UcDefaultConfig;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.LoginModelV2;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.model.UcLoginType;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.callback.ThirdPartLoginResultCallback;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.util.PermissionUtils;
import com.zendevan.view.CaptchaDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import start.AppDriver;
import stubserver.StandInServer;
import stubserver.UserCenterRoutes;

/**
 * The account jobs of the user centre, each from its entry (UserCenterSDK or the login page's
 * "forgot password") through the screens, against the stand-in account server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * A bare activity that stands in for the host app; the SDK's to...Activity and autoLogin calls
     * are started from it.
     */
    private Activity host;

    @Before
    public void setUp() {
        StandInServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // the host app starts the SDK with its look at launch (UserManager.init)
        UserCenterSDK.getInstance().init(RuntimeEnvironment.getApplication(), new UcDefaultConfig()
                .setUiOptions(new UcDefaultConfig.UiOption().setIconResName("ic_launcher")), null);
    }

    /** Runs the main looper until the condition holds; answers come from the server's threads. */
    static void pump(BooleanSupplier until) {
        // The condition is tested before each round, and its result is kept in done for the assert
        // below.
        boolean done = false;
        // The wait is bounded at 2000 rounds of idle plus a 5 ms park, so about 10 seconds of
        // parking at most before the test fails with "no answer".
        for (int i = 0; i < 2000 && !(done = until.getAsBoolean()); i++) {
            // Idling runs posted callbacks, so answers that the server threads hand to the main
            // thread get delivered here.
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(5_000_000L);
        }
        assertTrue("no answer", done);
    }

    static String toast() {
        // Only the most recent toast is read, so a wait on a toast text can be satisfied by an
        // older toast with the same text unless ShadowToast is reset first.
        Toast toast = ShadowToast.getLatestToast();
        // The toast text is read from the custom layout's tip_content view, not from a plain toast
        // message; null means no toast has been shown since the last reset.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tip_content)).getText().toString();
    }

    /** The text of the one-button error dialog on screen, or null. */
    static String dialogText() {
        // A dialog that has been dismissed is still the latest one, so isShowing is checked, and a
        // dialog without tv_content also gives null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_content);
        return content == null ? null : content.getText().toString();
    }

    /**
     * Sets the field's text directly, with no key events.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Makes a tap the way a user would, one at a time and only on live buttons.
     */
    static void click(Activity a, int id) {
        // a user taps no faster than the screens' double-tap guard
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        // performClick would still run the listener on a disabled view, so this assert stops a
        // test from tapping a button the user could not.
        assertTrue(a.findViewById(id).isEnabled());
        a.findViewById(id).performClick();
    }

    /** Types the phone or email into the bind screen's field and has its code sent. */
    static void sendCode(Activity screen, int field, String target) {
        type(screen, field, target);
        click(screen, R.id.btnPhoneSendBindCode);
        pump(() -> UserCenterRoutes.lastCode(target) != null);
    }

    /** Types a code into the bind screen and taps bind. */
    static void bind(Activity screen, String code) {
        type(screen, R.id.etVerifyCode, code);
        click(screen, R.id.btnBinding);
    }

    static <T extends Activity> T next(Class<T> cls) {
        // A one-slot array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] intent = new Intent[1];
        // Takes the oldest start request not yet consumed from the application's queue, whether
        // the host, the SDK or a screen made it.
        pump(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Fails if the flow opened a different screen than the step expects.
        assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        // The started intent is replayed into a freshly built activity so that its extras reach
        // the screen as they would on a device.
        return Robolectric.buildActivity(cls, intent[0]).setup().get();
    }

    static User userInfo() {
        User[] user = new User[1];
        // Goes through the SDK and therefore uses the cookie it holds, which is the one last given
        // by signIn or by a screen.
        UserCenterSDK.getInstance().requestUserInfo(new UserInfoRequestCallBack() {
            @Override public void onSuccess(User u, String cookie) { user[0] = u; }
            // Failures are ignored, so a failed lookup shows up as pump's "no answer" rather than
            // as a null user.
            @Override public void onFail(int code, String msg) { }
        });
        pump(() -> user[0] != null);
        return user[0];
    }

    /** A password login as the login page makes it: the I= cookie, or null when refused. */
    static String login(String account, String password) throws Exception {
        // One slot serves both requests: it is cleared after the first answer so that the second
        // pump waits for the login answer and not the token answer.
        Object[] out = new Object[1];
        // The first step asks the server for a session cookie and a token, whose data JSON carries
        // flToken.
        UserCenter2345Manager.getInstance().fetchFToken(UserCenterConfig.MID, "1", "1").execute(new Response2345Callback<Response2345>() {
            @Override public void onResponse(Response2345 r) { out[0] = r; }
        });
        pump(() -> out[0] != null);
        Response2345 fToken = (Response2345) out[0];
        out[0] = null;
        // The second step sends the account and password together with that session cookie and
        // flToken, plus the fixed "username" and empty arguments the login page uses.
        UserCenter2345Manager.getInstance().loginPassword(account, password, fToken.Set_Cookie,
                new JSONObject(fToken.data).getString("flToken"), "username", "").execute(new ThirdPartLoginResultCallback() {
            @Override public void onResponse(LoginModelV2 m) { out[0] = m; }
            @Override public void onResultFailed(LoginModelV2 m) { out[0] = m; }
        });
        pump(() -> out[0] != null);
        // Both success and failure callbacks fill the slot, and only code 200 counts as a login;
        // for example, a wrong password gives a non-200 model and therefore null.
        return ((LoginModelV2) out[0]).code == 200 ? ((LoginModelV2) out[0]).cookie : null;
    }

    /** A new account, logged in and handed to the SDK as the host does after a login. */
    static String signIn(String name, String phone, String email, String password) throws Exception {
        // Empty phone or email strings create an account with nothing bound, which the bind tests
        // depend on.
        UserCenterRoutes.addAccount(name, phone, email, password);
        String cookie = login(name, password);
        // The SDK is given the phone and cookie the way the host does it after login, so later SDK
        // calls act for this account.
        UserCenterSDK.getInstance().updateAccount(phone, "1", cookie);
        return cookie;
    }

    @Test
    public void bindPhone_wrongCodeThenBound() throws Exception {
        // A fresh account with no phone bound, so the SDK opens the bind screen and not the
        // change-phone screen.
        signIn("bindp", "", "", "secret12");
        UserCenterSDK.getInstance().toBindPhoneActivity(host);
        BindPhoneActivity screen = next(BindPhoneActivity.class);
        String phone = "13912345678";
        type(screen, R.id.etPhone, phone);
        click(screen, R.id.btnPhoneSendBindCode);
        pump(() -> "验证码已发送".equals(toast()));
        // A sent code starts the button's countdown at 60 seconds.
        assertEquals("重新发送(60s)", ((TextView) screen.findViewById(R.id.btnPhoneSendBindCode)).getText().toString());
        // A wrong code is refused by the server and reported in the one-button dialog, not as a
        // toast.
        bind(screen, "000000");
        pump(() -> "验证码错误".equals(dialogText()));
        // The error dialog is closed before the retry, as a user would close it.
        ShadowDialog.getLatestDialog().dismiss();
        bind(screen, UserCenterRoutes.lastCode(phone));
        // On success the screen finishes itself, and the toast and the server's user record both
        // show the new phone.
        pump(screen::isFinishing);
        assertEquals("绑定成功", toast());
        assertEquals(phone, userInfo().getPhone());
    }

    @Test
    public void bindPhone_repeatSendAsksForCaptcha() throws Exception {
        // As in the other bind tests, the account starts with no phone, so the bind screen opens.
        signIn("capt", "", "", "secret12");
        UserCenterSDK.getInstance().toBindPhoneActivity(host);
        BindPhoneActivity screen = next(BindPhoneActivity.class);
        String phone = "13955556666";
        // The first send succeeds with no captcha, and the server records its code.
        sendCode(screen, R.id.etPhone, phone);
        // editing the number ends the countdown; the same number again within the code's life
        type(screen, R.id.etPhone, phone);
        click(screen, R.id.btnPhoneSendBindCode);
        // The wait needs both the captcha dialog and the server's answer for that dialog's
        // session, which exists only once the image has been asked for.
        pump(() -> ShadowDialog.getLatestDialog() instanceof CaptchaDialog
                && UserCenterRoutes.captchaAnswer(((CaptchaDialog) ShadowDialog.getLatestDialog()).getSessionId()) != null);
        CaptchaDialog captcha = (CaptchaDialog) ShadowDialog.getLatestDialog();
        ((EditText) captcha.findViewById(R.id.verifyCodeEditText)).setText(UserCenterRoutes.captchaAnswer(captcha.getSessionId()));
        // The first send already showed the same code-sent toast, so without this reset the wait
        // below would pass at once.
        ShadowToast.reset();
        captcha.findViewById(R.id.tv_confirm).performClick();
        pump(() -> "验证码已发送".equals(toast()));
        // After a right captcha the code goes out and the captcha dialog closes.
        assertFalse(captcha.isShowing());
    }

    @Test
    public void bindPhone_helpLineDialsOnlyWhenThePhoneHasADialer() throws Exception {
        signIn("dial", "", "", "secret12");
        UserCenterSDK.getInstance().toBindPhoneActivity(host);
        BindPhoneActivity screen = next(BindPhoneActivity.class);
        // With no app that handles the dial action, tapping the help line starts nothing.
        screen.findViewById(R.id.txt_tip).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Registers a dialer for ACTION_DIAL on the tel scheme, so that the same tap now resolves.
        AppDriver.installApp(screen, "com.android.dialer", Intent.ACTION_DIAL, "tel");
        screen.findViewById(R.id.txt_tip).performClick();
        // The dial intent carries the help-line number as a tel: URI, which puts it on the dialer
        // without placing a call.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:4001234567", started.getDataString());
    }

    @Test
    public void changePhone_oldThenNew() throws Exception {
        // The account starts with a phone, so the SDK opens the change-phone screen instead of the
        // bind screen.
        signIn("chgp", "13911110000", "", "secret12");
        UserCenterSDK.getInstance().toBindPhoneActivity(host);
        ModifyBindedPhoneActivity bound = next(ModifyBindedPhoneActivity.class);
        // The bound number is shown masked, first three and last four digits kept, four stars
        // between.
        assertEquals("已绑定手机号：139****0000", ((TextView) bound.findViewById(R.id.tvPhone)).getText().toString());
        click(bound, R.id.btnChange);
        ModifyBindedPhoneStep2Activity verify = next(ModifyBindedPhoneStep2Activity.class);
        // The code goes to the old number, which this screen takes from the account, so no number
        // is typed.
        click(verify, R.id.btnPhoneSendBindCode);
        pump(() -> UserCenterRoutes.lastCode("13911110000") != null);
        type(verify, R.id.etVerifyCode, UserCenterRoutes.lastCode("13911110000"));
        click(verify, R.id.btnNext);
        // Once the old number is verified, the flow reuses the plain bind screen for the new
        // number.
        BindPhoneActivity newPhone = next(BindPhoneActivity.class);
        String phone = "13911112222";
        sendCode(newPhone, R.id.etPhone, phone);
        bind(newPhone, UserCenterRoutes.lastCode(phone));
        pump(newPhone::isFinishing);
        assertEquals(phone, userInfo().getPhone());
        // The newly bound number now works as a login name with the unchanged password.
        assertTrue(login(phone, "secret12") != null);
    }

    @Test
    public void bindEmail_wrongCodeThenBound() throws Exception {
        // A fresh account with no email bound, so the SDK opens the bind-email screen.
        signIn("binde", "", "", "secret12");
        UserCenterSDK.getInstance().toBindEmailActivity(host);
        BindEmailActivity screen = next(BindEmailActivity.class);
        String email = "binde@example.com";
        sendCode(screen, R.id.etEmail, email);
        bind(screen, "000000");
        // Unlike the phone screen, the email screen reports a wrong code as a toast.
        pump(() -> "验证码错误".equals(toast()));
        bind(screen, UserCenterRoutes.lastCode(email));
        pump(screen::isFinishing);
        assertEquals(email, userInfo().getEmail());
    }

    @Test
    public void changeEmail_oldThenNew() throws Exception {
        // The account starts with an email, so the SDK opens the change-email screen.
        signIn("chge", "", "chge@example.com", "secret12");
        UserCenterSDK.getInstance().toBindEmailActivity(host);
        ModifyBindedEmailActivity bound = next(ModifyBindedEmailActivity.class);
        click(bound, R.id.btnModifyEmail);
        ModifyBindedEmailByEmailActivity verify = next(ModifyBindedEmailByEmailActivity.class);
        // The code goes to the email already bound, taken from the account.
        click(verify, R.id.btnSendVerifyCode);
        pump(() -> UserCenterRoutes.lastCode("chge@example.com") != null);
        type(verify, R.id.etVerifyCode, UserCenterRoutes.lastCode("chge@example.com"));
        click(verify, R.id.btnNext);
        // Once the old email is verified, a separate screen binds the new one.
        ModifyBindedEmailByEmailModifyActivity newEmail = next(ModifyBindedEmailByEmailModifyActivity.class);
        String email = "chge2@example.com";
        sendCode(newEmail, R.id.etEmail, email);
        bind(newEmail, UserCenterRoutes.lastCode(email));
        pump(newEmail::isFinishing);
        assertEquals(email, userInfo().getEmail());
    }

    /** Login page, "forgot password", the account with a wrong captcha once, then the right one. */
    private static void findAccount(String account) {
        // Opens the login page on its password form, where the forgot-password link is shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCLoginActivity.class)
                .putExtra("PHONE_FIRST", UcLoginType.PASSWORD.getTypeName());
        click(Robolectric.buildActivity(UCLoginActivity.class, intent).setup().get(), R.id.forgetPwdBtn);
        PwdGetByLocalActivity local = next(PwdGetByLocalActivity.class);
        // The screen keeps its captcha session in a private cookie field; the server knows an
        // answer only after that image has been fetched.
        pump(() -> UserCenterRoutes.captchaAnswer(ReflectionHelpers.getField(local, "cookie")) != null);
        type(local, R.id.et_username, account);
        // A wrong captcha first, so that the refusal toast path runs before the right answer.
        type(local, R.id.et_verify_code, "0000x");
        click(local, R.id.btn_next);
        pump(() -> "图片验证码错误".equals(toast()));
        // The session is read again after the failure rather than reused, and the wait is for that
        // session's answer.
        String session = ReflectionHelpers.getField(local, "cookie");
        pump(() -> UserCenterRoutes.captchaAnswer(session) != null);
        type(local, R.id.et_verify_code, UserCenterRoutes.captchaAnswer(session));
        // The right captcha sends the account on to the code step, which the caller catches with
        // next.
        click(local, R.id.btn_next);
    }

    /** The code step (by phone or email), then the reset screen. */
    private static void verifyAndReset(Activity verify, String target, String password) {
        // The code goes to the phone or email found for the account, so the target is only used to
        // read the code back.
        click(verify, R.id.btn_get_msg_code);
        pump(() -> UserCenterRoutes.lastCode(target) != null);
        type(verify, R.id.et_msg_code, UserCenterRoutes.lastCode(target));
        click(verify, R.id.btn_next);
        PwdResetActivity reset = next(PwdResetActivity.class);
        type(reset, R.id.et_new_password, password);
        click(reset, R.id.btn_next);
        // The reset is confirmed by a toast before the flow leaves the screen.
        pump(() -> "重置密码成功".equals(toast()));
        // back to the login page on its password form
        assertEquals(UcLoginType.PASSWORD.getTypeName(), next(UCLoginActivity.class).getIntent().getStringExtra("PHONE_FIRST"));
    }

    @Test
    public void findPasswordByPhone_newPasswordLogsIn() throws Exception {
        // Only a phone is bound, so the lookup leads to the phone code screen.
        UserCenterRoutes.addAccount("fpp", "13922223333", "", "oldpass1");
        findAccount("fpp");
        verifyAndReset(next(PwdGetByPhone.class), "13922223333", "newpass1");
        // After the reset the old password is refused and the new one logs in.
        assertNull(login("fpp", "oldpass1"));
        assertTrue(login("fpp", "newpass1") != null);
    }

    @Test
    public void findPasswordByEmail_newPasswordLogsIn() throws Exception {
        // Only an email is bound, so the lookup leads to the email code screen.
        UserCenterRoutes.addAccount("fpe", "", "fpe@example.com", "oldpass1");
        findAccount("fpe");
        verifyAndReset(next(PwdGetByEmail.class), "fpe@example.com", "newpass1");
        assertNull(login("fpe", "oldpass1"));
        assertTrue(login("fpe", "newpass1") != null);
    }

    @Test
    public void changePassword_wrongOldThenRight() throws Exception {
        // Signed in, so the change-password screen can be opened without passing the host
        // activity.
        signIn("chpw", "", "", "oldpass1");
        UserCenterSDK.getInstance().toChangePasswordActivity();
        ModifyPasswordActivity screen = next(ModifyPasswordActivity.class);
        type(screen, R.id.et_old_password, "wrongpw1");
        type(screen, R.id.et_new_password, "newpass1");
        click(screen, R.id.btn_next);
        // A wrong old password fails on the server and the screen stays open for a retry.
        pump(() -> "修改密码失败:原密码错误".equals(toast()));
        // Only the old password is retyped; the new-password field keeps its text from the first
        // try.
        type(screen, R.id.et_old_password, "oldpass1");
        click(screen, R.id.btn_next);
        pump(screen::isFinishing);
        // After the change only the new password logs in.
        assertNull(login("chpw", "oldpass1"));
        assertTrue(login("chpw", "newpass1") != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeAvatar_pickedImageGoesUp() throws Exception {
        signIn("avat", "", "", "secret12");
        List<String> shown = new ArrayList<>();
        // The listener records every URL the SDK asks to show: first the current avatar, then the
        // uploaded one.
        UserCenterSDK.getInstance().setImageLoaderListener((view, url) -> shown.add(url));
        // External storage is reported as mounted, and the external cache directory is given
        // space, before the screen is opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(host.getExternalCacheDir(), 1000, 1000, 1000);
        assertTrue(UserCenterSDK.getInstance().toChangeAvatar(host));
        ChangeAvatorActivity screen = next(ChangeAvatorActivity.class);
        // Waits until the screen has shown the current avatar.
        pump(() -> shown.size() == 1);
        click(screen, R.id.tv_pick_belongto_uc2345);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // An 800 by 600 solid PNG stands in for the picked photo and is served through the content
        // resolver under the returned URI.
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/1");
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the gallery result to the request that the screen started.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // After the upload the screen shows the new avatar, and the SDK's avatar lookup now
        // returns that same URL, not the first one.
        pump(() -> shown.size() == 2);
        assertEquals("上传头像成功", toast());
        String[] avatar = new String[1];
        UserCenterSDK.getInstance().getAvatar((ok, url) -> avatar[0] = ok ? url : "");
        pump(() -> avatar[0] != null);
        assertEquals(shown.get(1), avatar[0]);
        assertNotEquals(shown.get(0), avatar[0]);
        // the server now serves the upload: cropped square, compressed
        Bitmap served = BitmapFactory.decodeStream(new URL(avatar[0]).openStream());
        // The 800 by 600 pick comes back as a 300 by 300 square.
        assertEquals(300, served.getWidth());
        assertEquals(300, served.getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeAvatar_noGalleryOrCancelledPickSendsNothing_cameraShotGoesUp() throws Exception {
        signIn("avcam", "", "", "secret12");
        List<String> shown = new ArrayList<>();
        UserCenterSDK.getInstance().setImageLoaderListener((view, url) -> shown.add(url));
        // The screen is built directly rather than through toChangeAvatar.
        ChangeAvatorActivity screen = Robolectric.buildActivity(ChangeAvatorActivity.class).setup().get();
        pump(() -> shown.size() == 1);
        // with no gallery app on the phone the tap opens nothing, and the screen stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(screen, R.id.tv_pick_belongto_uc2345);
        // No start request is recorded, and the screen is still usable.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        click(screen, R.id.tv_pick_belongto_uc2345);
        // A cancelled pick returns no data, and no loading dialog is shown for it.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(LoadingDialogHelper.isShowing());
        click(screen, R.id.tv_take_photo_belongto_uc2345);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera hands back only a small thumbnail in the data extra, here 160 by 120.
        Bitmap thumbnail = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        pump(() -> shown.size() == 2);
        // The uploaded camera shot is served 120 wide, the shorter side of the 160 by 120
        // thumbnail.
        assertEquals(120, BitmapFactory.decodeStream(new URL(shown.get(1)).openStream()).getWidth());
        // the picture sent is not kept
        assertEquals(0, screen.getCacheDir().list((dir, name) -> name.startsWith("uc_avator_")).length);
    }

    @Test
    public void changeAvatar_storageDeniedOpensNoAlbum() throws Exception {
        signIn("avden", "", "", "secret12");
        // Turns on the permission step, so the album tap first asks for storage access.
        UserCenterConfig.needPermission = true;
        assertTrue(UserCenterSDK.getInstance().toChangeAvatar(host));
        ChangeAvatorActivity screen = next(ChangeAvatorActivity.class);
        click(screen, R.id.tv_pick_belongto_uc2345);
        PermissionUtils.PermissionActivity ask = next(PermissionUtils.PermissionActivity.class);
        // Answers the request with a denial (-1 is the platform's denied value), and the
        // permission screen finishes.
        ask.onRequestPermissionsResult(1, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{-1});
        assertTrue(ask.isFinishing());
        // the permission request, and no album after it
        Intent started;
        // Drains every queued start request and checks that none of them is a gallery pick.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNotEquals(Intent.ACTION_PICK, started.getAction());
        }
    }

    @Test
    public void autoLogin_storedCookieAndDeadOne() throws Exception {
        // The account has a phone, which the four-argument autoLogin below is given.
        String cookie = signIn("auto", "13933334444", "", "secret12");
        String uid = String.valueOf(userInfo().getId());
        Object[] result = new Object[2];
        // The callback stores the result code and the cookie it was given, for each call in turn.
        UserCenterSDK.getInstance().setAutoLoginCallback((code, value) -> { result[0] = code; result[1] = value; });
        UserCenterSDK.getInstance().autoLogin(host, cookie);
        pump(() -> result[0] != null);
        // A live stored cookie gives code 0 and the same cookie back.
        assertEquals(0, result[0]);
        assertEquals(cookie, result[1]);
        result[0] = null;
        UserCenterSDK.getInstance().autoLogin(host, "I=dead");
        pump(() -> result[0] != null);
        // A cookie the server does not know gives code 3.
        assertEquals(3, result[0]);
        result[0] = null;
        UserCenterSDK.getInstance().autoLogin(host, "13933334444", uid, cookie);
        pump(() -> result[0] != null);
        // With phone, uid and a live cookie, autoLogin gives code 0 and a new cookie, which is
        // also saved under the Cookie preference.
        assertEquals(0, result[0]);
        assertEquals(result[1], DataUtil.getString(host, "Cookie"));
        assertNotEquals(cookie, result[1]);
        result[0] = null;
        UserCenterSDK.getInstance().autoLogin(host, "13933334444", uid, "I=dead");
        pump(() -> result[0] != null);
        // The same call with a dead cookie gives code 3 again.
        assertEquals(3, result[0]);
    }

    @Test
    public void signOut_clearsTheCookie() throws Exception {
        String cookie = signIn("bye", "", "", "secret12");
        // The cookie is stored first, so that signOut visibly clears the preference.
        DataUtil.setStringToSharedPre(host, "Cookie", cookie);
        UserCenterSDK.getInstance().signOut();
        assertEquals("", UserCenterConfig.cookie);
        assertEquals("", DataUtil.getString(host, "Cookie"));
        assertFalse(UserCenterConfig.isUserLogin);
        // signed out, the avatar url is refused at once, without a request
        String[] avatar = new String[1];
        // The callback runs before any looper pump, with false and an empty URL, as the joined
        // text shows.
        UserCenterSDK.getInstance().getAvatar((ok, url) -> avatar[0] = ok + url);
        assertEquals("false", avatar[0]);
        signIn("bye2", "", "", "secret12");
        // A second sign-in checks that signOutLM also clears the shared cookie.
        UserCenterSDK.getInstance().signOutLM(host);
        assertEquals("", UserCenterConfig.cookie);
    }
}
