/*
 * Starts the Baidu ad SDK at most once per process and keeps the built BDAdConfig and app id in
 * static fields for other managers; BaiduFeedAdManager reads the app id through getBaiduAppId.
 * init checks the input, builds the config with the app id, an optional channel, debug off and a
 * listener that wraps the caller's listener, then calls init() on it. The sInit flag blocks repeat
 * calls; it is set once the init request is sent, and it is cleared by the fail callback or by an
 * exception so that a later call can try again.
 */
package com.ixvavik.ad.baidu.manager;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.ixvavik.ad.config.IxvavikAdSDK;
import com.ixvavik.ad.utils.AdLog;

/**
 * 百度广告管理器
 *
 */
public class BaiduAdManagerHolder {
    
    private static final String TAG = "BAIDU_AD";
    
    /**
     * True means the init request was sent, not that the SDK reported success; it is public, so
     * any code can change it.
     */
    public static boolean sInit;
    
    private static BDAdConfig bdAdConfig;
    
    // 百度广告应用ID
    private static String baiduAppId;
    
    /**
     * 获取百度广告配置
     */
    public static BDAdConfig getBDAdConfig() {
        return bdAdConfig;
    }
    
    /**
     * 获取百度广告应用ID
     */
    public static String getBaiduAppId() {
        return baiduAppId;
    }
    
    /**
     * 初始化百度SDK
     * @param context 应用上下文
     * @param baiduAppId 百度广告应用ID
     * @param listener 初始化监听器
     */
    public static void init(Context context, String baiduAppId, BDAdConfig.BDAdInitListener listener) {
        // A second call returns at once, so a different app id or listener passed later is
        // ignored.
        if (sInit) {
            AdLog.i(TAG, "百度广告SDK已经初始化过了");
            return;
        }
        
        // A null or empty app id returns before any state changes, so sInit stays false and
        // getBaiduAppId keeps its old value.
        if (baiduAppId == null || TextUtils.isEmpty(baiduAppId)) {
            AdLog.w(TAG, "百度广告AppId为空，初始化失败");
            return;
        }
        
        // Stored before the try block, so the id stays set even if building the config throws.
        BaiduAdManagerHolder.baiduAppId = baiduAppId;
        
        try {
            BDAdConfig.Builder builder = new BDAdConfig.Builder()
                .setAppsid(BaiduAdManagerHolder.baiduAppId);
            
            // The channel is optional; when it is empty the builder gets no channel id.
            String appChannel = IxvavikAdSDK.getAppChannel(context);
            if (!TextUtils.isEmpty(appChannel)) {
                builder.setChannelId(appChannel);
            }
            
            builder.setDebug( false );
            
            builder.setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                // Lets the caller's listener receive at most one success or fail, even if the SDK
                // reports more than once.
                private boolean callbackFired = false;  // 防止重复回调
                
                @Override
                public void success() {
                    AdLog.w(TAG, "百度广告初始化成功");
                    if (!callbackFired && listener != null) {
                        callbackFired = true;  // 防止重复回调
                        listener.success();
                    }
                }

                @Override
                public void fail() {
                    AdLog.w(TAG, "百度广告初始化失败");
                    if (!callbackFired && listener != null) {
                        callbackFired = true;  // 防止重复回调
                        listener.fail();
                    }
                    // Clearing the flag after a failure lets a later init call go through the
                    // whole sequence again.
                    sInit = false;  // 初始化失败，重置标志
                }
            });
            
            bdAdConfig = builder.build(context);
            bdAdConfig.init();
            // Set after init() returns, which can come before the SDK's success or fail callback.
            sInit = true;
            
            AdLog.i(TAG, "百度广告SDK初始化请求已发送，bdAppId: " + baiduAppId);
            
        } catch (Exception e) {
            AdLog.e(TAG, "百度广告SDK初始化失败: " + e.getMessage());
            e.printStackTrace();
            // A thrown exception also clears the flag; bdAdConfig may then hold a config whose
            // init() threw.
            sInit = false;
        }
    }
    
    public static boolean isInitialized() {
        return sInit;
    }
}
