package inspection;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import app.detect.BaseDetector;
import app.detect.BatteryDetector;
import app.detect.CityConsistencyCheck;
import app.detect.DeveloperOptionsDetector;
import app.detect.EmulatorDetector;
import app.detect.IpLocationService;
import app.detect.NetworkTypeCheck;
import app.detect.ProxyVpnCheck;
import app.detect.SimDetector;
import app.detect.UsbDebugCheck;
import app.location.LocationFetcher;
import app.location.LocationForwarder;
import app.predict.ServerPredictor;
import app.signals.FeatureCollector;
import app.signals.ServerPredictCallback;
import app.signals.SignalCollector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import tracking.BehaviorTracker;

/**
 * 巡检引擎：创建检测器、IP/GPS 定位、特征采集与服务端预测，汇总各特征结果计算本地总分。
 * <p>隐私同意前只处于配置模式（拉取服务端配置）；同意后 {@link #startFullDetection()} 开始完整检测。</p>
 */
public final class InspectionDetector {
    private static final String TAG = "InspectionDetector";

    public static volatile InspectionDetector instance;

    /** init 已执行（检测器可用） */
    public volatile boolean enabled;
    /** GPS 城市已参与一次城市一致性检测 */
    public volatile boolean gpsCityChecked;
    /** 已向系统请求 GPS 定位 */
    public volatile boolean locationStarted;
    /** 完整检测模式（隐私已同意） */
    public volatile boolean fullCheckRunning;
    public volatile boolean gpsLocating;
    public volatile boolean gpsCityResolved;

    public volatile long lastCheckTime;
    public volatile long lastStartTime;
    public volatile long locationStartMillis;

    public Context appContext;
    public InspectionConfig config;

    /** 已触发特征的分值合计 */
    public final AtomicInteger score = new AtomicInteger(0);
    /** 服务端配置标记的审核用户 */
    public final AtomicBoolean isInspector = new AtomicBoolean(false);
    /** 完整检测已启动 */
    public final AtomicBoolean running = new AtomicBoolean(false);

    public final Map<AlertType, FeatureResult> featureResults = new ConcurrentHashMap<>();

    public FeatureCollector featureCollector;
    public ServerPredictor predictor;
    public ProxyVpnCheck vpnProbe;
    /** IP 城市与 GPS 城市写入同一个检测器 */
    public CityConsistencyCheck locationProbe;
    public CityConsistencyCheck cityCheck;
    public IpLocationService ipLocationService;
    public LocationFetcher locationFetcher;
    public NetworkTypeCheck networkCheck;
    public final List<BaseDetector> detectors = new ArrayList<>();

    /** 用户同意隐私：记下同意并进入完整检测 */
    public void startFullDetection() {
        if (appContext == null) return;
        appContext.getSharedPreferences("inspection_detector_v2", Context.MODE_PRIVATE)
                .edit().putBoolean("privacy_consent_granted", true).apply();
        startDetection((Application) appContext, true);
    }

    /** 启动检测；full=true 时创建检测器、定位与网络监听并执行首轮检测 */
    public void startDetection(Application app, boolean full) {
        appContext = app.getApplicationContext();
        if (predictor == null) initPredictor();
        if (!full || running.getAndSet(true)) return;
        fullCheckRunning = true;

        featureCollector = new FeatureCollector(appContext, config);
        vpnProbe = new ProxyVpnCheck();
        networkCheck = new NetworkTypeCheck();
        cityCheck = new CityConsistencyCheck();
        locationProbe = cityCheck;
        detectors.add(new BatteryDetector());
        detectors.add(new DeveloperOptionsDetector());
        detectors.add(new UsbDebugCheck());
        detectors.add(new SimDetector());
        detectors.add(new EmulatorDetector());
        detectors.add(networkCheck);
        detectors.add(vpnProbe);
        detectors.add(cityCheck);

        BehaviorTracker tracker = BehaviorTracker.getInstance();
        tracker.config = config;
        tracker.detector = this;
        tracker.appLaunchTime = lastStartTime;

        try {
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.registerNetworkCallback(new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN).build(),
                    new VpnNetworkCallback(this));
            cm.registerDefaultNetworkCallback(new DefaultNetworkCallback(this));
        } catch (Exception e) {
            InspectionLog.warn(TAG, "注册网络监听失败: " + e.getMessage());
        }

        ipLocationService = new IpLocationService();
        ipLocationService.locate(new IpLocationListener(this));

        locationFetcher = new LocationFetcher(appContext);
        locationFetcher.detector = new DetectorHolder(this);
        locationStartMillis = System.currentTimeMillis();
        startLocationProbe();

        runDetection();
        InspectionLog.debug(TAG, "完整检测已启动");
    }

    public void initPredictor() {
        predictor = new ServerPredictor(config.channel, config.region, config.extras, config.minOsVersion);
    }

    /** 配置模式：拉取服务端配置 */
    public void requestServerConfig() {
        if (predictor == null) initPredictor();
        predictor.requestConfig(this::applyServerConfig);
    }

    /** 上报环境信号（基站、设备、GPS、网络、Wi-Fi），服务端据此下发配置 */
    public void uploadRiskEnv() {
        if (!fullCheckRunning || predictor == null) return;
        JSONObject env = new JSONObject();
        try {
            env.put("cell_info", SignalCollector.collectCellInfo(appContext));
            env.put("device_info", SignalCollector.collectDeviceInfo(appContext));
            env.put("gps_info", SignalCollector.collectGpsInfo(appContext));
            env.put("network_info", SignalCollector.collectNetworkInfo(appContext));
            env.put("wifi_bssids", SignalCollector.collectWifiBssids(appContext));
        } catch (Exception e) {
            InspectionLog.warn(TAG, "采集环境信号失败: " + e.getMessage());
        }
        predictor.sendRequest(env, this::applyServerConfig);
    }

    /** 应用服务端配置（GetInspectionConfig 的 data） */
    public void applyServerConfig(String json) {
        if (json == null || json.isEmpty() || config == null) return;
        try {
            JSONObject d = new JSONObject(json);
            InspectionConfig c = config;
            c.enabled = d.optBoolean("enabled", c.enabled);
            c.restricted = d.optBoolean("restricted", c.restricted);
            c.userGroup = d.optString("user_group", c.userGroup);
            c.debugEnabled = d.optBoolean("debug_enabled", c.debugEnabled);
            for (SensitivityLevel level : SensitivityLevel.values()) {
                if (level.label.equals(d.optString("sensitivity"))) c.sensitivity = level;
            }
            JSONObject thresholds = d.optJSONObject("thresholds");
            if (thresholds != null) {
                for (SensitivityLevel level : SensitivityLevel.values()) {
                    if (thresholds.has(level.label)) c.levelThresholds.put(level, thresholds.optInt(level.label));
                }
            }
            c.startTime = d.optString("start_time", c.startTime);
            c.endTime = d.optString("end_time", c.endTime);
            c.scheduleEnabled = d.optBoolean("schedule_enabled", c.scheduleEnabled);
            c.sampleIntervalMs = d.optLong("sample_interval_ms", c.sampleIntervalMs);
            c.reportIntervalMs = d.optLong("report_interval_ms", c.reportIntervalMs);
            c.minIntervalMs = d.optLong("min_interval_ms", c.minIntervalMs);
            c.maxRetries = d.optInt("max_retries", c.maxRetries);
            JSONObject features = d.optJSONObject("features");
            if (features != null) {
                for (AlertType t : AlertType.values()) {
                    JSONObject f = features.optJSONObject(t.key);
                    if (f == null) continue;
                    FeatureLimit old = c.getQuota(t);
                    c.featureQuotas.put(t, new FeatureLimit(f.optBoolean("enabled", old.usable),
                            f.optInt("quota", old.quota), f.optLong("threshold_ms", old.thresholdMs)));
                }
            }
            isInspector.set(d.optBoolean("is_inspector", isInspector.get()));
            InspectionLog.debug(TAG, "服务端配置已应用: " + json);
        } catch (Exception e) {
            InspectionLog.warn(TAG, "服务端配置解析失败: " + e.getMessage());
            return;
        }
        if (fullCheckRunning) runDetection();
    }

    /** 上报特征并请求服务端预测；白名单用户不上报 */
    public void requestPrediction(ServerPredictCallback callback) {
        if (featureCollector == null || predictor == null || config.isNormalUserAllowed()) {
            if (callback != null) callback.onResult(null);
            return;
        }
        predictor.predict(featureCollector.collect(new LinkedHashMap<>(featureResults), score.get()), callback);
    }

    public void triggerPrediction(String reason) {
        InspectionLog.debug(TAG, reason);
        if (fullCheckRunning) requestPrediction(null);
    }

    /** 重新检测 VPN/代理 */
    public void checkVpnProxy() {
        if (vpnProbe == null) return;
        putResult(vpnProbe.detect(appContext, config));
    }

    /** 网络变化：重新检测移动网络与 VPN/代理 */
    public void checkMobileNetwork() {
        if (!fullCheckRunning || networkCheck == null) return;
        putResult(networkCheck.detect(appContext, config));
        checkVpnProxy();
    }

    /** IP 城市与 GPS 城市一致性检测 */
    public void checkIpGpsLocation() {
        if (cityCheck == null) return;
        putResult(cityCheck.detect(appContext, config));
    }

    /** 请求一次 GPS 定位（需定位权限）；无权限时由 isNormalUser 在授权后补充 */
    public void startLocationProbe() {
        if (locationFetcher == null || locationStarted) return;
        boolean fine = ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if ((!fine && !coarse) || locationFetcher.locationManager == null) return;
        try {
            LocationForwarder listener = new LocationForwarder(locationFetcher);
            locationFetcher.locationListener = listener;
            String provider = fine && locationFetcher.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            locationFetcher.locationManager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
            locationFetcher.locating = true;
            locationStarted = true;
            gpsLocating = true;
            locationFetcher.startTimeout();
        } catch (Exception e) {
            locationFetcher.locationListener = null;
            InspectionLog.warn(TAG, "请求GPS定位失败: " + e.getMessage());
        }
    }

    public void onGpsCityUpdated() {
        gpsCityChecked = true;
        checkIpGpsLocation();
    }

    /** 行为特征结果 */
    public void onFeatureResult(FeatureResult result) {
        putResult(result);
    }

    /** 执行全部检测器与工作时间检测，重新计算总分 */
    public void runDetection() {
        if (!fullCheckRunning || appContext == null) return;
        for (BaseDetector d : detectors) {
            featureResults.put(d.info, d.detect(appContext, config));
        }
        putResult(checkWorkHour());
    }

    /** 工作时间检测：当前时刻在 [startTime, endTime) 内 */
    public FeatureResult checkWorkHour() {
        AlertType t = AlertType.WORK_HOUR;
        FeatureLimit limit = config.getQuota(t);
        if (!config.scheduleEnabled || !limit.usable) return FeatureResult.ofNotTriggered(t, "");
        String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        if (now.compareTo(config.startTime) >= 0 && now.compareTo(config.endTime) < 0) {
            return FeatureResult.ofTriggered(t, limit.quota, "工作时间 " + now);
        }
        return FeatureResult.ofNotTriggered(t, "非工作时间 " + now);
    }

    private void putResult(FeatureResult result) {
        if (result == null) return;
        featureResults.put(result.type, result);
        int total = 0;
        for (FeatureResult r : featureResults.values()) {
            if (r.triggered) total += r.score;
        }
        score.set(total);
    }

    public String describeTriggeredFeatures() {
        StringBuilder sb = new StringBuilder();
        for (FeatureResult r : featureResults.values()) {
            if (!r.triggered) continue;
            if (sb.length() > 0) sb.append(", ");
            sb.append(r.type.type).append('=').append(r.score);
        }
        return sb.toString();
    }
}
