// Stand-in for the obfuscated ad network core (com.bytedance.sdk.openadsdk) that the belratia
// adapters call: the dislike dialog. Built for an activity it lists the
// ad's dislike reasons; built around an app-made dialog it shows that one.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import java.util.List;

public class n {

    public interface a_2 {
        /** a reason was picked */
        void a(int position, String value);

        /** cancelled */
        void a();
    }

    private final Dialog dialog;
    private a_2 callback;

    public n(Activity activity, List<d> words) {
        final String[] names = new String[words.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = words.get(i).b();
        }
        dialog = new AlertDialog.Builder(activity)
                .setItems(names, (di, which) -> {
                    if (callback != null) {
                        callback.a(which, names[which]);
                    }
                })
                .create();
        dialog.setOnCancelListener(di -> cancelled());
    }

    public n(Dialog custom) {
        dialog = custom;
        dialog.setOnCancelListener(di -> cancelled());
    }

    private void cancelled() {
        if (callback != null) {
            callback.a();
        }
    }

    public void a(a_2 callback) {
        this.callback = callback;
    }

    /** show */
    public void a() {
        dialog.show();
    }
}
