// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api, not served on Maven): only the members the app calls.
// SplashAd: loadAndShow(container) puts the placeholder into the container a moment later,
// reports it shown, then removes it and reports it dismissed.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    private final Context context;
    private final SplashInteractionListener listener;
    private View view;

    public SplashAd(Context context, String adPlaceId, SplashInteractionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setAppSid(String appSid) {
    }

    /**
     * Always loads here: onAdFailed and onAdCacheFailed are never called, and the SDK's click and
     * skip callbacks never fire.
     */
    public void loadAndShow(ViewGroup container) {
        StubAds.later(() -> {
            listener.onADLoaded();
            listener.onAdCacheSuccess();
            view = StubAds.placeholder(context);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdPresent();
            listener.onAdExposed();
        });
        StubAds.later(() -> {
            if (view == null) return;
            container.removeView(view);
            view = null;
            listener.onAdDismissed();
        }, 5 * StubAds.DELAY_MS);
    }

    public void destroy() {
        view = null;
    }

    public String getECPMLevel() {
        return "0";
    }
}
