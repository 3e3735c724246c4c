package inspection;

/**
 * 每特征上报限制配置。
 */
public final class FeatureLimit {
    /** 是否允许该特征上报 */
    public final boolean enabled;
    /** 最大上报次数 */
    public final int maxCount;
    /** 统计窗口（毫秒） */
    public final long windowMillis;

    /**
     * 构造函数。
     *
     * @param enabled       是否允许
     * @param maxCount      最大上报次数
     * @param windowMillis  统计窗口
     */
    public FeatureLimit(boolean enabled, int maxCount, long windowMillis) {
        // Stored as given, with no range checks. The default configuration passes maxCount 0 and
        // windowMillis 0.
        this.enabled = enabled;
        this.maxCount = maxCount;
        this.windowMillis = windowMillis;
    }
}
