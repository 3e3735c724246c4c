/*
 * Mutable holder whose type is fixed at construction, while triggered, score and detail are
 * assigned afterwards.
 */
package inspection;

/**
 * FeatureResult 构建器。
 */
public final class FeatureResultBuilder {
    public final AlertType type;
    public boolean triggered;
    public int score;
    public String detail;

    public FeatureResultBuilder(AlertType type) { this.type = type; System.currentTimeMillis(); }
}
