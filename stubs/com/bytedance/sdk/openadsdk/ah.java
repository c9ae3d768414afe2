// Stand-in for the obfuscated ad network core (com.bytedance.sdk.openadsdk) that the belratia
// adapters call: a template (express) ad. Rendering reports success at the
// slot's express size; its view reports a show when put on a window and a click when tapped;
// shown as an interstitial it sits in a dialog whose closing is the dismiss.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.List;
import java.util.Map;

public class ah extends PlainAd {

    public interface b_2 {
        /** rendered */
        void a(View view, float width, float height);

        /** render failed */
        void a(View view, String msg, int code);

        /** clicked */
        void a(View view, int type);

        /** shown */
        void b(View view, int type);
    }

    public interface a_2 extends b_2 {
        /** dismissed */
        void a();
    }

    /** video listener */
    public interface c {
        void a();

        void a(long current, long duration);

        void a(int errorCode, int extraCode);

        void b();

        void c();

        void d();

        void e();

        void f();
    }

    private View view;
    private b_2 listener;
    private c videoListener;
    private n.a_2 dislikeCallback;
    private x dislikeDialog;
    private boolean canInterruptVideo;

    public ah(Context context, com.bytedance.sdk.openadsdk.a_2 slot, int index) {
        super(context, slot, index);
    }

    /** the express view */
    public View a() {
        if (view == null) {
            view = plainView();
            view.setOnClickListener(clicked -> {
                if (listener != null) {
                    listener.a(clicked, INTERACTION_BROWSER);
                }
            });
            whenShown(view, () -> {
                if (listener != null) {
                    listener.b(view, INTERACTION_BROWSER);
                }
            });
        }
        return view;
    }

    /** image mode */
    public int b() {
        return ag.IMAGE_MODE_LARGE;
    }

    /** dislike reasons */
    public List<d> c() {
        return java.util.Arrays.asList(new d("1", "不感兴趣"), new d("2", "重复看到"));
    }

    /** interaction type */
    public int d() {
        return INTERACTION_BROWSER;
    }

    /** render */
    public void e() {
        View rendered = a();
        if (listener != null) {
            listener.a(rendered, slot.getExpressWidth(), slot.getExpressHeight());
        }
    }

    /** destroy */
    public void f() {
        listener = null;
        videoListener = null;
        dislikeCallback = null;
    }

    /** video data; a plain express ad is an image ad */
    public ac g() {
        return new ac(0);
    }

    /** media extra */
    public Map<String, Object> h() {
        return extraInfo();
    }

    public void a(boolean canInterruptVideo) {
        this.canInterruptVideo = canInterruptVideo;
    }

    public void a(int slideInterval) {
    }

    /** show as an interstitial */
    public void a(Activity activity) {
        showInDialog(activity, a(), () -> {
            if (listener instanceof a_2) {
                ((a_2) listener).a();
            }
        });
    }

    public void a(Activity activity, n.a_2 dislikeCallback) {
        this.dislikeCallback = dislikeCallback;
    }

    public void a(x dislikeDialog) {
        this.dislikeDialog = dislikeDialog;
    }

    public void a(u downloadListener) {
        idle(downloadListener);
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    public void a(c videoListener) {
        this.videoListener = videoListener;
    }
}
