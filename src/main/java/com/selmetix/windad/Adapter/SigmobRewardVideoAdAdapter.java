/*
 * Connects the Sigmob reward-video manager to the WindAd mediation layer, reporting load, play,
 * click and close events to a WindVideoAdConnector. initWithWADRewardVideoAdConnector must run
 * before loadAd, which throws without a connector. initializeSdk must run before isReady, loadAd
 * or presentRewardVideoAd, because it creates the manager they call. loadAd either reports an
 * already cached ad as loaded at once or starts a Sigmob load, and the listener callbacks pass the
 * results on, turning SigmobError into WindAdAdapterError. The activity lifecycle hooks track the
 * current AdActivity and finish it when a different activity starts.
 */
package com.selmetix.windad.Adapter;

import android.app.Activity;
import android.content.Context;

import com.selmetix.sdk.SdkInitializer;
import com.selmetix.sdk.base.common.AdActivity;
import com.selmetix.sdk.base.common.logging.SigmobLog;
import com.selmetix.sdk.base.models.ADStrategy;
import com.selmetix.sdk.base.models.LoadAdRequest;
import com.selmetix.sdk.base.models.SigmobError;
import com.selmetix.sdk.rewardVideoAd.RewardCloseInfo;
import com.selmetix.sdk.rewardVideoAd.RewardVideoAdManager;
import com.selmetix.sdk.rewardVideoAd.RewardVideoAdListener;
import com.selmetix.windad.WindAdAdapterError;
import com.selmetix.windad.WindAdError;
import com.selmetix.windad.WindAdRequest;
import com.selmetix.windad.WindAds;
import com.selmetix.windad.base.WindVideoAdAdapter;
import com.selmetix.windad.base.WindVideoAdConnector;
import com.selmetix.windad.fullscreenvideo.WindFullScreenAdRequest;
import com.selmetix.windad.rewardedVideo.WindRewardAdRequest;
import com.selmetix.windad.rewardedVideo.WindRewardInfo;

import java.util.Map;

public class SigmobRewardVideoAdAdapter extends WindVideoAdAdapter implements RewardVideoAdListener {

    /**
     * Created in initializeSdk and dereferenced without a check by isReady, loadAd and
     * presentRewardVideoAd.
     */
    private RewardVideoAdManager rewardVideoAd;
    /**
     * Receives every result this adapter reports; the listener callbacks skip forwarding while it
     * is null.
     */
    private WindVideoAdConnector videoAdConnector;
    /**
     * The AdActivity most recently created, kept so onStart can finish it and cleared again in
     * onDestroy.
     */
    private Activity activity;

    @Override
    public void initWithWADRewardVideoAdConnector(WindVideoAdConnector connector) {
        videoAdConnector = connector;
        SigmobLog.i(SigmobRewardVideoAdAdapter.class.getName() + "initWithWADRewardVideoAdConnector Success");
    }

    @Override
    public void initializeSdk(Context context, String appKey, String sourceIds) {
        // The context, appKey and sourceIds arguments are not used; the app id and context come
        // from the WindAds singleton instead.
        SdkInitializer.init(WindAds.sharedAds().getOptions().getAppId(),
                WindAds.sharedAds().getContext());
        rewardVideoAd = new RewardVideoAdManager();
        SigmobLog.i(SigmobRewardVideoAdAdapter.class.getName() + "initializeSdk Success");
    }

    @Override
    public boolean isInit() {
        return true;
    }


    /**
     * Copies the Sigmob error's code and message; if that throws, the code of ERROR_SIGMOB_REQUEST
     * is used with the original message.
     */
    private WindAdAdapterError toAdapterError(SigmobError errorInfo) {
        WindAdAdapterError mwadError;
        // Exception protection !!!
        try {
            mwadError = new WindAdAdapterError(errorInfo.getErrorCode(), errorInfo.getMessage());
        } catch (Throwable e) {
            e.printStackTrace();
            mwadError = new WindAdAdapterError(
                    WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(),
                    errorInfo.getMessage());
        }
        return mwadError;
    }

    @Override
    public boolean isReady(String placementId) {
        return rewardVideoAd.isReady(placementId);
    }

    @Override
    public void loadAd(WindAdRequest request, ADStrategy currentStrategy) {
        if (videoAdConnector == null) {
            throw new IllegalArgumentException("load ,WindVideoAdConnector is Null");
        }

        // Both flags stay false when the request is neither a full-screen nor a reward request.
        boolean enablescreenlock = false;
        boolean enablekeepon = false;

        if (request instanceof WindFullScreenAdRequest){
            enablekeepon= ((WindFullScreenAdRequest) request).isEnableKeepOn();
            enablescreenlock= ((WindFullScreenAdRequest)request).isEnableScreenLockDisPlayAd();
        } else if(request instanceof WindRewardAdRequest){
            enablekeepon = ((WindRewardAdRequest) request).isEnableKeepOn();
            enablescreenlock= ((WindRewardAdRequest)request).isEnableScreenLockDisPlayAd();
        }
        // A placement the manager already holds as ready gets preload success and then load
        // success reported straight away, and the manager's loadAd is not called.
        if(rewardVideoAd.isReady(request.getPlacementId())){
            if (videoAdConnector != null) {
                videoAdConnector.adapterDidPreLoadSuccessRewardVideoAd(
                        this,
                        request.getPlacementId()
                );
                videoAdConnector.adapterDidLoadAdSuccessRewardVideoAd(
                        this,
                        request.getPlacementId()
                );
            }
        }else{
            LoadAdRequest loadAdRequest = new LoadAdRequest(
                    request.getUserId(),
                    request.getPlacementId(),
                    request.getAdType(),
                    request.getLoadId(),
                    request.getOptions()
            );
            // The flags go into the options map under these keys so the Sigmob load sees them; if
            // writing the map throws, the load still goes ahead without them.
            try {
                Map<String, Object> options = loadAdRequest.getOptions();
                options.put("enablescreenlockdisplayad",enablescreenlock);
                options.put("enablekeepon",enablekeepon);
            } catch (Throwable e) {

            }


            // Exception protection !!!
            try {
                // The listener is set before loading so the callbacks below receive the result;
                // any exception thrown here is reported as a load failure with
                // ERROR_SIGMOB_REQUEST.
                rewardVideoAd.setListener(this);
                rewardVideoAd.loadAd(loadAdRequest);
            } catch (Throwable e) {
                e.printStackTrace();
                videoAdConnector.adapterDidFailToLoadRewardVideoAd(
                        this,
                        toAdapterError(SigmobError.ERROR_SIGMOB_REQUEST),
                        request.getPlacementId()
                );
            }
        }

    }

    @Override
    public void presentRewardVideoAd(Activity activity, WindAdRequest request) {
        if (request!=null){
            request.getOptions();
            request.getPlacementId();
        }
        // Builds a LoadAdRequest from the same request fields as loadAd and passes it with the
        // activity to the manager, which shows the ad.
        LoadAdRequest loadAdRequest = new LoadAdRequest(
                request.getUserId(),
                request.getPlacementId(),
                request.getAdType(),
                request.getLoadId(),
                request.getOptions()
        );
        rewardVideoAd.show(loadAdRequest, activity);
    }

    @Override
    public void onVideoAdPreLoadSuccess(String placementId) {
        if (null != videoAdConnector) {
            videoAdConnector.adapterDidPreLoadSuccessRewardVideoAd(this, placementId);
        }
        SigmobLog.i("onVideoAdLoadReceived() called with: placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdLoadSuccess(String placementId) {
        if (null != videoAdConnector) {
            videoAdConnector.adapterDidLoadAdSuccessRewardVideoAd(this, placementId);
        }
        SigmobLog.i("onVideoAdLoadSuccess() called with: placementId = [" + placementId + "]");
    }

    /**
     * Only the placement id reaches the connector; the Sigmob error is logged by placement only
     * and not passed on.
     */
    @Override
    public void onVideoAdPreLoadFail(SigmobError sigmobError, String placementId) {
        if (null != videoAdConnector) {
            videoAdConnector.adapterDidPreLoadFailRewardVideoAd(this, placementId);
        }
        SigmobLog.i("onVideoAdLoadReceived() called with: placementId = [" + placementId + "]");
    }



    /**
     * Unlike a preload failure, this passes the translated error to the connector.
     */
    @Override
    public void onVideoAdLoadError(SigmobError sigmobError, String placementId) {
        if (null != videoAdConnector) {
            videoAdConnector.adapterDidFailToLoadRewardVideoAd(
                    this,
                    toAdapterError(sigmobError),
                    placementId
            );
        }
        SigmobLog.e("onVideoAdLoadError() called with: error = [" + sigmobError + "], placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdPlayStart(String placementId) {
        if (null != videoAdConnector) {
            videoAdConnector.adapterDidStartPlayingRewardVideoAd(this, placementId);
        }
        SigmobLog.i("onVideoAdPlayStart() called with: placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdPlayError(SigmobError sigmobError, String placementId) {
        if (null != videoAdConnector) {
            videoAdConnector.adapterDidFailToPlayingRewardVideoAd(
                    this,
                    toAdapterError(sigmobError),
                    placementId
            );
        }
        SigmobLog.e("onVideoAdPlayError() called with: error = [" + sigmobError + "], placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdPlayEnd(String placementId) {
        if (null != videoAdConnector) {
            videoAdConnector.adapterDidPlayEndRewardVideoAd(this, placementId);
        }
        SigmobLog.i("onVideoAdPlayEnd() called with: placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdClicked(String placementId) {
        if (null != videoAdConnector) {
            videoAdConnector.adapterDidAdClick(this, placementId);
        }
        SigmobLog.i("onVideoAdClicked() called with: placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdPlayComplete(String placementId) {
        if (null != videoAdConnector) {
            videoAdConnector.adapterDidPlayCompleteRewardVideoAd(this, placementId);
        }
        SigmobLog.i("onVideoAdPlayComplete() called with: placementId = [" + placementId + "]");
    }

    /**
     * The close info becomes a WindRewardInfo that carries the ad format, the reward payload and
     * whether the video completed.
     */
    @Override
    public void onVideoAdClosed(RewardCloseInfo closeInfo, String placementId) {
        if (null != videoAdConnector) {
            WindRewardInfo windRewardInfo = new WindRewardInfo(closeInfo.getAdFormat(),closeInfo.getRewardPayload(),closeInfo.isComplete());
            videoAdConnector.adapterDidCloseRewardVideoAd( this,windRewardInfo, placementId);

        }
        SigmobLog.i("onVideoAdClosedWithInfo() called with: info = [" + closeInfo + "], placementId = [" + placementId + "]");

    }


    /**
     * Only AdActivity instances are remembered; any other activity leaves the stored reference
     * unchanged.
     */
    @Override
    public void onCreate(Activity activity) {
        if (activity instanceof AdActivity) {
            this.activity = activity;
        }
    }

    /**
     * When a different activity starts while an AdActivity is remembered, that AdActivity is
     * finished; restarting the same activity does nothing.
     */
    @Override
    public void onStart(Activity activity) {
        if (this.activity != null && activity != this.activity) {
            this.activity.finish();
        }
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    /**
     * The reference is cleared only when an AdActivity is destroyed, so destroying another kind of
     * activity keeps it.
     */
    @Override
    public void onDestroy(Activity activity) {
        if (activity instanceof AdActivity) {
            this.activity = null;
        }
    }


}
