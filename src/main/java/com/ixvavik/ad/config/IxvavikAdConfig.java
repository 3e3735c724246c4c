/*
 * Immutable settings for the ad SDK, built through a Builder that supplies defaults and requires a
 * non-empty bizAppId. The fetcher reads the user, device and param values to build its request,
 * and the debug flag picks which of the two endpoints getAdConfigUrl returns.
 */
package com.ixvavik.ad.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告SDK配置类
 * 通过 IxvavikAdConfig.Builder 构建。
 */
public class IxvavikAdConfig {

    private final String bizAppId;
    private final int userId;
    private final String oaid;
    private final String deviceId;
    /**
     * Holds a private copy, so later changes to the Builder or to a map passed in do not affect a
     * built config.
     */
    private final Map<String, Object> params;
    private final String userSource;
    private final int hasVip;
    private final String appName;
    private final String appChannel;
    private final boolean debug;

    /**
     * Chosen by getAdConfigUrl according to the debug flag.
     */
    private static final String URL_DEBUG = "https://biztest.adconfig.example/golshare/api/";
    private static final String URL_RELEASE = "https://biz.adconfig.example/golshare/api/";

    private IxvavikAdConfig(Builder builder) {
        this.bizAppId = builder.bizAppId;
        this.userId = builder.userId;
        this.deviceId = builder.deviceId;
        this.oaid = builder.oaid;
        // Copies the builder's map, so calling putParams on the same Builder after build() leaves
        // this config unchanged.
        this.params = new HashMap<>(builder.params);
        this.userSource = builder.userSource;
        this.hasVip = builder.hasVip;
        this.appName = builder.appName;
        this.appChannel = builder.appChannel;
        this.debug = builder.debug;
    }



    public static class Builder {
        private String bizAppId;
        private int userId;
        /**
         * The defaults are an empty deviceId, oaid "1", userSource "1" and appChannel "app";
         * userId and hasVip default to 0. The setters accept null, which the fetcher then replaces
         * with its own fallbacks.
         */
        private String deviceId = "";
        private String oaid = "1";
        private final Map<String, Object> params = new HashMap<>();
        private String userSource = "1";
        private int hasVip;
        private String appName = "";
        private String appChannel = "app";
        private boolean debug;

        public Builder() {}

        public Builder bizAppId(String bizAppId) {
            this.bizAppId = bizAppId;
            return this;
        }

        public Builder userId(int userId) {
            this.userId = userId;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder oaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public Builder putParams(HashMap<String, Object> params) {
            if (params != null) {
                // Entries are merged into the existing map, so repeated calls add up and a later
                // value replaces an earlier one for the same key; null is ignored.
                this.params.putAll(params);
            }
            return this;
        }

        public Builder userSource(String userSource) {
            this.userSource = userSource;
            return this;
        }

        public Builder hasVip(int hasVip) {
            this.hasVip = hasVip;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * 应用渠道
         * @param appChannel 应用渠道
         * @return Builder
         */
        public Builder appChannel(String appChannel) {
            // A null or empty channel falls back to "app" rather than being stored.
            this.appChannel = (appChannel == null || appChannel.isEmpty()) ? "app" : appChannel;
            return this;
        }

        /**
         * 是否开启调试模式
         * @param debug 是否开启调试模式
         * @return Builder
         */
        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * 构建GoogolAdConfig实例
         * @return IxvavikAdConfig实例
         * @throws IllegalArgumentException 如果bizAppId为空
         */
        public IxvavikAdConfig build() {
            // Only bizAppId is required, because it goes into the request URL and into the key and
            // IV derivation.
            if (bizAppId == null || bizAppId.isEmpty()) {
                throw new IllegalArgumentException("bizAppId must not be empty");
            }

            return new IxvavikAdConfig(this);
        }
    }

    /**
     * 获取广告SDK获取广告接口地址
     * @return 广告SDK获取广告接口地址
     */
    public String getAdConfigUrl() {
        return debug ? URL_DEBUG : URL_RELEASE;
    }
    public String getAppChannel() { return appChannel; }
    public String getAppName() { return appName; }
    public String getBizAppId() { return bizAppId; }
    public String getDeviceId() { return deviceId; }
    public int getHasVip() { return hasVip; }
    public String getOaid() { return oaid; }
    /**
     * Returns a new copy each time, so callers that add entries do not change the config.
     */
    public Map<String, Object> getParams() { return new HashMap<>(params); }
    public int getUserId() { return userId; }
    public String getUserSource() { return userSource; }
    public boolean isDebug() { return debug; }

}
