// Stand-in for the Pangle/GroMore ad SDK (com.bytedance.sdk.openadsdk, not served on Maven): only the members the app calls.
// TTAdSdk: init and start succeed; the ad manager hands out a TTAdNative whose loads succeed a moment later.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.IMediationManager;
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;

import java.util.List;

public final class TTAdSdk {
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static boolean sInit;
    private static boolean sReady;

    /**
     * Ignores both arguments and always returns true, while the SDK sets itself up from the config
     * it is given.
     */
    public static boolean init(Context context, TTAdConfig config) {
        sInit = true;
        return true;
    }

    public static boolean isSdkReady() {
        return sReady;
    }

    public static TTAdManager getAdManager() {
        return context -> sInit ? new StubAdNative(context) : null;
    }

    public static void start(Callback callback) {
        StubAds.later(() -> {
            if (!sInit) {
                callback.fail(4000, "not initialised");
                return;
            }
            sReady = true;
            callback.success();
        });
    }

    public static IMediationManager getMediationManager() {
        // preload does nothing here, unlike the SDK's, which loads the listed ads ahead of time.
        return new IMediationManager() {
            @Override
            public void preload(Activity activity, List<? extends IMediationPreloadRequestInfo> infos, int parallel, int interval) {
            }
        };
    }
}
