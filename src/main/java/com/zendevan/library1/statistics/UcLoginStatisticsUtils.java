package com.zendevan.library1.statistics;

import android.text.TextUtils;

import com.statistic2345.IWlbClient;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.UcLoginType;
import com.zendevan.library1.util.UcLog;

/**
 * Sends the SDK's page events to the statistics client and the host's UcEventListener set on
 * UserCenter2345Manager.
 */
public class UcLoginStatisticsUtils {

    /**
     * Same as passing "" for extra, which the joined name leaves out.
     */
    public static void sendLoginPageEvent(String page, String position, String event) {
        sendLoginPageEvent(page, position, event, "");
    }

    /**
     * The statistics client gets one event name: the non-empty parts joined by "_", e.g.
     * ("dlbg", "all", "show") gives "dlbg_all_show".
     */
    public static void sendLoginPageEvent(String page, String position, String event, String extra) {
        StringBuilder name = new StringBuilder();
        for (String part : new String[]{page, position, event, extra}) {
            // Null and "" parts are both skipped, so ("dlbg", null, "show") gives "dlbg_show" with
            // no double underscore.
            if (!TextUtils.isEmpty(part)) {
                if (name.length() > 0) {
                    name.append('_');
                }
                name.append(part);
            }
        }
        UcLog.i("statistics event " + name);
        UserCenter2345Manager manager = UserCenter2345Manager.getInstance();
        IWlbClient client = manager.getWlbClient();
        // With every part empty the client gets nothing, but the listener below is still called.
        if (client != null && name.length() > 0) {
            client.onEvent(name.toString());
        }
        UcEventListener listener = manager.getUcEventListener();
        if (listener != null) {
            // The listener never sees null. Each part is passed as it came, or "" when null.
            listener.onEvent(page == null ? "" : page, position == null ? "" : position,
                    event == null ? "" : event, extra == null ? "" : extra);
        }
    }

    /** The page name events of a login form use, by UcLoginType type name. */
    public static String getLoginPageName(String loginType) {
        // The type is compared by its type name, so a null or unknown type falls through.
        if (TextUtils.equals(loginType, UcLoginType.PASSWORD.getTypeName())) {
            return "mmlogin";
        } else if (TextUtils.equals(loginType, UcLoginType.WX.getTypeName())) {
            return "wxlogin";
        } else if (TextUtils.equals(loginType, UcLoginType.QQ.getTypeName())) {
            return "qqlogin";
        }
        // Any type other than password, WeChat or QQ counts as a phone login.
        return "phonelogin";
    }
}
