// Stand-in for the obfuscated ad network core (com.bytedance.sdk.openadsdk) that the belratia
// adapters call: the loader, built by class name with the app's context.
// Each load answers at once: a slot without a code id gets ERROR_NO_CODE_ID, any other slot gets
// plain ads of the kind asked for (as many as the slot's count for list kinds).
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.a_2;
import com.bytedance.sdk.openadsdk.aa;
import com.bytedance.sdk.openadsdk.ab;
import com.bytedance.sdk.openadsdk.af;
import com.bytedance.sdk.openadsdk.ag;
import com.bytedance.sdk.openadsdk.ah;
import com.bytedance.sdk.openadsdk.ai;
import com.bytedance.sdk.openadsdk.ak;
import com.bytedance.sdk.openadsdk.q;
import com.bytedance.sdk.openadsdk.v;
import com.bytedance.sdk.openadsdk.z;

import java.util.ArrayList;
import java.util.List;

public class u {
    public static final int ERROR_NO_CODE_ID = 40001;
    public static final String MESSAGE_NO_CODE_ID = "ad slot has no code id";

    private final Context context;

    public u(Context context) {
        this.context = context.getApplicationContext();
        m.a(this.context);
    }

    private static boolean noCodeId(a_2 slot) {
        return TextUtils.isEmpty(slot.getCodeId());
    }

    private static int count(a_2 slot) {
        return Math.max(1, slot.getAdCount());
    }

    private List<ah> express(a_2 slot) {
        List<ah> ads = new ArrayList<>();
        for (int i = 0; i < count(slot); i++) {
            ads.add(new ah(context, slot, i));
        }
        return ads;
    }

    /** banner express */
    public void c(a_2 slot, q.g listener) {
        a(slot, listener);
    }

    /** draw feed express */
    public void b(a_2 slot, q.g listener) {
        a(slot, listener);
    }

    /** interstitial express */
    public void d(a_2 slot, q.g listener) {
        a(slot, listener);
    }

    /** native express */
    public void a(a_2 slot, q.g listener) {
        // Unlike the real loader, which answers only after fetching ads over the network, every
        // load here calls back on the calling thread before returning. So anything a caller sets
        // up after starting a load is not there yet when the callback runs.
        if (noCodeId(slot)) {
            listener.a(ERROR_NO_CODE_ID, MESSAGE_NO_CODE_ID);
        } else {
            listener.a(express(slot));
        }
    }

    /** banner */
    public void a(a_2 slot, q.a_2 listener) {
        if (noCodeId(slot)) {
            listener.a(ERROR_NO_CODE_ID, MESSAGE_NO_CODE_ID);
        } else {
            listener.a(new v(context, slot));
        }
    }

    /** draw feed */
    public void a(a_2 slot, q.b_2 listener) {
        if (noCodeId(slot)) {
            listener.a(ERROR_NO_CODE_ID, MESSAGE_NO_CODE_ID);
            return;
        }
        List<z> ads = new ArrayList<>();
        for (int i = 0; i < count(slot); i++) {
            ads.add(new z(context, slot, i));
        }
        listener.a(ads);
    }

    /** feed */
    public void a(a_2 slot, q.c listener) {
        if (noCodeId(slot)) {
            listener.a(ERROR_NO_CODE_ID, MESSAGE_NO_CODE_ID);
            return;
        }
        List<aa> ads = new ArrayList<>();
        for (int i = 0; i < count(slot); i++) {
            ads.add(new aa(context, slot, i));
        }
        listener.a(ads);
    }

    /** full-screen video: the ad, then its video cached */
    public void a(a_2 slot, q.d listener) {
        if (noCodeId(slot)) {
            listener.a(ERROR_NO_CODE_ID, MESSAGE_NO_CODE_ID);
        } else {
            listener.a(new ab(context, slot));
            listener.a();
        }
    }

    /** interstitial */
    public void a(a_2 slot, q.e listener) {
        if (noCodeId(slot)) {
            listener.a(ERROR_NO_CODE_ID, MESSAGE_NO_CODE_ID);
        } else {
            listener.a(new af(context, slot));
        }
    }

    /** native */
    public void a(a_2 slot, q.f listener) {
        if (noCodeId(slot)) {
            listener.a(ERROR_NO_CODE_ID, MESSAGE_NO_CODE_ID);
            return;
        }
        List<ag> ads = new ArrayList<>();
        for (int i = 0; i < count(slot); i++) {
            ads.add(new ag(context, slot, i));
        }
        listener.a(ads);
    }

    /** reward video: the ad, then its video cached */
    public void a(a_2 slot, q.h listener) {
        if (noCodeId(slot)) {
            listener.a(ERROR_NO_CODE_ID, MESSAGE_NO_CODE_ID);
        } else {
            listener.a(new ai(context, slot));
            listener.a();
        }
    }

    /** splash */
    public void a(a_2 slot, q.i listener) {
        if (noCodeId(slot)) {
            listener.a(ERROR_NO_CODE_ID, MESSAGE_NO_CODE_ID);
        } else {
            listener.a(new ak(context, slot));
        }
    }

    /** splash with a load timeout in ms; the plain ad is there at once, so it never times out */
    public void a(a_2 slot, q.i listener, int timeout) {
        a(slot, listener);
    }
}
