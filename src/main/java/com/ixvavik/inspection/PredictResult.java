package com.ixvavik.inspection;

import app.inspection.SignalLevel;

import app.predict.ServerPredictResult;

/**
 * 风控预测结果
 * <p>服务端风控预测返回的结果数据，包含风险评分、风险等级和正常用户标记。</p>
 */
public class PredictResult {
    /** 风险评分 */
    public final float riskScore;
    /** 风险等级 */
    public final SignalLevel riskLevel;
    /** 缓存固定有效期（秒） */
    public final int cacheSeconds;
    /** 是否是正常用户 */
    public final boolean normalUser;

    public PredictResult(ServerPredictResult result) {
        this.riskScore=result.score;
        // 将 result.level 字符串映射为 SignalLevel 枚举
        SignalLevel mapped = SignalLevel.UNKNOWN;
        if (result.level != null) {
            switch (result.level.toLowerCase()) {
                case "high":   mapped = SignalLevel.HIGH;   break;
                case "medium": mapped = SignalLevel.MEDIUM; break;
                case "low":    mapped = SignalLevel.LOW;    break;
                default:       mapped = SignalLevel.UNKNOWN; break;
            }
        }
        this.riskLevel = mapped;
        // decision -> normalUser: "hide_ad" 表示可疑，其他为正常
        this.normalUser = !"hide_ad".equals(result.decision);
        this.cacheSeconds = result.ttl;
    }

    /** 获取风险等级 (HIGH/MEDIUM/LOW/UNKNOWN) */
    public SignalLevel getRiskLevel() {
        return riskLevel;
    }

    /** 获取缓存固定有效期（秒） */
    public int getCacheSeconds() {
        return cacheSeconds;
    }

    /** 获取风险评分 */
    public float getRiskScore() {
        return riskScore;
    }

    /** 是否是正常用户 */
    public boolean isNormalUser() {
        return normalUser;
    }

    @Override
    public String toString() {
        return "PredictResult{score=" + riskScore
                + ", level=" + riskLevel
                + ", isNormal=" + normalUser + "}";
    }
}
