/*
 * Plain data holder for the settings every ad format shares: slot id, placement, name, on/off
 * switch, daily cap, display interval, reward text and a strategy number. The nested types in
 * AdStrategyBean extend it.
 */
package com.ixvavik.ad.gromore.bean;

public class AdStrategyBaseBean {
    /**
     * AdPreloadManager preloads a slot only when this id is non-null and adStatus is true.
     */
    public String adId;
    public String location;
    public String adName;
    public boolean adStatus;// 该广告开关状态 true开  false关
    public int dailyLimit; // 每日限制
    public int displayInterval; // 广告显示间隔时间
    /**
     * A String here, while AdStrategyBean has an int playReward; it has no getter or setter, so
     * read it through the public field.
     */
    public String playReward;
    public int strategy;


    public String getAdId() {
        return adId;
    }

    public String getAdName() {
        return adName;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public int getDisplayInterval() {
        return displayInterval;
    }

    public String getLocation() {
        return location;
    }

    public int getStrategy() {
        return strategy;
    }

    public boolean isAdStatus() {
        return adStatus;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setAdStatus(boolean adStatus) {
        this.adStatus = adStatus;
    }

    public void setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public void setDisplayInterval(int displayInterval) {
        this.displayInterval = displayInterval;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }
}
