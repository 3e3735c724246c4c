/*
 * Reports the power-connected alert when the last battery-changed broadcast shows the battery
 * charging or full, adding the plug type and charge percentage to the detail. Otherwise it returns
 * a not-triggered result, as it also does when the broadcast is missing or a read throws.
 */
package app.detect;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import inspection.AlertType;
import inspection.FeatureResult;
import inspection.InspectionConfig;

public final class BatteryDetector extends BaseDetector {

    public BatteryDetector() {
        super(AlertType.POWER_CONNECTED);
    }

    @Override
    public final FeatureResult performCheck(Context context, InspectionConfig config) {
        try {
            // 通过广播 Intent 获取充电状态
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // With a null receiver this only returns the last sticky battery broadcast and
            // registers nothing, so nothing needs unregistering later.
            Intent batteryIntent = context.registerReceiver(null, filter);

            if (batteryIntent == null) {
                return FeatureResult.ofNotTriggered(info, "无法获取电池状态");
            }

            int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // Both CHARGING and FULL statuses count as power connected.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;

            if (isCharging) {
                int chargePlug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                String chargeType;
                switch (chargePlug) {
                    case BatteryManager.BATTERY_PLUGGED_AC: chargeType = ""; break;
                    case BatteryManager.BATTERY_PLUGGED_USB: chargeType = ""; break;
                    case BatteryManager.BATTERY_PLUGGED_WIRELESS: chargeType = ""; break;
                    // Any plug value other than AC, USB or wireless, including the -1 default for
                    // a missing extra, falls to the unknown-method label.
                    default: chargeType = "未知方式充电";
                }
                int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // The level is scaled by float division, so level 45 of scale 50 gives 0.9 × 100 =
                // 90, and the int cast drops any fraction.
                int percent = (int) ((level / (float) scale) * 100);

                return buildResult(config, String.format(
                        "", chargeType, percent
                ));
            }

            return FeatureResult.ofNotTriggered(info, "");

        } catch (Exception e) {
            return FeatureResult.ofNotTriggered(info, "" + e.getMessage());
        }
    }
}
