// Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api, not served on Maven): only the members the app calls.
// BDAdConfig: init() reports success a moment later.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
    public interface BDAdInitListener {
        void success();

        void fail();
    }

    private BDAdInitListener listener;

    public void init() {
        BDAdInitListener l = listener;
        if (l != null) StubAds.later(l::success);
    }

    public static class Builder {
        private BDAdInitListener listener;

        /**
         * The app id, channel and debug flag are dropped here; the SDK's builder passes them on to
         * init.
         */
        public Builder setAppsid(String appsid) { return this; }

        public Builder setChannelId(String channelId) { return this; }

        public Builder setDebug(boolean debug) { return this; }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            this.listener = listener;
            return this;
        }

        public BDAdConfig build(Context context) {
            BDAdConfig config = new BDAdConfig();
            config.listener = listener;
            return config;
        }
    }
}
