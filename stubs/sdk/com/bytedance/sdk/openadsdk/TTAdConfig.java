// Stand-in for the Pangle/GroMore ad SDK (com.bytedance.sdk.openadsdk, not served on Maven): only the members the app calls.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;

public class TTAdConfig {
    public static class Builder {
        /**
         * Setters ignore their values here, while the SDK's builder keeps them for build().
         */
        public Builder appId(String appId) { return this; }

        public Builder appName(String appName) { return this; }

        public Builder debug(boolean debug) { return this; }

        public Builder useMediation(boolean useMediation) { return this; }

        public Builder customController(TTCustomController controller) { return this; }

        public Builder setMediationConfig(MediationConfig config) { return this; }

        public TTAdConfig build() { return new TTAdConfig(); }
    }
}
