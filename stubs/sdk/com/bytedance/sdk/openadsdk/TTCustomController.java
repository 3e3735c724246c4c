// Stand-in for the Pangle/GroMore ad SDK (com.bytedance.sdk.openadsdk, not served on Maven): only the members the app calls.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;

public abstract class TTCustomController {
    public boolean isCanUseWifiState() { return true; }

    public boolean isCanUsePhoneState() { return true; }

    public boolean isCanUseWriteExternal() { return true; }

    public boolean isCanUseAndroidId() { return true; }

    public boolean isCanUseLocation() { return true; }

    public boolean alist() { return true; }

    public boolean isCanUsePermissionRecordAudio() { return true; }

    public MediationPrivacyConfig getMediationPrivacyConfig() { return null; }
}
