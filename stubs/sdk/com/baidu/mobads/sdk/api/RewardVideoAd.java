// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api, not served on Maven): only the members the app calls.
// RewardVideoAd: load() reports loaded and video downloaded a moment later; show() reports
// shown, play complete, reward verified, closed (or, after a test's skipNextForTest, shown, skipped, closed).
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

public class RewardVideoAd {
    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onAdLoaded();

        void onAdSkip(float playScale);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onRewardVerify(boolean rewardVerify);
    }

    private static boolean skipNext;
    private final RewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void setAppSid(String appSid) {
    }

    /**
     * Always succeeds here; onAdFailed and onVideoDownloadFailed are never called, though the SDK
     * reports failed loads through them.
     */
    public void load() {
        StubAds.later(() -> {
            ready = true;
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    public void show(Activity activity) {
        ready = false;
        StubAds.later(listener::onAdShow);
        if (skipNext) {
            skipNext = false;
            StubAds.later(() -> listener.onAdSkip(0.3f), 2 * StubAds.DELAY_MS);
            StubAds.later(() -> listener.onAdClose(0.3f), 3 * StubAds.DELAY_MS);
            return;
        }
        StubAds.later(() -> {
            listener.playCompletion();
            listener.onRewardVerify(true);
        }, 2 * StubAds.DELAY_MS);
        StubAds.later(() -> listener.onAdClose(1f), 3 * StubAds.DELAY_MS);
    }

    /** Test hook of the stand-in: the user skips the next reward video shown (skipped, closed, no reward). */
    public static void skipNextForTest() {
        skipNext = true;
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
