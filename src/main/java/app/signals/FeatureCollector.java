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
        this.appContext = context.getApplicationContext();
        this.settings = settings;
    }

    public RiskFeatures collect(LinkedHashMap<AlertType, FeatureResult> results, int totalScore) {
        RiskFeatures f = new RiskFeatures();

        // 工作时间
        f.isWorkHour = (featureFlag(results, AlertType.WORK_HOUR) == 1) ? 1 : 0;

        // 时间段 0=其他, 1=上午, 2=下午
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        f.workHourSlot = (hour >= 9 && hour < 12) ? 1 : (hour >= 12 && hour < 18) ? 2 : 0;

        // VPN 代理
        f.isVpn = (featureFlag(results, AlertType.PROXY_VPN) == 1) ? 1 : 0;
        ProxyVpnInfo detail = ProxyVpnCheck.detect(this.appContext);
        f.isVpnActive = detail.vpnDetected ? 1 : 0;
        f.isHTTPProxy = detail.proxyDetected ? 1 : 0;

        // 充电
        f.isCharging = (featureFlag(results, AlertType.POWER_CONNECTED) == 1) ? 1 : 0;

        // 移动数据
        f.isMobileData = (featureFlag(results, AlertType.MOBILE_NETWORK) == 1) ? 1 : 0;

        // 双卡
        f.isDualSim = (featureFlag(results, AlertType.SIM) == 1) ? 1 : 0;

        // 位置不匹配 (2=未检测,0=匹配,1=不匹配)
        FeatureResult locResult = results.get(AlertType.CITY_MISMATCH);
        f.locationMismatch = locResult == null ? 2 : (locResult.triggered ? 1 : 0);

        // 开发者选项
        f.isDeveloperMode = (featureFlag(results, AlertType.DEVELOPER_OPTIONS) == 1) ? 1 : 0;

        // USB 调试
        f.isUsbDebug = (featureFlag(results, AlertType.USB_DEBUG) == 1) ? 1 : 0;

        // 模拟器
        f.isEmulator = (featureFlag(results, AlertType.EMULATOR) == 1) ? 1 : 0;

        // Android 版本号
        f.sdkVersion = Build.VERSION.SDK_INT;

        BehaviorTracker tracker = BehaviorTracker.getInstance();

        // 隐私相关
        f.viewedPolicyQuickly = (featureFlag(results, AlertType.PRIVACY_POLICY_VIEW) == 1) ? 1 : 0;
        f.policyViewDurationSec = tracker.firstPolicyViewTime > 0 ? (tracker.firstPolicyViewTime - tracker.appLaunchTime) / 1000.0f : -1f;
        f.quickBackground = (featureFlag(results, AlertType.APP_LAUNCH_BACKGROUND) == 1) ? 1 : 0;
        f.firstBackgroundSec = tracker.firstBackgroundTime > 0 ? (tracker.firstBackgroundTime - tracker.appLaunchTime) / 1000.0f : -1f;

        // 权限相关
        f.quickPermission = (featureFlag(results, AlertType.FAST_PERMISSION_GRANT) == 1) ? 1 : 0;

        // 操作时间
        f.fastOperation = (featureFlag(results, AlertType.RAPID_CLICKS) == 1) ? 1 : 0;
        // 最近点击的平均间隔，不足两次点击时为 -1000 毫秒
        float avgInterval = -1000;
        synchronized (tracker.recentClickTimes) {
            if (tracker.recentClickTimes.size() >= 2) {
                long totalInterval = 0;
                Long[] clicks = tracker.recentClickTimes.toArray(new Long[0]);
                for (int i = 1; i < clicks.length; i++) {
                    totalInterval += clicks[i] - clicks[i - 1];
                }
                avgInterval = (float) totalInterval / (clicks.length - 1);
            }
        }
        f.avgOperationIntervalSec = avgInterval / 1000.0f;

        // 支付
        f.fakePayment = (featureFlag(results, AlertType.PAYMENT_INCOMPLETE) == 1) ? 1 : 0;

        // 连点
        f.pageViewCount = tracker.getRecentClickCount();

        // 停留时长
        f.sessionDurationSec = (System.currentTimeMillis() - tracker.appLaunchTime) / 1000.0f;

        // 无脑提交
        f.defaultSurveySubmit = (featureFlag(results, AlertType.SURVEY_SUBMIT) == 1) ? 1 : 0;

        // 行为特征
        f.quickClickPrivacyPolicyOnFirstLaunch = tracker.policyViewed;
        f.quickClickUserAgreementOnFirstLaunch = tracker.agreementViewed;
        f.quickScrollPrivacyPolicyToBottom = tracker.policyScrolled;
        f.quickScrollUserAgreementToBottom = tracker.agreementScrolled;
        f.privacyPolicyScrollDurationSec = tracker.policyScrollDelay >= 0 ? tracker.policyScrollDelay / 1000.0f : -1;
        f.userAgreementScrollDurationSec = tracker.agreementScrollDelay >= 0 ? tracker.agreementScrollDelay / 1000.0f : -1;
        f.settingsPrivacyPolicyViewCount = tracker.settingsPolicyClicks;
        f.settingsUserAgreementViewCount = tracker.settingsAgreementClicks;
        f.unregisterAccountClickCount = tracker.surveySubmitCount;

        // 风险元数据
        f.localRuleScore = totalScore;
        f.localRuleThreshold = settings.getThreshold();
        int tc = 0;
        for (FeatureResult r : results.values()) if (r.triggered) tc++;
        f.triggeredFeatureCount = tc;

        // 评分明细
        LinkedHashMap breakdown = new LinkedHashMap<>();
        for (AlertType t : AlertType.values()) {
            FeatureResult r = results.get(t);
            breakdown.put(t.key, r != null ? r.score : 0);
        }
        f.featureScoreBreakdown = breakdown;

        // 风险偏好：按敏感度枚举序号映射为 0/1/2
        int ordinal = settings.sensitivity.ordinal();
        f.strategyLevel = ordinal != 0 ? (ordinal != 2 ? 1 : 2) : 0;

        // ---- 设备基础信息 ----
        try {
            android.content.pm.PackageManager pm = appContext.getPackageManager();
            android.content.pm.PackageInfo pi = pm.getPackageInfo(
                    appContext.getPackageName(),
                    0);
            long firstInstallTime = pi.firstInstallTime;
            long lastUpdateTime = pi.lastUpdateTime;
            boolean pkgUpdated = (firstInstallTime != lastUpdateTime);
            f.isFirstInstall = pkgUpdated ? 0 : 1;
            f.installToFirstLaunchHours = (System.currentTimeMillis() - firstInstallTime) / (1000.0f * 60.0f * 60.0f);
        } catch (Exception e) {
            f.isFirstInstall = -1;
            f.installToFirstLaunchHours = -1;
        }

        // version: 应用版本名
        try {
            PackageInfo pi = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            f.appVersion = pi.versionName;
        } catch (Exception e) {
            f.appVersion = "";
        }

        // 设备标识
        f.deviceId = DeviceIdProvider.getAndroidId(appContext);
        f.uuid = DeviceIdProvider.getUuid(appContext);
        // oaid: 从 extras 中读取
        f.oaid = settings.extras.optString("oaid", "");

        // 包名
        f.packageName = appContext.getPackageName();

        // 安装渠道，从 meta-data CHANNEL 读取，缺省为 "app"
        String ch = "app";
        try {
            android.content.pm.ApplicationInfo appInfo = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                String meta = appInfo.metaData.getString("CHANNEL");
                if (meta != null && !meta.isEmpty()) ch = meta;
            }
        } catch (Exception ignored) {}
        f.channel = ch;

        // 当前时间戳（毫秒）
        f.timestamp = System.currentTimeMillis();

        return f;
    }

    public static int featureFlag(LinkedHashMap<AlertType, FeatureResult> results, AlertType type) {
        FeatureResult r = results.get(type);
        return (r != null && r.triggered) ? 1 : 0;
    }
}
