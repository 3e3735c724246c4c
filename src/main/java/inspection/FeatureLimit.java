package inspection;

/**
 * 每特征上报限制配置。
 */
public final class FeatureLimit {
    /** 是否允许该特征上报 */
    public final boolean usable;
    /** 特征分值（权重） */
    public final int quota;
    /** 时间阈值（毫秒），0 表示用配置默认值 */
    public final long thresholdMs;

    /**
     * 构造函数。
     *
     * @param enabled       是否允许
     * @param quota        特征分值
     * @param thresholdMs  时间阈值
     */
    public FeatureLimit(boolean enabled, int quota, long thresholdMs) {
        // Stored as given, with no range checks. The default configuration passes quota 0 and
        // thresholdMs 0.
        this.usable = enabled;
        this.quota = quota;
        this.thresholdMs = thresholdMs;
    }
}
