/*
 * Connects Sigmob splash ads to the WindAd splash mediation layer. initWithWAdConnector stores the
 * bridge that receives results, and initializeSdk starts the Sigmob SDK from the WindAds
 * singleton's app id and context. show creates a SplashAd with this adapter as its listener, and
 * the present, fail, click and close callbacks forward to the stored connector, with Sigmob errors
 * mapped to WindAdError by constant name.
 */
package com.selmetix.windad.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.selmetix.sdk.SdkInitializer;
import com.selmetix.sdk.base.common.logging.SigmobLog;
import com.selmetix.sdk.base.models.LoadAdRequest;
import com.selmetix.sdk.base.models.SigmobError;
import com.selmetix.sdk.splash.SplashAd;
import com.selmetix.sdk.splash.SplashAdListener;
import com.selmetix.windad.Splash.WindSplashAdAdapter;
import com.selmetix.windad.Splash.WindSplashAdBridge;
import com.selmetix.windad.Splash.WindSplashAdConnector;
import com.selmetix.windad.WindAdError;
import com.selmetix.windad.WindAdRequest;
import com.selmetix.windad.WindAds;

public class SigmobSplashAdAdapter extends WindSplashAdAdapter implements SplashAdListener{

    private WindSplashAdConnector splashAdConnector;
    private SplashAdListener splashAdListener;

    @Override
    public void initWithWAdConnector(WindSplashAdBridge connector) {
        splashAdConnector = connector;
    }

    @Override
    public void initializeSdk(Context context, String appKey, String sourceIds) {
        // The context, appKey and sourceIds arguments are not used here.
        SdkInitializer.init(WindAds.sharedAds().getOptions().getAppId(),
                WindAds.sharedAds().getContext());
        SigmobLog.i(SigmobSplashAdAdapter.class.getName() + "initializeSdk Success");
    }


    /**
     * A SigmobError whose name matches a WindAdError constant maps to that constant; otherwise
     * valueOf throws and ERROR_SIGMOB_REQUEST is returned.
     */
    private WindAdError toAdapterError(SigmobError errorInfo) {
        WindAdError mwadError;
        // Exception protection !!!
        try {
            mwadError = WindAdError.valueOf(errorInfo.name());
        } catch (Throwable e) {
            e.printStackTrace();
            mwadError = WindAdError.ERROR_SIGMOB_REQUEST;
        }
        return mwadError;
    }


    @Override
    public void show(Activity activity, ViewGroup container, int timeOut, WindAdRequest request) {
        LoadAdRequest loadAdRequest = new LoadAdRequest(
                request.getUserId(),
                request.getPlacementId(),
                request.getAdType(),
                request.getLoadId(),
                request.getOptions()
        );
        // The SplashAd is not stored; its results arrive only through this adapter's listener
        // methods below.
        new SplashAd(activity, container, loadAdRequest, timeOut, this);
    }

    @Override
    public void onSplashClosed() {
        // The connector is called without a null check here, so initWithWAdConnector must have run
        // before the splash closes.
        splashAdConnector.adapterDidCloseSplashAd(this);
    }

    @Override
    public void onSplashAdSuccessPresentScreen() {
        if (null != splashAdConnector) {
            splashAdConnector.adapterDidSuccessPresentScreenSplashAd(this);
        }
    }

    @Override
    public void onSplashAdFailToPresent(SigmobError sigmobError) {
        if (null != splashAdConnector) {
            splashAdConnector.adapterDidFailPresentScreenSplashAd(
                    this,
                    toAdapterError(sigmobError)
            );
        }
    }

    @Override
    public void onSplashAdClicked() {
        if (null != splashAdConnector) {
            splashAdConnector.adapterDidAdClickSplashAd(this);
        }
    }

}
