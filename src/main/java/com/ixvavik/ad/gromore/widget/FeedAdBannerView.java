/*
 * A FrameLayout that shows express feed ads in a BGABanner carousel, hiding itself when no ad can
 * be shown if auto-hide is on. The location comes from an XML attribute or setLocation, and
 * attaching to an Activity window posts an automatic load. loadAd checks the strategy manager,
 * builds an AdSlot and requests feed ads. Each returned ad goes through handleFeedAd, which
 * renders express ads and collects successful ones in mAdList. A shared counter then calls
 * updateBannerData, which binds the list, shows the view and reports a load event using the first
 * ad's eCPM.
 */
package com.ixvavik.ad.gromore.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.ixvavik.ad.R;
import com.ixvavik.ad.config.AdTracker;
import com.ixvavik.ad.config.IxvavikAdSDK;
import com.ixvavik.ad.gromore.manager.AdLifecycleRegistry;
import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.ad.gromore.manager.BaseAdManager;
import com.ixvavik.ad.gromore.manager.DestroyableAdManager;
import com.ixvavik.ad.gromore.manager.TTAdManagerHolder;
import com.ixvavik.ad.gromore.utils.UIUtils;
import com.ixvavik.ad.utils.AdLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于 BGABanner 的 Feed 流广告轮播视图控件
 */
public class FeedAdBannerView extends FrameLayout implements DestroyableAdManager {

    /**
     * Log tag shared by every AdLog call in this view.
     */
    private static final String TAG = "FeedAdBannerView";
    /**
     * BGABanner 实例
     */
    private BGABanner mBanner;
    /**
     * 广告位置标识
     */
    private String mLocation;
    /**
     * 是否在无广告时自动隐藏
     */
    private boolean mAutoHideWhenNoAd = true;
    /**
     * 广告数据列表
     * 保存所有渲染成功的广告数据
     */
    private List<TTFeedAd> mAdList = new ArrayList<>();
    /**
     * 广告位请求参数
     */
    private AdSlot mAdSlot;
    /**
     * 宿主 Activity
     */
    private Activity mActivity;

    /**
     * onLoadFailed receives -1 for the view's own checks (missing location, missing ad ID, empty
     * list) and the SDK code otherwise. A strategy refusal goes to onAdNotAllowed instead.
     */
    public interface OnFeedAdStatusListener {
        void onAdLoaded();

        void onAdShown();

        void onAdClick();

        void onLoadFailed(int code, String message);

        void onAdNotAllowed();
    }

    /**
     * May stay null; every call site checks for null before notifying.
     */
    private OnFeedAdStatusListener mStatusListener;

    public void setOnFeedAdStatusListener(OnFeedAdStatusListener listener) {
        this.mStatusListener = listener;
    }

    public FeedAdBannerView(@NonNull Context context) {
        this(context, null);
    }

    public FeedAdBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so init runs exactly once per instance.
     */
    public FeedAdBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化方法
     */
    private void init(Context context, AttributeSet attrs) {
        // A view created in code has no attrs, so the location stays null until setLocation is
        // called and auto-hide keeps its default of true.
        if (attrs != null) {
            // 解析属性
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FeedAdBannerView);
            mLocation = typedArray.getString(R.styleable.FeedAdBannerView_adLocation);
            mAutoHideWhenNoAd = typedArray.getBoolean(R.styleable.FeedAdBannerView_autoHide, true);
            typedArray.recycle();
        }

        // 创建 BGABanner
        mBanner = new BGABanner(context, attrs);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The same attrs were handed to BGABanner, so banner attributes written in XML also
        // configure the inner banner, which fills this container.
        addView(mBanner, params);

        // 设置 Adapter
        mBanner.setAdapter(new BGABanner.Adapter<FrameLayout, TTFeedAd>() {
            @Override
            public void fillBannerItem(BGABanner banner, FrameLayout itemView, TTFeedAd model, int position) {
                // The SDK's ad view can have only one parent, so it is detached from any previous
                // container before being added. Without this, rebinding the same ad into another
                // item view would throw.
                if (model == null || itemView == null) return;

                // 获取穿山甲的 FeedAdView
                View adView = model.getAdView();
                // If the ad has no view, the item keeps whatever it showed before.
                if (adView != null) {
                    // 移除旧的 View
                    UIUtils.removeFromParent(adView);
                    itemView.removeAllViews();
                    // 添加新的 View
                    itemView.addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
            }
        });

        // 初始时隐藏
        if (mAutoHideWhenNoAd) {
            // With auto-hide on, the view stays GONE until updateBannerData has at least one
            // rendered ad.
            this.setVisibility(GONE);
        }

        // 监听整体生命周期
        AdLifecycleRegistry.register(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 尝试获取 Activity
        Context context = getContext();
        if (context instanceof Activity) {
            // The Activity is stored for autoLoadAd, which runs after the current layout pass via
            // post. Each new attach posts another load.
            mActivity = (Activity) context;
            // 布局完成后自动加载广告
            post(this::autoLoadAd);
        }
    }

    /**
     * 自动加载广告
     */
    private void autoLoadAd() {
        // Unlike loadAd, a missing location here returns silently, so no onLoadFailed is fired.
        if (mActivity == null || TextUtils.isEmpty(mLocation)) {
            return;
        }
        loadAd(mActivity);
    }

    /**
     * 【对外 API 1】加载并展示广告
     *
     * @param activity 用于请求广告的 Activity
     */
    public void loadAd(@NonNull Activity activity) {
        // Stored even if a check below fails.
        this.mActivity = activity;

        if (TextUtils.isEmpty(mLocation)) {
            AdLog.e(TAG, "广告位置标识(location)未设置，无法加载广告");
            if (mStatusListener != null) {
                mStatusListener.onLoadFailed(-1, "广告位置标识未设置");
            }
            return;
        }

        // 校验广告展示条件
        AdStrategyManager manager = AdStrategyManager.get(activity);
        // A strategy refusal hides the view and reports onAdNotAllowed rather than a load failure.
        if (!manager.canShowFeed(mLocation)) {
            AdLog.d(TAG, "策略校验失败，不展示广告: location=" + mLocation);
            if (mAutoHideWhenNoAd) {
                this.setVisibility(GONE);
            }
            if (mStatusListener != null) {
                mStatusListener.onAdNotAllowed();
            }
            return;
        }

        // 获取广告 ID 和广告数量
        String adId = manager.getFeedAdId(mLocation);
        // Passed to setAdCount, so it caps how many ads one response can bring and therefore the
        // carousel length.
        int adCount = manager.getFeedAdCount(mLocation);

        if (TextUtils.isEmpty(adId)) {
            AdLog.e(TAG, "未找到广告位ID: location=" + mLocation);
            if (mAutoHideWhenNoAd) {
                this.setVisibility(GONE);
            }
            if (mStatusListener != null) {
                mStatusListener.onLoadFailed(-1, "未找到广告位ID");
            }
            return;
        }

        // 构建广告位参数
        mAdSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setImageAcceptedSize(UIUtils.getScreenWidthInPx(activity) - UIUtils.dp2px(activity, 32), UIUtils.dp2px(activity, 180))
                .setAdCount(adCount) // 使用从 location 支持的广告数量
                .build();

        // 加载广告
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(activity);
        // mAdSlot is kept in a field because failure, click, show and load reports read it later.
        // The slot asks for images sized screen width minus 32dp by 180dp. If no TTAdNative is
        // returned, nothing is requested and visibility is left as it is.
        if (adNative != null) {
            adNative.loadFeedAd(mAdSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    AdLog.e(TAG, "广告加载失败: code=" + code + ", msg=" + message);
                    // 上报广告加载失败事件
                    BaseAdManager.trackAdLoadFailEvent(mAdSlot, mLocation, "native", code, message);

                    if (mAutoHideWhenNoAd) {
                        FeedAdBannerView.this.setVisibility(GONE);
                    }
                    if (mStatusListener != null) {
                        mStatusListener.onLoadFailed(code, message);
                    }
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> ads) {
                    // An empty response reports a failure but neither hides the view nor touches
                    // mAdList or the banner.
                    if (ads == null || ads.isEmpty()) {
                        AdLog.e(TAG, "广告列表为空");
                        if (mStatusListener != null) {
                            mStatusListener.onLoadFailed(-1, "广告列表为空");
                        }
                        return;
                    }

                    // onAdLoaded fires before rendering, so fewer ads than received may end up in
                    // the carousel.
                    AdLog.d(TAG, "广告加载成功，数量: " + ads.size());
                    if (mStatusListener != null) {
                        mStatusListener.onAdLoaded();
                    }

                    // 清空原有数据
                    mAdList.clear();

                    // 处理所有广告，等待全部渲染回调完成
                    final int totalAdsCount = ads.size();
                    // A one-element array lets the lambda increment a count captured from this
                    // scope. Each path in handleFeedAd runs onRendered once (blocked, render fail,
                    // render success, non-express). For example, with 3 ads where one fails to
                    // render, the third callback brings the count to 3 and the banner binds the 2
                    // that succeeded.
                    final int[] renderedCount = {0};

                    // 处理所有广告数据
                    for (TTFeedAd ad : ads) {
                        if (ad != null) {
                            handleFeedAd(ad, manager, () -> {
                                renderedCount[0]++;
                                // 所有广告处理完成，更新 Banner
                                if (renderedCount[0] >= totalAdsCount) {
                                    updateBannerData();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * 【对外 API 2】设置广告位置标识
     */
    public void setLocation(@NonNull String location) {
        // Takes effect on the next load. If the posted auto-load has already run, call loadAd
        // explicitly.
        this.mLocation = location;
    }

    /**
     * 【对外 API 3】设置是否在无广告时自动隐藏控件
     */
    public void setAutoHideWhenNoAd(boolean autoHide) {
        // Changes only later hide decisions; the current visibility is left as it is.
        this.mAutoHideWhenNoAd = autoHide;
    }

    /**
     * 处理广告数据，包括设置回调和保存广告数据
     */
    private void handleFeedAd(@NonNull TTFeedAd ad, @NonNull AdStrategyManager manager, Runnable onRendered) {
        // 如果当前 app 处于审核屏蔽期，当前广告位不展示
        if (AdStrategyManager.isInspectionBlocked()) {
            // During the inspection block the ad is not rendered, but onRendered still runs so the
            // shared count advances.
            if (mAutoHideWhenNoAd) {
                this.setVisibility(GONE);
            }
            if (onRendered != null) {
                onRendered.run();
            }
            return;
        }

        MediationNativeManager mediationManager = ad.getMediationManager();
        // Only express ads are rendered here; any other ad is just counted without being added.
        if (mediationManager != null && mediationManager.isExpress()) {
            // The listener is attached before render() so it is in place for the render outcome.
            ad.setExpressRenderListener(new MediationExpressRenderListener() {
                @Override
                public void onRenderFail(View view, String msg, int code) {
                    AdLog.e(TAG, "广告渲染失败: code=" + code + ", msg=" + msg);

                    // 上报广告加载失败事件
                    BaseAdManager.trackAdLoadFailEvent(mAdSlot, mLocation, "native", code, msg);

                    if (onRendered != null) {
                        onRendered.run();
                    }
                }

                @Override
                public void onAdClick() {
                    AdLog.d(TAG, "广告点击");
                    // 上报广告点击事件
                    trackAdEvent("$AdClick", ad);
                    if (mStatusListener != null) {
                        mStatusListener.onAdClick();
                    }
                }

                // Fires per ad whenever the SDK reports a show, independently of the render count.
                // It also records the show with the strategy manager for this location.
                @Override
                public void onAdShow() {
                    AdLog.d(TAG, "广告展示");
                    // 上报广告展示事件
                    trackAdEvent("$AdShow", ad);

                    // 更新展示记录
                    manager.onFeedShown(mLocation);
                    if (mStatusListener != null) {
                        mStatusListener.onAdShown();
                    }
                }

                // Ads are appended in the order their renders succeed, which may differ from the
                // response order.
                @Override
                public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                    AdLog.d(TAG, "广告渲染成功");

                    // 保存渲染成功的广告数据
                    mAdList.add(ad);

                    // 渲染完成，通知回调
                    if (onRendered != null) {
                        onRendered.run();
                    }
                }
            });

            ad.render();
        } else {
            // A non-express ad is neither rendered nor added to mAdList.
            AdLog.w(TAG, "不支持自渲染广告");
            if (onRendered != null) {
                onRendered.run();
            }
        }
    }

    /**
     * 上报流广告相关事件
     */
    private void trackAdEvent(String eventName, @NonNull TTFeedAd ad) {
        // No event is sent when the ad has no mediation manager.
        MediationNativeManager mediationManager = ad.getMediationManager();
        if (mediationManager != null) {
            BaseAdManager.trackEvent(eventName, mediationManager, mAdSlot, mLocation, "native");
        }
    }

    /**
     * 更新 Banner 数据
     */
    private void updateBannerData() {
        if (mBanner == null) {
            return;
        }

        // Reached when every ad failed to render, was blocked or was non-express.
        if (mAdList.isEmpty()) {
            AdLog.w(TAG, "广告列表为空，无法更新 Banner");
            if (mAutoHideWhenNoAd) {
                this.setVisibility(GONE);
            }
            return;
        }

        try {
            // 设置数据，BGABanner 会自动渲染轮播
            mBanner.setData(R.layout.item_feed_ad_banner, mAdList, null);
            // The view becomes VISIBLE here even when auto-hide is off.
            this.setVisibility(VISIBLE);

            // 上报广告过程中的展示和点击事件，已在 handleFeedAd 中处理

            // 上报广告加载成功事件（只上报第一个广告的数据）
            MediationBaseManager mediationManager = mAdList.get(0).getMediationManager();
            // Only the first rendered ad is reported, so each batch produces one $AdLoad event.
            if (mediationManager != null) {
                MediationAdEcpmInfo ecpmInfo = mediationManager.getShowEcpm();
                if (ecpmInfo != null) {
                    String ecpmStr = ecpmInfo.getEcpm();
                    // The eCPM string is divided by 100, so "1250" becomes 12.5, and a null or
                    // empty string gives 0. A non-numeric string throws inside the try, which
                    // skips the load report after the banner is already shown.
                    float ecpm = (ecpmStr == null || ecpmStr.isEmpty()) ? 0f : (float) (Double.parseDouble(ecpmInfo.getEcpm()) / 100.0);

                    // 上报广告加载成功事件
                    AdTracker tracker = IxvavikAdSDK.getAdTracker();
                    if (tracker != null) {
                        tracker.trackAdEvent(
                                "$AdLoad",
                                "gromore",
                                mAdSlot.getCodeId(),
                                mLocation,
                                ecpmInfo.getRitType(),
                                ecpmInfo.getSdkName(),
                                ecpm
                        );
                    }
                }
            }

            AdLog.d(TAG, "Banner已更新，广告数量: " + mAdList.size());
        } catch (Exception e) {
            // Errors are only logged; the view keeps whatever visibility it had been set to.
            AdLog.e(TAG, "更新 Banner 失败: " + e.getMessage(), e);
        }
    }

    /**
     * 【对外 API 4】获取 BGABanner 实例
     * 用于需要手动控制 Banner 时
     */
    public BGABanner getBanner() {
        // Returns the live instance, so changes a caller makes apply to this view's carousel.
        return mBanner;
    }

    @Override
    public void destoryAd() {

    }

    public void destroy() {

    }
}
