/*
 * Reports triggered when the global ADB setting reads exactly 1. A missing setting defaults to 0,
 * and any other value or an exception gives a not-triggered result.
 */
package app.detect;

import inspection.AlertType;
import inspection.FeatureResult;
import inspection.InspectionConfig;

import android.content.Context;
import android.provider.Settings;

/**
 * USB调试检测
 */
public final class UsbDebugCheck extends BaseDetector {

    public UsbDebugCheck() {
        super(AlertType.USB_DEBUG);
    }

    @Override
    public FeatureResult performCheck(Context context, InspectionConfig config) {
        try {
            // Settings.Global can be read without any permission, so this check has no
            // availability gate.
            int adbEnabled = Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.ADB_ENABLED, 0);
            if (adbEnabled == 1) {
                return buildResult(config, "USB调试已开启");
            }
            return FeatureResult.ofNotTriggered(info, "USB调试未开启");
        } catch (Exception e) {
            return FeatureResult.ofNotTriggered(info, "检测异常: " + e.getMessage());
        }
    }
}
