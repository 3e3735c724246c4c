/*
 * Static holder that initializes and then starts the ad SDK in two separate steps. init records
 * the media ID when it is non-empty and builds the SDK config once, guarded by sInit. start
 * requires the ad strategy switch to be on and sInit to be set, then calls TTAdSdk.start at most
 * once at a time, guarded by sStart. sStart is set right after the call and cleared again on
 * failure. get exposes the SDK ad manager that the ad managers use to create their ad natives, so
 * init and start must run before any ad load.
 */
package com.ixvavik.ad.gromore.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.ixvavik.ad.R;
import com.ixvavik.ad.config.IxvavikAdSDK;
import com.ixvavik.ad.utils.AdLog;

public class TTAdManagerHolder {

    private static final String TAG = "ADConstant";
    /**
     * 广告SDK是否初始化
     */
    public static boolean sInit;
    /**
     * 广告SDK 是否启动
     */
    public static boolean sStart;

    //广告ID(Media ID)
    private static String gromoreID;

    /**
     * Turns debug off and mediation on, and attaches the restrictive privacy controller and the
     * channel-based segment info.
     */
    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(gromoreID)
                .appName(context.getString(R.string.app_name))
                .debug(false)
                .useMediation(true)
                .customController(getTTCustomController())
                .setMediationConfig(
                        new MediationConfig.Builder()
                                .setMediationConfigUserInfoForSegment(getUserInfoForSegment(context))
                                .build()
                )
                .build();
    }

    private static void doInit(Context context) {
        if (!sInit) {
            // sInit is set only after init returns, and the guard means a later init call with a
            // different id does not rebuild the config.
            TTAdSdk.init(context, buildConfig(context));
            sInit = true;
            AdLog.i(TAG, "初始化成功 success: " + TTAdSdk.isSdkReady());
        } else {
            AdLog.i(TAG, "您已经初始化过了" + TTAdSdk.isSdkReady());
        }
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context, String id) {
        // For example, init(ctx, "") after init(ctx, "A") leaves the ID as "A", and doInit only
        // logs because sInit is already true.
        if (id != null && !TextUtils.isEmpty(id)) {
            gromoreID = id;
        }
        doInit(context);
    }

    public static void start(Context context, final TTAdSdk.Callback callback) {
        // 检查广告配置开关
        AdStrategyManager strategyManager = AdStrategyManager.get(context);
        // When ads are disabled the method returns silently, and the callback is never invoked.
        if (!strategyManager.isAdEnabled()) {
            Log.d(TAG, "广告总开关未开启，跳过广告SDK启动");
            return;
        }

        if (!sInit) {
            // Without a prior init the user sees a toast and the callback is never called.
            Toast.makeText(context, "还没初始化SDK，请先进行初始化", Toast.LENGTH_LONG).show();
            return;
        }

        // A repeat call, or a call made while a start is still pending, skips the SDK and the
        // callback entirely.
        if (sStart) {
            startActivity(context);
            return;
        }
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                AdLog.i(TAG, "广告初始化success: " + TTAdSdk.isSdkReady());
                startActivity(context);
                if (callback != null) {
                    callback.success();
                }
            }

            @Override
            public void fail(int code, String msg) {
                // Clearing the flag lets a later start call try TTAdSdk.start again.
                sStart = false;
                if (callback != null) {
                    callback.fail(code, msg);
                }
                AdLog.i(TAG, "广告初始化fail:  code = " + code + " msg = " + msg);
            }
        });
        sStart = true;
    }

    public static void startActivity(Context context) {
    }

    private static TTCustomController getTTCustomController() {
        // Denies the SDK access to Wi-Fi state, phone state, external storage writes, Android ID
        // and location, and returns false for alist. Audio recording permission keeps the SDK
        // default.
        return new TTCustomController() {
            @Override
            public boolean isCanUseWifiState() {
                return false;
            }

            @Override
            public boolean isCanUsePhoneState() {
                return false;
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return false;
            }

            @Override
            public boolean isCanUseAndroidId() {
                return false;
            }

            @Override
            public boolean isCanUseLocation() {
                return false;
            }

            @Override
            public boolean alist() {
                return false;
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return super.isCanUsePermissionRecordAudio();
            }

            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                // Limits personalized ads and leaves programmatic recommendation at the SDK
                // default.
                return new MediationPrivacyConfig() {

                    @Override
                    public boolean isLimitPersonalAds() {
                        return true;
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return super.isProgrammaticRecommend();
                    }
                };
            }
        };
    }

    private static MediationConfigUserInfoForSegment getUserInfoForSegment(Context context) {
        // The segment info carries only the app channel.
        MediationConfigUserInfoForSegment userInfoForSegment = new MediationConfigUserInfoForSegment();
        userInfoForSegment.setChannel(IxvavikAdSDK.getAppChannel(context)); //appChannel
        return userInfoForSegment;
    }
}
