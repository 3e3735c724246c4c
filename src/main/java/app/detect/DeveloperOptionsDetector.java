/*
 * Triggers the developer-options alert when the secure development-settings value reads 1. A
 * missing setting defaults to 0, and a read error yields a not-triggered result carrying the
 * exception message.
 */
package app.detect;

import android.content.Context;
import android.provider.Settings;

import inspection.AlertType;
import inspection.FeatureResult;
import inspection.InspectionConfig;

public final class DeveloperOptionsDetector extends BaseDetector {

    public DeveloperOptionsDetector() {
        super(AlertType.DEVELOPER_OPTIONS);
    }

    @Override
    public final FeatureResult performCheck(Context context, InspectionConfig config) {
        try {
            // 通过 Settings.Secure 读取开发者选项开关
            int enabled = Settings.Secure.getInt(
                    context.getContentResolver(),
                    Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED,
                    0
            );
            // Only exactly 1 counts as enabled; every other value is treated as off.
            if (enabled == 1) {
                return buildResult(config, "开发者选项已开启");
            }

            return FeatureResult.ofNotTriggered(info, "开发者选项未开启");

        } catch (Exception e) {
            return FeatureResult.ofNotTriggered(info, "" + e.getMessage());
        }
    }
}
