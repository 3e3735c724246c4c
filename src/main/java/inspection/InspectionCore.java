/*
 * Builds the shared InspectionDetector from an InspectionSDK.Config and routes app behavior events
 * into tracking. init turns the config into an InspectionConfig and creates the process-wide
 * detector singleton. If a cached privacy consent flag is set, it starts full detection at once;
 * otherwise it only loads the predictor and requests server config. trackEvent maps each
 * BehaviorEvent to a TrackEvents code and buffers it in pendingEvents until the detector reports a
 * full check running. init must run first, because before it trackEvent discards every event.
 */
package inspection;

import android.app.Application;
import android.content.Context;

import com.ixvavik.inspection.BehaviorEvent;
import com.ixvavik.inspection.InspectionSDK;

import java.util.ArrayList;

import org.json.JSONObject;

import tracking.BehaviorTracker;
import tracking.TrackEvents;

public final class InspectionCore {
    /**
     * Raw list of TimedMessage entries held while full detection is off; every access here locks
     * on the list itself.
     */
    public final ArrayList pendingEvents = new ArrayList();
    public Application application;
    public InspectionConfig config;
    public InspectionDetector detector;

    /**
     * Returns a new JSON object in which package_name and uuid are always present; the caller's
     * object is copied through its string form and is never modified here.
     */
    public static JSONObject buildBaseParams(Context context, JSONObject baseParams) {
        JSONObject inspectionParams;
        if (baseParams == null) {
            inspectionParams = new JSONObject();
        } else {
            // A copy that fails to parse falls back to an empty object and loses the caller's
            // other keys.
            try {
                inspectionParams = new JSONObject(baseParams.toString());
            } catch (Exception e) {
                inspectionParams = new JSONObject();
            }
        }
        try {
            String uuid;
            // With a context, both keys are overwritten from the app; without one, existing values
            // are kept, or an empty string is used so the keys still exist.
            if (context != null) {
                inspectionParams.put("package_name", context.getPackageName());
                uuid = DeviceIdProvider.getUuid(context);
            } else {
                inspectionParams.put("package_name", inspectionParams.optString("package_name", ""));
                uuid = inspectionParams.optString("uuid", "");
            }
            inspectionParams.put("uuid", uuid);
        } catch (Exception e) {
            InspectionLog.warn("InspectionCore", "\u8865\u5145 inspection base \u53c2\u6570\u5931\u8d25: " + e.getMessage());
        }
        return inspectionParams;
    }

    /**
     * A repeat call replaces this.config, but once the detector is enabled it keeps the config
     * from the first call.
     */
    public final void init(Application app, InspectionSDK.Config cfg) {
        this.application = app;
        this.config = new InspectionConfig();
        InspectionConfig c = this.config;
        // Any strategy other than AGGRESSIVE or CONSERVATIVE maps to NORMAL sensitivity.
        switch (cfg.strategy) {
            case AGGRESSIVE:
                c.sensitivity = SensitivityLevel.AGGRESSIVE;
                break;
            case CONSERVATIVE:
                c.sensitivity = SensitivityLevel.CONSERVATIVE;
                break;
            default:
                c.sensitivity = SensitivityLevel.NORMAL;
                break;
        }
        // A threshold that differs from the strategy default overrides all three levels alike:
        // threshold 5 under a default of 3 stores 5 for NORMAL, AGGRESSIVE and CONSERVATIVE.
        if (cfg.threshold != cfg.strategy.getDefaultThreshold()) {
            c.levelThresholds.put(SensitivityLevel.NORMAL, Integer.valueOf(cfg.threshold));
            c.levelThresholds.put(SensitivityLevel.AGGRESSIVE, Integer.valueOf(cfg.threshold));
            c.levelThresholds.put(SensitivityLevel.CONSERVATIVE, Integer.valueOf(cfg.threshold));
        }
        // Debug mode selects the test endpoint, and the production one is used otherwise.
        c.channel = cfg.debugMode ? "https://test.inspection-api.example/inspection/api/" : "https://inspection-api.example/inspection/api/";
        // A null appId becomes an empty region rather than null.
        c.region = cfg.appId != null ? cfg.appId : "";
        c.extras = InspectionCore.buildBaseParams(app, cfg.baseParams);
        String apiVersion = cfg.apiVersion;
        // Without an apiVersion, the minimum OS version defaults to 9.0.
        c.minOsVersion = apiVersion != null ? apiVersion : "9.0";
        // Double-checked creation so that concurrent init calls share one detector instance.
        if (InspectionDetector.instance == null) {
            synchronized (InspectionDetector.class) {
                if (InspectionDetector.instance == null) {
                    InspectionDetector.instance = new InspectionDetector();
                }
            }
        }
        InspectionDetector d = InspectionDetector.instance;
        this.detector = d;
        // The enabled flag makes detector setup run once per process; later calls only log and
        // skip it.
        if (d.enabled) {
            InspectionLog.warn("InspectionDetector", "\u68c0\u6d4b\u5668\u5df2\u521d\u59cb\u5316\uff0c\u8df3\u8fc7\u91cd\u590d\u521d\u59cb\u5316");
        } else {
            d.appContext = app.getApplicationContext();
            d.config = c;
            d.lastStartTime = System.currentTimeMillis();
            d.enabled = true;
            Context context = d.appContext;
            boolean shouldStartFull = false;
            // Consent is read from private preferences, and a missing key or null application
            // context counts as no consent.
            if (context != null) {
                shouldStartFull = context.getSharedPreferences("inspection_detector_v2", Context.MODE_PRIVATE).getBoolean("privacy_consent_granted", false);
            }
            // Cached consent starts full detection immediately; otherwise only the predictor is
            // initialized and server config is fetched, with no local detection.
            if (shouldStartFull) {
                InspectionLog.debug("InspectionDetector", "\u68c0\u6d4b\u5668\u521d\u59cb\u5316\u5b8c\u6210: \u547d\u4e2d\u9690\u79c1\u540c\u610f\u7f13\u5b58\uff0c\u542f\u52a8\u5373\u8fdb\u5165\u5b8c\u6574\u68c0\u6d4b\u6a21\u5f0f");
                d.startDetection(app, true);
            } else {
                d.initPredictor();
                InspectionLog.debug("InspectionDetector", "\u68c0\u6d4b\u5668\u521d\u59cb\u5316\u5b8c\u6210: \u5f53\u524d\u4e3a\u914d\u7f6e\u6a21\u5f0f\uff0c\u4e0d\u6267\u884c\u672c\u5730\u68c0\u6d4b");
                d.requestServerConfig();
            }
        }
        InspectionLog.debug("InspectionCore", "InspectionCore \u521d\u59cb\u5316\u5b8c\u6210");
    }

    public final void trackEvent(BehaviorEvent event, String pageName) {
        int eventCode;
        // A null detector means init has not run, so the event is dropped.
        if (this.detector != null) {
            switch (event) {
                case VIEW_PRIVACY_POLICY:
                    eventCode = TrackEvents.VIEW_PRIVACY_POLICY;
                    break;
                case VIEW_USER_AGREEMENT:
                    eventCode = TrackEvents.VIEW_USER_AGREEMENT;
                    break;
                case PRIVACY_DIALOG_SHOWN:
                    eventCode = TrackEvents.PRIVACY_DIALOG_SHOWN;
                    break;
                case SCROLL_PRIVACY_POLICY_BOTTOM:
                    eventCode = TrackEvents.SCROLL_PRIVACY_TO_BOTTOM;
                    break;
                case SCROLL_USER_AGREEMENT_BOTTOM:
                    eventCode = TrackEvents.SCROLL_AGREEMENT_TO_BOTTOM;
                    break;
                case APP_BACKGROUND:
                    eventCode = TrackEvents.APP_BACKGROUND;
                    break;
                case APP_FOREGROUND:
                    eventCode = TrackEvents.APP_FOREGROUND;
                    break;
                case PERMISSION_GRANTED:
                    eventCode = TrackEvents.PERMISSION_GRANTED;
                    break;
                case PAGE_VIEW:
                    eventCode = TrackEvents.PAGE_NAVIGATION;
                    break;
                case BUTTON_CLICK:
                    eventCode = TrackEvents.BUTTON_CLICK;
                    break;
                case CLICK_PAYMENT:
                    eventCode = TrackEvents.CLICK_PAYMENT;
                    break;
                case PAYMENT_SUCCESS:
                    eventCode = TrackEvents.PAYMENT_SUCCESS;
                    break;
                case PAYMENT_CANCELLED:
                    eventCode = TrackEvents.PAYMENT_CANCELLED;
                    break;
                case PAYMENT_FAILED:
                    eventCode = TrackEvents.PAYMENT_FAILED;
                    break;
                case DEFAULT_SURVEY_SUBMIT:
                    eventCode = TrackEvents.DEFAULT_SURVEY_SUBMIT;
                    break;
                case CLICK_UNREGISTER_ACCOUNT:
                    eventCode = TrackEvents.CLICK_UNREGISTER_ACCOUNT;
                    break;
                default:
                    // 0 marks an event that is not tracked
                    eventCode = 0;
                    break;
            }
            // Unmapped events carry code 0 and are neither buffered nor recorded.
            if (eventCode != 0) {
                // While full detection is off, the event is queued with the time of this call, and
                // the method returns without reaching BehaviorTracker.
                if (!this.detector.fullCheckRunning) {
                    synchronized (this.pendingEvents) {
                        this.pendingEvents.add(new TimedMessage(eventCode, System.currentTimeMillis(), pageName));
                    }
                    InspectionLog.debug("InspectionCore", "完整检测未开启，先缓存行为事件: " + event.getEventName() + (pageName != null ? ", " + pageName : ""));
                    return;
                }
                // Once full detection is running, events go straight to the BehaviorTracker
                // singleton.
                BehaviorTracker.getInstance().recordEvent(eventCode, System.currentTimeMillis(), pageName);
            }
        }
    }
}
