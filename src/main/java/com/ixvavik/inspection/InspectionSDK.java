package com.ixvavik.inspection;

import app.inspection.ActivityTracker;

import app.predict.ServerPredictor;

import app.signals.RiskFeatures;

import inspection.AlertType;
import inspection.FeatureResult;
import inspection.InspectionConfig;
import inspection.InspectionCore;
import inspection.InspectionDetector;
import inspection.InspectionLog;
import inspection.PredictCallbackAdapter;
import inspection.ReportCallbackAdapter;
import inspection.TimedMessage;

import tracking.BehaviorTracker;

import android.app.Application;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public final class InspectionSDK {

    public enum Strategy {
        AGGRESSIVE(40), NORMAL(60), CONSERVATIVE(80);
        public final int defaultThreshold;
        Strategy(int defaultThreshold) { this.defaultThreshold = defaultThreshold; }
        public int getDefaultThreshold() { return defaultThreshold; }
    }

    // ================================================================
    // Config
    // ================================================================
    public static class Config {
        public boolean debugMode = false;
        public int threshold = 60;
        public Strategy strategy = Strategy.NORMAL;
        public String appId = "";
        public JSONObject baseParams = new JSONObject();
        public String apiVersion = "9.0";

        public Config setDebugMode(boolean debugMode) { this.debugMode = debugMode; return this; }
        public Config setThreshold(int threshold) { this.threshold = threshold; return this; }
        public Config setStrategy(Strategy s) { this.strategy = s; this.threshold = s.getDefaultThreshold(); return this; }
        public Config setAppId(String appId) { this.appId = appId; return this; }
        public Config setBaseParams(JSONObject baseParams) { this.baseParams = baseParams; return this; }
        public Config setApiVersion(String apiVersion) { this.apiVersion = apiVersion; return this; }
    }

    // ================================================================
    // 静态 API（核心调用入口）
    // ================================================================
    public static InspectionCore core;
    public static volatile boolean initialized;
    public static Config config; // 保存 Config 引用，供 debugMode 等使用

    /**
     * 初始化
     */
    public static void init(Application application) { init(application, new Config()); }

    /**
     * 初始化 SDK
     *
     * <p>内部完成：创建 {@link InspectionCore} 并初始化，注册生命周期监听。</p>
     */
    public static synchronized void init(Application application, Config config) {
        if (initialized) {
            InspectionLog.warn("InspectionSDK", "SDK 已初始化，跳过重复初始化");
            return;
        }
        InspectionSDK.config = config;
        // 存在 __inspection_log_ 标记文件时开启日志
        boolean debugFlag = false;
        try {
            File extDir = application.getApplicationContext().getExternalFilesDir(null);
            if (extDir != null) {
                File rootDir = extDir.getParentFile();
                if (rootDir != null) {
                    debugFlag = new File(rootDir, "__inspection_log_").exists();
                }
            }
        } catch (Exception ignored) {}
        InspectionLog.enabled = debugFlag;
        // 初始化核心
        core = new InspectionCore();
        core.init(application, config);
        // 注册生命周期监听
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
        initialized = true;
        InspectionLog.info("InspectionSDK", "");
    }

    /**
     * 上报行为事件
     *
     * <p>未初始化时事件将被丢弃。</p>
     *
     * @param event 行为事件
     */
    public static void trackEvent(BehaviorEvent event) { trackEvent(event,null); }

    /**
     * 上报行为事件（携带 client_id）
     *
     * <p>未初始化（{@link #isInitialized()} == false）时：事件将被丢弃。</p>
     *
     * @param event     行为事件
     * @param clientId  用户标识（可为空）
     */
    public static void trackEvent(BehaviorEvent event,String clientId) {
        if (!initialized) {
            InspectionLog.warn("InspectionSDK", "" + event.getEventName());
            return;
        }
        core.trackEvent(event,clientId);
    }

    /**
     * 用户同意隐私后启动全量检测
     *
     * <p>内部完成：启动全量检测 → 回放隐私同意前缓存的行为事件。</p>
     */
    public static void activateAfterPrivacyConsent() {
        if (!initialized || core == null) {
            InspectionLog.warn("InspectionSDK", "");
            return;
        }

        InspectionDetector detector = core.detector;
        if (detector == null) return;

        // 触发全量检测
        detector.startFullDetection();

        // 回放隐私同意前缓存的行为事件
        if(core.detector!=null&&core.detector.fullCheckRunning){
            ArrayList<TimedMessage> pending;
            synchronized (core.pendingEvents) {
                if (core.pendingEvents.isEmpty()) return;
                pending = new ArrayList<>(core.pendingEvents);
                core.pendingEvents.clear();
            }
            for (TimedMessage tm : pending) {
                BehaviorTracker.getInstance().recordEvent(tm.code, tm.timestamp,tm.message);
            }
            InspectionLog.debug("InspectionCore", "已回放隐私同意前缓存的行为事件: " + pending.size());
        }

    }



    public static FeatureData collectFeatures() {
        if (!initialized || core == null) {
            InspectionLog.warn("InspectionSDK", "");
            return null;
        }

        InspectionDetector detector = core.detector;
        if (detector == null || !detector.fullCheckRunning) {
            return null;
        }

        RiskFeatures features = null;
        InspectionConfig config = detector.config;
        if (detector.featureCollector != null && config != null
                && !config.isNormalUserAllowed()) {
            features = detector.featureCollector.collect(
                    new java.util.LinkedHashMap<>(detector.featureResults), detector.score.get());
        }
        return features != null ? new FeatureData(features) : null;
    }

    /** 获取当前检测阈值 */
    public static int getThreshold() {
        if (!initialized) return 0;
        InspectionConfig config = core.config;
        return config != null ? config.getThreshold() : 0;
    }

    /** 获取当前累计检测总分 */
    public static int getTotalScore() {
        if (!initialized) return 0;
        InspectionDetector detector = core.detector;
        return detector != null ? detector.score.get() : 0;
    }

    /** 获取 SDK 版本 */
    public static String getVersion() { return "1.0.0"; }

    /** 是否 debug 模式 */
    public static boolean isDebugMode() { return config != null && config.debugMode; }

    /**
     * SDK 是否已初始化
     * <p>仅表示 {@link #init(Application, Config)} 已被调用。</p>
     *
     * @return true=SDK 已初始化；false=未初始化
     */
    public static boolean isInitialized() { return initialized; }

    /**
     * 是否是正常用户
     */
    public static boolean isNormalUser() {
        if (!initialized) {
            InspectionLog.warn("InspectionSDK", "SDK 未初始化，默认视为正常用户");
            return true;
        }
        InspectionDetector detector = core.detector;
        if (detector == null) return false;
        if (!detector.enabled){
            InspectionLog.warn("InspectionDetector", "");
            return true;
        }
        InspectionConfig config = detector.config;
        if (config != null && config.isNormalUserAllowed()) {
            InspectionLog.info("InspectionDetector", "");

            return true;
        }
        if (config != null && config.restricted) {
            InspectionLog.info("InspectionDetector", "" + detector.config.userGroup);
            return false;
        }

        // 节流：距上次检查不少于 1500ms 时重新执行 VPN/代理检测
        if (detector.fullCheckRunning && detector.vpnProbe != null) {
            long now = System.currentTimeMillis();
            if (now - detector.lastCheckTime >= 1500) {
                detector.lastCheckTime = now;
                detector.checkVpnProxy();
            }
        }

        // 补充 GPS 检测：执行 ContextCompat.checkSelfPermission 检测，若授权则立即补充 GPS 定位
        android.content.Context appContext = detector.appContext;
        if (detector.fullCheckRunning && !detector.gpsCityChecked && !detector.locationStarted && appContext != null) {
            boolean hasFine = androidx.core.content.ContextCompat.checkSelfPermission(appContext,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED;
            boolean hasCoarse = androidx.core.content.ContextCompat.checkSelfPermission(appContext,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED;
            long sinceStart = System.currentTimeMillis() - detector.locationStartMillis;
            if ((hasFine || hasCoarse) && sinceStart >= 30000) {
                InspectionLog.debug("InspectionDetector", "isNormalUser: 检测到GPS权限已授予，触发补充GPS定位");
                detector.startLocationProbe();
            }
        }

        // 逃逸者标记 → 直接判风险
        if (detector.isInspector.get()) {
            InspectionLog.info("InspectionDetector", "");
            return false;
        }

        // 分层决策：enabled=false → 灰度缓存结果(仅debugEnabled=true) → 本地总分校验
        if (!config.enabled) {
            return true;  // enabled=false → 正常用户
        }

        // ── 灰度: 优先读取缓存结果 ──
        ServerPredictor predictor = detector.predictor;
        Boolean serverIsNormal = null;
        if (predictor != null && config.debugEnabled) {
            if (predictor.cachedResult != null
                    && System.currentTimeMillis() - predictor.cachedResult.timestamp
                    <= predictor.cachedResult.ttl * 1000L) {
                // 缓存未过期 → 用缓存判定
                serverIsNormal = !"hide_ad"
                        .equals(predictor.cachedResult.decision);
            }
        }

        // 决策
        boolean isNormal;
        if (serverIsNormal != null) {
            isNormal = serverIsNormal;
            if (!isNormal) {
                InspectionLog.debug("InspectionDetector", "" + detector.predictor.cachedResult);
            }
        } else {
            int score = detector.score.get();
            isNormal = score < detector.config.getThreshold();
            InspectionLog.debug("InspectionDetector",
                    (isNormal ? "" : "") + "(本地规则): 总分=" + score +
                            "" + detector.config.getThreshold());
            InspectionLog.debug("InspectionDetector", "" + detector.describeTriggeredFeatures());
        }
        if (isNormal){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 动态加载服务端配置
     *
     * @param json 服务端下发的配置 JSON
     */
    public static void loadServerConfig(String json) {
        if (!initialized || core == null) return;
        InspectionDetector detector = core.detector;
        if (detector != null) {
            detector.applyServerConfig(json);
        }
    }

    /** 用户同意隐私政策后，刷新服务端配置 */
    public static void refreshServerConfigAfterPrivacyConsent() {
        if (!initialized || core == null) {
            InspectionLog.warn("InspectionSDK", "");
            return;
        }
        InspectionDetector detector = core.detector;
        if (detector != null) {
            detector.uploadRiskEnv();
        }
    }

    /**
     * 采集风控数据 + 服务端预测
     *
     * <p>未初始化或全量检测未启动时：立即回调 null。</p>
     */
    public static void reportAndPredict(PredictCallback callback) {
        if (!initialized || core == null) {
            InspectionLog.warn("InspectionSDK", "");
            if (callback != null) callback.onResult(null);
            return;
        }
        InspectionDetector detector = core.detector;
        if (detector == null || !detector.fullCheckRunning) {
            if (callback != null) callback.onResult(null);
            return;
        }
        // 交由检测器发起预测，结果通过回调返回
        core.detector.requestPrediction(new PredictCallbackAdapter(callback));
    }

    /**
     * 上报协议信号给服务端
     * 构建 RiskFeatures 并直接上报，无需等待预测结果。
     *
     */
    public static void reportFeatures(ReportCallback callback) {
        if (!initialized || core == null) {
            InspectionLog.warn("InspectionSDK",
                    "");
            if (callback != null) callback.onComplete(false, "");
            return;
        }
        InspectionDetector detector = core.detector;
        if (detector == null || !detector.fullCheckRunning) {
            if (callback != null) callback.onComplete(false,
                    "");
            return;
        }
        ReportCallbackAdapter adapter =new ReportCallbackAdapter(callback);
        if (detector.featureCollector != null && detector.config != null && detector.predictor != null) {
            if (detector.config.isNormalUserAllowed()) {
                if (callback != null) callback.onComplete(false, "服务端白名单正常用户，无需上报");
            } else {
                RiskFeatures features = detector.featureCollector.collect(
                        new java.util.LinkedHashMap<>(detector.featureResults), detector.score.get());
                detector.predictor.client.reportFeaturesWithCallback(features, adapter);
            }
        } else {
            if (callback != null) callback.onComplete(false, "");
        }
    }

    /**
     * 上报权限授予时间（动态权限检测）
     *
     * <p>调用此方法将 权限名→授予耗时(ms) 注入检测引擎。
     * 至少两个权限且几乎全部在 2000ms 内被同意时，判定为权限快速同意。</p>
     *
     * @param permission     权限名（如 android.Manifest.permission.READ_CONTACTS）
     * @param grantDuration  从发起请求到授权结果返回的耗时（ms）
     */
    public static void trackPermissionGrant(String permission, long grantDuration) {
        if (!initialized) {
            InspectionLog.warn("InspectionSDK", "" + permission);
            return;
        }
        // 全量检测已启动（隐私已同意）时才记录
        InspectionDetector detector = core.detector;
        if(detector !=null && detector.fullCheckRunning){
            BehaviorTracker tracker = BehaviorTracker.getInstance();
            tracker.permissionGrants.put(permission, grantDuration);
            if (tracker.config != null && !tracker.permissionGrants.isEmpty()
                    && tracker.permissionGrants.size() >= 2) {
                int fastCount = 0;
                for (Long duration : tracker.permissionGrants.values()) {
                    if (duration < 2000L) {
                        fastCount++;
                    }
                }
                if (fastCount >= tracker.permissionGrants.size() - 1 && fastCount >= 2) {
                    AlertType type = AlertType.FAST_PERMISSION_GRANT;
                    if (!tracker.reportedInspections.containsKey(type)) {
                        FeatureResult result = FeatureResult.ofTriggered(type, tracker.config.getQuota(type).quota,
                                String.format("%d个权限快速同意", Integer.valueOf(fastCount)));
                        tracker.reportedInspections.put(type, result);
                        tracker.postInspection(result);
                    }
                }
            }
            return;
        }
    }

    /**
     * 更新基础参数，并刷新检测器与核心配置中的 baseParams
     *
     * @param baseParams 基础参数 JSON
     */
    public static void updateBaseParams(JSONObject baseParams) {
        if (!initialized || core == null) {
            InspectionLog.warn("InspectionSDK", "");
            return;
        }
        InspectionDetector detector = core.detector;
        if (detector != null) {
            // 重新构建 baseParams
            JSONObject refreshedParams = InspectionCore.buildBaseParams(core.application,baseParams);

            // 通过 config 传递给 detector 重新设置
            InspectionConfig detectorConfig = detector.config;
            if (detectorConfig != null) {
                detectorConfig.extras = refreshedParams;
                detector.initPredictor();  // 重新注入 baseParams
                InspectionLog.debug("InspectionDetector", "baseParams 已刷新: " + detector.config.extras);

                // 重新执行信号收集和上报
                if (detector.fullCheckRunning && !detector.config.isNormalUserAllowed()) {
                    InspectionLog.debug("InspectionDetector", "");
                    detector.uploadRiskEnv();
                }
            }
        }

        // 同时更新 core.config
        InspectionConfig coreConfig = core.config;
        if (coreConfig != null) {
            coreConfig.extras = InspectionCore.buildBaseParams(core.application,baseParams);
        }
    }
}
