// Stand-in for the Pangle/GroMore ad SDK (com.bytedance.sdk.openadsdk, not served on Maven): only the members the app calls.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationAdSlot {
    public static class Builder {
        /**
         * Drops the pair here, while the SDK's builder keeps it.
         */
        public Builder setExtraObject(String key, Object value) { return this; }

        public MediationAdSlot build() { return new MediationAdSlot(); }
    }
}
