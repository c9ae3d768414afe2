// Stand-in for the user centre's account server (passport.account.example): a small account
// service with its users, sessions, SMS/email codes and captchas in memory. It decrypts with the
// AES key of com.zendevan.library1.util.AesEncrypter and checks the request sign the way
// HttpParamsUtils.buildSign makes it, with the signing key of each known app (mid).
// Codes it "sends" are kept and printed, so whoever is at the keyboard can type them; captcha
// answers are printed too.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class UserCenterRoutes {

    /** The app the manifest names (meta-data UC_MID / UC_KEY). */
    public static final String DEFAULT_MID = "andidiom";
    public static final String DEFAULT_KEY = "6f1e2d9c4b7a3508";

    private static final String AES_KEY = "uc2345passportK1";
    private static final String AES_IV = "uc2345passportV1";
    /** Codes and captchas stay valid this long. */
    private static final long CODE_TTL_MS = 10 * 60 * 1000L;
    /** Wrong passwords after which a captcha is asked for. */
    private static final int FAILURES_BEFORE_CAPTCHA = 2;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> APPS = new HashMap<>();
    private static final List<Account> ACCOUNTS = new ArrayList<>();
    private static final Map<String, Long> TOKENS = new HashMap<>();
    private static final Map<String, Session> SESSIONS = new HashMap<>();
    private static final Map<String, Code> CODES = new HashMap<>();
    private static final Map<String, String> LAST_CODE = new HashMap<>();
    /** Third-party identity ("qq:token") to uid. */
    private static final Map<String, Long> LINKED = new HashMap<>();
    /** pushData of a third-party login waiting for a phone, to its identity. */
    private static final Map<String, String> PENDING = new HashMap<>();
    private static long nextUid = 10001;
    private static String lastCaptcha;

    static {
        APPS.put(DEFAULT_MID, DEFAULT_KEY);
        addAccount("demo", "13800000000", "demo@example.com", "demo1234");
    }

    private UserCenterRoutes() {
    }

    static final class Account {
        long uid;
        String username;
        String phone = "";
        String email = "";
        String passwordMd5;
        byte[] avatar;
        int failures;
        boolean phoneChecked;
        String emailChecked;
    }

    static final class Session {
        final String id;
        String captcha;
        long captchaTime;
        String flToken;
        Long findUid;
        String findVerified;

        Session(String id) {
            this.id = id;
        }

        String cookie() {
            return "PHPSESSID=" + id;
        }
    }

    static final class Code {
        final String code;
        final long time;

        Code(String code) {
            this.code = code;
            this.time = System.currentTimeMillis();
        }
    }

    /** One request: its parameters, cookies and session. */
    static final class Req {
        HttpExchange exchange;
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, String> cookies = new HashMap<>();
        byte[] body;
        Session session;
        boolean sendSession;

        String p(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** The session of the PHPSESSID cookie, or a new one; the answer then sets its cookie. */
        Session session() {
            if (session == null) {
                session = SESSIONS.get(cookies.get("PHPSESSID"));
                if (session == null) {
                    session = new Session(StandInServer.hex(13));
                    SESSIONS.put(session.id, session);
                }
            }
            sendSession = true;
            return session;
        }

        /** The session of the PHPSESSID cookie, or null. */
        Session existingSession() {
            return SESSIONS.get(cookies.get("PHPSESSID"));
        }

        /** The logged-in account of the I cookie, or null. */
        Account account() {
            Long uid = TOKENS.get(cookies.get("I"));
            return uid == null ? null : byUid(uid);
        }
    }

    interface Route {
        Object answer(Req req) throws Exception;
    }

    /** Registers the account server's paths on the stand-in server. */
    public static void register(HttpServer server) {
        signed(server, "/clientapi/nLoginConfigCloud/index", UserCenterRoutes::loginConfig);
        signed(server, "/clientapi/check/faction", UserCenterRoutes::fToken);
        signed(server, "/clientapi/nUserLogin/index", UserCenterRoutes::passwordLogin, "checkCode");
        signed(server, "/clientapi/nPhone/sendLoginCode", UserCenterRoutes::sendLoginCode, "captchaCode");
        signed(server, "/clientapi/nPhone/login", UserCenterRoutes::phoneLogin);
        route(server, "/clientapi/user/info", UserCenterRoutes::userInfo);
        signed(server, "/captcha/show", UserCenterRoutes::captcha);
        signed(server, "/clientapi/nThAuthLogin/index", UserCenterRoutes::thirdPartLogin);
        signed(server, "/clientapi/nThAuthLogin/sendCode", UserCenterRoutes::thirdPartSendCode, "captchaCode");
        signed(server, "/clientapi/nThAuthLogin/bindPhone", UserCenterRoutes::thirdPartBindPhone);
        signed(server, "/clientapi/UnionLogin", UserCenterRoutes::unionLogin);
        route(server, "/clientapi/password", UserCenterRoutes::changePassword);
        route(server, "/clientapi/avatar/url", UserCenterRoutes::avatarUrl);
        route(server, "/clientapi/avatar/upload", UserCenterRoutes::avatarUpload);
        route(server, "/clientapi/avatar/img/", UserCenterRoutes::avatarImage);
        route(server, "/clientapi/authorize", UserCenterRoutes::authorize);
        route(server, "/clientapi/authorize/upgrade", UserCenterRoutes::authorizeUpgrade);
        signed(server, "/clientapi/nPhone/sendBindCode", UserCenterRoutes::sendBindCode, "phoneNumber", "captchaCode");
        signed(server, "/clientapi/nPhone/bind", UserCenterRoutes::bindPhone);
        signed(server, "/clientapi/nPhone/edit", UserCenterRoutes::editPhone);
        signed(server, "/clientapi/nPhone/checkVerifyCode", UserCenterRoutes::checkOldPhone);
        signed(server, "/clientapi/nFind/type", UserCenterRoutes::findType);
        signed(server, "/clientapi/nFind/sendCode", UserCenterRoutes::findSendCode, "captchaCode");
        signed(server, "/clientapi/nFind/checkCode", UserCenterRoutes::findCheckCode);
        signed(server, "/clientapi/nFind/find", UserCenterRoutes::findReset);
        route(server, "/clientapi/email/sendBindCode", UserCenterRoutes::emailSendBindCode);
        route(server, "/clientapi/email/bind", UserCenterRoutes::emailBind);
        route(server, "/clientapi/email/sendVerifyCode", UserCenterRoutes::emailSendVerifyCode);
        route(server, "/clientapi/email/checkVerifyCode", UserCenterRoutes::emailCheckVerifyCode);
        route(server, "/clientapi/email/sendEditCode", UserCenterRoutes::emailSendEditCode);
        route(server, "/clientapi/email/edit", UserCenterRoutes::emailEdit);
    }

    // ---------------------------------------------------------------- state for tests and demos

    /** Adds an account (empty phone/email for none) and returns its uid. */
    public static synchronized long addAccount(String username, String phone, String email, String password) {
        Account account = new Account();
        account.uid = nextUid++;
        account.username = username;
        account.phone = phone == null ? "" : phone;
        account.email = email == null ? "" : email;
        account.passwordMd5 = password == null ? null : StandInServer.md5(password);
        ACCOUNTS.add(account);
        return account.uid;
    }

    /** The last code sent to a phone number or email address, or null. */
    public static synchronized String lastCode(String target) {
        return LAST_CODE.get(target);
    }

    /** The answer of the last captcha drawn, or null. */
    public static synchronized String lastCaptcha() {
        return lastCaptcha;
    }

    /** Another union app's login of the phone's account (registered when new): its uid and cookie. */
    public static synchronized String[] loginElsewhere(String phone) {
        Account account = byPhone(phone);
        long uid = (account != null ? account : register(phone)).uid;
        return new String[]{String.valueOf(uid), "I=" + newToken(uid)};
    }

    /** The answer of the captcha shown to a session ("PHPSESSID=..."), or null. */
    public static synchronized String captchaAnswer(String sessionCookie) {
        Session session = SESSIONS.get(cookieMap(sessionCookie).get("PHPSESSID"));
        return session == null ? null : session.captcha;
    }

    // ---------------------------------------------------------------- routes

    private static Object loginConfig(Req req) throws Exception {
        if (!req.p("device").isEmpty() && decrypt(req.p("device")).isEmpty()) {
            return answer(400, "参数错误", null);
        }
        JSONObject data = new JSONObject();
        data.put("isNeedShanyan", true);
        data.put("isQuietLogin", true);
        data.put("isUnionLogin", true);
        data.put("protocolStatus", false);
        data.put("refreshTime", 3600);
        data.put("unionLoginConfig", "");
        data.put("loginType", new JSONArray(Arrays.asList("phone", "password", "wx", "qq")));
        return answer(200, "ok", data);
    }

    private static Object fToken(Req req) throws Exception {
        Session session = req.session();
        session.flToken = StandInServer.hex(16);
        JSONObject data = new JSONObject();
        data.put("flToken", session.flToken);
        // The name of the account parameter of /clientapi/nUserLogin/index.
        data.put("accountKey", "username");
        data.put("", "username");
        data.put("showCaptcha", 1);
        data.put("openCMLogin", 1);
        data.put("openWXLogin", 1);
        data.put("openQQLogin", 1);
        data.put("openUnionLogin", 0);
        data.put("openUnionRegister", 0);
        return answer(200, "ok", data);
    }

    private static Object passwordLogin(Req req) throws Exception {
        Session session = req.existingSession();
        String flToken = session == null ? null : session.flToken;
        if (session != null) {
            session.flToken = null;
        }
        if (flToken == null || !StandInServer.md5(flToken).equals(req.p("flToken"))) {
            return answer(402, "请求已失效，请重试", null);
        }
        String accountName = decrypt(req.p("username"));
        if (accountName.isEmpty()) {
            return answer(400, "请输入账号", null);
        }
        Account account = byAccountName(accountName);
        if (account != null && account.failures >= FAILURES_BEFORE_CAPTCHA) {
            if (req.p("checkCode").isEmpty()) {
                return answer(305, "请输入图片验证码", null);
            }
            if (!takeCaptcha(session, req.p("checkCode"))) {
                return answer(304, "图片验证码错误", null);
            }
        }
        String passwordMd5 = decrypt(req.p("password"));
        if (account == null || account.passwordMd5 == null || !account.passwordMd5.equals(passwordMd5)) {
            if (account != null) {
                account.failures++;
            }
            return answer(400, "账号或密码错误", null);
        }
        account.failures = 0;
        return loggedIn(account, 1);
    }

    private static Object sendLoginCode(Req req) throws Exception {
        String phone = decrypt(req.p("phoneNumber"));
        if (!isMobile(phone)) {
            return answer(400, "手机号码格式不正确", null);
        }
        return sendCode(req, "login", phone);
    }

    private static Object phoneLogin(Req req) throws Exception {
        String phone = decrypt(req.p("phoneNumber"));
        if (!isMobile(phone)) {
            return answer(400, "手机号码格式不正确", null);
        }
        if (!takeCode("login", phone, req.p("verifyCode"))) {
            return answer(303, "验证码错误", null);
        }
        return loginByPhone(phone);
    }

    private static Object userInfo(Req req) throws Exception {
        Account account = req.account();
        if (account == null) {
            return answer(401, "登录已失效，请重新登录", null);
        }
        JSONObject data = new JSONObject();
        data.put("uid", account.uid);
        data.put("username", account.username);
        data.put("phone", account.phone);
        data.put("email", account.email);
        data.put("bindPhone", !account.phone.isEmpty());
        data.put("bindEmail", !account.email.isEmpty());
        return answer(200, "ok", data);
    }

    private static Object captcha(Req req) throws Exception {
        Session session = req.session();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(RANDOM.nextInt(10));
        }
        session.captcha = code.toString();
        session.captchaTime = System.currentTimeMillis();
        lastCaptcha = session.captcha;
        log("captcha for " + session.cookie() + ": " + session.captcha);
        return captchaImage(session.captcha);
    }

    private static Object thirdPartLogin(Req req) throws Exception {
        String act = req.p("act");
        if (!Arrays.asList("qq", "weixin", "shanyan").contains(act) || req.p("accessToken").isEmpty()) {
            return answer(400, "授权失败", null);
        }
        if ("shanyan".equals(act)) {
            return loginByPhone(GatewayAuthRoutes.takeNumber(req.p("accessToken")));
        }
        String identity = act + ":" + req.p("accessToken");
        Long uid = LINKED.get(identity);
        if (uid != null) {
            return loggedIn(byUid(uid), 1);
        }
        // Not linked yet: the app asks for a phone and sends info back as pushData.
        String info = StandInServer.hex(16);
        PENDING.put(info, identity);
        JSONObject data = new JSONObject();
        data.put("bindPhone", "phone");
        data.put("info", info);
        return answer(200, "请绑定手机号", data);
    }

    /** The number logs in its account, or registers one; one-key login gives the carrier token's number, or null. */
    private static Object loginByPhone(String phone) throws Exception {
        if (phone == null) {
            return answer(400, "授权失败", null);
        }
        Account account = byPhone(phone);
        if (account != null) {
            return loggedIn(account, 1);
        }
        return loggedIn(register(phone), 2);
    }

    private static Object thirdPartSendCode(Req req) throws Exception {
        String phone = decrypt(req.p("phoneNumber"));
        if (!isMobile(phone)) {
            return answer(400, "手机号码格式不正确", null);
        }
        return sendCode(req, "thirdBind", phone);
    }

    private static Object thirdPartBindPhone(Req req) throws Exception {
        String identity = PENDING.get(req.p("pushData"));
        if (identity == null || !identity.startsWith(req.p("act") + ":")) {
            return answer(400, "授权已失效，请重新登录", null);
        }
        String phone = decrypt(req.p("phoneNumber"));
        if (!isMobile(phone)) {
            return answer(400, "手机号码格式不正确", null);
        }
        if (!takeCode("thirdBind", phone, req.p("verifyCode"))) {
            return answer(303, "验证码错误", null);
        }
        PENDING.remove(req.p("pushData"));
        Account account = byPhone(phone);
        int loginType = 1;
        if (account == null) {
            account = register(phone);
            loginType = 2;
        }
        LINKED.put(identity, account.uid);
        return loggedIn(account, loginType);
    }

    private static Object unionLogin(Req req) throws Exception {
        Session session = req.existingSession();
        String header = req.exchange.getRequestHeaders().getFirst("X-UC-FTOKEN");
        if (session == null || session.flToken == null || !StandInServer.md5(session.flToken).equals(header)) {
            return answer(402, "请求已失效，请重试", null);
        }
        session.flToken = null;
        Long uid = TOKENS.get(decrypt(req.p("data")));
        if (uid == null) {
            return answer(500, "账号已失效", null);
        }
        String token = newToken(uid);
        return answer(200, "ok", encrypt("I=" + token));
    }

    /** Old and new password come as MD5; the new one holds for the next login. */
    private static Object changePassword(Req req) throws Exception {
        Account account = req.account();
        if (account == null) {
            return answer(401, "请重新登录", null);
        }
        if (account.passwordMd5 == null || !account.passwordMd5.equals(req.p("oldPassword"))) {
            return answer(400, "原密码错误", null);
        }
        if (!req.p("password").matches("[0-9a-f]{32}")) {
            return answer(400, "参数错误", null);
        }
        account.passwordMd5 = req.p("password");
        account.failures = 0;
        return answer(200, "修改成功", null);
    }

    private static Object avatarUrl(Req req) throws Exception {
        Account account = req.account();
        if (account == null) {
            return answer(401, "请登录", null);
        }
        return answer(200, "ok", new JSONObject().put("url", avatarUrlOf(req, account)));
    }

    private static Object avatarUpload(Req req) throws Exception {
        Account account = req.account();
        if (account == null) {
            return answer(401, "请登录", null);
        }
        Map<String, byte[]> parts = StandInServer.multipart(req.body, req.exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] file = parts == null ? null : parts.get("file");
        if (file == null || file.length == 0) {
            return answer(400, "请选择头像文件", null);
        }
        account.avatar = file;
        return answer(200, "上传成功", new JSONObject().put("url", avatarUrlOf(req, account)));
    }

    private static Object avatarImage(Req req) throws Exception {
        String path = req.exchange.getRequestURI().getPath();
        Account account;
        try {
            account = byUid(Long.parseLong(path.substring(path.lastIndexOf('/') + 1)));
        } catch (NumberFormatException e) {
            account = null;
        }
        if (account == null) {
            return new byte[0];
        }
        return account.avatar != null ? account.avatar : png(solidImage(64, new Color((int) (account.uid * 0x3a5f1d) & 0xffffff)));
    }

    private static Object authorize(Req req) throws Exception {
        Account account = req.account();
        if (account == null) {
            return answer(401, "登录已失效", null);
        }
        return answer(200, "ok", new JSONObject().put("I", req.cookies.get("I")));
    }

    private static Object authorizeUpgrade(Req req) throws Exception {
        Account account = byAccountName(req.p("account"));
        if (account == null) {
            try {
                account = byUid(Long.parseLong(req.p("account")));
            } catch (NumberFormatException ignored) {
                account = null;
            }
        }
        String proof = req.p("password");
        Long tokenUid = TOKENS.get(cookieMap(proof).containsKey("I") ? cookieMap(proof).get("I") : proof);
        boolean valid = account != null && ((tokenUid != null && tokenUid == account.uid)
                || (account.passwordMd5 != null && account.passwordMd5.equals(proof)));
        if (!valid) {
            return answer(401, "登录已失效", null);
        }
        return answer(200, "ok", new JSONObject().put("I", newToken(account.uid)));
    }

    private static Object sendBindCode(Req req) throws Exception {
        Account account = req.account();
        if (account == null) {
            return answer(401, "请登录", null);
        }
        String sendType = req.p("sendType");
        if ("verifyCode".equals(sendType)) {
            if (account.phone.isEmpty()) {
                return answer(400, "未绑定手机", null);
            }
            return sendCode(req, "verifyPhone", account.phone);
        }
        String phone = decrypt(req.p("phoneNumber"));
        if (!isMobile(phone)) {
            return answer(400, "手机号码格式不正确", null);
        }
        Account owner = byPhone(phone);
        if (owner != null) {
            return answer(400, "该手机号已被绑定", null);
        }
        if ("bindCode".equals(sendType)) {
            return sendCode(req, "bindPhone", phone);
        }
        if ("editCode".equals(sendType)) {
            return sendCode(req, "editPhone", phone);
        }
        return answer(400, "参数错误", null);
    }

    private static Object bindPhone(Req req) throws Exception {
        Account account = req.account();
        if (account == null) {
            return answer(401, "请登录", null);
        }
        if (!account.phone.isEmpty()) {
            return answer(400, "已绑定手机", null);
        }
        String phone = decrypt(req.p("phoneNumber"));
        if (!takeCode("bindPhone", phone, req.p("verifyCode"))) {
            return answer(303, "验证码错误", null);
        }
        if (byPhone(phone) != null) {
            return answer(400, "该手机号已被绑定", null);
        }
        account.phone = phone;
        return answer(200, "绑定成功", null);
    }

    private static Object editPhone(Req req) throws Exception {
        Account account = req.account();
        if (account == null) {
            return answer(401, "请登录", null);
        }
        if (!account.phoneChecked) {
            return answer(400, "请先验证原手机", null);
        }
        String phone = decrypt(req.p("phoneNumber"));
        if (!takeCode("editPhone", phone, req.p("verifyCode"))) {
            return answer(303, "验证码错误", null);
        }
        if (byPhone(phone) != null) {
            return answer(400, "该手机号已被绑定", null);
        }
        account.phone = phone;
        account.phoneChecked = false;
        return answer(200, "修改成功", null);
    }

    private static Object checkOldPhone(Req req) throws Exception {
        Account account = req.account();
        if (account == null) {
            return answer(401, "请登录", null);
        }
        if (!takeCode("verifyPhone", account.phone, req.p("verifyCode"))) {
            return answer(303, "验证码错误", null);
        }
        account.phoneChecked = true;
        return answer(200, "ok", null);
    }

    private static Object findType(Req req) throws Exception {
        Session session = req.session();
        if (!takeCaptcha(session, req.p("captchaCode"))) {
            return answer(304, "图片验证码错误", null);
        }
        Account account = byAccountName(decrypt(req.p("username")));
        if (account == null) {
            return answer(400, "账号不存在", null);
        }
        session.findUid = account.uid;
        session.findVerified = null;
        JSONObject data = new JSONObject();
        data.put("phone", account.phone);
        data.put("email", account.email);
        return answer(200, "ok", data);
    }

    private static Object findSendCode(Req req) throws Exception {
        Session session = req.session();
        Account account = session.findUid == null ? null : byUid(session.findUid);
        if (account == null) {
            return answer(400, "请重新找回密码", null);
        }
        String target = findTarget(account, req.p("from"));
        if (target.isEmpty()) {
            return answer(400, "未绑定" + ("email".equals(req.p("from")) ? "邮箱" : "手机"), null);
        }
        return sendCode(req, "find", target);
    }

    private static Object findCheckCode(Req req) throws Exception {
        Session session = req.session();
        Account account = session.findUid == null ? null : byUid(session.findUid);
        if (account == null) {
            return answer(400, "请重新找回密码", null);
        }
        if (!checkCode("find", findTarget(account, req.p("from")), req.p("code"))) {
            return answer(303, "验证码错误", null);
        }
        session.findVerified = req.p("from") + ":" + req.p("code");
        return answer(200, "ok", null);
    }

    private static Object findReset(Req req) throws Exception {
        Session session = req.session();
        Account account = session.findUid == null ? null : byUid(session.findUid);
        String verified = req.p("from") + ":" + req.p("verifyCode");
        if (account == null || !verified.equals(session.findVerified)
                || !takeCode("find", findTarget(account, req.p("from")), req.p("verifyCode"))) {
            return answer(303, "验证码已失效，请重新获取", null);
        }
        String password = decrypt(req.p("password"));
        if (password.length() < 6 || password.length() > 16) {
            return answer(400, "密码需为6-16个字符", null);
        }
        account.passwordMd5 = StandInServer.md5(password);
        account.failures = 0;
        session.findUid = null;
        session.findVerified = null;
        return answer(200, "重置密码成功", null);
    }

    private static Object emailSendBindCode(Req req) throws Exception {
        Account account = req.account();
        if (account == null) {
            return answer(401, "请重新登录", null);
        }
        String email = req.p("email");
        if (!isEmail(email)) {
            return answer(400, "邮箱格式不正确", null);
        }
        if (byEmail(email) != null) {
            return answer(400, "该邮箱已被绑定", null);
        }
        return sendCode(req, "bindEmail", email);
    }

    private static Object emailBind(Req req) throws Exception {
        Account account = req.account();
        if (account == null) {
            return answer(401, "请重新登录", null);
        }
        String email = req.p("email");
        if (!takeCode("bindEmail", email, req.p("verifyCode"))) {
            return answer(303, "验证码错误", null);
        }
        if (byEmail(email) != null) {
            return answer(400, "该邮箱已被绑定", null);
        }
        account.email = email;
        return answer(200, "绑定成功", null);
    }

    private static Object emailSendVerifyCode(Req req) throws Exception {
        Account account = req.account();
        if (account == null) {
            return answer(401, "请重新登录", null);
        }
        if (account.email.isEmpty()) {
            return answer(400, "未绑定邮箱", null);
        }
        return sendCode(req, "verifyEmail", account.email);
    }

    private static Object emailCheckVerifyCode(Req req) throws Exception {
        Account account = req.account();
        if (account == null) {
            return answer(401, "请重新登录", null);
        }
        if (!takeCode("verifyEmail", account.email, req.p("verifyCode"))) {
            return answer(303, "验证码错误", null);
        }
        account.emailChecked = req.p("verifyCode");
        return answer(200, "ok", null);
    }

    private static Object emailSendEditCode(Req req) throws Exception {
        Account account = req.account();
        if (account == null) {
            return answer(401, "请重新登录", null);
        }
        if (account.emailChecked == null || !account.emailChecked.equals(req.p("verifyCode"))) {
            return answer(400, "请先验证原邮箱", null);
        }
        String email = req.p("email");
        if (!isEmail(email)) {
            return answer(400, "邮箱格式不正确", null);
        }
        if (byEmail(email) != null) {
            return answer(400, "该邮箱已被绑定", null);
        }
        return sendCode(req, "editEmail", email);
    }

    private static Object emailEdit(Req req) throws Exception {
        Account account = req.account();
        if (account == null) {
            return answer(401, "请重新登录", null);
        }
        String email = req.p("email");
        if (!takeCode("editEmail", email, req.p("verifyCode"))) {
            return answer(303, "验证码错误", null);
        }
        account.email = email;
        account.emailChecked = null;
        return answer(200, "修改成功", null);
    }

    // ---------------------------------------------------------------- codes, captchas, logins

    /**
     * Sends a code to a phone or email. A repeat send to the same target within the code's
     * lifetime needs the captcha of the request's session: 305 without one, 304 for a wrong one.
     */
    private static Object sendCode(Req req, String purpose, String target) throws Exception {
        String key = purpose + ":" + target;
        Code last = CODES.get(key);
        Session session = req.session();
        if (last != null && System.currentTimeMillis() - last.time < CODE_TTL_MS) {
            if (req.p("captchaCode").isEmpty()) {
                return answer(305, "请输入图片验证码", null);
            }
            if (!takeCaptcha(session, req.p("captchaCode"))) {
                return answer(304, "图片验证码错误", null);
            }
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(key, new Code(code));
        LAST_CODE.put(target, code);
        log((target.contains("@") ? "email" : "SMS") + " code for " + target + " (" + purpose + "): " + code);
        return answer(200, "验证码已发送", null);
    }

    private static boolean checkCode(String purpose, String target, String code) {
        Code sent = CODES.get(purpose + ":" + target);
        return sent != null && !code.isEmpty() && sent.code.equals(code)
                && System.currentTimeMillis() - sent.time < CODE_TTL_MS;
    }

    /** Checks a code and, when right, uses it up. */
    private static boolean takeCode(String purpose, String target, String code) {
        if (!checkCode(purpose, target, code)) {
            return false;
        }
        CODES.remove(purpose + ":" + target);
        return true;
    }

    /** Checks the session's captcha; each captcha answers one check only. */
    private static boolean takeCaptcha(Session session, String answer) {
        if (session == null || session.captcha == null) {
            return false;
        }
        boolean right = session.captcha.equalsIgnoreCase(answer)
                && System.currentTimeMillis() - session.captchaTime < CODE_TTL_MS;
        session.captcha = null;
        return right;
    }

    private static JSONObject loggedIn(Account account, int loginType) throws Exception {
        JSONObject data = new JSONObject();
        data.put("I", newToken(account.uid));
        data.put("loginType", loginType);
        return answer(200, "登录成功", data);
    }

    /** A new account for a phone that logs in for the first time, with no password. */
    private static Account register(String phone) {
        return byUid(addAccount("u" + phone.substring(7) + StandInServer.hex(2), phone, "", null));
    }

    private static String newToken(long uid) {
        String token = StandInServer.hex(16);
        TOKENS.put(token, uid);
        return token;
    }

    private static String findTarget(Account account, String from) {
        return "email".equals(from) ? account.email : "phone".equals(from) ? account.phone : "";
    }

    private static String avatarUrlOf(Req req, Account account) {
        String host = req.exchange.getRequestHeaders().getFirst("Host");
        int version = account.avatar == null ? 0 : Arrays.hashCode(account.avatar) & 0xffff;
        return "http://" + host + "/clientapi/avatar/img/" + account.uid + "?v=" + version;
    }

    // ---------------------------------------------------------------- accounts

    private static Account byUid(long uid) {
        for (Account account : ACCOUNTS) {
            if (account.uid == uid) {
                return account;
            }
        }
        return null;
    }

    private static Account byPhone(String phone) {
        for (Account account : ACCOUNTS) {
            if (!phone.isEmpty() && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private static Account byEmail(String email) {
        for (Account account : ACCOUNTS) {
            if (!email.isEmpty() && email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    /** An account by user name, phone or email. */
    private static Account byAccountName(String name) {
        for (Account account : ACCOUNTS) {
            if (name.equals(account.username)) {
                return account;
            }
        }
        Account account = byPhone(name);
        return account != null ? account : byEmail(name);
    }

    private static boolean isMobile(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }

    private static boolean isEmail(String email) {
        return email.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    }

    // ---------------------------------------------------------------- HTTP

    private static void route(HttpServer server, String path, Route route) {
        server.createContext(path, exchange -> handle(exchange, path, route, null));
    }

    /** A route whose parameters carry "sign"; the named optional parameters are not signed. */
    private static void signed(HttpServer server, String path, Route route, String... unsigned) {
        Set<String> unsignedNames = new HashSet<>(Arrays.asList(unsigned));
        server.createContext(path, exchange -> handle(exchange, path, route, unsignedNames));
    }

    private static void handle(HttpExchange exchange, String path, Route route, Set<String> unsigned) throws IOException {
        try {
            Object result;
            Req req = new Req();
            synchronized (UserCenterRoutes.class) {
                // A context also gets longer paths below it; only the avatar images use that.
                if (!path.endsWith("/") && !exchange.getRequestURI().getPath().equals(path)) {
                    StandInServer.send(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                readRequest(exchange, req);
                if (unsigned != null && !signatureValid(req.params, unsigned)) {
                    result = answer(403, "签名错误", null);
                } else {
                    result = route.answer(req);
                }
            }
            if (req.sendSession && req.session != null) {
                exchange.getResponseHeaders().add("Set-Cookie", req.session.cookie() + "; path=/");
            }
            if (result instanceof byte[]) {
                byte[] bytes = (byte[]) result;
                StandInServer.send(exchange, bytes.length == 0 ? 404 : 200, "image/png", bytes);
            } else {
                StandInServer.sendJson(exchange, result.toString());
            }
        } catch (Exception e) {
            log(path + " failed: " + e);
            StandInServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void readRequest(HttpExchange exchange, Req req) throws IOException {
        req.exchange = exchange;
        try (InputStream in = exchange.getRequestBody()) {
            req.body = in.readAllBytes();
        }
        req.params.putAll(StandInServer.form(exchange.getRequestURI().getRawQuery()));
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            req.params.putAll(StandInServer.form(new String(req.body, StandardCharsets.UTF_8)));
        }
        List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                req.cookies.putAll(cookieMap(header));
            }
        }
    }

    /** Recomputes the client's sign over the signed parameters with the app's key. */
    private static boolean signatureValid(Map<String, String> params, Set<String> unsigned) {
        String key = APPS.get(params.get("mid"));
        if (key == null) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("sign") && !unsigned.contains(entry.getKey())) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(key);
        return StandInServer.md5(sb.toString()).equals(params.get("sign"));
    }

    /** "a=1; b=2" (separated by ';') as a map. */
    private static Map<String, String> cookieMap(String header) {
        Map<String, String> map = new HashMap<>();
        if (header == null) {
            return map;
        }
        for (String pair : header.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return map;
    }

    private static JSONObject answer(int code, String msg, Object data) throws Exception {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        if (data != null) {
            json.put("data", data);
        }
        return json;
    }

    // ---------------------------------------------------------------- crypto, images

    private static String encrypt(String plain) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** "" when the text is not the cipher text of this key. */
    private static String decrypt(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) {
            return "";
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    /** Seven-segment digits on a light ground with a few noise lines; no fonts needed. */
    private static byte[] captchaImage(String digits) throws IOException {
        // Segments a..g of each digit, as bits 0..6.
        int[] segments = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        BufferedImage image = solidImage(0, new Color(0xf0, 0xf4, 0xf8));
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xb0, 0xc0, 0xd0));
        for (int i = 0; i < 6; i++) {
            g.drawLine(RANDOM.nextInt(120), RANDOM.nextInt(48), RANDOM.nextInt(120), RANDOM.nextInt(48));
        }
        g.setColor(new Color(0x20, 0x30, 0x60));
        for (int i = 0; i < digits.length(); i++) {
            int s = segments[digits.charAt(i) - '0'];
            int x = 12 + i * 26;
            int y = 8 + RANDOM.nextInt(5);
            int[][] rects = {{x, y, 16, 3}, {x + 14, y, 3, 16}, {x + 14, y + 15, 3, 16}, {x, y + 29, 16, 3},
                    {x, y + 15, 3, 16}, {x, y, 3, 16}, {x, y + 14, 16, 3}};
            for (int k = 0; k < 7; k++) {
                if ((s & (1 << k)) != 0) {
                    g.fillRect(rects[k][0], rects[k][1], rects[k][2], rects[k][3]);
                }
            }
        }
        g.dispose();
        return png(image);
    }

    /** A square of the given size and colour; size 0 gives the 120x48 captcha ground. */
    private static BufferedImage solidImage(int size, Color color) {
        BufferedImage image = size == 0 ? new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB)
                : new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        return image;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void log(String line) {
        System.out.println("[stand-in account server] " + line);
    }
}
