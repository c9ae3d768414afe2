/*
 * Reads and writes one boolean flag, KEY_PROTOCOL_CHECKED, through DataUtil. Both calls use the
 * context returned by UserCenterSDK.getInstance().getContext().
 */
package com.zendevan.utils;

import com.zendevan.UserCenterSDK;
import com.zendevan.library1.util.DataUtil;

/**
 * 登录协议勾选状态，保存在 SDK 的 SharedPreferences 中；登录成功或同意协议弹窗后即视为已勾选
 */
public class ProtocolPrefs {
    private static final String KEY_PROTOCOL_CHECKED = "KEY_PROTOCOL_CHECKED";

    public static boolean isProtocolChecked() {
        return DataUtil.getBoolean(UserCenterSDK.getInstance().getContext(), KEY_PROTOCOL_CHECKED);
    }

    public static void setProtocolChecked(boolean checked) {
        DataUtil.setBooleanToSharedPre(UserCenterSDK.getInstance().getContext(), KEY_PROTOCOL_CHECKED, checked);
    }
}
