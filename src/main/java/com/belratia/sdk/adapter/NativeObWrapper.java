/*
 * Presents an SDK object of type aa, held in the field ad, as a TTNativeOb. Queries pass straight
 * to aa accessors and return 0 or null while ad is null. Filter words and images are converted
 * into FilterWordOb and TTObImage. Interaction and download events are relayed to client listeners
 * with this wrapper as the ad argument. Dislike dialogs come back as DislikeWrapper instances
 * around the object the aa call returns.
 */
package com.belratia.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.aa;
import com.bytedance.sdk.openadsdk.ae;
import com.bytedance.sdk.openadsdk.ag;
import com.bytedance.sdk.openadsdk.u;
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

public class NativeObWrapper implements TTNativeOb {
    /**
     * Package-private and not assigned within this class; every method tests it for null before
     * use and then answers with 0, null or no action.
     */
    aa ad;

    /**
     * Depth-first copy of a filter word and its options. Any Throwable anywhere in one word's
     * conversion makes that word null, and its parent then skips it. Options that convert but fail
     * isValid() are dropped too. For example, an SDK word with options X and Y where Y is invalid
     * yields a FilterWordOb holding only X.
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
     * Null-tolerant: returns null for a null image, otherwise a TTObImage built from a(), b() and
     * c() in that order.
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
        // A default of 0 stands in when ad is null, as in the score and size getters that follow.
        int result = 0;
        if (ad != null) {
            result = ad.h();
        }
        return result;
    }

    @Override
    public int getAppScore() {
        int result = 0;
        if (ad != null) {
            result = ad.g();
        }
        return result;
    }

    @Override
    public int getAppSize() {
        int result = 0;
        if (ad != null) {
            result = ad.i();
        }
        return result;
    }

    @Override
    public String getButtonText() {
        String result = null;
        if (ad != null) {
            result = ad.f();
        }
        return result;
    }

    @Override
    public String getDescription() {
        String result = null;
        if (ad != null) {
            result = ad.e();
        }
        return result;
    }

    @Override
    public TTObDislike getDislikeDialog(Activity ownerActivity) {
        DislikeWrapper result = null;
        if (ad != null) {
            // A fresh DislikeWrapper per call; passing ad.a(ownerActivity) through unchecked is
            // fine because DislikeWrapper tolerates a null dialog.
            result = new DislikeWrapper(ad.a(ownerActivity));
        }
        return result;
    }

    @Override
    public TTObDislike getDislikeDialog(TTObDislikeDialogAbstract dialog) {
        DislikeWrapper result = null;
        if (ad != null) {
            // Variant taking the caller's TTObDislikeDialogAbstract and passing it to ad.a instead
            // of an Activity.
            result = new DislikeWrapper(ad.a(dialog));
        }
        return result;
    }

    @Override
    public TTObDownloadStatusController getDownloadStatusController() {
        TTObDownloadStatusController result = null;
        // Returns null when p() is null now. Otherwise the controller does not capture p()'s
        // result and calls p() anew each time, with b() for cancelDownload and a() for
        // changeDownloadStatus.
        if (ad != null && ad.p() != null) {
            result = new TTObDownloadStatusController() {
                @Override
                public void cancelDownload() {
                    ad.p().b();
                }

                @Override
                public void changeDownloadStatus() {
                    ad.p().a();
                }
            };
        }
        return result;
    }

    @Override
    public List<FilterWordOb> getFilterWords() {
        // A null from ad or o() gives null. Otherwise there is one entry per SDK word in the same
        // order, and a word whose conversion fails leaves null in its slot rather than being
        // removed.
        List<FilterWordOb> result = new ArrayList<>();
        if (ad != null && ad.o() != null){
            for (com.bytedance.sdk.openadsdk.d d : ad.o()) {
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
        // k() is checked and then fetched again for conversion; without an icon the result stays
        // null.
        if (ad != null && ad.k() != null) {
            result = toTTObImage(ad.k());
        }
        return result;
    }

    @Override
    public List<TTObImage> getImageList() {
        // Keeps the size and order of ad.l(), mapping null elements to null; a null list, or no
        // ad, returns null instead of an empty list.
        List<TTObImage> result = new ArrayList<>();
        if (ad != null && ad.l() != null) {
            for (ae image : ad.l()) {
                result.add(toTTObImage(image));
            }
        } else {
            return null;
        }
        return result;
    }

    @Override
    public int getImageMode() {
        // Image mode and interaction type both default to 0 without an ad.
        int result = 0;
        if (ad != null) {
            result = ad.n();
        }
        return result;
    }

    @Override
    public int getInteractionType() {
        int result = 0;
        if (ad != null) {
            result = ad.m();
        }
        return result;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> result = null;
        if (ad != null) {
            result = ad.r();
        }
        return result;
    }

    @Override
    public Bitmap getObLogo() {
        Bitmap result = null;
        if (ad != null) {
            result = ad.c();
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
        if (ad != null) {
            result = ad.j();
        }
        return result;
    }

    @Override
    public String getTitle() {
        String result = null;
        if (ad != null) {
            result = ad.d();
        }
        return result;
    }

    @Override
    @Nullable
    public TTObImage getVideoCoverImage() {
        TTObImage result = null;
        if (ad != null && ad.b() != null) {
            result = toTTObImage(ad.b());
        }
        return result;
    }

    @Override
    public void registerViewForInteraction(@NonNull ViewGroup container, @NonNull View clickView, final ObInteractionListener listener) {
        if (ad != null) {
            // Inside these callbacks the parameter named ad shadows the field, so ad there is the
            // SDK's callback argument. The three callbacks route to onObClicked, onObShow and
            // onObCreativeClick, passing NativeObWrapper.this rather than that argument.
            ad.a(container, clickView, new ag.a_2() {
                @Override
                public void a(View view, ag ad) {
                    if (listener != null) {
                        listener.onObClicked(view, NativeObWrapper.this);
                    }
                }

                @Override
                public void a(ag ad) {
                    if (listener != null) {
                        listener.onObShow(NativeObWrapper.this);
                    }
                }

                @Override
                public void b(View view, ag ad) {
                    if (listener != null) {
                        listener.onObCreativeClick(view, NativeObWrapper.this);
                    }
                }
            });
        }
    }

    @Override
    public void registerViewForInteraction(@NonNull ViewGroup container, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, @Nullable View dislikeView, final ObInteractionListener listener) {
        if (ad != null) {
            // The same three routes, with the nullable dislikeView forwarded alongside the click
            // and creative view lists.
            ad.a(container, clickViews, creativeViews, dislikeView, new ag.a_2() {
                @Override
                public void a(View view, ag ad) {
                    if (listener != null) {
                        listener.onObClicked(view, NativeObWrapper.this);
                    }
                }

                @Override
                public void a(ag ad) {
                    if (listener != null) {
                        listener.onObShow(NativeObWrapper.this);
                    }
                }

                @Override
                public void b(View view, ag ad) {
                    if (listener != null) {
                        listener.onObCreativeClick(view, NativeObWrapper.this);
                    }
                }
            });
        }
    }

    @Override
    public void registerViewForInteraction(@NonNull ViewGroup container, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, final ObInteractionListener listener) {
        if (ad != null) {
            // Again the same routes, using the SDK overload without a dislike view.
            ad.a(container, clickViews, creativeViews, new ag.a_2() {
                @Override
                public void a(View view, ag ad) {
                    if (listener != null) {
                        listener.onObClicked(view, NativeObWrapper.this);
                    }
                }

                @Override
                public void a(ag ad) {
                    if (listener != null) {
                        listener.onObShow(NativeObWrapper.this);
                    }
                }

                @Override
                public void b(View view, ag ad) {
                    if (listener != null) {
                        listener.onObCreativeClick(view, NativeObWrapper.this);
                    }
                }
            });
        }
    }

    @Override
    public void setActivityForDownloadApp(@NonNull Activity activity) {
        if (ad != null) {
            // Hands the activity to ad.b; nothing is kept when ad is null.
            ad.b(activity);
        }
    }

    @Override
    public void setDownloadListener(final TTObAppDownloadListener listener) {
        if (ad != null) {
            // Relays six download events by overload signature: active, paused and failed carry
            // total and current bytes plus file and app names; installed carries two strings;
            // finished omits current bytes; idle has no arguments. Events are dropped when the
            // listener is null.
            ad.a(new u() {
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
