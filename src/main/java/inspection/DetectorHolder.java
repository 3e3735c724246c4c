/*
 * Immutable holder that passes a single InspectionDetector reference to whoever receives it.
 */
package inspection;

public final class DetectorHolder {
    public final InspectionDetector detector;

    public DetectorHolder(InspectionDetector detector) {
        this.detector = detector;
    }
}
