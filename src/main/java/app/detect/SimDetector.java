/*
 * Triggers the SIM alert when at least two SIM cards are found. When READ_PHONE_STATE is granted,
 * the count comes from the active subscription list; otherwise it comes from counting ready slots
 * through TelephonyManager. -1 marks a count neither path produced, and each outcome maps to its
 * own not-triggered detail.
 */
package app.detect;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import inspection.AlertType;
import inspection.FeatureResult;
import inspection.InspectionConfig;

import java.util.List;

public final class SimDetector extends BaseDetector {


    public SimDetector() {
        super(AlertType.SIM);
    }

    @Override
    public final FeatureResult performCheck(Context context, InspectionConfig config) {
        try {
            // The -1 sentinel means the count is unknown, and it reaches the last branch only when
            // both lookups fail or are skipped.
            int simCount = -1;

            // 优先通过订阅管理器检测（需要 READ_PHONE_STATE 权限）
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                try {
                    SubscriptionManager sm = SubscriptionManager.from(context);
                    if (sm != null) {
                        List<SubscriptionInfo> subscriptions = sm.getActiveSubscriptionInfoList();
                        if (subscriptions != null) {
                            // An empty but non-null list sets the count to 0, which also skips the
                            // slot fallback.
                            simCount = subscriptions.size();
                        }
                    }
                } catch (SecurityException ignored) {
                }
            }

            // 无权限或订阅管理器不可用时，通过 getSimState 判断
            if (simCount == -1) {
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        // On Android 11 (API R) and later, getActiveModemCount is used in place of
                        // getPhoneCount; both give the number of slots to probe.
                        int phoneCount = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                                ? tm.getActiveModemCount()
                                : tm.getPhoneCount();

                        simCount = 0;
                        // Only slots in SIM_STATE_READY count; for example, two slots with one
                        // ready and one absent give 1, which does not trigger.
                        for (int i = 0; i < phoneCount; i++) {
                            if (tm.getSimState(i) == TelephonyManager.SIM_STATE_READY) {
                                simCount++;
                            }
                        }
                    }
                } catch (Exception ignored) {
                    // The count is reset to -1 so that a partial loop count is not reported when
                    // the fallback throws.
                    simCount = -1;
                }
            }

            // 判定结果
            if (simCount >= 2) {
                return buildResult(config, "");
            } else if (simCount == 1) {
                return FeatureResult.ofNotTriggered(info, "");
            } else if (simCount == 0) {
                return FeatureResult.ofNotTriggered(info, "无SIM卡或无法检测");
            } else {
                return FeatureResult.ofNotTriggered(info, "无法检测SIM卡数量");
            }

        } catch (Exception e) {
            return FeatureResult.ofNotTriggered(info, "" + e.getMessage());
        }
    }
}
