/*
 * Turns the per-alert results of a local rule check into one RiskFeatures record, adding live
 * readings from the device, the package manager and the shared BehaviorTracker. collect reads each
 * alert type through featureFlag, which maps a present and triggered result to 1 and anything else
 * to 0. It then fills timing, click, install, identity and channel fields and ends by stamping the
 * current time. The caller supplies the results map and total score; the threshold, sensitivity
 * and extras come from the InspectionConfig given at construction.
 */
package app.signals;

import inspection.AlertType;
import inspection.DeviceIdProvider;
import inspection.FeatureResult;
import inspection.InspectionConfig;
import tracking.BehaviorTracker;
import app.detect.ProxyVpnCheck;
import app.detect.ProxyVpnInfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Calendar;
import java.util.LinkedHashMap;

public final class FeatureCollector {
    public final Context appContext;
    public final InspectionConfig settings;

    public FeatureCollector(Context context, InspectionConfig settings) {
        // Keeping the application context rather than the one passed in means the collector does
        // not hold on to an Activity or other short-lived context.
        this.appContext = context.getApplicationContext();
        this.settings = settings;
    }

    /**
     * Builds a fresh RiskFeatures on every call; any alert type missing from results reads as 0 (2
     * for the location check) and scores 0 in the breakdown.
     */
    public RiskFeatures collect(LinkedHashMap<AlertType, FeatureResult> results, int totalScore) {
        RiskFeatures features = new RiskFeatures();

        // 工作时间
        features.isWorkHour = (featureFlag(results, AlertType.WORK_HOUR) == 1) ? 1 : 0;

        // 时间段 0=其他, 1=上午, 2=下午
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Uses the device's local hour: 9 to 11 gives 1, 12 to 17 gives 2, anything else 0, so 14
        // maps to 2 and 18 maps to 0.
        features.workHourSlot = (hour >= 9 && hour < 12) ? 1 : (hour >= 12 && hour < 18) ? 2 : 0;

        // VPN 代理
        features.isVpn = (featureFlag(results, AlertType.PROXY_VPN) == 1) ? 1 : 0;
        // isVpn reflects the rule result, while isVpnActive and isHTTPProxy come from a fresh
        // detection run here, so the two can disagree.
        ProxyVpnInfo detail = ProxyVpnCheck.detect(this.appContext);
        features.isVpnActive = detail.vpnDetected ? 1 : 0;
        features.isHTTPProxy = detail.proxyDetected ? 1 : 0;

        // 充电
        features.isCharging = (featureFlag(results, AlertType.POWER_CONNECTED) == 1) ? 1 : 0;

        // 移动数据
        features.isMobileData = (featureFlag(results, AlertType.MOBILE_NETWORK) == 1) ? 1 : 0;

        // 双卡
        features.isDualSim = (featureFlag(results, AlertType.SIM) == 1) ? 1 : 0;

        // 位置不匹配 (2=未检测,0=匹配,1=不匹配)
        FeatureResult locResult = results.get(AlertType.CITY_MISMATCH);
        features.locationMismatch = locResult == null ? 2 : (locResult.triggered ? 1 : 0);

        // 开发者选项
        features.isDeveloperMode = (featureFlag(results, AlertType.DEVELOPER_OPTIONS) == 1) ? 1 : 0;

        // USB 调试
        features.isUsbDebug = (featureFlag(results, AlertType.USB_DEBUG) == 1) ? 1 : 0;

        // 模拟器
        features.isEmulator = (featureFlag(results, AlertType.EMULATOR) == 1) ? 1 : 0;

        // Android 版本号
        features.sdkVersion = Build.VERSION.SDK_INT;

        // One tracker instance is shared app-wide; its times are milliseconds, compared with
        // System.currentTimeMillis below, hence the divisions by 1000.
        BehaviorTracker tracker = BehaviorTracker.getInstance();

        // 隐私相关
        features.viewedPolicyQuickly = (featureFlag(results, AlertType.PRIVACY_POLICY_VIEW) == 1) ? 1 : 0;
        // A zero or negative first-view time means no view was recorded and yields -1; otherwise a
        // view 4,500 ms after launch gives 4.5.
        features.policyViewDurationSec = tracker.firstPolicyViewTime > 0 ? (tracker.firstPolicyViewTime - tracker.appLaunchTime) / 1000.0f : -1f;
        features.quickBackground = (featureFlag(results, AlertType.APP_LAUNCH_BACKGROUND) == 1) ? 1 : 0;
        features.firstBackgroundSec = tracker.firstBackgroundTime > 0 ? (tracker.firstBackgroundTime - tracker.appLaunchTime) / 1000.0f : -1f;

        // 权限相关
        features.quickPermission = (featureFlag(results, AlertType.FAST_PERMISSION_GRANT) == 1) ? 1 : 0;

        // 操作时间
        features.fastOperation = (featureFlag(results, AlertType.RAPID_CLICKS) == 1) ? 1 : 0;
        // 最近点击的平均间隔，不足两次点击时为 -1000 毫秒
        float avgInterval = -1000;
        // Holds the click list's monitor while copying and summing, so code synchronizing on the
        // same list cannot change it mid-read; gaps follow the list's iteration order.
        synchronized (tracker.recentClickTimes) {
            if (tracker.recentClickTimes.size() >= 2) {
                long totalInterval = 0;
                Long[] clicks = tracker.recentClickTimes.toArray(new Long[0]);
                for (int i = 1; i < clicks.length; i++) {
                    totalInterval += clicks[i] - clicks[i - 1];
                }
                // The consecutive gaps sum to last minus first, so clicks at 1000, 1300 and 1900
                // ms give 900 / 2 = 450 ms, stored below as 0.45 s; with under two clicks the
                // -1000 default becomes -1.0 s.
                avgInterval = (float) totalInterval / (clicks.length - 1);
            }
        }
        features.avgOperationIntervalSec = avgInterval / 1000.0f;

        // 支付
        features.fakePayment = (featureFlag(results, AlertType.PAYMENT_INCOMPLETE) == 1) ? 1 : 0;

        // 连点
        features.pageViewCount = tracker.getRecentClickCount();

        // 停留时长
        features.sessionDurationSec = (System.currentTimeMillis() - tracker.appLaunchTime) / 1000.0f;

        // 无脑提交
        features.defaultSurveySubmit = (featureFlag(results, AlertType.SURVEY_SUBMIT) == 1) ? 1 : 0;

        // 行为特征
        features.quickClickPrivacyPolicyOnFirstLaunch = tracker.policyViewed;
        features.quickClickUserAgreementOnFirstLaunch = tracker.agreementViewed;
        features.quickScrollPrivacyPolicyToBottom = tracker.policyScrolled;
        features.quickScrollUserAgreementToBottom = tracker.agreementScrolled;
        // A negative delay means no scroll was recorded and maps to -1; a 2,500 ms delay gives 2.5
        // s.
        features.privacyPolicyScrollDurationSec = tracker.policyScrollDelay >= 0 ? tracker.policyScrollDelay / 1000.0f : -1;
        features.userAgreementScrollDurationSec = tracker.agreementScrollDelay >= 0 ? tracker.agreementScrollDelay / 1000.0f : -1;
        features.settingsPrivacyPolicyViewCount = tracker.settingsPolicyClicks;
        features.settingsUserAgreementViewCount = tracker.settingsAgreementClicks;
        features.unregisterAccountClickCount = tracker.unregisterClickCount;

        // 风险元数据
        features.localRuleScore = totalScore;
        // The threshold is read from settings on each call, so a changed configuration shows up in
        // the next record.
        features.localRuleThreshold = settings.getThreshold();
        int triggeredCount = 0;
        for (FeatureResult r : results.values()) if (r.triggered) triggeredCount++;
        features.triggeredFeatureCount = triggeredCount;

        // 评分明细
        LinkedHashMap breakdown = new LinkedHashMap<>();
        // Walks every AlertType in declaration order instead of the map, so the breakdown holds
        // one key per type, 0 for types absent from results, and the LinkedHashMap keeps that
        // order.
        for (AlertType t : AlertType.values()) {
            FeatureResult r = results.get(t);
            breakdown.put(t.key, r != null ? r.score : 0);
        }
        features.featureScoreBreakdown = breakdown;

        // 风险偏好：按敏感度枚举序号映射为 0/1/2
        int ordinal = settings.sensitivity.ordinal();
        // Ordinal 0 maps to 0, ordinal 2 to 2, and every other ordinal, including 1 and any above
        // 2, to 1.
        features.strategyLevel = ordinal != 0 ? (ordinal != 2 ? 1 : 2) : 0;

        // ---- 设备基础信息 ----
        try {
            android.content.pm.PackageManager pm = appContext.getPackageManager();
            android.content.pm.PackageInfo pi = pm.getPackageInfo(
                    appContext.getPackageName(),
                    0);
            long firstInstallTime = pi.firstInstallTime;
            long lastUpdateTime = pi.lastUpdateTime;
            // Equal install and update times mean the package was never updated, giving
            // isFirstInstall 1; any update gives 0.
            boolean pkgUpdated = (firstInstallTime != lastUpdateTime);
            features.isFirstInstall = pkgUpdated ? 0 : 1;
            // Hours from first install to now, e.g. 7,200,000 ms gives 2.0; any exception in this
            // block sets both fields to -1.
            features.installToFirstLaunchHours = (System.currentTimeMillis() - firstInstallTime) / (1000.0f * 60.0f * 60.0f);
        } catch (Exception e) {
            features.isFirstInstall = -1;
            features.installToFirstLaunchHours = -1;
        }

        // version: 应用版本名
        try {
            // A separate lookup, so its failure only blanks appVersion and leaves the install
            // fields set above.
            PackageInfo pi = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            features.appVersion = pi.versionName;
        } catch (Exception e) {
            features.appVersion = "";
        }

        // 设备标识
        features.deviceId = DeviceIdProvider.getAndroidId(appContext);
        features.uuid = DeviceIdProvider.getUuid(appContext);
        // oaid: 从 extras 中读取
        features.oaid = settings.extras.optString("oaid", "");

        // 包名
        features.packageName = appContext.getPackageName();

        // 安装渠道，从 meta-data CHANNEL 读取，缺省为 "app"
        String channel = "app";
        try {
            android.content.pm.ApplicationInfo appInfo = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                String meta = appInfo.metaData.getString("CHANNEL");
                // Only a non-empty CHANNEL string replaces the default; missing metaData, a
                // missing entry or any lookup exception leaves "app".
                if (meta != null && !meta.isEmpty()) channel = meta;
            }
        } catch (Exception ignored) {}
        features.channel = channel;

        // 当前时间戳（毫秒）
        features.timestamp = System.currentTimeMillis();

        return features;
    }

    /**
     * Returns 1 only when the type has an entry and that entry is triggered; an absent type counts
     * as not triggered.
     */
    public static int featureFlag(LinkedHashMap<AlertType, FeatureResult> results, AlertType type) {
        FeatureResult r = results.get(type);
        return (r != null && r.triggered) ? 1 : 0;
    }
}
