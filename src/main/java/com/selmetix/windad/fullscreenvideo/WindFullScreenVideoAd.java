/*
 * Singleton front end for loading and showing full-screen video ads. loadAd checks the request,
 * consent and SDK init, then startRequest either queues it while another load runs or hands it to
 * a per-placement WindAdRequestController created on first use. Controllers report back through
 * the implemented listener interfaces: load start sets the loading flag, while success, failure
 * and close clear it, and loadNextRequest starts the oldest queued request. Controllers whose
 * adapter is still initializing are parked by adapter class name and resumed when that adapter
 * reports success. Every app-facing callback is posted to the main thread, and activity resume
 * triggers autoload for ready controllers.
 */
package com.selmetix.windad.fullscreenvideo;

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
import com.selmetix.windad.WindAds;
import com.selmetix.windad.WindConsentStatus;
import com.selmetix.windad.base.WindAdRequestController;
import com.selmetix.windad.base.WindAdRequestController.WindAdRequestLoadLister;
import com.selmetix.windad.base.WindAdRequestController.WindAdRequestProxy;
import com.selmetix.windad.base.WindAdRequestController.WindAdRequestShowLister;
import com.selmetix.windad.base.WindAdRequestController.WindFilter;
import com.selmetix.windad.base.WindVideoAdBridge.WindVideoAdBridgeInitListener;
import com.selmetix.windad.rewardedVideo.WindRewardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class defines ad operations
 */
public class WindFullScreenVideoAd implements LifecycleListener, WindAdRequestLoadLister, WindAdRequestProxy, WindAdRequestShowLister, WindVideoAdBridgeInitListener {

    /**
     * Volatile so the double-checked locking in sharedInstance never hands out a partly built
     * object.
     */
    private static volatile WindFullScreenVideoAd instance;
    /**
     * Bound to the main looper in the constructor, so every listener callback below runs on the UI
     * thread whatever thread the controller reports from.
     */
    private static Handler mainHandler;
    private WindFullScreenVideoAdListener listener;
    /**
     * True from onVideoAdLoadStart until the next load success, load failure or close; while true,
     * startRequest queues new requests instead of loading them.
     */
    private boolean loading = false;
    /**
     * One controller per placement id, created lazily in startRequest and reused afterwards; show
     * and isReady look placements up here, so a placement that was never loaded reports not ready.
     */
    private final Map<String, WindAdRequestController> controllers = new HashMap<>(1);
    /**
     * FIFO of deferred requests, added by startRequest and taken from the front one at a time by
     * loadNextRequest.
     */
    private List<WindFullScreenAdRequest> pendingRequests = new ArrayList<>();
    /**
     * Incremented on every onVideoAdLoadStart and not reset anywhere in this class; read by
     * controllers through getLoadReadyCount.
     */
    private int loadReadyCount; // number of started loads
    /**
     * Keyed by the name from getAdapterClsName; each list holds controllers whose load must wait
     * until that adapter finishes initializing.
     */
    private Map<String, List<WindAdRequestController>> waitingControllers = new HashMap<>();

    private WindFullScreenVideoAd() {
        mainHandler = new Handler(Looper.getMainLooper());
        // Registration happens only if the lifecycle manager already exists; otherwise show
        // creates the manager and registers this instance there.
        if (WindAdLifecycleManager.getInstance() != null) {
            WindAdLifecycleManager.getInstance().addLifecycleListener(this);

        }
    }

    /**
     * platform and load_id are added only when non-empty, while sub_category is always put, even
     * if info is null; the event goes out under category "7".
     */
    private void reportAdEvent(String eventType, String placementId, String requestId, int adType, String info, String ext) {
        Map<String, String> m = new HashMap<>();
        if (!TextUtils.isEmpty(ext)) {
            m.put("platform", ext);
        }
        if (!TextUtils.isEmpty(requestId)) {
            m.put("load_id", requestId);
        }
        m.put("sub_category", info);
        EventTracker.getInstance().track(null, "7", adType, placementId, eventType, m);
    }

    /**
     * start load request
     *
     * @param request
     * @return
     */
    private boolean startRequest(WindFullScreenAdRequest request) {
        // The consent check is repeated here because queued requests reach startRequest through
        // loadNextRequest without passing loadAd's checks. Loading is refused when consent is
        // denied, or unknown while the device is in a GDPR region.
        if ((WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.DENIED ||
                (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.UNKNOW && SDKConfig.sharedInstance().is_gdpr_region()))) {
            SigmobLog.e(WindAdError.ERROR_SIGMOB_GDPR_DENIED.toString());
            onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_GDPR_DENIED, request.getPlacementId());
            return false;
        }

        try {

            // While another load is running the request is only queued and the method still
            // returns true, so true means accepted, not loaded.
            if (loading) {
                pendingRequests.add(request);
            } else {

                WindAdRequestController controller = controllers.get(request.getPlacementId());
                if (controller == null) {
                    // This instance fills all four callback roles the controller takes, so every
                    // controller reports into the same shared loading state and queue.
                    controller = new WindAdRequestController(request, this, this, this, this);
                    controllers.put(request.getPlacementId(), controller);
                } else {
                    // The existing controller decides what to do: Break queues the request,
                    // KeepGoing falls through to a normal load, LoadInterval drops it, and
                    // ReadyLoadInterval loads with true. Any other value returns without loading.
                    WindFilter windFilter = controller.judgeWhetherExcuteLoadRequest();
                    switch (windFilter) {
                        case WindFilterBreak:
                            pendingRequests.add(request);
                            return true;
                        case WindFilterKeepGoing:
                            SigmobLog.i("WindFilterKeepGoing");
                            break;
                        case WindFilterLoadInterval:
                            SigmobLog.i("WindFilterLoadInterval");
                            return true;
                        case WindFilterReadyLoadInterval:
                            SigmobLog.i("WindFilterReadyLoadInterval");
                            controller.loadAd(true);
                            return true;
                        default:
                            return true;
                    }
                }

                // Reached only for a newly created controller or after WindFilterKeepGoing.
                controller.loadAd(false);
            }
            return true;
        } catch (Throwable th) {
            // Any exception while starting is reported as a request event, then surfaced to the
            // app as an invalid ad slot load failure.
            reportAdEvent(EventCategory.REQUEST.getName(), request.getPlacementId(), null, request.getAdType(), WindAdError.ERROR_SIGMOB_REQUEST.toString(), null);
            th.printStackTrace();
            onVideoAdLoadFail(WindAdError.ERROR_INVALID_ADSLOT_ID, request.getPlacementId());
            return false;
        }
    }


    /**
     * Double-checked locking; the first call also creates the main handler and may register
     * lifecycle callbacks.
     */
    public static WindFullScreenVideoAd sharedInstance() {
        if (instance == null) {
            synchronized (WindFullScreenVideoAd.class) {
                if (instance == null) {
                    instance = new WindFullScreenVideoAd();
                }
            }
        }
        return instance;
    }

    @Override
    public void adapterDidInitFailVideoAdWithStrategy(ADStrategy strategy, WindAdAdapterError error) {
        String className = getAdapterClsName(strategy);
        // Controllers waiting on a failed adapter are dropped from the map and get no adapterLoad
        // call from this class.
        waitingControllers.remove(className);
        SigmobLog.i("adapterDidInitFailVideoAdWithStrategy() called with: strategy = [" + strategy.getName() + "], error = [" + error + "]");
    }

    @Override
    public void adapterDidInitSuccessVideoAdWithStrategy(ADStrategy strategy) {
        String className = getAdapterClsName(strategy);
        // The list is removed before the loop, so a later success for the same adapter does not
        // replay these controllers.
        List<WindAdRequestController> windAdRequestControllerArrayList = waitingControllers.get(className);
        if (windAdRequestControllerArrayList != null) {
            waitingControllers.remove(className);
            for (WindAdRequestController windAdRequestController : windAdRequestControllerArrayList) {
                for (ADStrategy strategy1 : windAdRequestController.getStrategies()) {
                    // Strategies are matched on the raw configured adapter class, not on the
                    // resolved name used as the map key. Only the first match per controller is
                    // loaded.
                    if (TextUtils.equals(strategy1.getAdapterClass(), strategy.getAdapterClass())) {
                        windAdRequestController.adapterLoad(strategy1);
                        break;
                    }
                }
            }
            SigmobLog.i("adapterDidInitSuccessVideoAdWithStrategy() called with: strategy = [" + strategy.getName() + "]");
        }
    }

    @Override
    public void addLoadAdQueueWaitAdapterInitComplete(ADStrategy strategy, WindAdRequestController windAdRequestController) {
        // Controllers are appended without a duplicate check, so a controller added twice is
        // resumed twice.
        String className = getAdapterClsName(strategy);
        List<WindAdRequestController> windAdRequestControllerArrayList = waitingControllers.get(className);
        if (windAdRequestControllerArrayList == null) {
            windAdRequestControllerArrayList = new ArrayList<>();
        }
        windAdRequestControllerArrayList.add(windAdRequestController);
        waitingControllers.put(className, windAdRequestControllerArrayList);
    }

    /**
     * auto load Ad
     */
    public void autoLoadAd() {
        for (String placementId : controllers.keySet()) {
            WindAdRequestController controller = controllers.get(placementId);
            // Only controllers whose ad is already ready are asked to autoload.
            if (controller.adStatus == AdStatus.AdStatusReady) {
                controller.autoload();
            }
        }
    }

    @Override
    public String getAdapterClsName(ADStrategy strategy) {

        // A configured adapter class wins only if Class.forName can load it. Otherwise the
        // strategy name decides: "sigmob" maps to SigmobRewardVideoAdAdapter, and any other name
        // yields null, which HashMap accepts as a key.
        String adapterClass = strategy.getAdapterClass();
        if (!TextUtils.isEmpty(adapterClass)) {
            try {
                Class.forName(adapterClass);
                return adapterClass;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        adapterClass = null;
        switch (strategy.getName()) {
            case "sigmob":
                adapterClass = SigmobRewardVideoAdAdapter.class.getName();
                break;
        }
        return adapterClass;
    }

    @Override
    public int getLoadReadyCount() {
        return loadReadyCount;
    }

    public boolean isReady(String placementId) {
        WindAdRequestController controller = controllers.get(placementId);
        // False when no controller exists, meaning the placement was never loaded.
        return controller != null ? controller.isReady() : false;
    }

    /**
     * Load ad
     * Ensure correct callback even if load fails
     *
     * @param request WindAdRequest
     */
    public boolean loadAd(WindFullScreenAdRequest request) {
        // Stays null until the request is validated, so failures for a null request or an empty id
        // report a null placement.
        String placementId = null;
        // Check the request parameters
        try {
            if (request == null) {
                SigmobLog.e("WindFullScreenAdRequest can't is null");
                onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_REQUEST, placementId);
                return false;
            }
            if (TextUtils.isEmpty(request.getPlacementId())) {
                SigmobLog.e("PlacementId with WindAdRequest can't is null");
                onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY, placementId);
                return false;
            }
            placementId = request.getPlacementId();
            if (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.DENIED ||
                    (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.UNKNOW && SDKConfig.sharedInstance().is_gdpr_region())) {
                SigmobLog.e(WindAdError.ERROR_SIGMOB_GDPR_DENIED.toString());
                onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_GDPR_DENIED, placementId);
                return false;
            }
            // Checked after consent, so a denied user gets the GDPR error even before SDK init.
            if (WindAds.isInited == false) {
                SigmobLog.e("WindAds not initialize");
                onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_NOT_INIT, placementId);
                return false;
            }
            //start load ad
            ClientMetadata clientMetadata = ClientMetadata.getInstance();
            // The client metadata action is set to "load" before the request starts, so whatever
            // reads it during the load sees that action.
            clientMetadata.setAction("load");
            return startRequest(request);
        } catch (Throwable th) {
            // Any throwable from the checks is tracked, then reported as an invalid ad slot load
            // failure.
            reportAdEvent(EventCategory.REQUEST.getName(), request.getPlacementId(), null, request.getAdType(), WindAdError.ERROR_SIGMOB_REQUEST.toString(), null);
            th.printStackTrace();
            onVideoAdLoadFail(WindAdError.ERROR_INVALID_ADSLOT_ID, placementId);
            return false;
        }
    }

    @Override
    public void loadNextRequest() {
        // Does nothing while a load is running or the queue is empty. The head is removed before
        // startRequest, which may put it back at the tail if a load is still running or the filter
        // breaks.
        if (!loading && pendingRequests.size() > 0) {
            WindFullScreenAdRequest request = pendingRequests.get(0);
            pendingRequests.remove(0);
            startRequest(request);
        }
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * Play errors from show's own checks go through this method, so they reach the app as play
     * errors on the main thread, not as load errors.
     */
    public void onFullScreenVideoAdPlayError(final WindAdError adErrorCode, final String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdPlayError " + adErrorCode + "|" + placementId);
                    listener.onFullScreenVideoAdPlayError(adErrorCode, placementId);
                }
            }
        });
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Resuming any tracked activity lets ready placements refresh through autoload.
        autoLoadAd();
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onVideoAdClicked(final String adId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdClicked |" + adId);
                    listener.onFullScreenVideoAdClicked(adId);
                }
            }
        });
    }

    @Override
    public void onVideoAdClosed(WindRewardInfo windRewardInfo, final String adId) {
        // Closing an ad also clears the loading flag, so queued requests can start afterwards.
        loading = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFullScreenVideoAdClosed(adId);
                }

            }
        });
    }

    @Override
    public void onVideoAdLoadFail(final WindAdError adErrorCode, final String placementId) {
        // Cleared before posting, so a loadNextRequest call made after this returns can start the
        // next queued request.
        loading = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdLoadFail " + adErrorCode + "|" + placementId);
                    listener.onFullScreenVideoAdLoadError(adErrorCode, placementId);
                }
            }
        });
    }

    @Override
    public void onVideoAdLoadStart(String placementId) {
        // Marks the global loading state; from now on startRequest queues every new request until
        // success, failure or close.
        loading = true;
        loadReadyCount++;
    }

    @Override
    public void onVideoAdLoadSuccess(final String adId) {
        // The flag is cleared immediately, while the app callback runs later on the main thread.
        loading = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdLoadSuccess |" + adId);
                    listener.onFullScreenVideoAdLoadSuccess(adId);
                }

            }
        });
        SigmobLog.i("notify VideoAd Load Success");
    }

    @Override
    public void onVideoAdPlayComplete(String adId) {

    }

    @Override
    public void onVideoAdPlayEnd(final String adId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdPlayEnd |" + adId);
                    listener.onFullScreenVideoAdPlayEnd(adId);
                }
            }
        });
    }

    @Override
    public void onVideoAdPlayError(final WindAdError adErrorCode, final String adId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdPlayError " + adErrorCode + "|" + adId);
                    listener.onFullScreenVideoAdPlayError(adErrorCode, adId);
                }
            }
        });
    }

    @Override
    public void onVideoAdPlayStart(final String adId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdPlayStart |" + adId);
                    listener.onFullScreenVideoAdPlayStart(adId);
                }
            }
        });
        SigmobLog.i("notify VideoAd Pre Load fail");
    }

    @Override
    public void onVideoAdPreLoadFail(final String adId) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdPreLoadFail  " + adId);
                    listener.onFullScreenVideoAdPreLoadFail(adId);
                }

            }
        });
        SigmobLog.i("notify VideoAd Pre Load fail");
    }

    @Override
    public void onVideoAdPreLoadSuccess(final String adId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdPreLoadSuccess |" + adId);
                    listener.onFullScreenVideoAdPreLoadSuccess(adId);
                }
            }
        });
    }


    public void setWindFullScreenVideoAdListener(WindFullScreenVideoAdListener listener) {
        // Each posted runnable reads this field when it runs, so a listener swapped after posting
        // but before the run receives the callback, and null silences all callbacks.
        this.listener = listener;
    }

    /**
     * show ad
     *
     * @param activity Current activity
     * @return
     */
    public boolean show(Activity activity, WindFullScreenAdRequest request) {
        // Validation failures here are reported as play errors, never as load errors.
        String placementId = null;
        if (request == null) {
            SigmobLog.e("WindFullScreenAdRequest is null");
            onFullScreenVideoAdPlayError(WindAdError.ERROR_SIGMOB_AD_PLAY_CHECK_FAIL, placementId);
            return false;
        }
        placementId = request.getPlacementId();
        if (TextUtils.isEmpty(placementId)) {
            SigmobLog.e("PlacementId with WindFullScreenAdRequest can't is null");
            onFullScreenVideoAdPlayError(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY, placementId);
            return false;
        }
        if (!WindAds.isInited) {
            SigmobLog.e("WindAds not initialize");
            onFullScreenVideoAdPlayError(WindAdError.ERROR_SIGMOB_AD_PLAY_CHECK_FAIL, placementId);
            return false;
        }
        if (WindAdLifecycleManager.getInstance() == null) {
            // The lifecycle manager is created from the activity's application when it does not
            // yet exist, so resume-driven autoload starts working after the first show.
            WindAdLifecycleManager.initalize(activity.getApplication());
            WindAdLifecycleManager.getInstance().addLifecycleListener(this);
        }
        WindAdRequestController controller = controllers.get(placementId);
        if (controller != null) {
            // True only means the controller received showAd; whether an ad is actually ready and
            // plays is decided inside the controller.
            controller.showAd(activity);
            return true;
        } else {
            SigmobLog.e("can't find  controller object");
            onFullScreenVideoAdPlayError(WindAdError.ERROR_SIGMOB_NOT_READY, placementId);
            return false;
        }
    }
}
