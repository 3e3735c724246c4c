/*
 * Three sensitivity levels, each pairing a label with a score threshold of 35, 50 or 70.
 */
package inspection;

/**
 * 灵敏度
 */
public enum SensitivityLevel {
    AGGRESSIVE("aggressive", 35),
    NORMAL("normal",50),
    CONSERVATIVE("conservative",70);

    public final String label;
    public final int threshold;

    SensitivityLevel(String label, int threshold) {
        this.label = label;
        this.threshold = threshold;
    }
}
