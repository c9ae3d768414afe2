/*
 * Runs a single shared front end for rewarded video ads: the app calls loadAd, isReady and show
 * with a placement id, and the class keeps one WindAdRequestController per placement, passing
 * itself in as that controller's load listener, proxy, show listener and adapter-init listener.
 * The loading flag serializes loads: onVideoAdLoadStart sets it, load success, load failure or ad
 * close clear it, and requests that arrive in between wait in pendingRequests until the controller
 * calls loadNextRequest. Every controller callback is reposted to the main looper before it
 * reaches the app's WindRewardedVideoAdListener. Controllers that must wait for an adapter to
 * finish initializing are parked in waitingControllers by adapter class name and resumed when that
 * adapter reports success. Each activity resume triggers autoLoadAd.
 */
package com.selmetix.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selmetix.sdk.base.common.SDKConfig;
import com.selmetix.sdk.base.common.tracking.EventCategory;
import com.selmetix.sdk.base.common.tracking.EventTracker;
import com.selmetix.sdk.base.common.logging.SigmobLog;
import com.selmetix.sdk.base.common.utils.ClientMetadata;
import com.selmetix.sdk.base.models.ADStrategy;
import com.selmetix.sdk.base.models.AdStatus;
import com.selmetix.windad.Adapter.SigmobRewardVideoAdAdapter;
import com.selmetix.windad.LifecycleListener;
import com.selmetix.windad.WindAdAdapterError;
import com.selmetix.windad.WindAdError;
import com.selmetix.windad.WindAdLifecycleManager;
import com.selmetix.windad.WindAdRequest;
import com.selmetix.windad.WindAds;
import com.selmetix.windad.WindConsentStatus;
import com.selmetix.windad.base.WindAdRequestController;
import com.selmetix.windad.base.WindVideoAdBridge;
import com.selmetix.windad.base.WindVideoAdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WindRewardedVideoAd
        implements LifecycleListener,
        WindAdRequestController.WindAdRequestLoadLister, WindAdRequestController.WindAdRequestProxy, WindAdRequestController.WindAdRequestShowLister, WindVideoAdBridge.WindVideoAdBridgeInitListener {
    private static volatile WindRewardedVideoAd instance;

    /**
     * Static, but assigned in the private constructor, which sharedInstance runs once; all
     * listener callbacks are posted through it so the app always receives them on the main thread.
     */
    private static Handler mainHandler;

    /**
     * True from onVideoAdLoadStart until a load succeeds, fails or the ad is closed; while true,
     * requestAd queues new requests instead of starting them.
     */
    private boolean loading = false;

    /**
     * Incremented on each load start and never reset here; controllers read it back through
     * getLoadReadyCount.
     */
    private int loadReadyCount;
    /**
     * Keyed by placement id; requestAd creates the entry on first use, and nothing in this class
     * removes entries, so isReady, show and autoLoadAd see every placement loaded so far.
     */
    private final Map<String, WindAdRequestController> controllers = new HashMap<>(1);
    private WindRewardedVideoAdListener listener;

    /**
     * FIFO queue: requestAd appends to the end and loadNextRequest takes from index 0.
     */
    private List<WindRewardAdRequest> pendingRequests = new ArrayList<>();

    /**
     * Keyed by the resolved adapter class name from getAdapterClsName, so all controllers waiting
     * on the same adapter are resumed together.
     */
    private Map<String, List<WindAdRequestController>> waitingControllers = new HashMap<>();

    private Map<String, Long> loadTimes;


    private String placementId;

    private WindRewardedVideoAd() {
        mainHandler = new Handler(Looper.getMainLooper());
        // The lifecycle manager may not exist yet; in that case show creates it and registers this
        // instance on the first show call.
        if (WindAdLifecycleManager.getInstance() != null) {
            WindAdLifecycleManager.getInstance().addLifecycleListener(this);
        }

    }


    /**
     * Double-checked singleton creation; the field is volatile, so no thread sees it half built.
     */
    public static WindRewardedVideoAd sharedInstance() {
        if (instance == null)
            synchronized (WindRewardedVideoAd.class) {
                if (instance == null) {
                    instance = new WindRewardedVideoAd();
                }
            }
        return instance;
    }


    /**
     * 处理广告请求
     */
    private boolean requestAd(WindRewardAdRequest request) {
        // Because && binds tighter than ||, this reads as DENIED, or UNKNOW inside a GDPR region.
        // loadAd already checks this, but loadNextRequest calls requestAd directly for queued
        // requests, so consent is checked again when they are dequeued.
        if (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.DENIED || WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.UNKNOW && SDKConfig.sharedInstance().is_gdpr_region()) {
            SigmobLog.e(WindAdError.ERROR_SIGMOB_GDPR_DENIED.toString());
            onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_GDPR_DENIED, request.getPlacementId());
            return false;
        }


        try {
            // Another placement's load is in flight; the request is queued and true is returned,
            // and the outcome comes later through the listener.
            if (loading) {
                pendingRequests.add(request);
                return true;
            }


            WindAdRequestController windAdRequestController = controllers.get(request.getPlacementId());

            // First request for this placement: the new controller gets this object in all four
            // listener roles and then falls through to loadAd(false) below.
            if (windAdRequestController == null) {
                windAdRequestController = new WindAdRequestController(request,
                        this,
                        this,
                        this,
                        this
                );
                controllers.put(request.getPlacementId(), windAdRequestController);
            } else {
                // An existing controller decides: ReadyLoadInterval reloads with loadAd(true) and
                // returns, Break queues the request, LoadInterval drops it, KeepGoing falls
                // through to loadAd(false), and any other value returns without loading. Every
                // path except a thrown error returns true.
                WindAdRequestController.WindFilter windFilter = windAdRequestController.judgeWhetherExcuteLoadRequest();
                switch (windFilter) {

                    case WindFilterReadyLoadInterval:
                        SigmobLog.i("WindFilterReadyLoadInterval");
                        windAdRequestController.loadAd(true);
                        return true;
                    case WindFilterBreak:
                        pendingRequests.add(request);
                        return true;
                    case WindFilterLoadInterval:
                        SigmobLog.i("WindFilterLoadInterval");
                        return true;
                    case WindFilterKeepGoing:
                        SigmobLog.i("WindFilterKeepGoing");
                        break;
                    default:
                        return true;

                }

            }

            windAdRequestController.loadAd(false);
        } catch (Throwable throwable) {
            // Any throwable while creating or driving the controller is tracked as a request
            // error, reported to the app as an invalid ad slot, and gives false.
            trackEvent(EventCategory.REQUEST.getName(), request.getPlacementId(), null, request.getAdType(), WindAdError.ERROR_SIGMOB_REQUEST.toString(), null);
            throwable.printStackTrace();
            onVideoAdLoadFail(WindAdError.ERROR_INVALID_ADSLOT_ID, request.getPlacementId());
            return false;

        }

        return true;
    }

    /**
     * Builds the tracking extras: platform and load_id are added only when non-empty, and
     * sub_category is always set to msg.
     */
    private void trackEvent(String method, String placementId, String id, int adType, String msg, String platform) {
        Map<String, String> extra = new HashMap<>();
        if (!TextUtils.isEmpty(platform))
            extra.put("platform", platform);

        if (!TextUtils.isEmpty(id)) {
            extra.put("load_id", id);
        }
        extra.put("sub_category", msg);
        EventTracker.getInstance().track(null, "7", adType, placementId, method, extra);
    }


    /**
     * 是否准备完毕
     */
    public boolean isReady(String placementId) {

        // A placement that was never loaded has no controller and reports false.
        WindAdRequestController controller = controllers.get(placementId);


        return controller != null ? controller.isReady() : false;
    }

    /**
     * 给激励广告设置回调
     */
    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Deprecated
    public boolean loadAd(WindAdRequest request) {
        // Deprecated overloads convert the legacy request type and delegate to the
        // WindRewardAdRequest version, so all validation happens in one place.
        return loadAd(WindRewardAdRequest.getWindVideoAdRequest(request));
    }

    @Deprecated
    public boolean loadAd(WindVideoAdRequest request) {

        return loadAd(WindRewardAdRequest.getWindVideoAdRequest(request));
    }

    /**
     * Checks run in order: null request, empty placement id, GDPR consent, SDK initialized. Each
     * failure is reported through onVideoAdLoadFail and returns false; when the request itself is
     * null, the placement id passed on is null.
     */
    public boolean loadAd(WindRewardAdRequest request) {
        String placementId = null;
        try {

            if (request == null) {
                SigmobLog.e("WindVideoAdRequest can't is null");
                onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_REQUEST, placementId);
                return false;
            }
            if (TextUtils.isEmpty(request.getPlacementId())) {
                SigmobLog.e("PlacementId with WindAdRequest can't is null");
                onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY, placementId);
                return false;
            }

            placementId = request.getPlacementId();

            if (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.DENIED || WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.UNKNOW && SDKConfig.sharedInstance().is_gdpr_region()) {
                SigmobLog.e(WindAdError.ERROR_SIGMOB_GDPR_DENIED.toString());
                onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_GDPR_DENIED, placementId);
                return false;
            }

            if (WindAds.isInited) {
                // Records the "load" action in ClientMetadata before the request is handed to
                // requestAd.
                ClientMetadata.getInstance().setAction("load");
                return requestAd(request);
            } else {
                SigmobLog.e("WindAds not initialize");
                onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_NOT_INIT, placementId);
                return false;
            }


        } catch (Throwable throwable) {
            // The request is known to be non-null here, because a null request returned early
            // above.
            trackEvent(EventCategory.REQUEST.getName(), request.getPlacementId(), null, request.getAdType(), WindAdError.ERROR_SIGMOB_REQUEST.toString(), null);
            throwable.printStackTrace();
            onVideoAdLoadFail(WindAdError.ERROR_INVALID_ADSLOT_ID, placementId);
            return false;
        }


    }

    @Deprecated
    public boolean show(Activity activity, WindAdRequest request) {
        return show(activity, WindRewardAdRequest.getWindVideoAdRequest(request));
    }

    @Deprecated
    public boolean show(Activity activity, WindVideoAdRequest request) {
        return show(activity, WindRewardAdRequest.getWindVideoAdRequest(request));
    }

    /**
     * Unlike loadAd, every failure here is reported through onVideoAdPlayError rather than as a
     * load error.
     */
    public boolean show(Activity activity, WindRewardAdRequest request) {

        if (request == null) {
            SigmobLog.e("windAdRequest is null");
            onVideoAdPlayError(WindAdError.ERROR_SIGMOB_AD_PLAY_CHECK_FAIL, null);
            return false;
        }

        String placementId = request.getPlacementId();

        if (TextUtils.isEmpty(placementId)) {
            SigmobLog.e("PlacementId with WindAdRequest can't is null");
            onVideoAdPlayError(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY, placementId);
            return false;
        }

        if (!WindAds.isInited) {
            SigmobLog.e("WindAds not initialize");
            onVideoAdPlayError(WindAdError.ERROR_SIGMOB_AD_PLAY_CHECK_FAIL, placementId);
            return false;
        }
        // Lazily creates the lifecycle manager from the showing activity's application and
        // registers this instance, so onResume auto-loading starts working after the first show.
        if (WindAdLifecycleManager.getInstance() == null) {
            WindAdLifecycleManager.initalize(activity.getApplication());
            WindAdLifecycleManager.getInstance().addLifecycleListener(this);
        }


        WindAdRequestController controller = controllers.get(placementId);

        if (controller != null) {

            // True only means the controller received the call; whether the ad actually plays is
            // reported through the play callbacks.
            controller.showAd(activity);
            return true;
        } else {
            SigmobLog.e("can't find  controller object");
            onVideoAdPlayError(WindAdError.ERROR_SIGMOB_NOT_READY, placementId);
            return false;
        }


    }


    /**
     * 对处于就绪状态的广告位自动请求广告
     */
    public void autoLoadAd() {


        // Only controllers whose adStatus is AdStatusReady are asked to autoload; controllers in
        // any other state are left alone.
        Iterator<String> iterator = controllers.keySet().iterator();
        while (iterator.hasNext()) {
            String placementId = iterator.next();
            WindAdRequestController windAdRequestController = controllers.get(placementId);
            if (windAdRequestController.adStatus == AdStatus.AdStatusReady) {
                windAdRequestController.autoload();
            }

        }
    }

    @Override
    public void loadNextRequest() {
        // Does nothing while a load is running. Otherwise it dequeues one request; requestAd may
        // put it back. For example, with queue [A, B], A is removed and requested, and if A's
        // controller returns WindFilterBreak, A is appended again, giving [B, A].
        if (!loading) {
            if (pendingRequests.size() > 0) {
                WindRewardAdRequest request = pendingRequests.get(0);
                pendingRequests.remove(0);
                requestAd(request);


            }
        }
    }

    @Override
    public int getLoadReadyCount() {
        return loadReadyCount;
    }


    /**
     * 获取适配器类名
     */
    @Override
    public String getAdapterClsName(ADStrategy strategy) {
        // An explicit adapter class wins only if Class.forName can load it; otherwise the strategy
        // name is mapped to a fixed class name. The fallback names are not checked for
        // loadability, and an unknown name gives null.
        String cls = strategy.getAdapterClass();
        if (!TextUtils.isEmpty(cls)) {
            try {
                Class.forName(cls);
                return cls;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        switch (strategy.getName()) {
            case "sigmob":
                cls = SigmobRewardVideoAdAdapter.class.getName();
                break;
            // Example: a strategy named "admob" with an empty or unloadable adapter class resolves
            // to the class name on the next line.
            case "admob":
                cls = "com.sigmob.Admob.GoogleAdmobRewardVideoAdapter";

                break;
            case "facebookaudiencenetwork":
                cls = "com.sigmob.Facebookaudiencenetwork.FacebookRewardVideoAdapter";

                break;
            case "vungle":
                cls = "com.sigmob.Vungle.VungleRewardVideoAdapter";

                break;
            case "ironsource":
                cls = "com.sigmob.Ironsource.IronsourceRewardVideoAdapter";

                break;
            case "applovin":
                cls = "com.sigmob.AppLovin.AppLovinRewardVideoAdapter";
                break;
            case "unityads":
                cls = "com.sigmob.UnityAds.UnityAdsRewardVideoAdapter";
                break;
            case "mintegral":
                cls = "com.sigmob.Mintegral.MintegralRewardVideoAdapter";
                break;
            default:
                cls = null;
                break;
        }

        return cls;
    }


    /**
     * 添加等待适配器加载完初始化广告
     */
    @Override
    public void addLoadAdQueueWaitAdapterInitComplete(ADStrategy strategy, WindAdRequestController adRequestController) {
        // Appends the controller to the list for its resolved class name, creating the list when
        // needed. The controller is added again on each call, even if it is already in the list.
        String clsName = getAdapterClsName(strategy);
        List<WindAdRequestController> requestControllers = waitingControllers.get(clsName);
        if (requestControllers == null) {
            requestControllers = new ArrayList<>();
        }

        requestControllers.add(adRequestController);
        waitingControllers.put(clsName, requestControllers);

    }


    @Override
    public void adapterDidInitFailVideoAdWithStrategy(ADStrategy strategy, WindAdAdapterError error) {
        String clsName = getAdapterClsName(strategy);
        // On adapter init failure the waiting controllers are dropped without any callback to
        // them, so they are not resumed by this class.
        waitingControllers.remove(clsName);
        SigmobLog.i("adapterDidInitFailVideoAdWithStrategy() called with: strategy = [" + strategy.getName() + "], error = [" + error + "]");
    }

    @Override
    public void adapterDidInitSuccessVideoAdWithStrategy(ADStrategy strategy) {
        // The whole list for this adapter is removed before the loop, so each waiting controller
        // is resumed at most once per success.
        String clsName = getAdapterClsName(strategy);
        List<WindAdRequestController> requestControllers = waitingControllers.get(clsName);
        if (requestControllers != null) {
            waitingControllers.remove(clsName);
            for (WindAdRequestController requestController : requestControllers) {
                List<ADStrategy> strategies = requestController.getStrategies();
                Iterator<ADStrategy> iterator = strategies.iterator();
                while (iterator.hasNext()) {
                    ADStrategy next = iterator.next();
                    // Matches on the raw getAdapterClass value rather than the resolved name, and
                    // only the first matching strategy of each controller is passed to
                    // adapterLoad.
                    if (TextUtils.equals(next.getAdapterClass(), strategy.getAdapterClass())) {
                        requestController.adapterLoad(next);
                        break;
                    }
                }
            }
            SigmobLog.i("adapterDidInitSuccessVideoAdWithStrategy() called with: strategy = [" + strategy.getName() + "]");
        }
    }


    @Override
    public void onVideoAdLoadStart(String placementId) {
        // Starts the serialization window that makes requestAd queue other requests.
        loading = true;
        loadReadyCount++;

    }

    @Override
    public void onVideoAdLoadSuccess(final String placementId) {
        // The flag is cleared synchronously, before the post, so a loadNextRequest that arrives
        // before the listener runs can start the next queued request.
        loading = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs on the main thread, so a listener
                // set after the post still receives the event.
                if (listener != null) {

                    SigmobLog.i("onVideoAdLoadSuccess |" + placementId);
                    listener.onVideoAdLoadSuccess(placementId);
                }
            }
        });
        SigmobLog.i("notify VideoAd Load Success");
    }

    @Override
    public void onVideoAdLoadFail(final WindAdError error, final String placementId) {
        // Also used for validation failures in loadAd and requestAd, so it clears loading in those
        // cases as well.
        loading = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdLoadFail " + error + "|" + placementId);
                    listener.onVideoAdLoadError(error, placementId);
                }
            }
        });

    }

    @Override
    public void onVideoAdPreLoadSuccess(final String placementId) {
        // Preload results are only forwarded to the listener and do not touch the loading flag.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdPreLoadSuccess |" + placementId);
                    listener.onVideoAdPreLoadSuccess(placementId);
                }
            }
        });
    }

    @Override
    public void onVideoAdPreLoadFail(final String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdPreLoadFail  " + placementId);
                    listener.onVideoAdPreLoadFail(placementId);
                }
            }
        });
        SigmobLog.i("notify VideoAd Pre Load fail");
    }

    @Override
    public void onVideoAdPlayError(final WindAdError error, final String placementId) {
        // Used both for controller play errors and for the checks in show.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdPlayError " + error + "|" + placementId);
                    listener.onVideoAdPlayError(error, placementId);
                }
            }
        });

    }

    @Override
    public void onVideoAdPlayStart(final String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdPlayStart |" + placementId);
                    listener.onVideoAdPlayStart(placementId);
                }
            }
        });
        SigmobLog.i("notify VideoAd Pre Load fail");
    }

    @Override
    public void onVideoAdPlayEnd(final String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdPlayEnd |" + placementId);
                    listener.onVideoAdPlayEnd(placementId);
                }
            }
        });
    }

    @Override
    public void onVideoAdPlayComplete(final String placementId) {

    }

    @Override
    public void onVideoAdClicked(final String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdClicked |" + placementId);
                    listener.onVideoAdClicked(placementId);
                }
            }
        });
    }

    @Override
    public void onVideoAdClosed(final WindRewardInfo info, final String placementId) {
        // Closing an ad also ends the loading window, so queued requests can proceed.
        loading = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdClosed " + info.toString() + "|" + placementId);
                    listener.onVideoAdClosed(info, placementId);
                }
            }
        });
    }

    @Override
    public void onCreate(Activity activity) {
        //do nothing
    }

    @Override
    public void onResume(Activity activity) {
        // Each activity resume re-triggers loading for placements whose controllers are in the
        // ready state.
        autoLoadAd();
    }

    @Override
    public void onPause(Activity activity) {
        //do nothing
    }

    @Override
    public void onStop(Activity activity) {
        //do nothing
    }

    @Override
    public void onDestroy(Activity activity) {
        //do nothing
    }

    @Override
    public void onStart(Activity activity) {

    }
}
