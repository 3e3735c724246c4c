package inspection;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

public final class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final InspectionDetector detector;

    public DefaultNetworkCallback(InspectionDetector detector) {
        this.detector = detector;
    }

    @Override
    public final void onAvailable(Network network) {
        InspectionLog.debug("InspectionDetector", "检测到网络可用，重新检测网络相关特征");
        this.detector.checkMobileNetwork();
    }

    @Override
    public final void onLost(Network network) {
        InspectionLog.debug("InspectionDetector", "检测到网络断开，重新检测网络相关特征");
        this.detector.checkMobileNetwork();
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        InspectionLog.debug("InspectionDetector", "检测到网络能力变化，重新检测网络相关特征");
        this.detector.checkMobileNetwork();
    }

    @Override
    public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        InspectionLog.debug("InspectionDetector", "检测到 LinkProperties 变化，重新检测网络相关特征");
        this.detector.checkMobileNetwork();
    }
}
