/*
 * Exposes an SDK native ad object, held in nativeAd as type ag, through the TTNativeOb interface.
 * Each getter forwards to one SDK accessor and falls back to 0 or null when nativeAd is null, so a
 * proxy whose reflective construction failed answers every query with defaults instead of
 * throwing. The register and download-listener methods wrap client listeners in SDK callback
 * objects that hand this proxy, not the SDK object, back to the client. Filter words and images
 * are copied into FilterWordOb and TTObImage by the two static converters, and dislike dialogs are
 * returned as DislikeWrapper.
 */
package com.belratia.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.ae;
import com.bytedance.sdk.openadsdk.ag;
import com.bytedance.sdk.openadsdk.u;
import com.bytedance.sdk.openadsdk.z;
import com.belratia.sdk.api.TTNativeOb;
import com.belratia.sdk.api.TTObAppDownloadListener;
import com.belratia.sdk.api.TTObDislike;
import com.belratia.sdk.api.TTObDislikeDialogAbstract;
import com.belratia.sdk.api.TTObDownloadStatusController;
import com.belratia.sdk.api.model.FilterWordOb;
import com.belratia.sdk.api.model.TTObImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeObProxy implements TTNativeOb {
    /**
     * Target of every forwarded call; it stays null if the no-argument constructor cannot load or
     * instantiate the class, which is why each method checks it first.
     */
    ag nativeAd;

    public NativeObProxy() {
        // The SDK's implementation class is loaded reflectively
        try {
            // Needs a public no-argument constructor on the named class; the instance is cast to z
            // and stored as ag, so z must be assignable to ag for this to compile. Only the three
            // checked reflection exceptions are caught, each printing a stack trace and leaving
            // nativeAd null.
            nativeAd = (z) Class.forName("com.bytedance.sdk.openadsdk.core.w").newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps an SDK object the caller already has; null is accepted and yields a proxy that returns
     * defaults.
     */
    public NativeObProxy(ag nativeAd) {
        this.nativeAd = nativeAd;
    }

    /**
     * Recursively converts an SDK filter word and its nested options into a FilterWordOb tree,
     * returning null for null input or when any step throws, since the catch covers Throwable. A
     * child is attached only if its own conversion is non-null and isValid() holds, so a word with
     * three options where one throws ends up with two.
     */
    private static FilterWordOb convertFilterWord(com.bytedance.sdk.openadsdk.d dVar){
        if (dVar == null){
            return null;
        }
        try {
            FilterWordOb wordOb = new FilterWordOb();
            wordOb.setId(dVar.a());
            wordOb.setIsSelected(dVar.c());
            wordOb.setName(dVar.b());
            List<com.bytedance.sdk.openadsdk.d> options = dVar.d();
            if (options != null && options.size() > 0){
                FilterWordOb option;
                for (int i = 0; i < options.size(); i++) {
                    option = convertFilterWord(options.get(i));
                    if (option != null && option.isValid()){
                        wordOb.addOption(option);
                    }
                }
            }
            return wordOb;
        } catch (Throwable t){
            return null;
        }
    }

    /**
     * Passes the SDK image's a(), b() and c() values to the TTObImage constructor in that order;
     * null in gives null out.
     */
    protected static TTObImage toTTObImage(ae image) {
        TTObImage result = null;
        if (image != null) {
            result = new TTObImage(image.a(), image.b(), image.c());
        }
        return result;
    }

    @Override
    public int getAppCommentNum() {
        // Zero is also the answer when nativeAd is null, so a missing ad and a real zero look the
        // same to callers; the same holds for the score and size getters below.
        int result = 0;
        if (nativeAd != null) {
            result = nativeAd.h();
        }
        return result;
    }

    @Override
    public int getAppScore() {
        int result = 0;
        if (nativeAd != null) {
            result = nativeAd.g();
        }
        return result;
    }

    @Override
    public int getAppSize() {
        int result = 0;
        if (nativeAd != null) {
            result = nativeAd.i();
        }
        return result;
    }

    @Override
    public String getButtonText() {
        String result = null;
        if (nativeAd != null) {
            result = nativeAd.f();
        }
        return result;
    }

    @Override
    public String getDescription() {
        String result = null;
        if (nativeAd != null) {
            result = nativeAd.e();
        }
        return result;
    }

    @Override
    public TTObDislike getDislikeDialog(Activity ownerActivity) {
        // Each call builds a new DislikeWrapper around whatever nativeAd.a(ownerActivity) returns;
        // if that is null, the wrapper still exists but its methods do nothing.
        DislikeWrapper result = null;
        if (nativeAd != null) {
            result = new DislikeWrapper(nativeAd.a(ownerActivity));
        }
        return result;
    }

    @Override
    public TTObDislike getDislikeDialog(TTObDislikeDialogAbstract dialog) {
        DislikeWrapper result = null;
        if (nativeAd != null) {
            // Same as the Activity overload, except the caller's TTObDislikeDialogAbstract is
            // passed to the SDK overload instead.
            result = new DislikeWrapper(nativeAd.a(dialog));
        }
        return result;
    }

    @Override
    public TTObDownloadStatusController getDownloadStatusController() {
        TTObDownloadStatusController result = null;
        // A controller is created only if p() is non-null at this moment; its two methods call p()
        // again on each use, mapping cancelDownload to b() and changeDownloadStatus to a().
        if (nativeAd != null && nativeAd.p() != null) {
            result = new TTObDownloadStatusController() {
                @Override
                public void cancelDownload() {
                    nativeAd.p().b();
                }

                @Override
                public void changeDownloadStatus() {
                    nativeAd.p().a();
                }
            };
        }
        return result;
    }

    @Override
    public List<FilterWordOb> getFilterWords() {
        // Returns null, not an empty list, when nativeAd or o() is null, while an empty o() gives
        // an empty list. Elements are converted one by one without filtering, so two SDK words
        // where the second throws produce a list of size 2 with null at index 1.
        List<FilterWordOb> result = new ArrayList<>();
        if (nativeAd != null && nativeAd.o() != null){
            for (com.bytedance.sdk.openadsdk.d d : nativeAd.o()) {
                result.add(convertFilterWord(d));
            }
        } else {
            return null;
        }
        return result;
    }

    @Override
    public TTObImage getIcon() {
        TTObImage result = null;
        // The null check on k() comes before conversion, so toTTObImage is not handed null here.
        if (nativeAd != null && nativeAd.k() != null) {
            result = toTTObImage(nativeAd.k());
        }
        return result;
    }

    @Override
    public List<TTObImage> getImageList() {
        // As with filter words, null means the SDK list was unavailable and an empty list means it
        // had no images; a null SDK element becomes a null TTObImage at the same index.
        List<TTObImage> result = new ArrayList<>();
        if (nativeAd != null && nativeAd.l() != null) {
            for (ae image : nativeAd.l()) {
                result.add(toTTObImage(image));
            }
        } else {
            return null;
        }
        return result;
    }

    @Override
    public int getImageMode() {
        // Without an ad, both the image mode here and the interaction type below read as 0, so 0
        // must also be read as unknown.
        int result = 0;
        if (nativeAd != null) {
            result = nativeAd.n();
        }
        return result;
    }

    @Override
    public int getInteractionType() {
        int result = 0;
        if (nativeAd != null) {
            result = nativeAd.m();
        }
        return result;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> result = null;
        if (nativeAd != null) {
            result = nativeAd.r();
        }
        return result;
    }

    @Override
    public Bitmap getObLogo() {
        Bitmap result = null;
        if (nativeAd != null) {
            result = nativeAd.c();
        }
        return result;
    }

    @Override
    public View getObView() {
        return null;
    }

    @Override
    public String getSource() {
        String result = null;
        if (nativeAd != null) {
            result = nativeAd.j();
        }
        return result;
    }

    @Override
    public String getTitle() {
        String result = null;
        if (nativeAd != null) {
            result = nativeAd.d();
        }
        return result;
    }

    @Override
    @Nullable
    public TTObImage getVideoCoverImage() {
        TTObImage result = null;
        if (nativeAd != null && nativeAd.b() != null) {
            result = toTTObImage(nativeAd.b());
        }
        return result;
    }

    @Override
    public void registerViewForInteraction(@NonNull ViewGroup container, @NonNull View clickView, final ObInteractionListener listener) {
        if (nativeAd != null) {
            // The three SDK callbacks map by signature: a(View, ag) to onObClicked, a(ag) to
            // onObShow and b(View, ag) to onObCreativeClick. The SDK's ag argument is ignored and
            // NativeObProxy.this is passed instead, so the listener gets the same object the
            // client holds. A null listener is still registered; it only suppresses delivery.
            nativeAd.a(container, clickView, new ag.a_2() {
                @Override
                public void a(View view, ag ad) {
                    if (listener != null) {
                        listener.onObClicked(view, NativeObProxy.this);
                    }
                }

                @Override
                public void a(ag ad) {
                    if (listener != null) {
                        listener.onObShow(NativeObProxy.this);
                    }
                }

                @Override
                public void b(View view, ag ad) {
                    if (listener != null) {
                        listener.onObCreativeClick(view, NativeObProxy.this);
                    }
                }
            });
        }
    }

    @Override
    public void registerViewForInteraction(@NonNull ViewGroup container, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, @Nullable View dislikeView, final ObInteractionListener listener) {
        if (nativeAd != null) {
            // Same callback mapping as the single-view overload; dislikeView, which may be null,
            // goes to the SDK's five-argument a(...).
            nativeAd.a(container, clickViews, creativeViews, dislikeView, new ag.a_2() {
                @Override
                public void a(View view, ag ad) {
                    if (listener != null) {
                        listener.onObClicked(view, NativeObProxy.this);
                    }
                }

                @Override
                public void a(ag ad) {
                    if (listener != null) {
                        listener.onObShow(NativeObProxy.this);
                    }
                }

                @Override
                public void b(View view, ag ad) {
                    if (listener != null) {
                        listener.onObCreativeClick(view, NativeObProxy.this);
                    }
                }
            });
        }
    }

    @Override
    public void registerViewForInteraction(@NonNull ViewGroup container, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, final ObInteractionListener listener) {
        if (nativeAd != null) {
            // Same mapping again, calling the SDK overload that takes no dislike view.
            nativeAd.a(container, clickViews, creativeViews, new ag.a_2() {
                @Override
                public void a(View view, ag ad) {
                    if (listener != null) {
                        listener.onObClicked(view, NativeObProxy.this);
                    }
                }

                @Override
                public void a(ag ad) {
                    if (listener != null) {
                        listener.onObShow(NativeObProxy.this);
                    }
                }

                @Override
                public void b(View view, ag ad) {
                    if (listener != null) {
                        listener.onObCreativeClick(view, NativeObProxy.this);
                    }
                }
            });
        }
    }

    @Override
    public void setActivityForDownloadApp(@NonNull Activity activity) {
        if (nativeAd != null) {
            nativeAd.b(activity);
        }
    }

    @Override
    public void setDownloadListener(final TTObAppDownloadListener listener) {
        if (nativeAd != null) {
            // Bridges all six u callbacks, told apart by parameter list: a(long, long, String,
            // String) to onDownloadActive, b to onDownloadPaused, c to onDownloadFailed, a(String,
            // String) to onInstalled, a(long, String, String) to onDownloadFinished and a() to
            // onIdle. Each passes its arguments through unchanged and skips a null listener.
            nativeAd.a(new u() {
                @Override
                public void a(long totalBytes, long currBytes, String fileName, String appName) {
                    if (listener != null) {
                        listener.onDownloadActive(totalBytes, currBytes, fileName, appName);
                    }
                }

                @Override
                public void b(long totalBytes, long currBytes, String fileName, String appName) {
                    if (listener != null) {
                        listener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
                    }
                }

                @Override
                public void c(long totalBytes, long currBytes, String fileName, String appName) {
                    if (listener != null) {
                        listener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
                    }
                }

                @Override
                public void a(String url, String appleName) {
                    if (listener != null) {
                        listener.onInstalled(url, appleName);
                    }
                }

                @Override
                public void a(long totalBytes, String fileName, String appName) {
                    if (listener != null) {
                        listener.onDownloadFinished(totalBytes, fileName, appName);
                    }
                }

                @Override
                public void a() {
                    if (listener != null) {
                        listener.onIdle();
                    }
                }
            });
        }
    }
}
