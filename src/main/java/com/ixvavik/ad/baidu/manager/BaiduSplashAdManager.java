/*
 * Loads and shows a Baidu splash ad into a caller-supplied container, passes the SDK's callbacks
 * on to a SplashAdManager.SplashListener, and records tracking events. Callers set the listener
 * first and then call loadAndShowSplashAd. That method checks SDK initialization, registers with
 * AdLifecycleRegistry, builds the interaction listener, stores adId, location and container, and
 * starts the load unless inspection blocking is active. The callbacks read the stored adId,
 * location and ecpmLevel fields. destoryAd tears down the SplashAd and empties the container.
 */
package com.ixvavik.ad.baidu.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.ixvavik.ad.gromore.manager.AdLifecycleRegistry;
import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.ad.gromore.manager.BaseAdManager;
import com.ixvavik.ad.gromore.manager.DestroyableAdManager;
import com.ixvavik.ad.gromore.manager.SplashAdManager;
import com.ixvavik.ad.utils.AdLog;

/**
 * 百度开屏广告 Manager
 * 封装百度 SplashAd，提供简单的加载和展示功能
 */
public class BaiduSplashAdManager extends BaseAdManager implements DestroyableAdManager {

    private SplashAd mSplashAd;
    private String location;
    private String adId;
    /**
     * Filled only in onAdCacheSuccess, so click, show and skip events sent before material caching
     * succeeds carry null here.
     */
    private String ecpmLevel;

    private ViewGroup mSplashContainer;

    private static final String TAG = "ADConstant";
    private SplashInteractionListener splashInteractionListener;
    private SplashAdManager.SplashListener listener;

    private long mSplashLoadStartTimeMs = 0;

    private void initListeners() {
        // A fresh SDK listener is built on every load call and handed to the new SplashAd, so
        // callbacks see the fields stored by that call.
        this.splashInteractionListener = new SplashInteractionListener() {
            /**
             * 广告请求成功
             */
            @Override
            public void onADLoaded() {
                AdLog.d(TAG, "baidu splash ad 请求成功: ");
            }

            /**
             * 广告曝光成功
             */
            @Override
            public void onAdExposed() {
                AdLog.d(TAG, "baidu splash ad 曝光成功: ");
            }

            /**
             * 广告加载失败
             * @param reason 失败原因
             */
            @Override
            public void onAdFailed(String reason) {
                AdLog.d(TAG, "baidu splash ad 加载失败: " + reason);
                // SDK failures use error code 0, while loadAndShowSplashAd uses -1 for an
                // uninitialized SDK and -2 for thrown exceptions, which lets callers tell the
                // sources apart.
                trackBaiduAdLoadFailEvent(adId, location, "splash", 0, reason);

                if (listener != null) {
                    listener.onError(0, reason);
                }
            }

            /**
             * 广告点击
             */
            @Override
            public void onAdClick() {
                AdLog.d(TAG, "baidu splash ad 点击: ");
                if (listener != null) {
                    listener.onClick();
                }
                baiduTrackEvent("$AdClick", ecpmLevel, adId, location, "splash");
            }

            /**
             * 广告展示成功
             */
            @Override
            public void onAdPresent() {
                AdLog.d(TAG, "baidu splash ad 展示成功: ");

                if (listener!= null) {
                    listener.onShow();
                }
                baiduTrackEvent("$AdShow", ecpmLevel, adId, location, "splash");
            }

            /**
             * 广告被关闭
             */
            @Override
            public void onAdDismissed() {
                AdLog.d(TAG, "baidu splash ad 关闭: ");
                if (listener != null) {
                    // Dismissal, landing-page close and skip all end in onClose(0), so the caller
                    // treats each of them as the splash being finished.
                    listener.onClose(0);
                }
            }

            @Override
            public void onLpClosed() {
                AdLog.d(TAG, "baidu splash ad 关闭: ");
                if (listener != null) {
                    listener.onClose(0);
                }
            }

            @Override
            public void onAdSkip() {
                AdLog.d(TAG, "baidu splash ad 跳过: ");
                if (listener != null) {
                    listener.onClose(0);
                }

                baiduTrackEvent("$AdSkip", ecpmLevel, adId, location, "splash");
            }

            @Override
            public void	onAdCacheFailed(){
                AdLog.d(TAG, "baidu splash ad 物料缓存失败: ");
                trackBaiduAdLoadFailEvent(adId, location, "splash", 0, "物料缓存失败");

                if (listener != null) {
                    listener.onError(0, "物料缓存失败");
                }
            }

            @Override
            public void	onAdCacheSuccess(){
                AdLog.d(TAG, "baidu splash ad 物料缓存成功: ");
                // Captures the eCPM level once material is cached, so the later show, click and
                // skip tracking events can report it.
                ecpmLevel = mSplashAd.getECPMLevel();

            }
        };
    }

    public BaiduSplashAdManager() {

    }

    /**
     * Must be set before loadAndShowSplashAd, because errors raised synchronously inside that call
     * only reach a listener that is already present.
     */
    public void setSplashListener(SplashAdManager.SplashListener listener) {
        this.listener = listener;
    }
    
    /**
     * 销毁广告，释放资源
     */
    @Override
    public void destoryAd() {
        // If destroy throws, the failure is only logged and mSplashAd keeps its reference; the
        // container is still cleared below either way.
        if (mSplashAd != null) {
            try {
                mSplashAd.destroy();
                mSplashAd = null;
                AdLog.d("BaiduADConstant", "百度开屏广告已销毁");
            } catch (Exception e) {
                AdLog.e("BaiduADConstant", "销毁百度开屏广告失败: " + e.getMessage());
            }
        }
        
        // 清理容器
        if (mSplashContainer != null) {
            // Removes the views the SDK rendered, so the container is left empty for reuse.
            mSplashContainer.removeAllViews();
        }
    }

    public void loadAndShowSplashAd(Activity activity, String adId, String location, ViewGroup mSplashContainer) {
        // Returns before registering or storing any state, so a later destoryAd finds nothing of
        // this call to release.
        if (!BaiduAdManagerHolder.isInitialized()) {
            AdLog.w("BaiduADConstant", "百度广告SDK未初始化，无法加载开屏广告");
            if (listener != null) {
                listener.onError(-1, "百度广告SDK未初始化");
            }
            return;
        }
        AdLifecycleRegistry.register(this);

        this.mSplashLoadStartTimeMs = System.currentTimeMillis();

        initListeners();

        this.mSplashContainer = mSplashContainer;
        this.adId = adId;
        this.location = location;
        
        try {
            // While inspection blocking is on, the ad is reported as closed rather than failed, so
            // the caller moves on as if the splash ended normally, and no SplashAd is created.
            if (AdStrategyManager.isInspectionBlocked()) {
                if (listener != null) {
                    listener.onClose(0);
                }
                return;
            }

            // 创建开屏广告对象
            mSplashAd = new SplashAd(activity, adId, splashInteractionListener);

            // 设置AppSid
            mSplashAd.setAppSid(BaiduAdManagerHolder.getBaiduAppId());

            // The app SID must be set on the SplashAd before loadAndShow starts the request.
            AdLog.i("BaiduADConstant", "开始加载百度开屏广告，广告位ID: " + adId);

            // 加载并展示开屏广告
            mSplashAd.loadAndShow(mSplashContainer);
            
        } catch (Exception e) {
            // Covers exceptions from SplashAd construction, setAppSid and loadAndShow, and reports
            // them as code -2 with the exception message.
            AdLog.e("BaiduADConstant", "加载百度开屏广告异常: " + e.getMessage());
            e.printStackTrace();
            if (listener != null) {
                listener.onError(-2, "加载异常: " + e.getMessage());
            }
        }
    }
}
