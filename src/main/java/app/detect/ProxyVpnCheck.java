/*
 * Decides whether a VPN or proxy is, or has ever been, present on the device. performCheck runs
 * the static detect scan and then consults a private SharedPreferences flag. Once any scan has
 * found something, the flag and its description are stored, and later calls return a triggered
 * result from that store. detect fills a ProxyVpnInfo in three passes: per-network connectivity
 * data, the JVM proxy properties, then the raw interface list. The network loop stops at its first
 * finding, and the later passes run only for whichever finding is still missing.
 */
package app.detect;

import inspection.AlertType;
import inspection.FeatureResult;
import inspection.InspectionConfig;
import inspection.InspectionLog;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * VPN/代理检测。
 *
 * <p>三层策略：
 * 1. ConnectivityManager 遍历所有网络，检查 VPN transport、VPN 接口名和代理配置
 * 2. 读取 Java 系统属性 http.proxyHost
 * 3. NetworkInterface 遍历检测 VPN 虚拟接口
 * 任意一层检出即认为 VPN/代理存在。</p>
 *
 * <p>首次检测到 VPN/代理后持久化到 SharedPreferences，后续直接返回触发状态。</p>
 */
public final class ProxyVpnCheck extends BaseDetector {

    public ProxyVpnCheck() {
        super(AlertType.PROXY_VPN);
    }

    @Override
    public FeatureResult performCheck(Context context, InspectionConfig config) {
        // The local name info shadows the inherited field, which is why the not-triggered return
        // below uses this.info.
        ProxyVpnInfo info = detect(context);

        SharedPreferences prefs = context.getSharedPreferences("inspection_proxy_prefs", Context.MODE_PRIVATE);
        // The flag is never cleared here. Once a VPN or proxy has been seen, the detector stays
        // triggered on later calls, using the description saved at first detection; the default
        // text applies only if that string was never written.
        if (prefs.getBoolean("proxy_ever_detected", false)) {
            String cachedType = prefs.getString("proxy_detected_type", "历史已检测");
            InspectionLog.debug(tag, "代理/VPN历史缓存命中，直接返回triggered: " + cachedType);
            return buildResult(config, "[缓存] 检测到代理/VPN: " + cachedType);
        }

        if (info.vpnDetected || info.proxyDetected) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the next call in this process sees the flag even before the write
            // completes.
            prefs.edit()
                .putBoolean("proxy_ever_detected", true)
                .putString("proxy_detected_type", info.describe())
                .apply();
            InspectionLog.debug(tag, "代理/VPN首次检测到，已持久化: " + info.describe());
            return buildResult(config, "检测到代理/VPN: " + info.describe());
        }
        return FeatureResult.ofNotTriggered(this.info, "未检测到VPN或代理");
    }

    /** VPN 接口名关键字 */
    public static final String[] VPN_INTERFACE_KEYWORDS = {
        "tun", "ppp", "tap", "pptp", "wg", "wireguard", "ipsec", "utun"
    };

    /**
     * 三层检测，VPN 或代理检出后跳过后续不必要的扫描。
     *
     * @param context 应用 Context，为 null 时返回空结果
     * @return 检测结果
     */
    public static ProxyVpnInfo detect(Context context) {
        ProxyVpnInfo info = new ProxyVpnInfo();
        // A null context returns both flags false and both descriptions empty.
        if (context == null) return info;

        // 层1: 遍历系统网络，检测 VPN transport、VPN 接口名和 HTTP 代理
        try {
            ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                // The first VPN or proxy found on any network ends the loop. If a VPN is found
                // first, a proxy on a later network is not seen here, though the property check
                // below still runs.
                for (Network network : cm.getAllNetworks()) {
                    if (!info.vpnDetected) {
                        NetworkCapabilities caps = cm.getNetworkCapabilities(network);
                        if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                            info.vpnDetected = true;
                            info.vpnDescription = "VPN隧道(network=" + network + ")";
                        }
                    }
                    LinkProperties linkProps = cm.getLinkProperties(network);
                    if (linkProps != null) {
                        // 接口名匹配作为 VPN 备用检测手段
                        if (!info.vpnDetected) {
                            // This name test is case-sensitive against the lowercase keywords,
                            // unlike the interface pass below. contains also matches inside longer
                            // names, so "tun0" and "wg0" both match.
                            String ifaceName = linkProps.getInterfaceName();
                            if (!TextUtils.isEmpty(ifaceName)) {
                                for (String keyword : VPN_INTERFACE_KEYWORDS) {
                                    if (ifaceName.contains(keyword)) {
                                        info.vpnDetected = true;
                                        info.vpnDescription = "VPN网络接口:" + ifaceName;
                                        break;
                                    }
                                }
                            }
                        }

                        // HTTP 代理
                        if (!info.proxyDetected) {
                            ProxyInfo proxyInfo = linkProps.getHttpProxy();
                            // A proxy counts only when a host is set; its host and port go into
                            // the description.
                            if (proxyInfo != null && !TextUtils.isEmpty(proxyInfo.getHost())) {
                                info.proxyDetected = true;
                                info.proxyDescription = "HTTP代理:" + proxyInfo.getHost()
                                    + ":" + proxyInfo.getPort();
                            }
                        }
                    }
                    // 网络类型 TYPE_VPN，作为降级检测
                    if (!info.vpnDetected) {
                        try {
                            // The older NetworkInfo type serves as a last check for this network.
                            // It sits in its own try so that a failure here does not abort the
                            // loop over the remaining networks.
                            NetworkInfo netInfo = cm.getNetworkInfo(network);
                            if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_VPN) {
                                info.vpnDetected = true;
                                info.vpnDescription = "VPN网络类型:" + netInfo.getTypeName();
                            }
                        } catch (Exception ignored) {
                            // 忽略异常，继续检测
                        }
                    }
                    if (info.vpnDetected || info.proxyDetected) break;
                }
            }
        } catch (Exception e) {
            InspectionLog.warn("Detector_T02",
                "遍历系统网络检测 VPN/代理 失败: " + e.getMessage());
        }

        // 层2: 检测系统 HTTP 代理属性
        if (!info.proxyDetected) {
            try {
                // These properties are JVM-wide. Only a non-empty host counts, and the port is
                // appended exactly as read.
                String httpHost = System.getProperty("http.proxyHost");
                String httpPort = System.getProperty("http.proxyPort");
                if (!TextUtils.isEmpty(httpHost)) {
                    info.proxyDetected = true;
                    info.proxyDescription = "系统HTTP代理:" + httpHost + ":" + httpPort;
                }
            } catch (Exception e) {
                InspectionLog.warn("Detector_T02",
                    "读取系统 HTTP 代理失败: " + e.getMessage());
            }
        }

        // 层3: 遍历网络接口，检测 VPN 虚拟接口
        if (!info.vpnDetected) {
            try {
                for (NetworkInterface iface :
                        Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    // Lowercased so that "TUN0" matches. Down interfaces are skipped.
                    if (!iface.isUp()) continue;
                    String name = iface.getName().toLowerCase();
                    if (TextUtils.isEmpty(name)) continue;
                    for (String keyword : VPN_INTERFACE_KEYWORDS) {
                        if (name.contains(keyword)) {
                            info.vpnDetected = true;
                            info.vpnDescription = "VPN接口:" + iface.getName()
                                + "(up=" + iface.isUp() + ")";
                            // The scan returns on the first matching interface, skipping the rest.
                            // The description uses the interface's original-case name, and up is
                            // always true here because down interfaces were skipped.
                            return info;
                        }
                    }
                }
            } catch (Exception e) {
                InspectionLog.warn("Detector_T02",
                    "遍历网络接口检测 VPN 失败: " + e.getMessage());
            }
        }

        return info;
    }
}
