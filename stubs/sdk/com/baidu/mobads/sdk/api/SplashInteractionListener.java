// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api, not served on Maven): only the members the app calls.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onADLoaded();

    void onAdExposed();

    void onAdFailed(String reason);

    void onAdClick();

    void onAdPresent();

    void onAdDismissed();

    void onLpClosed();

    void onAdSkip();

    void onAdCacheFailed();

    void onAdCacheSuccess();
}
