/*
 * Robolectric tests of the user centre's views on a plain activity: a captcha dialog whose images
 * come from the server that StandInServer starts, a protocol dialog with a clickable link, a
 * one-button dialog, a six-digit code input and custom toasts. setUp starts the server, sets
 * UserCenterConfig to the routes' default MID and key, and initialises the manager before any test
 * builds a view, so the captcha dialog has something to load from. The await helper pumps the
 * paused main looper until a condition holds, which the asynchronous image loads need. The bitmap
 * helper reads an ImageView's bitmap, or null.
 */
package com.zendevan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevan.R;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;
import stubserver.UserCenterRoutes;

/** The user centre's dialogs, toasts and code view, shown on an activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
    /**
     * A fresh activity is built for each test in setUp; every dialog, toast and view in the tests
     * is created against it.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // The server is started first because the manager's init and the captcha loads that follow
        // send requests to it.
        StandInServer.start();
        // MID and UCKey are static fields, so every test shares them; they are set to the values
        // the server's routes use by default.
        UserCenterConfig.MID = UserCenterRoutes.DEFAULT_MID;
        UserCenterConfig.UCKey = UserCenterRoutes.DEFAULT_KEY;
        // setup() takes the activity through create, start and resume, so it can host dialogs and
        // take a content view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Init runs only after the config fields are set, and it is given the application rather
        // than the activity.
        UserCenter2345Manager.getInstance().init(activity.getApplication(), 30000);
    }

    /**
     * Polls for at most 10 s of wall-clock time. Each pass idles the main looper so callbacks
     * posted from background work run, then sleeps 5 ms so that work can move on. The final assert
     * re-checks the condition, so one that turns true on the last pass still passes; otherwise the
     * test fails with "timed out".
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Returns null both when there is no drawable and when the drawable is not a BitmapDrawable,
     * so callers can simply wait for a non-null result.
     */
    static Bitmap bitmap(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void captchaDialogLoadsRefreshesAndHandsOverTheAnswer() {
        CaptchaDialog dialog = new CaptchaDialog(activity, null);
        List<CaptchaDialog> confirmed = new ArrayList<>();
        // Each confirm adds the dialog it was given, so the list's size counts how many confirms
        // fired.
        dialog.setOnConfirmListener(confirmed::add);
        dialog.show();
        ImageView image = dialog.findViewById(R.id.verifyCodeImageView);
        // The wait asks for a bitmap wider than 48 px, not just any drawable, before the first
        // image is taken as loaded.
        await(() -> bitmap(image) != null && bitmap(image).getWidth() > 48);
        Bitmap first = bitmap(image);
        // The session is a cookie string starting "PHPSESSID="; the server keys its captcha answer
        // on it, which is how the test looks the answer up.
        String session = dialog.getSessionId();
        assertTrue(session, session.startsWith("PHPSESSID="));
        String firstAnswer = UserCenterRoutes.captchaAnswer(session);
        assertNotNull(firstAnswer);

        // A click on the image asks for a new captcha. The wait compares by reference, so any new
        // Bitmap object ends it.
        image.performClick();
        await(() -> bitmap(image) != first);
        assertEquals("one session, a new captcha", session, dialog.getSessionId());

        // With the input still empty, confirm must not reach the listener.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue("nothing typed, nothing confirmed", confirmed.isEmpty());
        // The answer is read again after the refresh because the server now holds the newer
        // captcha's answer for the same session.
        String answer = UserCenterRoutes.captchaAnswer(session);
        ((EditText) dialog.findViewById(R.id.verifyCodeEditText)).setText(answer);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(1, confirmed.size());
        assertSame(dialog, confirmed.get(0));
        // getInputCode returns the text typed into verifyCodeEditText.
        assertEquals(answer, dialog.getInputCode());

        // showErrorAndRefresh makes the error tip visible; cancel then dismisses the dialog.
        dialog.showErrorAndRefresh();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.verifyCodeErrorTips).getVisibility());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void protocolDialogButtonsAndLink() {
        List<String> events = new ArrayList<>();
        // The span covers offsets 6 to 12, that is 《用户协议》 including both brackets: 请0 阅1 读2 并3 同4
        // 意5 《6 用7 … 》11, with 后 at 12 left out.
        SpannableString content = new SpannableString("请阅读并同意《用户协议》后再登录");
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                events.add("link");
            }
        }, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each callback logs which button fired and whether the dialog was still showing. The
        // expected "false" shows the dialog is dismissed before the listener is called.
        ProtocolDialog.OnProtocolListener listener = new ProtocolDialog.OnProtocolListener() {
            @Override
            public void onCancel(ProtocolDialog dialog) {
                events.add("cancel:" + dialog.isShowing());
            }

            @Override
            public void onConfirm(ProtocolDialog dialog) {
                events.add("confirm:" + dialog.isShowing());
            }
        };
        ProtocolDialog dialog = ProtocolDialog.create(activity).setTitleText("服务协议及隐私保护")
                .setSpannableContent(content).setConfirmText("同意").setCancelText("不同意").setListener(listener);
        dialog.show();
        // Idling first lets pending main-thread work, layout included, run before contentView's
        // text layout is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView contentView = dialog.findViewById(R.id.tv_content);
        // With no hint text set, tv_hint is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_hint).getVisibility());

        // a tap on the link's first character
        Layout layout = contentView.getLayout();
        // x is the left edge of offset 7 (用) plus the padding; y is 2 px above that line's
        // baseline, so the point falls inside the glyphs. A DOWN and UP at the same point make a
        // tap, and the link's onClick runs on the UP. A log of only "[link]" shows no button
        // fired.
        float x = contentView.getTotalPaddingLeft() + layout.getPrimaryHorizontal(7);
        float y = contentView.getTotalPaddingTop() + layout.getLineBaseline(layout.getLineForOffset(7)) - 2;
        long now = SystemClock.uptimeMillis();
        contentView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        contentView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("[link]", events.toString());

        dialog.findViewById(R.id.tv_confirm).performClick();
        // The second dialog has no content set; its cancel is logged after the first dialog's
        // confirm, giving the final order.
        ProtocolDialog second = ProtocolDialog.create(activity).setTitleText("服务协议及隐私保护").setListener(listener);
        second.show();
        second.findViewById(R.id.tv_cancel).performClick();
        assertEquals("[link, confirm:false, cancel:false]", events.toString());
    }

    @Test
    public void singleButtonDialog() {
        // setContent fills tv_content, and tv_know dismisses the dialog.
        SingleButtonDialog dialog = SingleButtonDialog.create(activity).setContent("手机号码错误");
        dialog.show();
        assertEquals("手机号码错误", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_know).performClick();
        assertFalse(dialog.isShowing());

        // An empty content string hides tv_content entirely.
        SingleButtonDialog empty = SingleButtonDialog.create(activity).setContent("");
        empty.show();
        assertEquals(View.GONE, empty.findViewById(R.id.tv_content).getVisibility());
    }

    @Test
    public void verifyCodeViewCollectsSixDigits() {
        // The view is set as the content view so that it is attached to a window before keys are
        // sent.
        VerifyCodeEditView view = new VerifyCodeEditView(activity);
        activity.setContentView(view);
        List<String> completed = new ArrayList<>();
        view.setOnInputListener(code -> completed.add(code.toString()));
        // Trace: 1, 2, 9 give "129"; DEL removes the 9; 3 gives "123"; A is ignored as a
        // non-digit; 4 and 5 give "12345". Five digits do not call the listener.
        for (int key : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_DEL,
                KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5}) {
            view.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("12345", view.getCodeText().toString());
        assertTrue(completed.isEmpty());
        // 6 completes "123456" and calls the listener once. 7 comes after six digits, and the log
        // still has a single entry.
        view.onKeyUp(KeyEvent.KEYCODE_6, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6));
        view.onKeyUp(KeyEvent.KEYCODE_7, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7));
        assertEquals("[123456]", completed.toString());

        // paste from the long-press menu
        view.clearCode();
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("sms", "654321 是验证码"));
        // Idling lets the clipboard change be delivered before the long press reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.performLongClick());
        // The long press opens a PopupWindow, and Robolectric's application shadow records the
        // latest one.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // A click on the popup's content view pastes the clip and closes the popup.
        popup.getContentView().performClick();
        assertEquals("[123456, 654321]", completed.toString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void toasts() {
        // The plain toast has no icon and sits at the bottom. Its y offset is 60 dp rounded to
        // pixels: (int)(60 × density + 0.5), so 60 at density 1.0 and 120 at density 2.0.
        Toast bottom = ToastUtils2.showToast(activity, "验证码已发送", Toast.LENGTH_SHORT);
        assertEquals("验证码已发送", ((TextView) bottom.getView().findViewById(R.id.tip_content)).getText().toString());
        assertEquals(View.GONE, bottom.getView().findViewById(R.id.tip_icon).getVisibility());
        assertEquals(Gravity.BOTTOM, bottom.getGravity());
        assertEquals((int) (60 * activity.getResources().getDisplayMetrics().density + 0.5f), bottom.getYOffset());

        // Success and failure tips are centred and carry an icon; comparing the centre pixel of
        // each icon shows they use different images.
        Toast success = ToastUtils2.showSuccessTip(activity, "绑定成功", null);
        Toast fail = ToastUtils2.showFailTip(activity, "绑定失败", null);
        assertEquals(Gravity.CENTER, success.getGravity());
        Bitmap ok = bitmap(success.getView().findViewById(R.id.tip_icon));
        Bitmap bad = bitmap(fail.getView().findViewById(R.id.tip_icon));
        assertNotNull(ok);
        assertNotEquals("success and failure icons differ", ok.getPixel(ok.getWidth() / 2, ok.getHeight() / 2), bad.getPixel(bad.getWidth() / 2, bad.getHeight() / 2));

        // The loading dialog's default text is "加载中...", and passing false makes it
        // non-cancelable.
        Dialog loading = ToastUtils2.createLoadingDialog(activity, null, false);
        loading.show();
        assertEquals("加载中...", ((TextView) loading.findViewById(R.id.tip_content)).getText().toString());
        assertFalse(shadowOf(loading).isCancelable());
    }
}
