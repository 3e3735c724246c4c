/*
 * Plain holder for one scan's two findings and their texts.
 */
package app.detect;

import android.text.TextUtils;

/**
 * 代理/VPN 检测结果，由 ProxyVpnCheck.detect() 填充。
 */
public final class ProxyVpnInfo {
    public boolean vpnDetected;
    public boolean proxyDetected;
    public String vpnDescription = "";
    public String proxyDescription = "";

    /** 返回人类可读的检测结果描述，优先 VPN，其次代理，都无则回退 */
    public String describe() {
        // A flag without text falls through. For example, a VPN found with an empty description
        // plus a described proxy yields the proxy text.
        if (vpnDetected && !TextUtils.isEmpty(vpnDescription)) return vpnDescription;
        if (proxyDetected && !TextUtils.isEmpty(proxyDescription)) return proxyDescription;
        return "代理/VPN";
    }
}
