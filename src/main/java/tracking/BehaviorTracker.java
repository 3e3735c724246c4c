/*
 * Keeps one process-wide tracker that turns app events and activity lifecycle callbacks into
 * FeatureResult items. recordEvent updates timing fields and flags, then runs the check for each
 * event kind: privacy views, quick background return, rapid clicks, incomplete payment, survey and
 * unregister. Each hit is stored in reportedInspections and posted to the main thread, where the
 * detector receives it. Most checks need config and all delivery needs detector; both are public
 * fields that callers must set first. Counters and timestamps are plain fields, and only the click
 * queue is locked.
 */
package tracking;

import inspection.AlertType;
import inspection.FeatureResult;
import inspection.InspectionConfig;
import inspection.InspectionDetector;
import inspection.InspectionLog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用户行为追踪器
 * <p>
 * 单例模式，收集首屏隐私弹窗行为事件和通用行为事件。
 * 通过 Application 注册 Activity 生命周期来自动采集页面跳转事件。
 */
public final class BehaviorTracker implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "BehaviorTracker";
    /**
     * Public and volatile so getInstance's double check sees a fully built object. Code can also
     * read or replace it directly.
     */
    public static volatile BehaviorTracker instance;


    // ==================== 采集数据字段 ====================

    // 配置信息
    public InspectionConfig config;
    /**
     * When null, results are still recorded in reportedInspections but never delivered, and
     * because of that record the one-shot checks will not fire again.
     */
    public InspectionDetector detector;

    // 时间记录
    public long appLaunchTime = 0;
    /**
     * Zero means the event has not happened yet. Only the first background time is kept.
     */
    public long firstBackgroundTime = 0;
    public long firstForegroundAfterBackground = 0;
    public long firstPolicyTime = 0;
    public long privacyDialogShowTime = 0;
    public long firstPolicyViewTime = 0;
    public long firstAgreementViewTime = 0;
    public long lastPolicyViewTime = 0;
    public long lastAgreementViewTime = 0;
    /**
     * -1 means no scroll-to-bottom has been measured after a view.
     */
    public long policyScrollDelay = -1;
    public long agreementScrollDelay = -1;

    // 标志位
    public int policyViewed = 0;
    public int agreementViewed = 0;
    public int policyScrolled = 0;
    public int agreementScrolled = 0;
    public int settingsPolicyClicks = 0;
    public int settingsAgreementClicks = 0;
    public int unregisterClickCount = 0;

    public final ConcurrentHashMap<AlertType, FeatureResult> resultCache =
            new ConcurrentHashMap<>();

    // ==================== 通用行为追踪字段 ====================

    /** 最近操作时间队列（保留最近 10 次时间戳） */
    public final LinkedList<Long> recentClickTimes = new LinkedList<>();

    /** 下单行为检测：是否已点击支付 */
    public boolean trackingActive = false;

    /** 下单行为检测：支付是否已确认（防止误报为未完成） */
    public boolean paymentConfirmed = false;

    /** 前台 Activity 计数器（用于区分 App 进入后台：计数到 0 才算后台） */
    public final AtomicInteger startedActivityCount = new AtomicInteger(0);

    /** 已上报的行为风险项，按 AlertType 去重 */
    public final ConcurrentHashMap<AlertType, FeatureResult> reportedInspections =
            new ConcurrentHashMap<>();

    /** 权限名 → 授予耗时（ms），InspectionSDK.trackPermissionGrant 写入 */
    public final ConcurrentHashMap<String, Long> permissionGrants = new ConcurrentHashMap<>();

    /**
     * Bound to the main looper, so result delivery and the 30 s payment timeout always run on the
     * main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ==================== 单例 ====================

    public static BehaviorTracker getInstance() {
        // Creates the tracker lazily. Creating it does not register it for activity callbacks, so
        // that registration must happen elsewhere.
        if (instance == null) {
            synchronized (BehaviorTracker.class) {
                if (instance == null) {
                    instance = new BehaviorTracker();
                }
            }
        }
        return instance;
    }

    // ==================== 行为事件记录 ====================

    /**
     * 记录事件（通用接口，包含隐私弹窗事件与通用行为事件）
     */
    public void recordEvent(int type, long timestamp, String source) {
        // Types without a case, such as the permission events, change no state and are only logged
        // below.
        switch (type) {
            case TrackEvents.VIEW_PRIVACY_POLICY:
            case TrackEvents.VIEW_USER_AGREEMENT:
                // 点击隐私政策/用户协议
                recordPolicyView(type, timestamp, source);
                break;

            // Only a "privacy_dialog" source sets the show time. Every later show overwrites it
            // and moves the B01 starting point.
            case TrackEvents.PRIVACY_DIALOG_SHOWN:
                // 记录弹窗展示时间
                if ("privacy_dialog".equals(source)) {
                    privacyDialogShowTime = timestamp;
                    InspectionLog.debug(TAG, "记录隐私弹窗展示时间: " + privacyDialogShowTime);
                }
                break;

            // The delay is measured from the most recent view of the same document. For example, a
            // view at 1000 and a scroll at 1800 give 800, and with sampleIntervalMs of 1000 the
            // scrolled flag becomes 1. If that document was never viewed, nothing is recorded.
            case TrackEvents.SCROLL_PRIVACY_TO_BOTTOM:
            case TrackEvents.SCROLL_AGREEMENT_TO_BOTTOM:
                // 滑动到底部
                long viewTime = (type == TrackEvents.SCROLL_PRIVACY_TO_BOTTOM)
                        ? lastPolicyViewTime : lastAgreementViewTime;
                if (viewTime > 0) {
                    // Clamped at 0 so a scroll timestamp earlier than the view does not produce a
                    // negative delay.
                    long delay = Math.max(0, timestamp - viewTime);
                    if (type == TrackEvents.SCROLL_PRIVACY_TO_BOTTOM) {
                        policyScrollDelay = delay;
                    } else {
                        agreementScrollDelay = delay;
                    }

                    // 检查是否在阈值内滑动到底部
                    if (config != null && delay <= config.sampleIntervalMs) {
                        if (type == TrackEvents.SCROLL_PRIVACY_TO_BOTTOM) {
                            policyScrolled = 1;
                        } else {
                            agreementScrolled = 1;
                        }
                    }
                }
                break;

            // Fires when the started-activity count reaches 0.
            case TrackEvents.APP_BACKGROUND:
                // 记录首次进入后台时间
                if (firstBackgroundTime == 0) {
                    firstBackgroundTime = timestamp;
                }
                break;

            // Runs once per tracker: the return time is set before the config check, so if config
            // is null at this moment, B02 is never evaluated later.
            case TrackEvents.APP_FOREGROUND:
                // 后台后返回并检测 B02
                if (firstBackgroundTime > 0 && firstForegroundAfterBackground == 0) {
                    firstForegroundAfterBackground = timestamp;
                    if (config == null) {
                        break;
                    }
                    long elapsed = timestamp - appLaunchTime;
                    AlertType b02Type = AlertType.APP_LAUNCH_BACKGROUND;
                    // A per-type thresholdMs above 0 overrides reportIntervalMs. For example, with
                    // a launch time of 10000, a return at 12500 and a custom threshold of 3000,
                    // the elapsed time is 2500 and B02 is triggered.
                    long threshold = config.reportIntervalMs;
                    long customThreshold = config.getQuota(b02Type).thresholdMs;
                    if (customThreshold > 0) {
                        threshold = customThreshold;
                    }
                    boolean triggered = elapsed <= threshold;
                    InspectionLog.debug(TAG, "B02判定: configuredThresholdMs=" + threshold
                            + ", actualElapsedMs=" + elapsed
                            + ", firstBackgroundTime=" + firstBackgroundTime
                            + ", firstForegroundAfterBackground=" + firstForegroundAfterBackground
                            + ", triggered=" + triggered);
                    if (triggered) {
                        FeatureResult r = FeatureResult.ofTriggered(b02Type, config.getQuota(b02Type).quota,
                                String.format("启动后%dms内切后台并返回(阈值%dms)", elapsed, threshold));
                        reportedInspections.put(b02Type, r);
                        postInspection(r);
                    }
                }
                break;

            // Keeps at most the 10 newest timestamps under the queue's lock. checkRapidClicks runs
            // while that lock is still held, so it sees a stable queue.
            case TrackEvents.PAGE_NAVIGATION:
            case TrackEvents.BUTTON_CLICK:
                // 页面跳转/按钮点击 → 检测快速连续操作
                synchronized (recentClickTimes) {
                    recentClickTimes.offer(timestamp);
                    while (recentClickTimes.size() > 10) {
                        recentClickTimes.poll();
                    }
                    checkRapidClicks();
                }
                break;

            // Every payment click starts a new 30 s timer; earlier timers stay scheduled.
            case TrackEvents.CLICK_PAYMENT:
                // 点击支付 → 开始追踪下单行为
                startTracking();
                break;

            case TrackEvents.PAYMENT_SUCCESS:
                // 支付成功 → 标记已确认
                paymentConfirmed = true;
                break;

            // reportInspection ignores this unless startTracking ran first, and it still reports
            // once the flag is cleared here, even after an earlier success.
            case TrackEvents.PAYMENT_CANCELLED:
                // 主动取消
                paymentConfirmed = false;
                reportInspection("点击支付后主动取消");
                break;

            case TrackEvents.PAYMENT_FAILED:
                // 支付失败
                paymentConfirmed = false;
                reportInspection("点击支付后支付失败");
                break;

            // Reports at most once per tracker, keyed by AlertType. Without config, the quota
            // falls back to 20.
            case TrackEvents.DEFAULT_SURVEY_SUBMIT:
                // 满意度未修改直接提交
                if (!reportedInspections.containsKey(AlertType.SURVEY_SUBMIT)) {
                    int quota = (config != null) ? config.getQuota(AlertType.SURVEY_SUBMIT).quota : 20;
                    FeatureResult result = FeatureResult.ofTriggered(
                            AlertType.SURVEY_SUBMIT, quota,
                            "满意度评测未修改直接提交");
                    reportedInspections.put(AlertType.SURVEY_SUBMIT, result);
                    postInspection(result);
                }
                break;
            // The click counter grows on every call, but the result is reported only on the first.
            case TrackEvents.CLICK_UNREGISTER_ACCOUNT:
                // 点击注销账号入口
                unregisterClickCount++;
                if (!reportedInspections.containsKey(AlertType.UNREGISTER_CLICK)) {
                    int quota = (config != null) ? config.getQuota(AlertType.UNREGISTER_CLICK).quota : 20;
                    FeatureResult result = FeatureResult.ofTriggered(
                            AlertType.UNREGISTER_CLICK, quota,
                            "点击注销账号入口");
                    reportedInspections.put(AlertType.UNREGISTER_CLICK, result);
                    postInspection(result);
                }
                break;
        }

        // Logs every event after the switch; nameOf throws for an unlisted type code, so such a
        // call ends in an exception.
        InspectionLog.debug(TAG, "记录事件: " + TrackEvents.nameOf(type)
                + (source != null ? ", " + source : "")
                + ", time=" + timestamp);
    }

    // ==================== 隐私弹窗行为分析 ====================

    /**
     * 记录隐私政策/用户协议查看事件
     */
    public void recordPolicyView(int type, long timestamp, String source) {
        // 记录首次任意政策查看时间
        if (firstPolicyTime == 0) {
            // Set by whichever of the two documents is viewed first.
            firstPolicyTime = timestamp;
        }

        // Source strings decide the checks: "privacy_dialog" enables B01 and "settings" triggers
        // B08 and the settings counters.
        boolean fromSettings = "settings".equals(source);
        boolean fromPrivacyDialog = "privacy_dialog".equals(source);

        // 记录最后查看时间（用于后续计算滑动延迟）
        if (type == TrackEvents.VIEW_PRIVACY_POLICY) {
            if (firstPolicyViewTime == 0) {
                firstPolicyViewTime = timestamp;
            }
            lastPolicyViewTime = timestamp;
            if (fromSettings) {
                settingsPolicyClicks++;
            }
        } else if (type == TrackEvents.VIEW_USER_AGREEMENT) {
            if (firstAgreementViewTime == 0) {
                firstAgreementViewTime = timestamp;
            }
            lastAgreementViewTime = timestamp;
            if (fromSettings) {
                settingsAgreementClicks++;
            }
        }

        // B01: 检测首屏隐私弹窗查看
        if (config != null) {
            // Threshold is sampleIntervalMs unless a per-type thresholdMs above 0 is set. elapsed
            // stays -1 when no dialog show was recorded, which blocks B01. For example, a dialog
            // at 5000, a view at 7000 and a threshold of 3000 give elapsed 2000 and trigger it.
            AlertType b01Type = AlertType.PRIVACY_POLICY_VIEW;
            long threshold = config.sampleIntervalMs;
            long customThreshold = config.getQuota(b01Type).thresholdMs;
            if (customThreshold > 0) {
                threshold = customThreshold;
            }
            long elapsed = -1L;
            if (privacyDialogShowTime > 0) {
                elapsed = Math.max(0, timestamp - privacyDialogShowTime);
            }
            boolean triggered = fromPrivacyDialog && elapsed >= 0 && elapsed <= threshold;

            InspectionLog.debug(TAG, "B01判定: event=" + TrackEvents.nameOf(type)
                    + ", source=" + source
                    + ", configuredThresholdMs=" + threshold
                    + ", actualElapsedMs=" + elapsed
                    + ", privacyDialogShowTime=" + privacyDialogShowTime
                    + ", fromPrivacyDialog=" + fromPrivacyDialog
                    + ", triggered=" + triggered);

            if (triggered) {
                if (type == TrackEvents.VIEW_PRIVACY_POLICY) {
                    policyViewed = 1;
                } else if (type == TrackEvents.VIEW_USER_AGREEMENT) {
                    agreementViewed = 1;
                }
                FeatureResult r = FeatureResult.ofTriggered(b01Type, config.getQuota(b01Type).quota,
                        "首屏隐私弹窗查看" + (type == TrackEvents.VIEW_PRIVACY_POLICY ? "隐私政策" : "用户协议")
                                + String.format("(弹窗后%dms, 阈值%dms)", elapsed, threshold));
                // Not deduplicated: each qualifying view replaces the stored result and posts
                // again.
                reportedInspections.put(b01Type, r);
                postInspection(r);
            }
        }

        // B08: 检测设置页政策查看
        if (config != null && fromSettings) {
            // B08 needs only config and a "settings" source, so every settings view posts a fresh
            // result that replaces the previous one.
            InspectionLog.debug(TAG, "B08判定: event=" + TrackEvents.nameOf(type)
                    + ", clicked=true"
                    + ", source=settings"
                    + ", triggered=true");

            AlertType b08Type = AlertType.SETTINGS_VIEW;
            FeatureResult r = FeatureResult.ofTriggered(b08Type, config.getQuota(b08Type).quota,
                    "设置页查看" + (type == TrackEvents.VIEW_PRIVACY_POLICY ? "隐私政策" : "用户协议"));
            reportedInspections.put(b08Type, r);
            postInspection(r);
        }
    }

    // ==================== 结果输出 ====================

    /**
     * 将检测结果投递到主线程处理
     */
    public void postInspection(FeatureResult result) {
        // Without a detector the result is dropped silently, although callers have already put it
        // in reportedInspections.
        if (detector != null) {
            mainHandler.post(() -> dispatchInspection(result));
        }
    }

    /**
     * 主线程分发行为风险检测结果
     */
    public void dispatchInspection(FeatureResult result) {
        // Runs on the main thread, reading the detector field once so both calls below use the
        // same object.
        InspectionDetector detector = this.detector;
        InspectionLog.debug("InspectionDetector", "行为特征检测: " + result);
        detector.onFeatureResult(result);
        // A new detection pass runs only while the detector reports that it is running; otherwise
        // it just receives the result.
        if (detector.running.get()) {
            detector.runDetection();
        }
    }

    /**
     * 上报行为风险项（按 AlertType 去重），用于下单行为检测
     */
    public void reportInspection(String reason) {
        // Reports only between startTracking and a payment success, and only once ever, because
        // the PAYMENT_INCOMPLETE key then blocks later calls.
        if (!trackingActive || paymentConfirmed) {
            return;
        }
        if (reportedInspections.containsKey(AlertType.PAYMENT_INCOMPLETE)) {
            return;
        }
        // Without config the quota falls back to 12.
        int quota = (config != null) ? config.getQuota(AlertType.PAYMENT_INCOMPLETE).quota : 12;
        FeatureResult result = FeatureResult.ofTriggered(
                AlertType.PAYMENT_INCOMPLETE, quota, reason);
        reportedInspections.put(AlertType.PAYMENT_INCOMPLETE, result);
        postInspection(result);
    }

    // ==================== 行为风险检测（基于通用事件） ====================

    /**
     * 检测快速连续操作行为
     */
    public void checkRapidClicks() {
        // Needs at least maxRetries timestamps in the queue. The queue holds at most 10, so a
        // maxRetries above 10 never triggers.
        if (config == null || recentClickTimes.size() < config.maxRetries) {
            return;
        }

        // 从最近一次向前统计连续的短间隔
        Long[] times = recentClickTimes.toArray(new Long[0]);
        int rapidCount = 0;
        long totalInterval = 0;

        // Walks back from the newest gap and counts consecutive gaps shorter than minIntervalMs,
        // stopping at the first longer gap. Five rapid gaps mean six rapid clicks.
        for (int i = times.length - 1; i > 0; i--) {
            long interval = times[i] - times[i - 1];
            if (interval < config.minIntervalMs) {
                rapidCount++;
                totalInterval += interval;
            } else {
                break;
            }
        }

        // Example: maxRetries 5, minIntervalMs 300, six clicks 100 ms apart give rapidCount 5 and
        // an average of 100. That makes intervalNorm 0.667 and rapidNorm 1/3, so the ratio is 0.5
        // + 0.233 + 0.05 = 0.783. With a quota of 10 the score is 8.
        if (rapidCount >= config.maxRetries - 1) {
            // 达到快速连点阈值
            int totalClicks = rapidCount + 1;
            long avgInterval = rapidCount > 0 ? totalInterval / rapidCount : 0;
            AlertType b04Type = AlertType.RAPID_CLICKS;
            int quota = config.getQuota(b04Type).quota;
            int score = 0;
            // A quota of 0 or less leaves the score at 0. Otherwise the score is at least 1 and at
            // most the quota, because the ratio is capped at 1.
            if (quota > 0) {
                int rapidSpan = Math.max(0, totalClicks - config.maxRetries);
                float rapidNorm = Math.min(1f, rapidSpan / 3f);
                float minInterval = Math.max(1L, config.minIntervalMs);
                float intervalNorm = Math.max(0f, Math.min(1f, (minInterval - avgInterval) / minInterval));
                float ratio = 0.5f + intervalNorm * 0.35f + rapidNorm * 0.15f;
                score = Math.max(1, Math.round(quota * Math.min(1f, ratio)));
            }
            FeatureResult r = FeatureResult.ofTriggered(b04Type, score,
                    String.format("连续%d次快速操作(平均间隔%dms, 阈值<%dms, 评分%d)",
                            totalClicks,
                            avgInterval,
                            config.minIntervalMs,
                            score));
            FeatureResult exist = reportedInspections.get(b04Type);
            // A new result replaces the old one only when its score is higher, so repeated bursts
            // at the same score post nothing new.
            if (exist == null || score > exist.score) {
                reportedInspections.put(b04Type, r);
                postInspection(r);
            }
        }
    }

    /**
     * 开始下单行为追踪（点击支付时调用）
     * 重置 paymentConfirmed 状态，开启 30s 超时检测。
     */
    public void startTracking() {
        // Resets confirmation so an earlier success does not hide a new unfinished payment.
        trackingActive = true;
        paymentConfirmed = false;
        mainHandler.postDelayed(this::onPaymentIncomplete, 30000L);
    }

    /**
     * 支付超时未完成回调
     */
    public void onPaymentIncomplete() {
        // Reports only if no success arrived within 30 s of the payment click; reportInspection
        // still blocks a second report.
        if (trackingActive && !paymentConfirmed) {
            reportInspection("点击支付但未完成");
        }
    }

    // ==================== 系统生命周期回调 ====================

    @Override
    public void onActivityResumed(Activity activity) {
        // 页面跳转
        recordEvent(TrackEvents.PAGE_NAVIGATION, System.currentTimeMillis(), null);
    }

    /**
     * Counts started activities so background and foreground are seen at app level rather than per
     * screen.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // A count of 1 means the first visible activity after none, which covers cold start as
        // well as a return from the background.
        int count = startedActivityCount.incrementAndGet();
        if (count == 1) {
            // 从后台回到前台（并检测 B02）
            recordEvent(TrackEvents.APP_FOREGROUND, System.currentTimeMillis(), null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A count of 0 means no activity is started any more, so the whole app has gone to the
        // background.
        int count = startedActivityCount.decrementAndGet();
        if (count == 0) {
            // App 进入后台
            recordEvent(TrackEvents.APP_BACKGROUND, System.currentTimeMillis(), null);
        }
    }

    /**
     * The remaining lifecycle callbacks are not used for tracking.
     */
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) {}

    // ==================== 辅助方法 ====================

    public int getRecentClickCount() {
        // Reads under the same lock that recordEvent uses when it changes the queue.
        synchronized (recentClickTimes) {
            return recentClickTimes.size();
        }
    }

}
