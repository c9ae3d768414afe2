/*
 * Exposes the TTObNative loading API by forwarding each call to a core object of type u that the
 * constructor builds by reflection. Every load method first turns the caller's TTObSlot into an
 * a_2 with buildAdSlot. It then passes that a_2 to one of u's methods along with an anonymous
 * callback. Each callback relays errors and results to the caller's listener and wraps every
 * returned item in the matching adapter or proxy class, so callers only ever see the belratia API
 * types. If the core object could not be built, every load method returns at once and the listener
 * is never called.
 */
package com.belratia.sdk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.a_2;
import com.bytedance.sdk.openadsdk.aa;
import com.bytedance.sdk.openadsdk.ab;
import com.bytedance.sdk.openadsdk.af;
import com.bytedance.sdk.openadsdk.ag;
import com.bytedance.sdk.openadsdk.ah;
import com.bytedance.sdk.openadsdk.ai;
import com.bytedance.sdk.openadsdk.ak;
import com.bytedance.sdk.openadsdk.core.u;
import com.bytedance.sdk.openadsdk.q;
import com.bytedance.sdk.openadsdk.v;
import com.bytedance.sdk.openadsdk.z;
import com.belratia.sdk.api.TTDrawFeedOb;
import com.belratia.sdk.api.TTFeedOb;
import com.belratia.sdk.api.TTNativeExpressOb;
import com.belratia.sdk.api.TTNativeOb;
import com.belratia.sdk.api.TTObNative;
import com.belratia.sdk.api.model.TTObSlot;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Only code in this package can create an instance, because the constructor is package-private.
 * The core field is assigned only in that constructor.
 */
public class AdLoader implements TTObNative {
    /**
     * Null when reflective construction failed; every load method checks it before use.
     */
    private u adCore;
    AdLoader(Context context) {
        try {
            // The core loader is created reflectively; it stays null if that fails.
            Class<?> adCoreCls = Class.forName("com.bytedance.sdk.openadsdk.core.u");
            // getConstructor finds only a public constructor taking exactly one Context. If there
            // is none, NoSuchMethodException is raised and the field stays null.
            Constructor constructor = adCoreCls.getConstructor(Context.class);
            constructor.setAccessible(true);
            adCore = (u) constructor.newInstance(context);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes each TTObSlot getter in turn to a chained a_3 instance and returns the a_2 that the
     * final a() call yields. The slot must be non-null, since every getter is called on it
     * directly. The two-int a(...) calls take the image size first and then the express view size,
     * so their order matters if the chain is edited.
     */
    private a_2 buildAdSlot(@NonNull TTObSlot obSlot) {
        return new a_2.a_3()
                .a(obSlot.getCodeId())
                .a(obSlot.isSupportDeepLink())
                .a(obSlot.isSupportDeepLink())
                .a(obSlot.getImgAcceptedWidth(), obSlot.getImgAcceptedHeight())
                .a(obSlot.getObCount())
                .c(obSlot.getMediaExtra())
                .d(obSlot.getNativeObType())
                .a(obSlot.getExpressViewAcceptedWidth(), obSlot.getExpressViewAcceptedHeight())
                .c(obSlot.getOrientation())
                .b(obSlot.getRewardAmount())
                .d(obSlot.getUserID())
                .b(obSlot.getRewardName())
                .a();
    }

    @Override
    public void loadBannerExpressOb(TTObSlot obSlot, @NonNull NativeExpressObListener adListener) {
        // When the core is missing this method does nothing at all: neither onError nor the load
        // callback fires, so the listener hears nothing about the request.
        if (adCore != null) {
            adCore.c(buildAdSlot(obSlot), new q.g() {

                @Override
                public void a(int code, String message) {
                    // The listener is checked even though it is marked @NonNull, because that
                    // annotation is not enforced at run time.
                    if (adListener != null) {
                        adListener.onError(code, message);
                    }
                }

                @Override
                public void a(List<ah> ads) {
                    if (adListener != null) {
                        // A new list is built so the caller receives wrapper objects rather than
                        // the raw items. An empty ads list still produces an empty result that is
                        // delivered, while a null ads list would throw in the loop.
                        List<TTNativeExpressOb> result = new ArrayList<>();
                        for (ah ad : ads) {
                            result.add(new NativeExpressObAdapter(ad));
                        }
                        adListener.onNativeExpressObLoad(result);
                    }
                }
            });
        }
    }

    @Override
    public void loadBannerOb(TTObSlot obSlot, @NonNull BannerObListener adListener) {
        if (adCore != null) {
            // Unlike the express loaders, this one delivers a single wrapped ad rather than a
            // list.
            adCore.a(buildAdSlot(obSlot), new q.a_2() {
                @Override
                public void a(int code, String message) {
                    if (adListener != null) {
                        adListener.onError(code, message);
                    }
                }

                @Override
                public void a(v ad) {
                    if (adListener != null) {
                        adListener.onBannerObLoad(new BannerObAdapter(ad));
                    }
                }
            });
        }
    }

    @Override
    public void loadDrawFeedOb(TTObSlot obSlot, @NonNull DrawFeedObListener adListener) {
        if (adCore != null) {
            adCore.a(buildAdSlot(obSlot), new q.b_2() {
                @Override
                public void a(int code, String message) {
                    if (adListener != null) {
                        adListener.onError(code, message);
                    }
                }

                @Override
                public void a(List<z> ads) {
                    if (adListener != null) {
                        // Each raw item becomes one DrawFeedObAdapter, so the result keeps the
                        // same size and order as ads.
                        List<TTDrawFeedOb> result = new ArrayList<>();
                        for (z ad : ads) {
                            result.add(new DrawFeedObAdapter(ad));
                        }
                        adListener.onDrawFeedObLoad(result);
                    }
                }
            });
        }
    }

    @Override
    public void loadExpressDrawFeedOb(TTObSlot obSlot, @NonNull NativeExpressObListener adListener) {
        if (adCore != null) {
            // This loader shares the q.g callback shape and NativeExpressObAdapter wrapping with
            // the banner express, interaction express and native express loaders. The only
            // difference is which u method is called: c, b, d or a respectively.
            adCore.b(buildAdSlot(obSlot), new q.g() {
                @Override
                public void a(int code, String message) {
                    if (adListener != null) {
                        adListener.onError(code, message);
                    }
                }

                @Override
                public void a(List<ah> ads) {
                    if (adListener != null) {
                        List<TTNativeExpressOb> result = new ArrayList<>();
                        for (ah ad : ads) {
                            result.add(new NativeExpressObAdapter(ad));
                        }
                        adListener.onNativeExpressObLoad(result);
                    }
                }
            });
        }
    }

    @Override
    public void loadFeedOb(TTObSlot obSlot, @NonNull FeedObListener adListener) {
        if (adCore != null) {
            adCore.a(buildAdSlot(obSlot), new q.c() {
                @Override
                public void a(int code, String message) {
                    if (adListener != null) {
                        adListener.onError(code, message);
                    }
                }

                @Override
                public void a(List<aa> ads) {
                    if (adListener != null) {
                        // Each raw item becomes one FeedObAdapter, in the same order as ads.
                        List<TTFeedOb> result = new ArrayList<>();
                        for (aa ad : ads) {
                            result.add(new FeedObAdapter(ad));
                        }
                        adListener.onFeedObLoad(result);
                    }
                }
            });
        }
    }

    @Override
    public void loadFullScreenVideoOb(TTObSlot obSlot, @NonNull FullScreenVideoObListener adListener) {
        if (adCore != null) {
            adCore.a(buildAdSlot(obSlot), new q.d() {
                // The no-argument a() is relayed as onFullScreenVideoCached, separately from the
                // load callback, so caching is reported through its own listener method.
                @Override
                public void a() {
                    if (adListener != null) {
                        adListener.onFullScreenVideoCached();
                    }
                }

                @Override
                public void a(int code, String message) {
                    if (adListener != null) {
                        adListener.onError(code, message);
                    }
                }

                @Override
                public void a(ab ad) {
                    if (adListener != null) {
                        adListener.onFullScreenVideoObLoad(new FullScreenVideoObAdapter(ad));
                    }
                }
            });
        }
    }


    @Override
    public void loadInteractionExpressOb(TTObSlot obSlot, @NonNull NativeExpressObListener adListener) {
        if (adCore != null) {
            adCore.d(buildAdSlot(obSlot), new q.g() {
                @Override
                public void a(int code, String message) {
                    if (adListener != null) {
                        adListener.onError(code, message);
                    }
                }

                @Override
                public void a(List<ah> ads) {
                    if (adListener != null) {
                        List<TTNativeExpressOb> result = new ArrayList<>();
                        for (ah ad : ads) {
                            result.add(new NativeExpressObAdapter(ad));
                        }
                        adListener.onNativeExpressObLoad(result);
                    }
                }
            });
        }
    }

    @Override
    public void loadInteractionOb(TTObSlot obSlot, @NonNull InteractionObListener adListener) {
        if (adCore != null) {
            // Delivers a single InteractionObAdapter, not a list, on success.
            adCore.a(buildAdSlot(obSlot), new q.e() {
                @Override
                public void a(int code, String message) {
                    if (adListener != null) {
                        adListener.onError(code, message);
                    }
                }

                @Override
                public void a(af ad) {
                    if (adListener != null) {
                        adListener.onInteractionObLoad(new InteractionObAdapter(ad));
                    }
                }
            });
        }
    }

    @Override
    public void loadNativeExpressOb(TTObSlot obSlot, @NonNull NativeExpressObListener adListener) {
        if (adCore != null) {
            adCore.a(buildAdSlot(obSlot), new q.g() {

                @Override
                public void a(int code, String message) {
                    if (adListener != null) {
                        adListener.onError(code, message);
                    }
                }

                @Override
                public void a(List<ah> ads) {
                    if (adListener != null) {
                        List<TTNativeExpressOb> result = new ArrayList<>();
                        for (ah ad : ads) {
                            result.add(new NativeExpressObAdapter(ad));
                        }
                        adListener.onNativeExpressObLoad(result);
                    }
                }
            });
        }
    }

    @Override
    public void loadNativeOb(TTObSlot obSlot, @NonNull NativeObListener adListener) {
        if (adCore != null) {
            adCore.a(buildAdSlot(obSlot), new q.f() {
                @Override
                public void a(int code, String message) {
                    if (adListener != null) {
                        adListener.onError(code, message);
                    }
                }

                @Override
                public void a(List<ag> ads) {
                    if (adListener != null) {
                        List<TTNativeOb> result = new ArrayList<>();
                        // Native ads are wrapped in NativeObProxy, whereas every other loader in
                        // this class uses an adapter class.
                        for (ag ag : ads) {
                            result.add(new NativeObProxy(ag));
                        }
                        adListener.onNativeObLoad(result);
                    }
                }
            });
        }
    }

    @Override
    public void loadRewardVideoOb(TTObSlot obSlot, @NonNull RewardVideoObListener adListener) {
        if (adCore != null) {
            adCore.a(buildAdSlot(obSlot), new q.h() {
                @Override
                public void a() {
                    if (adListener != null) {
                        adListener.onRewardVideoCached();
                    }
                }

                @Override
                public void a(int code, String message) {
                    if (adListener != null) {
                        adListener.onError(code, message);
                    }
                }

                @Override
                public void a(ai ad) {
                    if (adListener != null) {
                        adListener.onRewardVideoObLoad(new RewardVideoAdapter(ad));
                    }
                }
            });
        }
    }

    @Override
    public void loadSplashOb(TTObSlot obSlot, @NonNull SplashObListener adListener) {
        if (adCore != null) {
            adCore.a(buildAdSlot(obSlot), new q.i() {
                @Override
                public void a() {
                    if (adListener != null) {
                        adListener.onTimeout();
                    }
                }

                @Override
                public void a(int code, String message) {
                    if (adListener != null) {
                        adListener.onError(code, message);
                    }
                }

                @Override
                public void a(ak ad) {
                    if (adListener != null) {
                        adListener.onSplashObLoad(new SplashObAdapter(ad));
                    }
                }
            });
        }
    }

    @Override
    public void loadSplashOb(TTObSlot obSlot, @NonNull SplashObListener adListener, int timeOut) {
        if (adCore != null) {
            // Identical to the two-argument form except that timeOut is passed unchanged as an
            // extra argument to u's a; no range check is applied to it here.
            adCore.a(buildAdSlot(obSlot), new q.i() {
                @Override
                public void a() {
                    if (adListener != null) {
                        adListener.onTimeout();
                    }
                }

                @Override
                public void a(int code, String message) {
                    if (adListener != null) {
                        adListener.onError(code, message);
                    }
                }

                @Override
                public void a(ak ad) {
                    if (adListener != null) {
                        adListener.onSplashObLoad(new SplashObAdapter(ad));
                    }
                }
            }, timeOut);
        }
    }


}
