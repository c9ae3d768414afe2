// Stand-in for the obfuscated ad network core (com.bytedance.sdk.openadsdk) that the belratia
// adapters call: a self-rendered native ad: plain texts and images made from
// its slot; the app's registered views report a show when the container is on screen and clicks
// when tapped.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.belratia.sdk.api.TTObDislikeDialogAbstract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ag extends PlainAd {
    /** image mode of a plain native ad: one large image */
    public static final int IMAGE_MODE_LARGE = 3;

    public interface a_2 {
        /** clicked */
        void a(View view, ag ad);

        /** shown */
        void a(ag ad);

        /** creative view clicked */
        void b(View view, ag ad);
    }

    /** download status controller: a() pause or resume, b() cancel */
    public interface b_2 {
        void a();

        void b();
    }

    public ag(Context context, com.bytedance.sdk.openadsdk.a_2 slot, int index) {
        super(context, slot, index);
    }

    private String imageUrl(String name) {
        return "https://ad.example/" + slot.getCodeId() + "/" + (index + 1) + "/" + name + ".png";
    }

    /** video cover; a plain native ad is an image ad */
    public ae b() {
        return null;
    }

    /** logo */
    public Bitmap c() {
        Bitmap logo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    /** title */
    public String d() {
        return label();
    }

    /** description */
    public String e() {
        return "A plain stand-in ad";
    }

    /** button text */
    public String f() {
        return "Open";
    }

    /** app score */
    public int g() {
        return 0;
    }

    /** app comment count */
    public int h() {
        return 0;
    }

    /** app size */
    public int i() {
        return 0;
    }

    /** source */
    public String j() {
        return "stand-in";
    }

    /** icon */
    public ae k() {
        return new ae(64, 64, imageUrl("icon"));
    }

    /** images */
    public List<ae> l() {
        return Collections.singletonList(new ae(slot.getImgWidth(), slot.getImgHeight(), imageUrl("image")));
    }

    /** interaction type */
    public int m() {
        return INTERACTION_BROWSER;
    }

    /** image mode */
    public int n() {
        return IMAGE_MODE_LARGE;
    }

    /** dislike reasons */
    public List<d> o() {
        return Arrays.asList(new d("1", "不感兴趣"), new d("2", "重复看到"));
    }

    /** download status controller; null, a plain ad is no app download */
    public b_2 p() {
        return null;
    }

    /** media extra */
    public Map<String, Object> r() {
        return extraInfo();
    }

    /** dislike dialog over the activity */
    public n a(Activity activity) {
        return new n(activity, o());
    }

    /** the app's own dislike dialog */
    public n a(TTObDislikeDialogAbstract dialog) {
        return new n(dialog);
    }

    public void a(ViewGroup container, View clickView, a_2 listener) {
        register(container, Collections.singletonList(clickView), null, listener);
    }

    /** The dislike view is the app's to handle (it opens a(Activity)). */
    public void a(ViewGroup container, List<View> clickViews, List<View> creativeViews, View dislikeView, a_2 listener) {
        register(container, clickViews, creativeViews, listener);
    }

    public void a(ViewGroup container, List<View> clickViews, List<View> creativeViews, a_2 listener) {
        register(container, clickViews, creativeViews, listener);
    }

    private void register(ViewGroup container, List<View> clickViews, List<View> creativeViews, final a_2 listener) {
        for (View view : clickViews != null ? clickViews : new ArrayList<View>()) {
            view.setOnClickListener(clicked -> {
                if (listener != null) {
                    listener.a(clicked, this);
                }
            });
        }
        for (View view : creativeViews != null ? creativeViews : new ArrayList<View>()) {
            view.setOnClickListener(clicked -> {
                if (listener != null) {
                    listener.b(clicked, this);
                }
            });
        }
        // A posted action runs once the container is on a window: that is the show.
        container.post(() -> {
            if (listener != null) {
                listener.a(this);
            }
        });
    }

    /** activity for app downloads; a plain ad downloads nothing, so it is not kept */
    public void b(Activity activity) {
    }

    public void a(u downloadListener) {
        idle(downloadListener);
    }
}
