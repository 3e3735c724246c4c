// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api, not served on Maven): only the members the app calls.
// ExpressInterstitialAd: load() reports loaded and cached a moment later; show() reports exposed, then closed.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

public class ExpressInterstitialAd {
    public interface InterAdDownloadWindowListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPermissionShow();

        void onADPermissionClose();

        void onADPrivacyClick();

        void onADPrivacyClose();
    }

    private ExpressInterstitialListener listener;
    private boolean ready;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
    }

    public void setAppSid(String appSid) {
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(InterAdDownloadWindowListener listener) {
    }

    /**
     * Always succeeds here; the SDK reports a failed load through onAdFailed or onNoAd.
     */
    public void load() {
        StubAds.later(() -> {
            ready = true;
            if (listener == null) return;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public void show(Activity activity) {
        ExpressInterstitialListener l = listener;
        ready = false;
        if (l == null) return;
        StubAds.later(l::onADExposed);
        StubAds.later(l::onAdClose, 3 * StubAds.DELAY_MS);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always "0" here, not the loaded ad's level.
     */
    public String getECPMLevel() {
        return "0";
    }
}
