// Stand-in for the Sigmob "WindAd" mediation layer (com.selmetix.windad) around the present
// WindRewardedVideoAd, WindFullScreenVideoAd and Sigmob adapters: the request controller of one placement.
// Without a strategy server its one strategy is the bundled Sigmob network: it makes the
// adapter the proxy names for it (by class name), loads through it, shows through it, and passes
// the adapter's reports on to the load and show listeners.
package com.selmetix.windad.base;

import android.app.Activity;

import com.selmetix.sdk.base.common.logging.SigmobLog;
import com.selmetix.sdk.base.models.ADStrategy;
import com.selmetix.sdk.base.models.AdStatus;
import com.selmetix.windad.WindAdAdapterError;
import com.selmetix.windad.WindAdError;
import com.selmetix.windad.WindAdLifecycleManager;
import com.selmetix.windad.WindAdRequest;
import com.selmetix.windad.WindAds;
import com.selmetix.windad.rewardedVideo.WindRewardInfo;

import java.util.Collections;
import java.util.List;

public class WindAdRequestController implements WindVideoAdConnector {

    public enum WindFilter {
        WindFilterBreak,
        WindFilterKeepGoing,
        WindFilterLoadInterval,
        WindFilterReadyLoadInterval
    }

    public interface WindAdRequestLoadLister {
        void onVideoAdLoadStart(String placementId);

        void onVideoAdLoadSuccess(String placementId);

        void onVideoAdLoadFail(WindAdError error, String placementId);

        void onVideoAdPreLoadSuccess(String placementId);

        void onVideoAdPreLoadFail(String placementId);

        void loadNextRequest();
    }

    public interface WindAdRequestProxy {
        int getLoadReadyCount();

        String getAdapterClsName(ADStrategy strategy);

        void addLoadAdQueueWaitAdapterInitComplete(ADStrategy strategy, WindAdRequestController controller);
    }

    public interface WindAdRequestShowLister {
        void onVideoAdPlayStart(String placementId);

        void onVideoAdPlayEnd(String placementId);

        void onVideoAdPlayComplete(String placementId);

        void onVideoAdPlayError(WindAdError error, String placementId);

        void onVideoAdClicked(String placementId);

        void onVideoAdClosed(WindRewardInfo info, String placementId);
    }

    public AdStatus adStatus = AdStatus.AdStatusNone;

    private final WindAdRequest request;
    private final WindAdRequestLoadLister loadLister;
    private final WindAdRequestProxy proxy;
    private final WindAdRequestShowLister showLister;
    private final WindVideoAdBridge.WindVideoAdBridgeInitListener initListener;
    private final List<ADStrategy> strategies = Collections.singletonList(new ADStrategy("sigmob", null));
    private WindVideoAdAdapter adapter;

    public WindAdRequestController(WindAdRequest request, WindAdRequestLoadLister loadLister, WindAdRequestProxy proxy,
                                   WindAdRequestShowLister showLister,
                                   WindVideoAdBridge.WindVideoAdBridgeInitListener initListener) {
        this.request = request;
        this.loadLister = loadLister;
        this.proxy = proxy;
        this.showLister = showLister;
        this.initListener = initListener;
    }

    private String placementId() {
        return request.getPlacementId();
    }

    /** A load in flight holds new requests back; a ready ad is reported again without a load. */
    public WindFilter judgeWhetherExcuteLoadRequest() {
        if (adStatus == AdStatus.AdStatusLoading) {
            return WindFilter.WindFilterBreak;
        }
        if (adStatus == AdStatus.AdStatusReady && isReady()) {
            return WindFilter.WindFilterReadyLoadInterval;
        }
        return WindFilter.WindFilterKeepGoing;
    }

    /** ready: an ad is already there, so its load success is reported again. */
    public void loadAd(boolean ready) {
        if (ready && isReady()) {
            loadLister.onVideoAdLoadSuccess(placementId());
            return;
        }
        adStatus = AdStatus.AdStatusLoading;
        loadLister.onVideoAdLoadStart(placementId());
        adapterLoad(strategies.get(0));
    }

    /** Loads again when the ready ad is gone. */
    public void autoload() {
        if (!isReady()) {
            loadAd(false);
        }
    }

    public List<ADStrategy> getStrategies() {
        return strategies;
    }

    public void adapterLoad(ADStrategy strategy) {
        if (adapter == null) {
            try {
                String clsName = proxy.getAdapterClsName(strategy);
                adapter = (WindVideoAdAdapter) Class.forName(clsName).newInstance();
                adapter.initWithWADRewardVideoAdConnector(this);
                if (WindAdLifecycleManager.getInstance() != null) {
                    WindAdLifecycleManager.getInstance().addLifecycleListener(adapter);
                }
                adapter.initializeSdk(WindAds.sharedAds().getContext(), WindAds.sharedAds().getOptions().getAppKey(), null);
            } catch (Throwable e) {
                SigmobLog.e("adapter for " + strategy.getName() + " can't start: " + e);
                adapter = null;
                WindAdAdapterError error = new WindAdAdapterError(WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(), String.valueOf(e));
                initListener.adapterDidInitFailVideoAdWithStrategy(strategy, error);
                adapterDidFailToLoadRewardVideoAd(null, error, placementId());
                return;
            }
            if (!adapter.isInit()) {
                proxy.addLoadAdQueueWaitAdapterInitComplete(strategy, this);
                return;
            }
            initListener.adapterDidInitSuccessVideoAdWithStrategy(strategy);
        }
        adapter.loadAd(request, strategy);
    }

    public boolean isReady() {
        return adapter != null && adapter.isReady(placementId());
    }

    public void showAd(Activity activity) {
        if (!isReady()) {
            showLister.onVideoAdPlayError(WindAdError.ERROR_SIGMOB_NOT_READY, placementId());
            return;
        }
        adStatus = AdStatus.AdStatusPlaying;
        adapter.presentRewardVideoAd(activity, request);
    }

    private static WindAdError toWindAdError(WindAdAdapterError error) {
        for (WindAdError windAdError : WindAdError.values()) {
            if (error != null && windAdError.getErrorCode() == error.getErrorCode()) {
                return windAdError;
            }
        }
        return WindAdError.ERROR_SIGMOB_REQUEST;
    }

    @Override
    public void adapterDidPreLoadSuccessRewardVideoAd(WindVideoAdAdapter adapter, String placementId) {
        loadLister.onVideoAdPreLoadSuccess(placementId);
    }

    @Override
    public void adapterDidLoadAdSuccessRewardVideoAd(WindVideoAdAdapter adapter, String placementId) {
        adStatus = AdStatus.AdStatusReady;
        loadLister.onVideoAdLoadSuccess(placementId);
        loadLister.loadNextRequest();
    }

    @Override
    public void adapterDidFailToLoadRewardVideoAd(WindVideoAdAdapter adapter, WindAdAdapterError error, String placementId) {
        adStatus = AdStatus.AdStatusNone;
        loadLister.onVideoAdLoadFail(toWindAdError(error), placementId);
        loadLister.loadNextRequest();
    }

    @Override
    public void adapterDidPreLoadFailRewardVideoAd(WindVideoAdAdapter adapter, String placementId) {
        loadLister.onVideoAdPreLoadFail(placementId);
    }

    @Override
    public void adapterDidStartPlayingRewardVideoAd(WindVideoAdAdapter adapter, String placementId) {
        showLister.onVideoAdPlayStart(placementId);
    }

    @Override
    public void adapterDidFailToPlayingRewardVideoAd(WindVideoAdAdapter adapter, WindAdAdapterError error, String placementId) {
        adStatus = AdStatus.AdStatusNone;
        showLister.onVideoAdPlayError(toWindAdError(error), placementId);
    }

    @Override
    public void adapterDidPlayEndRewardVideoAd(WindVideoAdAdapter adapter, String placementId) {
        showLister.onVideoAdPlayEnd(placementId);
    }

    @Override
    public void adapterDidAdClick(WindVideoAdAdapter adapter, String placementId) {
        showLister.onVideoAdClicked(placementId);
    }

    @Override
    public void adapterDidPlayCompleteRewardVideoAd(WindVideoAdAdapter adapter, String placementId) {
        showLister.onVideoAdPlayComplete(placementId);
    }

    @Override
    public void adapterDidCloseRewardVideoAd(WindVideoAdAdapter adapter, WindRewardInfo info, String placementId) {
        adStatus = AdStatus.AdStatusClose;
        showLister.onVideoAdClosed(info, placementId);
        loadLister.loadNextRequest();
    }
}
