/*
 * Reports triggered only when the active network runs over cellular and not over Wi-Fi. Every
 * other outcome, including a failed lookup or an exception, is a not-triggered result with a
 * reason.
 */
package app.detect;

import inspection.AlertType;
import inspection.FeatureResult;
import inspection.InspectionConfig;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * 使用移动数据网络检测
 */
public final class NetworkTypeCheck extends BaseDetector {

    public NetworkTypeCheck() {
        super(AlertType.MOBILE_NETWORK);
    }

    @Override
    public FeatureResult performCheck(Context context, InspectionConfig config) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return FeatureResult.ofNotTriggered(info, "无法获取网络管理器");
            }
            // getActiveNetwork gives only the default network, so a cellular link kept up
            // alongside a default Wi-Fi network is not considered.
            Network activeNetwork = cm.getActiveNetwork();
            if (activeNetwork == null) {
                return FeatureResult.ofNotTriggered(info, "无网络连接");
            }
            NetworkCapabilities caps = cm.getNetworkCapabilities(activeNetwork);
            if (caps == null) {
                return FeatureResult.ofNotTriggered(info, "无法获取网络能力");
            }
            boolean cellular = caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            boolean wifi = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            // A network with both transports counts as Wi-Fi, not mobile data. One with neither,
            // such as Ethernet, falls to the last branch.
            if (cellular && !wifi) {
                return buildResult(config, "使用移动数据网络");
            }
            if (wifi) {
                return FeatureResult.ofNotTriggered(info, "使用WiFi网络");
            }
            return FeatureResult.ofNotTriggered(info, "其他网络类型");
        } catch (Exception e) {
            return FeatureResult.ofNotTriggered(info, "检测异常: " + e.getMessage());
        }
    }
}
