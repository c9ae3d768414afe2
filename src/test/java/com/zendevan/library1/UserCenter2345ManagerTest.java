package com.zendevan.library1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zendevan.library1.model.CaptchaModelV2;
import com.zendevan.library1.model.LoginCloudConfigEntity;
import com.zendevan.library1.model.LoginDataModel;
import com.zendevan.library1.model.LoginModelV2;
import com.zendevan.library1.model.PhoneEmailData;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.model.UcLoginType;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.CaptchaCallbackV2;
import com.zendevan.library1.network.callback.CheckPwdInputTypeCallback;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.callback.ResponseLoginCallBack;
import com.zendevan.library1.network.callback.ThirdPartLoginResultCallback;
import com.zendevan.library1.network.callback.UserCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.JsonUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;
import stubserver.UserCenterRoutes;

/** Each request builder of UserCenter2345Manager against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class UserCenter2345ManagerTest {
    private final UserCenter2345Manager mgr = UserCenter2345Manager.getInstance();

    /** What one request's callback got: the model, and whether it came as success. */
    static final class Outcome<T> {
        T value;
        boolean ok;
        Exception error;
        boolean done;

        void set(T value, boolean ok) {
            this.value = value;
            this.ok = ok;
            done = true;
        }

        Outcome<T> await() {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    break;
                }
            }
            assertTrue("no answer", done);
            return this;
        }
    }

    @Before
    public void setUp() {
        StandInServer.start();
        UserCenterConfig.MID = UserCenterRoutes.DEFAULT_MID;
        UserCenterConfig.UCKey = UserCenterRoutes.DEFAULT_KEY;
        mgr.init(RuntimeEnvironment.getApplication(), 30000);
    }

    static Outcome<LoginModelV2> login(UserCenterRequest request) {
        Outcome<LoginModelV2> out = new Outcome<>();
        request.execute(new ThirdPartLoginResultCallback() {
            @Override public void onResponse(LoginModelV2 m) { out.set(m, true); }
            @Override public void onResultFailed(LoginModelV2 m) { out.set(m, false); }
            @Override public void onError(Exception e) { out.error = e; out.done = true; }
        });
        return out.await();
    }

    static Outcome<Response2345> resp(UserCenterRequest request) {
        Outcome<Response2345> out = new Outcome<>();
        request.execute(new Response2345Callback<Response2345>() {
            @Override public void onResponse(Response2345 r) { out.set(r, true); }
            @Override public void onResultFailed(Response2345 r) { out.set(r, false); }
            @Override public void onError(Exception e) { out.error = e; out.done = true; }
        });
        return out.await();
    }

    static User user(String cookie) {
        Outcome<User> out = new Outcome<>();
        UserCenter2345Manager.getInstance().userInfo(cookie).execute(new UserCallback() {
            @Override public void onResponse(User u) { out.set(u, true); }
            @Override public void onResultFailed(User u) { out.set(u, false); }
        });
        return out.await().ok ? out.value : null;
    }

    static CaptchaModelV2 captcha(String cookie) {
        Outcome<CaptchaModelV2> out = new Outcome<>();
        UserCenter2345Manager.getInstance().fetchCaptchaV2(cookie).execute(new CaptchaCallbackV2() {
            @Override public void onResponse(Object o) { out.set((CaptchaModelV2) o, true); }
        });
        return out.await().value;
    }

    static String phone() {
        return "139" + String.format("%08d", (long) (Math.random() * 1e8));
    }

    @Test
    public void phoneCodeLogin_captchaWhenAskedAgain_thenUserInfo() {
        assertNull(mgr.sendCodeForPhoneLogin("", "", ""));
        String phone = phone();
        LoginModelV2 sent = login(mgr.sendCodeForPhoneLogin(phone, "", "")).value;
        assertEquals(200, sent.code);
        assertTrue(sent.sessionId, sent.sessionId.matches("PHPSESSID=\\w+"));

        LoginModelV2 again = login(mgr.sendCodeForPhoneLogin(phone, "", "")).value;
        CaptchaModelV2 image = captcha(again.sessionId);
        assertNotNull(image.mBitmap);
        assertEquals(again.sessionId, image.mSessionId);
        String answer = UserCenterRoutes.captchaAnswer(again.sessionId);
        assertEquals(200, login(mgr.sendCodeForPhoneLogin(phone, answer, again.sessionId)).value.code);

        LoginModelV2 in = login(mgr.loginByPhoneCode(phone, UserCenterRoutes.lastCode(phone), again.sessionId)).value;
        assertEquals(200, in.code);
        assertEquals(2, in.loginType);
        assertTrue(in.cookie.startsWith("I="));
        User user = user(in.cookie);
        assertEquals(phone, user.getPhone());
        assertTrue(user.isBindPhone());
        assertNull(user("I=nobody"));
    }

    @Test
    public void fTokenThenPasswordLogin() throws Exception {
        UserCenterRoutes.addAccount("pwuser", "", "", "secret12");
        Response2345 ft = resp(mgr.fetchFToken(UserCenterConfig.MID, "1", "1")).value;
        JSONObject data = new JSONObject(ft.data);
        assertTrue(ft.Set_Cookie.startsWith("PHPSESSID="));
        String key = data.getString("accountKey");

        ft = resp(mgr.fetchFToken(UserCenterConfig.MID, "1", "1", ft.Set_Cookie)).value;
        String token = new JSONObject(ft.data).getString("flToken");
        LoginModelV2 in = login(mgr.loginPassword("pwuser", "secret12", ft.Set_Cookie, token, key, "")).value;
        assertEquals(200, in.code);
        assertNotNull(user(in.cookie));
    }

    @Test
    public void loginConfig_parsesToEntity_andSurvivesSaving() {
        Outcome<LoginDataModel> out = new Outcome<>();
        mgr.fetchLoginConfig(UserCenterConfig.MID, "com.lanvitra.idiom").execute(new ResponseLoginCallBack() {
            @Override public void onResponse(LoginDataModel m) { out.set(m, true); }
        });
        LoginDataModel model = out.await().value;
        assertEquals(200, model.code);
        LoginCloudConfigEntity entity = JsonUtils.toObj(model.data, LoginCloudConfigEntity.class);
        assertEquals(4, entity.getLoginType().size());
        assertEquals(UcLoginType.PASSWORD, entity.getLoginType().get(1));
        LoginCloudConfigEntity saved = JsonUtils.toObj(JsonUtils.toJson(entity.setLocalSaveTimeStamp(5)), LoginCloudConfigEntity.class);
        assertEquals(5, saved.getLocalSaveTimeStamp());
    }

    @Test
    public void bindPhone_avatarUrl() throws Exception {
        UserCenterRoutes.addAccount("nophone", "", "", "secret12");
        Response2345 ft = resp(mgr.fetchFToken(UserCenterConfig.MID, "1", "1")).value;
        String cookie = login(mgr.loginPassword("nophone", "secret12", ft.Set_Cookie,
                new JSONObject(ft.data).getString("flToken"), "username", "")).value.cookie;
        String phone = phone();
        assertTrue(resp(mgr.sendCodeForBindPhone(cookie, "bindCode", phone, "")).ok);
        assertTrue(resp(mgr.bindPhoneV2(cookie, phone, UserCenterRoutes.lastCode(phone))).ok);
        assertEquals(phone, user(cookie).getPhone());

        String url = new JSONObject(resp(mgr.getAvatorUrl(cookie)).value.data).getString("url");
        assertTrue(url, url.contains("/clientapi/avatar/img/"));
    }

    @Test
    public void findAndResetPassword_thenLogin() throws Exception {
        String phone = phone();
        UserCenterRoutes.addAccount("forgot", phone, "", "oldpass1");
        String session = captcha(null).mSessionId;
        Outcome<PhoneEmailData> found = new Outcome<>();
        mgr.findPassword(session, "forgot", UserCenterRoutes.captchaAnswer(session)).execute(new CheckPwdInputTypeCallback() {
            @Override public void onResponse(Object o) { found.set((PhoneEmailData) o, true); }
        });
        assertEquals(phone, found.await().value.getPhone());
        assertTrue(resp(mgr.sendCodeForFindPassword(session, "phone", "")).ok);
        String code = UserCenterRoutes.lastCode(phone);
        assertTrue(resp(mgr.checkCodeForFindPassword(session, "phone", code)).ok);
        assertTrue(resp(mgr.modifyPassword(session, "phone", code, "newpass1")).ok);

        Response2345 ft = resp(mgr.fetchFToken(UserCenterConfig.MID, "1", "1")).value;
        assertEquals(200, login(mgr.loginPassword(phone, "newpass1", ft.Set_Cookie,
                new JSONObject(ft.data).getString("flToken"), "username", "")).value.code);
    }
}
