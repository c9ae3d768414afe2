// Stand-in for the obfuscated ad network core (com.bytedance.sdk.openadsdk) that the belratia
// adapters call: what every plain ad of the stand-in has: the slot it was
// loaded for, its place in the answer, its media extra and a plain view.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

abstract class PlainAd {
    /** A plain ad opens a page in the browser; it is never an app download. */
    static final int INTERACTION_BROWSER = 2;

    final Context context;
    final a_2 slot;
    final int index;

    PlainAd(Context context, a_2 slot, int index) {
        this.context = context;
        this.slot = slot;
        this.index = index;
    }

    String label() {
        return "Ad " + slot.getCodeId() + " #" + (index + 1);
    }

    Map<String, Object> extraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("code_id", slot.getCodeId());
        if (slot.getMediaExtra() != null) {
            info.put("media_extra", slot.getMediaExtra());
        }
        return info;
    }

    /** A plain ad downloads nothing, so a new download listener only hears that it is idle. */
    static void idle(u listener) {
        if (listener != null) {
            listener.a();
        }
    }

    TextView plainView() {
        TextView view = new TextView(context);
        view.setText(label());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF333333);
        view.setBackgroundColor(0xFFE0E0E0);
        return view;
    }

    /** Runs shown each time the view is put on a window. */
    static void whenShown(View view, final Runnable shown) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Shows the view in a dialog over the activity; dismissed runs when it closes. */
    static Dialog showInDialog(Activity activity, View view, final Runnable dismissed) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(di -> dismissed.run());
        dialog.show();
        return dialog;
    }
}
