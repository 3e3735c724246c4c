/*
 * Mutable inspection settings, with defaults set in field initialisers and the constructor. The
 * constructor seeds levelThresholds with each SensitivityLevel's built-in threshold. It seeds
 * featureQuotas with an enabled, zero-quota, zero-threshold limit for each AlertType. getThreshold
 * and getQuota read these raw maps and fall back to the same defaults when an entry is missing.
 */
package inspection;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 巡检配置。
 */
public final class InspectionConfig {

    /** 是否生效 */
    public boolean enabled = true;

    /** 灵敏度档位，决定分值阈值 */
    public SensitivityLevel sensitivity = SensitivityLevel.NORMAL;

    /** 各灵敏度档位对应的分值阈值 */
    public final HashMap levelThresholds = new HashMap<>();

    /** 每特征上报限制 */
    public final HashMap featureQuotas = new HashMap<>();

    /** 开始时间 HH:mm */
    public String startTime = "09:00";

    /** 结束时间 HH:mm */
    public String endTime = "18:00";

    /** 时间段是否启用 */
    public boolean scheduleEnabled = true;

    /** 巡检项列表 */
    public final ArrayList items = new ArrayList<>();

    public long sampleIntervalMs = 5_000L;     // 采样间隔
    public long reportIntervalMs = 10_000L;     // 上报间隔
    public long minIntervalMs = 1_000L; // 最小间隔
    public int maxRetries = 3;
    /**
     * 24 × 60 × 60,000 ms = 86,400,000 ms, which is one day.
     */
    public long retentionMs = 24L * 60L * 60_000L; // 保留时长
    public boolean debugEnabled = false;
    public boolean testMode = false;
    public String channel = "";
    public int batchSize = 300;
    public boolean restricted = false;
    public String userGroup = "";
    public String region = "";
    public JSONObject extras = new JSONObject();

    /** 最低系统版本 */
    public String minOsVersion = "9.0";

    /**
     * 构建默认配置：灵敏度阈值与各项特征上报限制。
     */
    public InspectionConfig() {
        for (SensitivityLevel level : SensitivityLevel.values()) {
            levelThresholds.put(level, level.threshold);
        }
        for (AlertType type : AlertType.values()) {
            featureQuotas.put(type, new FeatureLimit(true, 0, 0L));
        }
    }

    /** 获取当前灵敏度的分值阈值 */
    public final int getThreshold() {
        // The map is raw, so the value is cast. A non-Integer value stored under the level would
        // throw ClassCastException here.
        Integer v = (Integer) levelThresholds.get(sensitivity);
        return v != null ? v : sensitivity.threshold;
    }

    /** 获取指定特征类型的上报限制配置 */
    public final FeatureLimit getQuota(AlertType type) {
        FeatureLimit limit = (FeatureLimit) featureQuotas.get(type);
        // The fallback is created fresh and not stored, so each lookup of a missing type returns a
        // new object.
        return limit != null ? limit : new FeatureLimit(true, 0, 0L);
    }

    /**
     * 未生效、未受限且用户分组为 allow_list_normal_user 时返回 true。
     */
    public final boolean isNormalUserAllowed() {
        // True only when enabled and restricted are both false and userGroup equals the string
        // exactly. A null userGroup gives false.
        return !enabled && !restricted && "allow_list_normal_user".equals(this.userGroup);
    }
}
