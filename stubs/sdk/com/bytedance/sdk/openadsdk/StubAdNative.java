// Stand-in for the Pangle/GroMore ad SDK (com.bytedance.sdk.openadsdk, not served on Maven): only the members the app calls.
// The stand-in's TTAdNative and its ads: every load succeeds a moment later; views are the plain
// placeholder (a grey shape with the word 广告); a reward video reports shown, reward verified, closed
// (or, after a test's skipNextForTest, shown, skipped, closed);
// a full-screen video reports shown, complete, closed; a splash ad shows its placeholder, then closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * No load here reports failure or reads its AdSlot beyond the feed count; the SDK reports failed
 * loads through each listener's onError.
 */
final class StubAdNative implements TTAdNative {
    private final Context context;

    StubAdNative(Context context) {
        this.context = context;
    }

    @Override
    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        StubAds.later(() -> listener.onNativeExpressAdLoad(Collections.singletonList(new ExpressAd(context))));
    }

    @Override
    public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
        StubAds.later(() -> {
            List<TTFeedAd> ads = new ArrayList<>();
            // Returns exactly max(1, adCount) ads: 3 for setAdCount(3), 1 for 0 or less; the SDK
            // may fill fewer than asked.
            for (int i = 0; i < Math.max(1, adSlot.getAdCount()); i++) ads.add(new FeedAd(context));
            listener.onFeedAdLoad(ads);
        });
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        StubAds.later(() -> {
            FullScreenAd ad = new FullScreenAd();
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    @Override
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        StubAds.later(() -> {
            RewardAd ad = new RewardAd();
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    @Override
    public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
        StubAds.later(() -> {
            SplashAd ad = new SplashAd(context);
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    /** One mediation manager for every ad kind: reports a zero eCPM, destroy does nothing. */
    static final class Mediation implements MediationNativeManager, MediationFullScreenManager,
            MediationRewardManager, MediationSplashManager {
        @Override
        public MediationAdEcpmInfo getShowEcpm() { return StubAds.ECPM; }

        @Override
        public void destroy() { }

        /**
         * Always true here, whatever kind of ad holds this manager.
         */
        @Override
        public boolean isExpress() { return true; }
    }

    static final class ExpressAd implements TTNativeExpressAd {
        private final Context context;
        private ExpressAdInteractionListener listener;
        private View view;

        ExpressAd(Context context) { this.context = context; }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) { this.listener = listener; }

        /**
         * The dislike callback is dropped here and never called.
         */
        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) { }

        @Override
        public void uploadDislikeEvent(String event) { }

        @Override
        public View getExpressAdView() {
            if (view == null) {
                view = StubAds.placeholder(context);
                StubAds.later(() -> {
                    if (listener == null) return;
                    // Reports the view's current size, 0 by 0 unless it has already been laid out;
                    // the SDK reports the rendered ad's size.
                    listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
                    listener.onAdShow(view, 1);
                });
            }
            return view;
        }

        @Override
        public MediationNativeManager getMediationManager() { return new Mediation(); }

        @Override
        public void destroy() { listener = null; }
    }

    static final class FeedAd implements TTFeedAd {
        private final Context context;
        private MediationExpressRenderListener listener;
        private View view;

        FeedAd(Context context) { this.context = context; }

        @Override
        public MediationNativeManager getMediationManager() { return new Mediation(); }

        @Override
        public void setExpressRenderListener(MediationExpressRenderListener listener) { this.listener = listener; }

        @Override
        public void render() {
            StubAds.later(() -> {
                if (listener == null) return;
                View v = getAdView();
                listener.onRenderSuccess(v, v.getWidth(), v.getHeight(), true);
                listener.onAdShow();
            });
        }

        @Override
        public View getAdView() {
            if (view == null) view = StubAds.placeholder(context);
            return view;
        }

        /**
         * Always 0 here.
         */
        @Override
        public int getAdViewHeight() { return 0; }

        @Override
        public void uploadDislikeEvent(String event) { }

        @Override
        public void destroy() { listener = null; }
    }

    static final class FullScreenAd implements TTFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;

        @Override
        public MediationFullScreenManager getMediationManager() { return new Mediation(); }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) { this.listener = listener; }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            FullScreenVideoAdInteractionListener l = listener;
            if (l == null) return;
            StubAds.later(l::onAdShow);
            StubAds.later(l::onVideoComplete, 2 * StubAds.DELAY_MS);
            StubAds.later(l::onAdClose, 3 * StubAds.DELAY_MS);
        }
    }

    static final class RewardAd implements TTRewardVideoAd {
        static boolean skipNext;
        private RewardAdInteractionListener listener;

        @Override
        public MediationRewardManager getMediationManager() { return new Mediation(); }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) { this.listener = listener; }

        @Override
        public void showRewardVideoAd(Activity activity) {
            RewardAdInteractionListener l = listener;
            if (l == null) return;
            StubAds.later(l::onAdShow);
            if (skipNext) {
                skipNext = false;
                StubAds.later(l::onSkippedVideo, 2 * StubAds.DELAY_MS);
                StubAds.later(l::onAdClose, 3 * StubAds.DELAY_MS);
                return;
            }
            StubAds.later(() -> {
                l.onVideoComplete();
                l.onRewardVerify(true, 1, "reward", 0, "");
                l.onRewardArrived(true, 0, new Bundle());
            }, 2 * StubAds.DELAY_MS);
            StubAds.later(l::onAdClose, 3 * StubAds.DELAY_MS);
        }
    }

    static final class SplashAd implements CSJSplashAd {
        private final Context context;
        private View view;

        SplashAd(Context context) { this.context = context; }

        @Override
        public void setSplashAdListener(SplashAdListener listener) {
            // Show and close are scheduled as soon as a listener is set, whether or not the splash
            // view was ever put on screen; the SDK reports show once the ad is displayed.
            StubAds.later(() -> listener.onSplashAdShow(this));
            // closeType 2: the countdown ended
            StubAds.later(() -> listener.onSplashAdClose(this, 2), 5 * StubAds.DELAY_MS);
        }

        @Override
        public View getSplashView() {
            if (view == null) view = StubAds.placeholder(context);
            return view;
        }

        @Override
        public MediationSplashManager getMediationManager() { return new Mediation(); }
    }
}
