/*
 * Root of the ad strategy configuration, filled by Gson by field name: global switches and
 * counters, then slot settings for each ad format, each item a nested subclass of
 * AdStrategyBaseBean with format-specific extras. Splash appears once as a single object and twice
 * more as lists. Every getter returns the stored field unchanged, so a format missing from the
 * JSON comes back as null rather than as an empty list, and callers must check before iterating.
 */
package com.ixvavik.ad.gromore.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdStrategyBean {
    private boolean showAd; // true 开启广告功能 ,false关 ， 默认false
    private String ad_appid;
    /**
     * Gson builds this class through its implicit no-argument constructor, so this initializer
     * runs and the value stays "1" when the JSON omits adPlatform; showAd likewise falls back to
     * false.
     */
    private String adPlatform = "1";
    /**
     * condId through playRewardSkip are public and also have accessors; nothing here limits their
     * range, and a missing key leaves 0.
     */
    public int condId;
    public int freeYkqNum;
    public int playReward;
    public int playRewardSkip;
    /**
     * Only splash is a single object, so a JSON array under this key fails to parse; splash2 and
     * splash3 expect arrays.
     */
    private SplashAdStrategyBean splash;
    private List<SplashAdStrategyBean> splash2;
    private List<SplashAdStrategyBean> splash3;
    private List<RewardAdStrategyBean> reward;
    /**
     * Gson reads this list from "interstitial" or from the alternate spelling; if both keys
     * appear, the one parsed last wins, and serialization writes only "interstitial".
     */
    @SerializedName(value = "interstitial", alternate = "intersititial")
    private List<InterstitialAdStrategyBean> interstitial;
    private List<FeedAdStrategyBean> feed;
    private List<BannerAdStrategyBean> banner;

    public String getAdPlatform() {
        return adPlatform;
    }

    public String getAd_appid() {
        return ad_appid;
    }

    public List<BannerAdStrategyBean> getBanner() {
        return banner;
    }

    public int getCondId() {
        return condId;
    }

    public List<FeedAdStrategyBean> getFeed() {
        return feed;
    }

    public int getFreeYkqNum() {
        return freeYkqNum;
    }

    public List<InterstitialAdStrategyBean> getInterstitial() {
        return interstitial;
    }

    public int getPlayReward() {
        return playReward;
    }

    public int getPlayRewardSkip() {
        return playRewardSkip;
    }

    public List<RewardAdStrategyBean> getReward() {
        return reward;
    }

    public SplashAdStrategyBean getSplash() {
        return splash;
    }

    public List<SplashAdStrategyBean> getSplash2() {
        return splash2;
    }

    public List<SplashAdStrategyBean> getSplash3() {
        return splash3;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public void setAdPlatform(String adPlatform) {
        this.adPlatform = adPlatform;
    }

    public void setAd_appid(String ad_appid) {
        this.ad_appid = ad_appid;
    }

    public void setBanner(List<BannerAdStrategyBean> banner) {
        this.banner = banner;
    }

    public void setCondId(int condId) {
        this.condId = condId;
    }

    public void setFeed(List<FeedAdStrategyBean> feed) {
        this.feed = feed;
    }

    public void setFreeYkqNum(int freeYkqNum) {
        this.freeYkqNum = freeYkqNum;
    }

    public void setInterstitial(List<InterstitialAdStrategyBean> interstitial) {
        this.interstitial = interstitial;
    }

    public void setPlayReward(int playReward) {
        this.playReward = playReward;
    }

    public void setPlayRewardSkip(int playRewardSkip) {
        this.playRewardSkip = playRewardSkip;
    }

    public void setReward(List<RewardAdStrategyBean> reward) {
        this.reward = reward;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public void setSplash(SplashAdStrategyBean splash) {
        this.splash = splash;
    }

    public void setSplash2(List<SplashAdStrategyBean> splash2) {
        this.splash2 = splash2;
    }

    public void setSplash3(List<SplashAdStrategyBean> splash3) {
        this.splash3 = splash3;
    }

    /**
     * Splash settings add only interstitialDelay to the base fields.
     */
    public static class SplashAdStrategyBean extends AdStrategyBaseBean {
        private int interstitialDelay;

        public int getInterstitialDelay() {
            return interstitialDelay;
        }

        public void setInterstitialDelay(int interstitialDelay) {
            this.interstitialDelay = interstitialDelay;
        }
    }

    /**
     * Interstitial settings add a delay, a frequency and a task delay, all plain ints that are 0
     * when absent from the JSON.
     */
    public static class InterstitialAdStrategyBean extends AdStrategyBaseBean {
        private int interstitialDelay;
        private int interstitialFrequency;
        private int taskDelay;

        public int getInterstitialDelay() {
            return interstitialDelay;
        }

        public int getInterstitialFrequency() {
            return interstitialFrequency;
        }

        public int getTaskDelay() {
            return taskDelay;
        }

        public void setInterstitialDelay(int interstitialDelay) {
            this.interstitialDelay = interstitialDelay;
        }

        public void setInterstitialFrequency(int interstitialFrequency) {
            this.interstitialFrequency = interstitialFrequency;
        }

        public void setTaskDelay(int taskDelay) {
            this.taskDelay = taskDelay;
        }
    }

    public static class FeedAdStrategyBean extends AdStrategyBaseBean {
        private int adCount;
        /**
         * The getter, the setter and the JSON key Gson matches all keep this exact spelling.
         */
        private int adIinterval;
        private int firstIndex;

        public int getAdCount() {
            return adCount;
        }

        public int getAdIinterval() {
            return adIinterval;
        }

        public int getFirstIndex() {
            return firstIndex;
        }

        public void setAdCount(int adCount) {
            this.adCount = adCount;
        }

        public void setAdIinterval(int adIinterval) {
            this.adIinterval = adIinterval;
        }

        public void setFirstIndex(int firstIndex) {
            this.firstIndex = firstIndex;
        }
    }

    /**
     * Reward settings add a count and the skip flag; when the key is missing the flag is false,
     * meaning the ad cannot be skipped.
     */
    public static class RewardAdStrategyBean extends AdStrategyBaseBean {
        private int rewardCount;
        private boolean skipEligible; //  for广告跳过资格 true 有资格 可以跳过 false 没有资格 不能跳过

        public int getRewardCount() {
            return rewardCount;
        }

        public boolean isSkipEligible() {
            return skipEligible;
        }

        public void setRewardCount(int rewardCount) {
            this.rewardCount = rewardCount;
        }

        public void setSkipEligible(boolean skipEligible) {
            this.skipEligible = skipEligible;
        }
    }

    public static class BannerAdStrategyBean extends AdStrategyBaseBean {
        /**
         * Banner settings add one int, which is 0 when the JSON omits it.
         */
        private int refreshInterval;

        public int getRefreshInterval() {
            return refreshInterval;
        }

        public void setRefreshInterval(int refreshInterval) {
            this.refreshInterval = refreshInterval;
        }
    }
}
