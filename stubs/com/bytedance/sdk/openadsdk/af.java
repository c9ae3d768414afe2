// Stand-in for the obfuscated ad network core (com.bytedance.sdk.openadsdk) that the belratia
// adapters call: an interstitial, shown as a dialog over the activity:
// clicking the ad reports a click, closing the dialog a dismiss.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Map;

public class af extends PlainAd {

    public interface a_2 {
        /** clicked */
        void a();

        /** shown */
        void b();

        /** dismissed */
        void c();
    }

    private a_2 listener;

    public af(Context context, com.bytedance.sdk.openadsdk.a_2 slot) {
        super(context, slot, 0);
    }

    /** interaction type */
    public int a() {
        return INTERACTION_BROWSER;
    }

    /** media extra */
    public Map<String, Object> b() {
        return extraInfo();
    }

    public void a(u downloadListener) {
        idle(downloadListener);
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(Activity activity) {
        View view = plainView();
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.a();
            }
        });
        showInDialog(activity, view, () -> {
            if (listener != null) {
                listener.c();
            }
        });
        if (listener != null) {
            listener.b();
        }
    }
}
