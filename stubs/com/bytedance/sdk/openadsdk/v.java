// Stand-in for the obfuscated ad network core (com.bytedance.sdk.openadsdk) that the belratia
// adapters call: a banner; its view reports a show when it is put on a
// window and a click when tapped.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import java.util.Map;

public class v extends PlainAd {

    public interface a_2 {
        /** clicked */
        void a(View view, int type);

        /** shown */
        void b(View view, int type);
    }

    private View view;
    private a_2 listener;

    public v(Context context, com.bytedance.sdk.openadsdk.a_2 slot) {
        super(context, slot, 0);
    }

    /** the banner view */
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

    /** interaction type */
    public int b() {
        return INTERACTION_BROWSER;
    }

    /** media extra */
    public Map<String, Object> c() {
        return extraInfo();
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(u downloadListener) {
        idle(downloadListener);
    }

    /** slide interval of a carousel banner */
    public void a(int slideInterval) {
    }
}
