/*
 * Collects the https endpoint URLs of the passport API as string constants, all built from
 * BASE_URL except PASSWORD_LOGIN_URL.
 */
package com.zendevan.library1.network;

public class RequestURL {
    /**
     * Despite the name, this prefix is https, so every URL built from BASE_URL uses TLS.
     */
    private static final String HTTP_PREFIX = "https://";

    /**
     * BASE_URL and every URL built from it are compile-time constants that the Java compiler
     * copies into calling classes, so a change here takes effect only after those classes are
     * recompiled.
     */
    private static final String BASE_URL = HTTP_PREFIX + "passport.example";

    public static final String AUTHORIZE = BASE_URL + "/clientapi/authorize";
    public static final String PASSWORD = BASE_URL + "/clientapi/password";
    public static final String SETPASSWORD = BASE_URL + "/clientapi/password/setPassword";
    public static final String LOGIN = BASE_URL + "/clientapi/login";
    public static final String REG_PHONE = BASE_URL + "/clientapi/reg/phone";
    public static final String REG_QUICK = BASE_URL + "/clientapi/phone/quickReg";
    /**
     * PHONE_SEND_REG_CODE_CAPTCHA (sendRegPhoneCode/quick) and REGCODE_QUICK_URL
     * (sendRegCode/quick) are separate paths despite their similar names.
     */
    public static final String PHONE_SEND_REG_CODE_CAPTCHA = BASE_URL + "/clientapi/phone/sendRegPhoneCode/quick";

    //是否是需要显示验证码
    public static final String IS_ENABLE_SHOW_CAPTCHA_URL = BASE_URL + "/clientapi/check/isEnableShowCaptcha";

    //注册发送验证码
    public static final String REGCODE_QUICK_URL = BASE_URL + "/clientapi/phone/sendRegCode/quick";
    //登录发送验证码(图形验证码)
    public static final String PHONE_SEND_LOGIN_CODE_CAPTCHA = BASE_URL + "/clientapi/phone/sendLoginPhoneCode";
    /**
     * 显示图形验证码
     */
    public static final String CAPTCHA_CODE_URL = BASE_URL + "/captcha/show";

    /**
     * Unlike most paths, CAPTCHA, CAPTCHA_CODE_URL, WECHAT_LOGIN and MOBILE_LOGIN sit outside
     * /clientapi.
     */
    public static final String CAPTCHA = BASE_URL + "/captcha";
    //获取头像
    public static final String AVATOR_URL = BASE_URL + "/clientapi/avatar/url";

    public static final String USER_INFO = BASE_URL + "/clientapi/user/info";

    /**
     * MODIFY_PASSWORD points at nFind/find, while PWD_FIND further down uses find/find; the two
     * differ only in that path segment.
     */
    public static final String MODIFY_PASSWORD = BASE_URL + "/clientapi/nFind/find";

    public static final String PHONE_STATUS_URL = BASE_URL + "/clientapi/check/phoneStatus";

    public static final String EMAIL_BIND = BASE_URL + "/clientapi/email/bind";

    public static final String MODIFY_PASSWORD_URL = BASE_URL + "/clientapi/nPassword/index";

    public static final String UNION_LOGIN_URL = BASE_URL + "/clientapi/UnionLogin";

    /**
     * UNION_LOGIN_CONFIG and UNION_LOGIN_FONFIG_URL differ only in the letter case of their path,
     * so the constant a caller picks decides the exact path sent.
     */
    public static final String UNION_LOGIN_CONFIG = BASE_URL + "/clientapi/unionLogin/getConfig";

    public static final String UNION_LOGIN_FONFIG_URL = BASE_URL + "/clientapi/UnionLogin/GetConfig";

    /**
     * Written out in full rather than built from BASE_URL, so a change to BASE_URL does not reach
     * this URL.
     */
    public static final String PASSWORD_LOGIN_URL = "https://passport.example/clientapi/nUserLogin/index";
    /**
     * 找回密码
     */
    public static final String FIND_PASSWORD_URL = BASE_URL + "/clientapi/nFind/type";
    //找回密码时验证code
    public static final String CHECK_CODE_FOR_FIND_PASSWORD = BASE_URL + "/clientapi/nFind/checkCode";
    //找回密码时发送验证码
    public static final String SEND_CODE_FOR_FIND_PASSWORD = BASE_URL + "/clientapi/nFind/sendCode";
    //手机号登录
    public static final String LOGIN_BY_PHONE_CODE = BASE_URL + "/clientapi/nPhone/login";
    public static final String FETCH_FTOKEN = BASE_URL + "/clientapi/check/faction";
    //发送短信验证码
    public static final String PHONE_LOGIN_SEND_CODE = BASE_URL + "/clientapi/nPhone/sendLoginCode";
    //绑定手机号
    public static final String BIND_PHONE = BASE_URL + "/clientapi/nPhone/bind";
    //绑定手机号时发送验证码
    public static final String SEND_CODE_BIND_PHONE = BASE_URL + "/clientapi/nPhone/sendBindCode";
    //验证老手机
    public static final String CHECK_OLD_PHONE = BASE_URL + "/clientapi/nPhone/checkVerifyCode";
    //修改绑定的手机号
    public static final String MODIFY_PHONE = BASE_URL + "/clientapi/nPhone/edit";

    /**
     * 获取登录配置相关信息接口
     */
    public static final String FETCH_LOGIN_CONFIG = BASE_URL + "/clientapi/nLoginConfigCloud/index";

    public static final String THIRD_PART_LOGIN = BASE_URL + "/clientapi/nThAuthLogin/index";
    //绑定手机号
    public static final String THIRD_LOGIN_BIND_PHONE = BASE_URL + "/clientapi/nThAuthLogin/bindPhone";
    //绑定手机号时发送验证码
    public static final String THIRD_LOGIN_BIND_PHONE_SEND_CODE = BASE_URL + "/clientapi/nThAuthLogin/sendCode";
    //登录层级绑定手机时的闪验发送验证码和绑定
    public static final String THIRD_LOGIN_BIND_SY = BASE_URL + "/clientapi/nThAuthLogin/shanYanBindPhone";

    public static final String AVATOR_UPLOAD = BASE_URL + "/clientapi/avatar/upload";

    /**
     * LOGIN_WITH_REGITERED and LOGIN_WITH_UNREGISTER sit under /clientapi/phone, apart from the
     * nPhone paths used by LOGIN_BY_PHONE_CODE and the phone bind and edit constants above.
     */
    public static final String LOGIN_WITH_REGITERED = BASE_URL + "/clientapi/phone/LoginByPhone";

    public static final String LOGIN_WITH_UNREGISTER = BASE_URL + "/clientapi/phone/QuickRegByPhone";

    public static final String LOGIN_PHONE_MSG = BASE_URL + "/clientapi/phone/login";

    /**
     * PWD_FIND and the three constants after it mirror the nFind constants above under
     * /clientapi/find, with lowercase sendcode and checkcode.
     */
    public static final String PWD_FIND = BASE_URL + "/clientapi/find/find";

    public static final String PWD_FIND_TYPE = BASE_URL + "/clientapi/find/type";

    public static final String PWD_FIND_SENDCODE = BASE_URL + "/clientapi/find/sendcode";

    public static final String PWD_FIND_CHECKCODE = BASE_URL + "/clientapi/find/checkcode";

    public static final String REG_EMAIL = BASE_URL + "/clientapi/reg/email";

    public static final String EMAIL_SEND_BIND_CODE = BASE_URL + "/clientapi/email/sendBindCode";  // 绑定邮箱验证码

    public static final String PHONE_CHECK_VERIFY_CODE = BASE_URL + "/clientapi/phone/checkVerifyCode";

    public static final String WECHAT_LOGIN = BASE_URL + "/weixin/loginSDK";//微信登录url

    public static final String QQ_LOGIN = BASE_URL + "/clientapi/qq/remote"; // qq分发登录

    public static final String EMAIL_EDIT = BASE_URL + "/clientapi/email/edit"; // 修改绑定邮箱

    public static final String EMAIL_SEND_EDIT_CODE = BASE_URL + "/clientapi/email/sendEditCode"; // 发送修改绑定邮箱验证码

    public static final String EMAIL_SEND_VERIFT_CODE = BASE_URL + "/clientapi/email/sendVerifyCode"; // 发送邮箱校验验证码

    public static final String EMAIL_CHECK_VERIFY_CODE = BASE_URL + "/clientapi/email/checkVerifyCode"; // 校验验证码

    public static final String PHONE_SEND_BIND_CODE = BASE_URL + "/clientapi/phone/sendBindCode";

    public static final String PHONE_SEND_LOGIN_CODE = BASE_URL + "/clientapi/phone/sendLoginCode";

    public static final String PHONE_SEND_EDIT_CODE = BASE_URL + "/clientapi/phone/sendEditCode";  // 发送老手机

    public static final String PHONE_SEND_VERIFY_CODE = BASE_URL + "/clientapi/phone/sendVerifyCode";

    public static final String PHONE_SEND_REGCODE = BASE_URL + "/clientapi/phone/sendRegCode";

    /**
     * PHONE_EDIT and PHONE_BIND use /clientapi/phone, while MODIFY_PHONE and BIND_PHONE above use
     * /clientapi/nPhone.
     */
    public static final String PHONE_EDIT = BASE_URL + "/clientapi/phone/edit";

    public static final String PHONE_BIND = BASE_URL + "/clientapi/phone/bind";

    public static final String AUTHORIZE_UPGRADE = BASE_URL + "/clientapi/authorize/upgrade";

    public static final String PHONE_CHECK_REGCODE = BASE_URL + "/clientapi/phone/checkRegCode";

    public static final String MOBILE_LOGIN = BASE_URL + "/oauth/chinaMobile";//中国移动直接登录接口

}
