/*
 * Receives the IP geolocation result for an InspectionDetector and stores the IP city on its
 * location probe. It logs a timezone mismatch, then asks the detector to compare the IP location
 * with the GPS location.
 */
package inspection;

import app.detect.IpLocationCallback;
import app.detect.IpLocationResult;
import app.detect.CityConsistencyCheck;

public final class IpLocationListener implements IpLocationCallback {
    public final InspectionDetector detector;

    public IpLocationListener(InspectionDetector detector) {
        this.detector = detector;
    }

    public final void onIpLocated(IpLocationResult result) {
        // Results without a city are ignored entirely, so no IP-to-GPS comparison runs for them.
        if (result != null && result.city != null) {
            InspectionDetector detector = this.detector;
            CityConsistencyCheck cityConsistencyCheck = detector.locationProbe;
            if (cityConsistencyCheck != null) {
                cityConsistencyCheck.ipCity = result.city;
            }
            InspectionLog.debug("InspectionDetector", "IP定位完成: " + result.city);
            // The mismatch is only logged here and does not stop the comparison below.
            if (detector.ipLocationService.isTimezoneMismatched()) {
                InspectionLog.debug("InspectionDetector", "IP时区与设备时区不一致");
            }
            this.detector.checkIpGpsLocation();
        }
    }
}
