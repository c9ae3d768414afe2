// Stand-in for the obfuscated ad network core (com.bytedance.sdk.openadsdk) that the belratia
// adapters call: a reward video. Shown, it plays at once: show, complete,
// reward verified with the slot's reward, close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.m.dff;

import java.util.Map;

public class ai extends PlainAd {

    public interface a_2 {
        /** show */
        void a();

        /** reward verified */
        void a(boolean verify, int rewardAmount, String rewardName);

        /** download bar clicked */
        void b();

        /** close */
        void c();

        /** video complete */
        void d();

        /** video error */
        void e();

        /** skipped */
        void f();
    }

    private a_2 listener;

    public ai(Context context, com.bytedance.sdk.openadsdk.a_2 slot) {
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

    public void a(boolean showDownloadBar) {
    }

    /**
     * Unlike the real reward video, this opens no screen. The reward is verified with nothing
     * watched.
     */
    public void a(Activity activity) {
        play();
    }

    public void a(Activity activity, dff scene, String sceneInfo) {
        play();
    }

    private void play() {
        if (listener != null) {
            listener.a();
            listener.d();
            listener.a(true, slot.getRewardAmount(), slot.getRewardName());
            listener.c();
        }
    }
}
