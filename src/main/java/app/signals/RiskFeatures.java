/*
 * Holds one risk-signal snapshot as public mutable fields that callers fill in directly. toJson
 * copies the current values into five nested objects (immediate, environment, behavior,
 * statistics, device), each field under a snake_case key. Unset numbers go out as 0, and null
 * device strings go out as empty strings. The os, brand and model keys come from platform build
 * constants, not from fields. The constructor only prepares the score-breakdown map, so callers
 * can add entries to it straight away.
 */
package app.signals;

import org.json.JSONObject;

/**
 * 风控特征数据类（嵌套统计结构），序列化为 JSON 时按以下分组输出：
 * <pre>
 * immediate  即时触发型：网络/时段/VPN/充电等
 * environment 环境与设备：开发者模式/模拟器/SDK 版本/安装应用数
 * behavior   行为标记：隐私政策/用户协议、后台、权限、操作等
 * statistics 频率统计：本地规则分、命中特征数
 * device     设备标识：设备 ID、UUID、OAID、包名、版本、渠道、时间、OS、品牌、型号
 * </pre>
 */
public final class RiskFeatures {
    // ---------- immediate（即时触发）：网络/时段/VPN/充电等 ----------
    public int isWorkHour;
    /** 上传时刻所在的时段槽 */
    public int workHourSlot;
    /**
     * Written as is_vpn next to is_vpn_active; the two are separate fields and nothing here
     * derives one from the other, so each must be set on its own.
     */
    public int isVpn;
    /** VPN 是否处于活动状态 */
    public int isVpnActive;
    /** 设备是否启用 HTTP 代理 */
    public int isHTTPProxy;
    /**
     * These flags are plain ints copied unchanged into the JSON; no 0/1 range is enforced, so any
     * int a caller stores reaches the output as it is.
     */
    public int isCharging;
    public int isMobileData;
    public int isDualSim;
    public int locationMismatch;

    // ---------- environment（环境与设备） ----------
    /** 设备是否开启开发者模式 */
    public int isDeveloperMode;
    /** 设备是否启用 USB 调试 */
    public int isUsbDebug;
    /** 当前是否运行在模拟器上 */
    public int isEmulator;
    public int sdkVersion;
    /** 已安装应用数量 */
    public int installedAppCount;

    // ---------- behavior（行为标记） ----------
    /** 是否存在快速查看隐私政策 */
    public int viewedPolicyQuickly;
    /**
     * Float duration that toJson widens to double; a NaN or infinite value makes JSONObject.put
     * throw, and the whole result then becomes an empty object.
     */
    public float policyViewDurationSec;
    /** 是否存在快速切入后台 */
    public int quickBackground;
    public float firstBackgroundSec;
    /** 是否存在快速请求权限 */
    public int quickPermission;
    /** 是否存在快速操作 */
    public int fastOperation;
    public float avgOperationIntervalSec;
    /** 是否存在虚假支付 */
    public int fakePayment;
    public int pageViewCount;
    public float sessionDurationSec;
    /** 是否默认提交调查问卷 */
    public int defaultSurveySubmit;

    /** 是否存在首次启动快速点击隐私政策 */
    public int quickClickPrivacyPolicyOnFirstLaunch;
    /** 是否存在首次启动快速点击使用协议 */
    public int quickClickUserAgreementOnFirstLaunch;
    /** 是否存在首次启动隐私政策快速滑动到底部 */
    public int quickScrollPrivacyPolicyToBottom;
    /** 是否存在首次启动使用协议快速滑动到底部 */
    public int quickScrollUserAgreementToBottom;
    /** 首次启动隐私政策滑动时长（秒） */
    public float privacyPolicyScrollDurationSec;
    /** 首次启动使用协议滑动时长（秒） */
    public float userAgreementScrollDurationSec;
    /** 设置页查看隐私政策次数 */
    public int settingsPrivacyPolicyViewCount;
    /** 设置页查看使用协议次数 */
    public int settingsUserAgreementViewCount;
    /** 点击注销账号次数 */
    public int unregisterAccountClickCount;

    // ---------- statistics（频率统计）：本地规则分汇总 ----------
    public int localRuleScore;
    /**
     * Carried next to localRuleScore for the receiver only; nothing in this class compares the
     * score with the threshold or derives triggeredFeatureCount from the breakdown map.
     */
    public int localRuleThreshold;
    public int triggeredFeatureCount;
    /** 特征名 -> 得分明细 */
    public java.util.LinkedHashMap<String, Integer> featureScoreBreakdown;
    /** 策略等级 */
    public int strategyLevel;
    /** 是否为首次安装 */
    public int isFirstInstall;
    /** 安装到首次启动间隔（小时） */
    public float installToFirstLaunchHours;

    // ---------- device（设备标识）：区分用户/包/版本 ----------
    public String deviceId;
    public String uuid;
    public String oaid;
    public String packageName;
    public String appVersion;
    public String channel;
    /**
     * Written as a long with no conversion; this class neither fills it in nor fixes its unit.
     */
    public long timestamp;

    /**
     * Only the breakdown map is created here, so featureScoreBreakdown.put works without a null
     * check; LinkedHashMap keeps features in the order they were added.
     */
    public RiskFeatures() {
        featureScoreBreakdown = new java.util.LinkedHashMap<>();
    }

    /**
     * Builds a fresh tree on each call from the current field values, so later field changes do
     * not reach an object already returned.
     */
    public final JSONObject toJson() {
        try {
            JSONObject root = new JSONObject();

            JSONObject immediate = new JSONObject();
            immediate.put("is_work_hour", isWorkHour);
            immediate.put("work_hour_slot", workHourSlot);
            immediate.put("is_vpn", isVpn);
            immediate.put("is_vpn_active", isVpnActive);
            immediate.put("is_http_proxy", isHTTPProxy);
            immediate.put("is_charging", isCharging);
            immediate.put("is_mobile_data", isMobileData);
            immediate.put("is_dual_sim", isDualSim);
            immediate.put("location_mismatch", locationMismatch);
            root.put("immediate", immediate);

            JSONObject environment = new JSONObject();
            environment.put("is_developer_mode", isDeveloperMode);
            environment.put("is_usb_debug", isUsbDebug);
            environment.put("is_emulator", isEmulator);
            environment.put("sdk_version", sdkVersion);
            environment.put("installed_app_count", installedAppCount);
            root.put("environment", environment);

            JSONObject behavior = new JSONObject();
            behavior.put("viewed_policy_quickly", viewedPolicyQuickly);
            behavior.put("policy_view_duration_sec", policyViewDurationSec);
            behavior.put("quick_background", quickBackground);
            behavior.put("first_background_sec", firstBackgroundSec);
            behavior.put("quick_permission", quickPermission);
            behavior.put("fast_operation", fastOperation);
            behavior.put("avg_operation_interval_sec", avgOperationIntervalSec);
            behavior.put("fake_payment", fakePayment);
            behavior.put("page_view_count", pageViewCount);
            behavior.put("session_duration_sec", sessionDurationSec);
            behavior.put("default_survey_submit", defaultSurveySubmit);
            behavior.put("quick_click_privacy_policy_on_first_launch", quickClickPrivacyPolicyOnFirstLaunch);
            behavior.put("quick_click_user_agreement_on_first_launch", quickClickUserAgreementOnFirstLaunch);
            behavior.put("quick_scroll_privacy_policy_to_bottom", quickScrollPrivacyPolicyToBottom);
            behavior.put("quick_scroll_user_agreement_to_bottom", quickScrollUserAgreementToBottom);
            behavior.put("privacy_policy_scroll_duration_sec", privacyPolicyScrollDurationSec);
            behavior.put("user_agreement_scroll_duration_sec", userAgreementScrollDurationSec);
            behavior.put("settings_privacy_policy_view_count", settingsPrivacyPolicyViewCount);
            behavior.put("settings_user_agreement_view_count", settingsUserAgreementViewCount);
            behavior.put("unregister_account_click_count", unregisterAccountClickCount);
            root.put("behavior", behavior);

            JSONObject statistics = new JSONObject();
            statistics.put("local_rule_score", localRuleScore);
            statistics.put("local_rule_threshold", localRuleThreshold);
            statistics.put("triggered_feature_count", triggeredFeatureCount);
            // The map is copied into its own JSONObject at this point; entries a→3 and b→2 give
            // {"a":3,"b":2} under feature_score_breakdown, and an empty map gives {}.
            statistics.put("feature_score_breakdown", new JSONObject(featureScoreBreakdown));
            statistics.put("strategy_level", strategyLevel);
            statistics.put("is_first_install", isFirstInstall);
            statistics.put("install_to_first_launch_hours", installToFirstLaunchHours);
            root.put("statistics", statistics);

            JSONObject device = new JSONObject();
            // The null checks keep every key present, because JSONObject.put with a null value
            // removes the name instead of storing it.
            device.put("device_id", deviceId != null ? deviceId : "");
            device.put("uuid", uuid != null ? uuid : "");
            device.put("oaid", oaid != null ? oaid : "");
            device.put("package_name", packageName != null ? packageName : "");
            device.put("app_version", appVersion != null ? appVersion : "");
            device.put("channel", channel != null ? channel : "");
            device.put("timestamp", timestamp);
            // os is a fixed string, and brand and model are read from android.os.Build at
            // serialization time, so they describe the running device rather than any stored
            // field.
            device.put("os", "android");
            device.put("brand", android.os.Build.BRAND);
            device.put("model", android.os.Build.MODEL);
            root.put("device", device);

            return root;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

}
