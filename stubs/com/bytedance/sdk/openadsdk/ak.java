// Stand-in for the obfuscated ad network core (com.bytedance.sdk.openadsdk) that the belratia
// adapters call: a splash. Its view reports a show when put on a window, a
// click when tapped, a skip from its skip button, and its time over after DISPLAY_MS.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;

public class ak extends PlainAd {
    public static final long DISPLAY_MS = 3000;

    public interface a_2 {
        /** clicked */
        void a(View view, int type);

        /** shown */
        void b(View view, int type);

        /** skipped */
        void a();

        /** time over */
        void b();
    }

    private FrameLayout view;
    private a_2 listener;
    private boolean ended;

    public ak(Context context, com.bytedance.sdk.openadsdk.a_2 slot) {
        super(context, slot, 0);
    }

    /** the splash view */
    public View a() {
        if (view == null) {
            view = new FrameLayout(context);
            View ad = plainView();
            ad.setOnClickListener(clicked -> {
                if (listener != null) {
                    listener.a(view, INTERACTION_BROWSER);
                }
            });
            view.addView(ad, new FrameLayout.LayoutParams(-1, -1));
            TextView skip = new TextView(context);
            skip.setText("跳过");
            skip.setPadding(24, 12, 24, 12);
            skip.setOnClickListener(clicked -> {
                if (!ended) {
                    ended = true;
                    if (listener != null) {
                        listener.a();
                    }
                }
            });
            view.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            whenShown(view, () -> {
                if (listener != null) {
                    listener.b(view, INTERACTION_BROWSER);
                }
                view.postDelayed(() -> {
                    if (!ended) {
                        ended = true;
                        if (listener != null) {
                            listener.b();
                        }
                    }
                }, DISPLAY_MS);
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
}
