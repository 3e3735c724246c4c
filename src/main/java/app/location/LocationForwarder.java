/*
 * Relays Android location callbacks to a LocationFetcher. A fix stops updates and starts reverse
 * geocoding of its coordinates, while provider enable and disable events are only logged.
 */
package app.location;

import inspection.InspectionLog;

import android.location.Location;
import android.location.LocationListener;

/**
 * 位置监听转发器
 */
public final class LocationForwarder implements LocationListener {
    public final LocationFetcher fetcher;

    public LocationForwarder(LocationFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Stopping first cancels the pending timeout and clears locating before the lookup begins.
        fetcher.stopLocating();
        InspectionLog.debug("InspectionLocation", "获取位置成功: " + location.getLatitude() + ", " + location.getLongitude());
        fetcher.handleLocation(location.getLatitude(), location.getLongitude());
    }

    @Override public final void onProviderDisabled(String provider) { InspectionLog.debug("InspectionLocation", provider + " 已禁用"); }
    @Override public final void onProviderEnabled(String provider) { InspectionLog.debug("InspectionLocation", provider + " 已启用"); }
}
