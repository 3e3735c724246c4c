/*
 * Immutable result of one feature check, whose fields are copied from a FeatureResultBuilder at
 * construction. The two factories fill a builder first. A triggered result keeps the given score
 * and detail. A not-triggered result always has score 0 and carries the reason in detail.
 */
package inspection;

/**
 * 单个特征的检测结果，对外暴露。
 */
public final class FeatureResult {
    /** 特征类型 */
    public final AlertType type;
    /** 是否触发 */
    public final boolean triggered;
    /** 检测分值 */
    public final int score;
    /** 触发详情描述 */
    public final String detail;

    /**
     * 创建一个触发结果。
     *
     * @param type   特征类型
     * @param score  触发分值
     * @param detail 触发详情
     * @return 触发结果
     */
    public static FeatureResult ofTriggered(AlertType type, int score, String detail) {
        FeatureResultBuilder builder = new FeatureResultBuilder(type);
        builder.triggered = true;
        builder.score = score;
        builder.detail = detail;
        return new FeatureResult(builder);
    }

    /**
     * 创建一个未触发结果。
     *
     * @param type   特征类型
     * @param reason 未触发原因
     * @return 未触发结果
     */
    public static FeatureResult ofNotTriggered(AlertType type, String reason) {
        FeatureResultBuilder builder = new FeatureResultBuilder(type);
        builder.triggered = false;
        builder.score = 0;
        builder.detail = reason;
        return new FeatureResult(builder);
    }

    /**
     * Copies the builder's fields once, so later changes to the builder do not reach this result.
     */
    public FeatureResult(FeatureResultBuilder builder) {
        this.type = builder.type;
        this.triggered = builder.triggered;
        this.score = builder.score;
        this.detail = builder.detail;
    }

    @Override
    public final String toString() {
        // Prints the AlertType's own type field rather than the enum name.
        return "FeatureResult{"
                + "type=" + type.type
                + ", triggered=" + triggered
                + ", score=" + score
                + ", detail='" + detail + '\''
                + '}';
    }
}
