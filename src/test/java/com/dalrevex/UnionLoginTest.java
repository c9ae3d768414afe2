/*
 * Robolectric tests of the user center's union login. An account stored with updateAccount is
 * offered on UnionAccountActivity. Ticking the box and pressing login goes through
 * UnionClientReciveActivity, which must already be finishing, and the result then reaches the
 * UcHost callback or an ILoginInBackgroundCallBack. Logins complete later, so tests poll with
 * await. An account whose cookie no longer logs in is removed from the list. With no stored
 * account, the page login goes to UCLoginActivity and a background login reports error.
 */
package com.dalrevex;

import static com.zendevan.UcHost.app;
import static com.zendevan.UcHost.await;
import static com.zendevan.UcHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dalrevex.callback.ILoginInBackgroundCallBack;
import com.dalrevex.ui.UnionClientReciveActivity;
import com.zendevan.R;
import com.zendevan.UcHost;
import com.zendevan.UserCenterSDK;
import com.zendevan.activity.UCLoginActivity;
import com.zendevan.activity.UnionAccountActivity;
import com.zendevan.library1.model.User;
import com.zendevan.view.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Union login: accounts the apps share through UnionAccountStore, offered, used and removed. */
@RunWith(RobolectricTestRunner.class)
public class UnionLoginTest {
    /**
     * Records what the SDK reports to the host: the calls it gets, the logged-in user and the
     * login type.
     */
    private final UcHost host = new UcHost();

    /** What a background login reported, in order. */
    static class Background implements ILoginInBackgroundCallBack {
        /**
         * Callback names in the order they arrived; the test clears the list between logins.
         */
        final List<String> events = new ArrayList<>();
        User user;

        @Override
        public void onLoginInBackgroundStart() {
            events.add("start");
        }

        @Override
        public void onSuccess(String cookie, User user) {
            this.user = user;
            events.add("success");
        }

        @Override
        public void onError() {
            events.add("error");
        }

        @Override
        public void onTimeOut() {
            events.add("timeout");
        }
    }

    @Before
    public void setUp() {
        shadowOf(app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        UcHost.init(true);
    }

    private UnionAccountActivity pickAndLogIn() {
        // With a stored account this opens UnionAccountActivity rather than the login page.
        UserCenterSDK.getInstance().toLoginActivity(app(), true, host);
        UnionAccountActivity picker = next();
        picker.findViewById(R.id.checkBoxLayout).performClick();
        picker.findViewById(R.id.btn_login).performClick();
        UnionClientReciveActivity receiver = next();
        // The receiving activity must already be finishing by the time it is reached.
        assertTrue(receiver.isFinishing());
        return picker;
    }

    @Test
    public void savedAccountIsOfferedAndPickingItLogsIn() {
        UserCenterSDK.getInstance().updateAccount("13612340001", "20001", UcHost.cookieOf("13612340001"));
        UnionAccountActivity picker = pickAndLogIn();
        assertEquals("13612340001", ((TextView) picker.findViewById(R.id.tv_account1)).getText().toString());
        // At this point the host has only been asked to finish itself.
        assertEquals("[finishHost]", host.calls.toString());
        await(() -> host.user != null);
        assertEquals(1, host.loginType);
        assertEquals("13612340001", host.user.getPhone());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void deadAccountIsDroppedAndAnotherWayOffered() {
        // A cookie that cannot log in: the login fails, the account is removed and a ConfirmDialog
        // offers another way in.
        UserCenterSDK.getInstance().updateAccount("13612340002", "20002", "I=0000dead");
        pickAndLogIn();
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(UserCenterSDK.getInstance().getFilterAccountList().isEmpty());

        // Confirming the dialog opens the regular login page.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(UCLoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backgroundLoginNeedsAStoredAccount() {
        Background background = new Background();
        // With no stored account the callback gets error right away, with no start before it.
        UserCenterSDK.getInstance().loginInBackground(app(), background);
        assertEquals("[error]", background.events.toString());

        UserCenterSDK.getInstance().updateAccount("13612340003", "20003", UcHost.cookieOf("13612340003"));
        background.events.clear();
        UserCenterSDK.getInstance().loginInBackground(app(), background);
        await(() -> background.user != null);
        assertEquals("[start, success]", background.events.toString());
        assertEquals("13612340003", background.user.getPhone());

        // removeAccount reports true here and empties the list, so the next background login gets
        // error again.
        assertTrue(UserCenterSDK.getInstance().removeAccount());
        assertTrue(UserCenterSDK.getInstance().getFilterAccountList().isEmpty());
        background.events.clear();
        UserCenterSDK.getInstance().loginInBackground(app(), background);
        assertEquals("[error]", background.events.toString());
    }

    @Test
    public void withNoSharedAccountLoginGoesToTheLoginPage() {
        // Nothing was stored in this test, so no picker is shown.
        UserCenterSDK.getInstance().toLoginActivity(app(), true, host);
        assertEquals(UCLoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
