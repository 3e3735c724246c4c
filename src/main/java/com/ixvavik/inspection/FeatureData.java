/*
 * Copies one RiskFeatures snapshot into public final fields, turning its int flags into booleans
 * and carrying counts, scores, identifiers and the timestamp across unchanged. The constructor
 * also calls rf.toJson() once and keeps that object, which toJson and toJsonString then expose, so
 * the JSON view and the fields come from the same snapshot. A null rf makes the constructor throw
 * NullPointerException at its first field read.
 */
package com.ixvavik.inspection;

import app.signals.RiskFeatures;

import org.json.JSONObject;

/**
 * 特征数据封装
 * <p>
 * 负责从 {@link app.signals.RiskFeatures} 转换并封装类型安全的 Java 风格访问接口 (boolean 转化)
 */
public class FeatureData {

    // ═══════════════════════ 环境特征 ═══════════════════════

    public final boolean isWorkHour;

    // ═══════════════════════ 网络特征 ═══════════════════════

    public final boolean isProxy;

    public final boolean isVpnActive;

    public final boolean isHttpProxy;

    // ═══════════════════════ 电池特征 ═══════════════════════

    public final boolean isCharging;

    // ═══════════════════════ SIM 特征 ───────────────────

    public final boolean isMobileData;

    public final boolean isDualSim;

    // ═══════════════════════ 定位特征 ═══════════════════════

    public final boolean isLocationMismatch;

    // ═══════════════════════ 设备健康特征 ═══════════════════

    public final boolean isDeveloperMode;

    public final boolean isUsbDebug;

    public final boolean isEmulator;

    // ═══════════════════════ 应用环境 ══════════════════

    public final int installedAppCount;

    // ═══════════════════════ 用户行为特征 ═════════════════

    public final boolean viewedPolicyQuickly;

    public final boolean quickBackground;

    public final boolean quickPermission;

    public final boolean fastOperation;

    public final boolean fakePayment;

    public final int pageViewCount;

    public final float sessionDurationSec;

    // ═══════════════════════ 风控结果 ═══════════════════════

    public final int localRuleScore;

    /**
     * This is copied from rf.localRuleThreshold, and toString prints it after localRuleScore in
     * the form score/threshold.
     */
    public final int threshold;

    public final int triggeredFeatureCount;

    // ═══════════════════════ 设备标识 ═══════════════════════

    public final String deviceId;

    public final String uuid;

    public final String oaid;

    public final long timestamp;

    // ═══════════════════════ 原始 JSON 数据 (来自 RiskFeatures.toJson) ══════════════

    /**
     * 完整的 RiskFeatures JSON 数据
     */
    public final JSONObject json;

    /**
     * 构造函数 - 从 RiskFeatures 转换
     *
     * @param rf RiskFeatures 对象
     */
    public FeatureData(RiskFeatures rf) {
        // 环境特征
        this.isWorkHour = rf.isWorkHour == 1;

        // 网络特征
        this.isProxy = rf.isVpn == 1;
        // isProxy, set just above, reads rf.isVpn, while this field reads rf.isVpnActive, so the
        // two fields come from separate source flags.
        this.isVpnActive = rf.isVpnActive == 1;
        this.isHttpProxy = rf.isHTTPProxy == 1;

        // 电池
        this.isCharging = rf.isCharging == 1;

        // SIM
        this.isMobileData = rf.isMobileData == 1;
        // Each flag is true only when the source int is exactly 1, and values such as 0, 2 or -1
        // all give false.
        this.isDualSim = rf.isDualSim == 1;

        // 定位
        this.isLocationMismatch = rf.locationMismatch == 1;

        // 设备健康
        this.isDeveloperMode = rf.isDeveloperMode == 1;
        this.isUsbDebug = rf.isUsbDebug == 1;
        this.isEmulator = rf.isEmulator == 1;

        // 应用环境
        this.installedAppCount = rf.installedAppCount;

        // 用户行为
        this.viewedPolicyQuickly = rf.viewedPolicyQuickly == 1;
        this.quickBackground = rf.quickBackground == 1;
        this.quickPermission = rf.quickPermission == 1;
        this.fastOperation = rf.fastOperation == 1;
        this.fakePayment = rf.fakePayment == 1;
        // Counts and the session duration are copied without range checks, so negative source
        // values pass through unchanged.
        this.pageViewCount = rf.pageViewCount;
        this.sessionDurationSec = rf.sessionDurationSec;

        // 风控结果
        this.localRuleScore = rf.localRuleScore;
        this.threshold = rf.localRuleThreshold;
        this.triggeredFeatureCount = rf.triggeredFeatureCount;

        // 设备标识
        this.deviceId = rf.deviceId;
        this.uuid = rf.uuid;
        this.oaid = rf.oaid;
        this.timestamp = rf.timestamp;

        // JSON 数据（直接复用 RiskFeatures 的序列化结果）
        this.json = rf.toJson();
    }

    /**
     * 获取 RiskFeatures 的原始 JSON 数据
     */
    public JSONObject toJson() {
        // Returns the stored JSONObject itself rather than a copy, so a caller that edits it
        // changes what later toJson and toJsonString calls return.
        return json;
    }

    /**
     * 获取 RiskFeatures 的 JSON 字符串
     */
    public String toJsonString() {
        return json.toString();
    }

    @Override
    public String toString() {
        // Prints only the score, the threshold, the trigger count and two identifiers. For
        // example, score 40 with threshold 60 and 3 triggered gives FeatureData{score=40/60,
        // triggered=3, ...}. The flags, oaid and JSON are left out.
        return "FeatureData{score=" + localRuleScore
            + "/" + threshold
            + ", triggered=" + triggeredFeatureCount
            + ", deviceId=" + deviceId
            + ", uuid=" + uuid + "}";
    }
}
