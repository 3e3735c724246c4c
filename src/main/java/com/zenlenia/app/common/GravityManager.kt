/*
 * Wraps a Gravity analytics engine in one process-wide object that starts it only after privacy
 * consent and forwards login, ad, page-view and custom events to it. init builds the engine,
 * stores it in sdk, turns on automatic tracking, and then calls initialize with a callback that
 * updates the initializing and initialized flags. Every tracking method reads sdk first and
 * returns silently while it is null, so events sent before init runs or before consent are
 * dropped, not queued. SDK calls run inside runCatching, and failures are only logged, so tracking
 * never throws to callers. The splashTracked flag, cleared by resetSplashTracked and set by
 * trackSplashPage, allows one successful splash report until the flag is cleared.
 */
package com.zenlenia.app.common

import android.content.Context
import android.util.Log
import cn.gravity.android.GEConfig
import cn.gravity.android.GravityEngineSDK
import cn.gravity.android.InitializeCallback
import com.zenlenia.kjqsy.utils.AppInfo
import com.zenlenia.kjqsy.utils.PrefsManager
import org.json.JSONObject

/**
 * 引力统计 (Gravity) SDK 封装：初始化、登录、广告事件与页面浏览事件上报。
 *
 * 核心原则：异常吞掉，不影响正常功能。
 */
object GravityManager {

    private const val TAG = "GravityManager"
    private const val APP_KEY = "YOUR_GRAVITY_APP_KEY"
    /**
     * The dollar-prefixed names escape the dollar sign with a backslash so Kotlin keeps a literal
     * dollar sign instead of starting a string template. The EVENT_AD_* values are compared
     * exactly against the eventType argument in trackAdEvent.
     */
    private const val EVENT_APP_VIEW = "\$AppView"
    private const val EVENT_AD_SHOW = "\$AdShow"
    private const val EVENT_AD_LOAD = "\$AdLoad"
    private const val EVENT_AD_SKIP = "\$AdSkip"
    private const val EVENT_AD_CLICK = "\$AdClick"
    private const val EVENT_AD_PLAY_START = "\$AdPlayStart"
    /** 自定义：API 请求上报事件名 */
    private const val EVENT_API_REQUEST_DATA = "api_request_data_event"
    /** 自定义：API 请求上报属性字段名 */
    private const val PROP_API_REQUEST_DATA = "api_request_data_prop"
    /** 自定义：广告加载失败事件名 */
    private const val EVENT_AD_LOAD_FAIL = "ad_load_fail_event"
    /** 自定义：广告加载失败属性字段名（拼成一个字符串的字段） */
    private const val PROP_AD_LOAD_FAIL_INFO = "ad_load_fail_info_prop"

    @Volatile
    private var initializing = false
    @Volatile
    private var initialized = false
    /**
     * sdk is set as soon as setupAndStart returns and before initialize reports success, so
     * tracking methods can call the engine while initialization is still pending.
     */
    @Volatile
    private var sdk: GravityEngineSDK? = null
    /** 当前启动周期是否已经手动上报过启动页，避免重复上报。 */
    @Volatile
    private var splashTracked = false

    /**
     * 开启无埋点采集
     *
     * @param engine 引力统计 SDK 实例
     */
    private fun enableAutoTrack(engine: GravityEngineSDK) {
        // A failure here is logged and swallowed, so init still goes on to call initialize even if
        // auto tracking cannot be enabled.
        runCatching {
            engine.enableAutoTrack(
                listOf(
                    GravityEngineSDK.AutoTrackEventType.APP_START,
                    GravityEngineSDK.AutoTrackEventType.APP_END,
                    GravityEngineSDK.AutoTrackEventType.APP_CLICK,
                    GravityEngineSDK.AutoTrackEventType.APP_VIEW_SCREEN,
                )
            )
            Log.d(TAG, "Gravity auto track enabled")
        }.onFailure {
            Log.e(TAG, "Gravity enable auto track exception", it)
        }
    }

    /**
     * 渠道（为空时取 default）
     */
    private fun getChannel(): String = AppInfo.getChannel().ifBlank { "default" }

    /**
     * 设备 ID（为空时取本地保存的 device_id）
     */
    private fun getDeviceId(): String =
        AppInfo.getDeviceId().ifBlank { PrefsManager.getString("device_id", "") }

    /**
     * 用户名（优先取昵称，备选取登录用户名）
     */
    private fun getUserName(): String =
        PrefsManager.getString("nickname").ifBlank {
            // ifBlank treats empty and whitespace-only nicknames alike, so auth_name is used in
            // both cases.
            PrefsManager.getString("auth_name")
        }

    /**
     * 初始化引力统计 SDK（未同意隐私协议时跳过）
     */
    @Synchronized
    fun init(context: Context) {
        // Consent is checked before the flags are touched, so a call made before agreement leaves
        // initializing false, and a later call after consent can still start the SDK.
        if (!PrefsManager.hasAgreedPrivacy()) {
            Log.d(TAG, "privacy not agreed, skip Gravity init")
            return
        }
        // The method is @Synchronized, and initializing is set before any SDK call, so repeated or
        // concurrent calls start the engine at most once while a start is pending or done.
        // onFailed clears initializing, which lets a later init call try again.
        if (initialized || initializing) return
        initializing = true

        // An exception while building or starting the engine clears initializing so init can be
        // retried; initialized is set only by the callback's onSuccess.
        runCatching {
            GravityEngineSDK.enableTrackLog(false)
            // The config receives the application context rather than the caller's context, and it
            // turns off multi-process mode, Android ID and OAID collection.
            val engine = GravityEngineSDK.setupAndStart(
                GEConfig.getInstance(context.applicationContext, APP_KEY)
                    .setMultiProcess(false)
                    .enableAndroidId(false)
                    .enableOAID(false),
            )
            sdk = engine
            enableAutoTrack(engine)
            // Identity comes from the helpers: the device ID falls back to the saved device_id,
            // the user name is the nickname and then auth_name, and the channel becomes "default"
            // when blank.
            engine.initialize(
                APP_KEY,
                getDeviceId(),
                getUserName(),
                getChannel(),
                GravityInitCallback(),
                true,
            )
        }.onFailure { e ->
            initializing = false
            Log.e(TAG, "Gravity init exception", e)
        }
    }

    /**
     * 重置启动页补发标记。
     */
    fun resetSplashTracked() {
        // No other code in this object clears the flag, so trackSplashPage reports again only
        // after this is called.
        splashTracked = false
    }

    /**
     * 设置用户属性（userid、username）并上报登录事件
     */
    fun trackLogin(userId: String = PrefsManager.getString("user_id", "")) {
        // The default argument reads user_id from prefs with an empty fallback, so a user who is
        // not logged in returns here.
        if (userId.isBlank()) return
        runCatching {
            // runCatching is inline, so this return leaves trackLogin itself, and a missing engine
            // exits without any log.
            val engine = sdk ?: return
            // The user properties are set before the login event, and flush is called right after
            // both.
            engine.user_set(JSONObject().put("userid", userId).put("username", getUserName()))
            engine.trackLoginEvent()
            engine.flush()
            Log.d(TAG, "Gravity login event tracked: $userId")
        }.onFailure {
            Log.e(TAG, "Gravity track login event exception", it)
        }
    }

    /**
     * 上报广告事件。
     *
     * 按事件名分发到对应的 SDK 方法，不支持的事件类型直接跳过；为空的参数按空字符串上报。
     */
    fun trackAdEvent(
        eventType: String?,
        adUnionType: String?,
        placementId: String?,
        adSourceId: String?,
        adType: String?,
        adnType: String?,
        ecpm: Float,
    ) {
        // sdk is read once into a local, so the rest of the call uses one engine even if the field
        // changes.
        val engine = sdk ?: return
        runCatching {
            // The event type must match a constant exactly, so null or unknown values reach else.
            // For example, "$AdLoad" calls trackAdLoadEvent with only the five strings, while the
            // other four event types also pass ecpm.
            when (eventType) {
                EVENT_AD_CLICK -> {
                    engine.trackAdClickEvent(
                        adUnionType.orEmpty(),
                        placementId.orEmpty(),
                        adSourceId.orEmpty(),
                        adType.orEmpty(),
                        adnType.orEmpty(),
                        ecpm
                    )
                }

                EVENT_AD_LOAD -> {
                    engine.trackAdLoadEvent(
                        adUnionType.orEmpty(),
                        placementId.orEmpty(),
                        adSourceId.orEmpty(),
                        adType.orEmpty(),
                        adnType.orEmpty()
                    )
                }

                EVENT_AD_SHOW -> {
                    engine.trackAdShowEvent(
                        adUnionType.orEmpty(),
                        placementId.orEmpty(),
                        adSourceId.orEmpty(),
                        adType.orEmpty(),
                        adnType.orEmpty(),
                        ecpm
                    )
                }

                EVENT_AD_SKIP -> {
                    engine.trackAdSkipEvent(
                        adUnionType.orEmpty(),
                        placementId.orEmpty(),
                        adSourceId.orEmpty(),
                        adType.orEmpty(),
                        adnType.orEmpty(),
                        ecpm
                    )
                }

                EVENT_AD_PLAY_START -> {
                    engine.trackAdPlayStartEvent(
                        adUnionType.orEmpty(),
                        placementId.orEmpty(),
                        adSourceId.orEmpty(),
                        adType.orEmpty(),
                        adnType.orEmpty(),
                        ecpm
                    )
                }

                else -> {
                    Log.d(TAG, "skip unsupported ad event type: $eventType, placementId=$placementId")
                    // This return leaves trackAdEvent entirely, because runCatching is inline, so
                    // the success logs below are skipped for unsupported types.
                    return
                }
            }
            // The logs are reached only when the SDK call returned normally; a thrown exception
            // goes to onFailure instead.
            Log.d(
                TAG,
                "Gravity ad event tracked: eventType=$eventType, placementId=$placementId, " +
                    "adSourceId=$adSourceId, adType=$adType, adnType=$adnType, ecpm=$ecpm",
            )
            Log.e(
                TAG,
                "BIGLOG Gravity trackAdEvent success, eventType=$eventType, adUnionType=$adUnionType, " +
                    "placementId=$placementId, adSourceId=$adSourceId, adType=$adType, " +
                    "adnType=$adnType, ecpm=$ecpm",
            )
        }.onFailure { throwable ->
            Log.e(TAG, "Gravity track ad event exception: eventType=$eventType", throwable)
        }
    }

    /**
     * 上报广告加载失败事件。
     *
     * 失败信息按固定格式拼成一个字符串上报，为空的参数按空字符串拼接。
     */
    fun trackAdLoadFail(
        adUnionType: String?,
        placementId: String?,
        adSourceId: String?,
        adType: String?,
        adnType: String?,
        code: Int,
        message: String?,
    ) {
        val engine = sdk ?: return
        runCatching {
            // Null parts become empty between the fixed labels. For example, adUnionType "x" with
            // the other strings null, code -1 and message null gives
            // "union:x|placement:|source:|type:|adn:|code:-1|msg:".
            val failInfo = buildString {
                append("union:")
                append(adUnionType.orEmpty())
                append("|placement:")
                append(placementId.orEmpty())
                append("|source:")
                append(adSourceId.orEmpty())
                append("|type:")
                append(adType.orEmpty())
                append("|adn:")
                append(adnType.orEmpty())
                append("|code:")
                append(code)
                append("|msg:")
                append(message.orEmpty())
            }
            // The whole string is sent as a single property under PROP_AD_LOAD_FAIL_INFO in a
            // custom event.
            engine.track(
                EVENT_AD_LOAD_FAIL,
                JSONObject().put(PROP_AD_LOAD_FAIL_INFO, failInfo),
            )
            Log.d(
                TAG,
                "Gravity ad load fail tracked: placementId=$placementId, code=$code, message=$message",
            )
            Log.e(
                TAG,
                "BIGLOG Gravity trackAdLoadFailEvent success, placementId=$placementId, " +
                    "adSourceId=$adSourceId, adType=$adType, adnType=$adnType, " +
                    "code=$code, message=$message",
            )
        }.onFailure { throwable ->
            Log.e(TAG, "Gravity track ad load fail exception", throwable)
        }
    }

    /**
     * 上报广告播放结束事件。
     */
    fun trackAdPlayEnd(
        adUnionType: String?,
        placementId: String?,
        adSourceId: String?,
        ritType: String?,
        sdkName: String?,
        ecpm: Float,
        duration: Int,
        isRewardValid: Boolean,
    ) {
        val engine = sdk ?: return
        runCatching {
            // Null strings become empty, while ecpm, duration and isRewardValid are passed through
            // unchanged.
            engine.trackAdPlayEndEvent(
                adUnionType.orEmpty(),
                placementId.orEmpty(),
                adSourceId.orEmpty(),
                ritType.orEmpty(),
                sdkName.orEmpty(),
                ecpm,
                duration,
                isRewardValid,
            )
            Log.d(
                TAG,
                "Gravity ad play end tracked: placementId=$placementId, adSourceId=$adSourceId, " +
                    "ritType=$ritType, sdkName=$sdkName, ecpm=$ecpm, duration=$duration, " +
                    "isRewardValid=$isRewardValid",
            )
            Log.e(
                TAG,
                "BIGLOG Gravity trackAdPlayEndEvent success, placementId=$placementId, " +
                    "adSourceId=$adSourceId, ritType=$ritType, sdkName=$sdkName, " +
                    "ecpm=$ecpm, duration=$duration, isRewardValid=$isRewardValid",
            )
        }.onFailure { throwable ->
            Log.e(TAG, "Gravity track ad play end exception", throwable)
        }
    }

    /**
     * 上报自定义：API 请求事件
     *
     * @param requestData 由调用方拼装好的请求数据信息
     */
    fun trackApiRequestData(requestData: String?) {
        val engine = sdk ?: return
        runCatching {
            // The property key is always PROP_API_REQUEST_DATA, and a null requestData is sent as
            // an empty string.
            engine.track(
                EVENT_API_REQUEST_DATA,
                JSONObject().put(PROP_API_REQUEST_DATA, requestData ?: ""),
            )
            Log.d(TAG, "Gravity api request data tracked: requestData=$requestData")
        }.onFailure { throwable ->
            Log.e(TAG, "Gravity track api request data exception", throwable)
        }
    }

    /**
     * 通用自定义事件上报：上层直接传入完整的事件名和属性对象，方法内部不再额外加工字段。
     */
    fun trackCustomEvent(
        eventName: String,
        properties: JSONObject? = null,
    ) {
        val engine = sdk ?: return
        // sdk is checked before the name, so without an engine every call, blank or not, is
        // dropped without a log.
        if (eventName.isBlank()) return   // 事件名为空时直接跳过

        runCatching {
            // 属性原样上报，为空时上报空对象。
            engine.track(eventName, properties ?: JSONObject())
            Log.d(
                TAG,
                "Gravity custom event tracked: eventName=$eventName, properties=$properties",
            )
        }.onFailure { throwable ->
            Log.e(TAG, "Gravity track custom event exception: eventName=$eventName", throwable)
        }
    }

    /**
     * 显式补发一次启动页日志。
     *
     * 同一启动周期内只上报一次；SDK 未就绪时跳过。上报后立即 `flush`。
     */
    @Synchronized
    fun trackSplashPage() {
        // @Synchronized uses the same object lock as init, so two callers cannot both pass this
        // check before the flag is set.
        if (splashTracked) {
            Log.d(TAG, "skip duplicate splash page track in same launch")
            return
        }
        val engine = sdk
        if (engine == null) {
            Log.d(TAG, "skip splash page track because Gravity SDK is not ready")
            return
        }

        runCatching {
            engine.track(
                EVENT_APP_VIEW,
                JSONObject().apply {
                    // These page fields are constant, so every splash report carries the same
                    // $screen_name, $title and $url.
                    put("\$screen_name", "com.zenlenia.kjqsy.ui.activity.SplashActivity")
                    put("\$title", "启动页")
                    put("\$url", "app://splash")
                },
            )
            // splashTracked becomes true only after track and flush both return. If either throws,
            // the flag stays false and a later call tries again.
            engine.flush()
            splashTracked = true
            Log.d(TAG, "Gravity splash page tracked explicitly")
        }.onFailure { e ->
            Log.e(TAG, "Gravity track splash page exception", e)
        }
    }

    /**
     * 上报 tab 页面浏览事件。
     *
     * [screenName]、[title]、[url] 是公共页面字段，任一为空时跳过上报。
     *
     * [properties] 是各个 tab 自己的扩展参数，其中的字段原样合并到事件属性中上报。
     */
    fun trackTabPage(
        screenName: String,
        title: String,
        url: String,
        properties: JSONObject? = null,
    ) {
        val engine = sdk ?: return
        // All three public fields must be non-blank; if any is blank or whitespace, the method
        // returns without logging.
        if (screenName.isBlank() || title.isBlank() || url.isBlank()) {
            return
        }

        runCatching {
            // The public fields are written first and the extension keys are copied after them, so
            // a matching key in properties replaces them. For example, properties
            // {"$title":"X","tab":1} sends $title "X" and tab 1.
            val eventProperties = JSONObject().apply {
                put("\$screen_name", screenName)
                put("\$title", title)
                put("\$url", url)
                properties?.keys()?.forEach { key ->
                    put(key, properties.opt(key))
                }
            }
            // Tab views use the same $AppView event name as the explicit splash report.
            engine.track(EVENT_APP_VIEW, eventProperties)
            Log.d(
                TAG,
                "Gravity tab page tracked: screenName=$screenName, title=$title, url=$url, properties=$eventProperties",
            )
        }.onFailure { throwable ->
            Log.e(
                TAG,
                "Gravity track tab page exception: screenName=$screenName, title=$title",
                throwable,
            )
        }
    }

    /**
     * onSuccess marks the SDK ready and clears the pending flag. onFailed clears only the pending
     * flag and leaves initialized false, so a later init call can start again.
     */
    private class GravityInitCallback : InitializeCallback {
        override fun onSuccess(deviceInfo: JSONObject?, callbackInfo: JSONObject?) {
            // initialized is set before initializing is cleared, so a concurrent init never sees
            // both flags false after success and never starts a second time.
            initialized = true
            initializing = false
            Log.d(TAG, "Gravity init success: deviceInfo=$deviceInfo, callbackInfo=$callbackInfo")
        }

        override fun onFailed(error: String?, callbackInfo: JSONObject?) {
            initializing = false
            Log.e(TAG, "Gravity init failed: error=$error, callbackInfo=$callbackInfo")
        }
    }
}
