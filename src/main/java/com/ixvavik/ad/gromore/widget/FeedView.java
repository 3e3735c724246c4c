/*
 * Shows a single feed ad inside a FrameLayout for the location given in XML or through
 * setLocation. The view starts hidden and registers with AdLifecycleRegistry. Each attach before a
 * successful render posts autoLoadAd, which calls loadAd. loadAd checks AdStrategyManager, builds
 * mAdSlot and requests the ad. onFeedAdLoad stores the first ad in mTTFeedAd and passes it to
 * showFeedAd, which sets an express render listener before calling render(). onRenderSuccess adds
 * the ad's view only while isAttached is true, sizes it and makes the view visible. destoryAd
 * releases the ad and unregisters the view.
 */
package com.ixvavik.ad.gromore.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.ixvavik.ad.R;
import com.ixvavik.ad.gromore.manager.AdLifecycleRegistry;
import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.ad.gromore.manager.BaseAdManager;
import com.ixvavik.ad.gromore.manager.DestroyableAdManager;
import com.ixvavik.ad.gromore.manager.TTAdManagerHolder;
import com.ixvavik.ad.gromore.utils.UIUtils;
import com.ixvavik.ad.utils.AdLog;

import java.util.List;

/**
 * Feed信息流广告控件
 *
 * 设计原则：
 * - 布局侧通过 location 声明广告位，自动加载和展示
 * - 不预渲染任何广告内容，初始隐藏，广告展示成功后再显示
 * - 使用 AdStrategyManager 进行策略校验
 *
 * 使用方式：
 *   <com.ixvavik.ad.gromore.widget.FeedView
 *       android:id="@+id/my_feed5"
 *       android:layout_width="match_parent"
 *       android:layout_height="wrap_content"
 *       android:layout_marginTop="8dp"
 *       android:background="@android:color/white"
 *       app:adLocation="my_feed5" />
 */
public class FeedView extends FrameLayout implements DestroyableAdManager {

    private static final String TAG = "FeedView";

    /**
     * Holds the ad from the latest load. Each onFeedAdLoad replaces it and destoryAd sets it to
     * null. Render callbacks, resolveRenderedHeightPx and trackAdEvent all read it, so a destroy
     * before the callbacks arrive makes them return early or skip tracking.
     */
    private TTFeedAd mTTFeedAd;
    private Activity mActivity;
    private String mLocation;
    /**
     * When true, the view is hidden at init and on every failure or strategy refusal. When false,
     * no code here ever sets it to GONE, so it keeps the visibility declared in XML.
     */
    private boolean mAutoHideWhenNoAd = true;
    private OnFeedAdStatusListener mStatusListener;
    /**
     * Built in each loadAd and reused by the load-fail and click or show tracking calls. It stays
     * null until the first loadAd gets past the strategy and ad-id checks.
     */
    private AdSlot mAdSlot;

    /** 视图是否已 attach 到 Window */
    private boolean isAttached = false;
    /** 标记广告是否已成功渲染，避免重新 attach 时重复加载 */
    private boolean hasLoadedSuccessfully = false;

    public FeedView(@NonNull Context context) {
        this(context, null);
    }

    public FeedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so init runs exactly once per instance.
     */
    public FeedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 读取自定义属性
        if (attrs != null) {
            // Attributes are read only when the view is inflated with attrs. A view built in code
            // keeps a null location until setLocation and auto-hide defaults to true.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FeedView);
            mLocation = typedArray.getString(R.styleable.FeedView_adLocation);
            mAutoHideWhenNoAd = typedArray.getBoolean(R.styleable.FeedView_autoHide, true);
            typedArray.recycle();
        }

        // 背景与初始状态
        setBackgroundColor(Color.WHITE);
        // Once hidden here, the view becomes visible only in onRenderSuccess.
        if (mAutoHideWhenNoAd) {
            setVisibility(GONE);
        }

        // 注册生命周期
        AdLifecycleRegistry.register(this);
        AdLog.d(TAG, "FeedView初始化: location=" + mLocation + ", instance=" + Integer.toHexString(hashCode()));
    }

    /**
     * 解析广告实际渲染高度（px）
     * 依次取广告SDK返回高度、广告View布局参数高度、测量高度、实际高度，最后按 dp 兜底值换算。
     */
    private int resolveRenderedHeightPx(@Nullable View adView, float fallbackDp) {
        // Takes the first positive height in this order. For example, if the SDK reports 0, the
        // layout height is WRAP_CONTENT (negative, so skipped) and measured and actual heights are
        // 0, the result is fallbackDp converted through dp2px.
        if (mTTFeedAd != null) {
            int adViewHeight = mTTFeedAd.getAdViewHeight();
            if (adViewHeight > 0) {
                return adViewHeight;
            }
        }
        if (adView != null) {
            ViewGroup.LayoutParams adLayoutParams = adView.getLayoutParams();
            if (adLayoutParams != null && adLayoutParams.height > 0) {
                return adLayoutParams.height;
            }
            if (adView.getMeasuredHeight() > 0) {
                return adView.getMeasuredHeight();
            }
            if (adView.getHeight() > 0) {
                return adView.getHeight();
            }
        }
        // fallbackDp is the height passed to onRenderSuccess. If it is 0 or negative the method
        // returns 0, which callers treat as unknown height.
        if (fallbackDp > 0) {
            return UIUtils.dp2px(getContext(), fallbackDp);
        }
        return 0;
    }

    /**
     * 将广告最终高度同步到 FeedView 自身
     */
    private void applyRenderedHeight(int renderedHeight) {
        if (renderedHeight <= 0) {
            // 高度未知时按 WRAP_CONTENT 处理，只刷新布局即可。
            requestLayout();
            return;
        }
        ViewGroup.LayoutParams feedLayoutParams = getLayoutParams();
        if (feedLayoutParams != null) {
            // setLayoutParams already requests a layout. The else branch requests one explicitly
            // so the newly added child is still laid out when the height is unchanged.
            if (feedLayoutParams.height != renderedHeight) {
                feedLayoutParams.height = renderedHeight;
                setLayoutParams(feedLayoutParams);
            } else {
                requestLayout();
            }
        } else {
            // 无布局参数时，用最小高度兜底，避免被父容器压成 0 高。
            setMinimumHeight(renderedHeight);
            requestLayout();
        }
        AdLog.d(TAG, "同步FeedView高度: " + renderedHeight + "px, location=" + mLocation);
    }

    private void showFeedAd(AdStrategyManager strategyManager) {
        // mTTFeedAd can be null if destoryAd ran between the load callback and this call.
        if (mTTFeedAd == null) {
            AdLog.w(TAG, "广告对象为空，无法展示");
            return;
        }

        // 审核屏蔽时不展示广告
        if (AdStrategyManager.isInspectionBlocked()) {
            // The blocked case hides the view but does not notify the status listener.
            if (mAutoHideWhenNoAd) {
                setVisibility(GONE);
            }
            return;
        }

        // 上报dislike事件
        mTTFeedAd.uploadDislikeEvent("mediation_dislike_event");
        // Only express (template) ads are rendered. For other ads only a warning is logged, so an
        // auto-hidden view stays GONE.
        MediationNativeManager mediationNativeManager = mTTFeedAd.getMediationManager();
        if (mediationNativeManager != null && mediationNativeManager.isExpress()) {
            // 渲染回调可能是异步的，需先设置监听，再调用 render()
            mTTFeedAd.setExpressRenderListener(new MediationExpressRenderListener() {
                @Override
                public void onAdClick() {
                    AdLog.d(TAG, "广告点击");
                    trackAdEvent("$AdClick");
                    if (mStatusListener != null) mStatusListener.onAdClick();
                }

                @Override
                public void onAdShow() {
                    AdLog.d(TAG, "广告展示");
                    // onAdShow records the impression for this location with the strategy manager
                    // before the listener is told.
                    trackAdEvent("$AdShow");
                    // 广告成功展示，通知策略管理器
                    strategyManager.onFeedShown(mLocation);
                    if (mStatusListener != null) mStatusListener.onAdShown();
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    AdLog.e(TAG, "广告渲染失败: code=" + code + ", msg=" + msg);
                    BaseAdManager.trackAdLoadFailEvent(mAdSlot, mLocation, "native", code, msg);
                    if (mAutoHideWhenNoAd) {
                        setVisibility(GONE);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                    // 渲染成功后才显示广告，此处是 Feed 广告实际展示的入口
                    AdLog.d(TAG, "广告渲染成功: instance=" + Integer.toHexString(FeedView.this.hashCode()) + ", isAttached=" + isAttached);
                    // A render that finishes while the view is detached is never added below, so
                    // it does not count as loaded and the next attach starts a new load.
                    hasLoadedSuccessfully = isAttached;

                    // Guards against a render that completes after destoryAd has cleared the ad.
                    if (mTTFeedAd == null) return;

                    // 未 attach 到 Window 时不展示
                    if (!isAttached) {
                        return;
                    }

                    // 取广告SDK返回的广告View展示
                    View adView = mTTFeedAd.getAdView();
                    // A null ad view leaves the view in its current visibility, and
                    // hasLoadedSuccessfully keeps the value set above.
                    if (adView == null) return;

                    // 解析广告在当前页面的最终高度。
                    int renderedHeight = resolveRenderedHeightPx(adView, height);

                    // 从原父容器移除，再清空自身子 View
                    UIUtils.removeFromParent(adView);
                    // Clearing the children first keeps at most one ad view inside this container.
                    removeAllViews();
                    // 添加到自身容器，宽度撑满，高度优先使用解析结果。
                    addView(adView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, renderedHeight > 0 ? renderedHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
                    applyRenderedHeight(renderedHeight);
                    // This reverses the GONE set in init or by an earlier failure.
                    setVisibility(VISIBLE);
                    if (mStatusListener != null) mStatusListener.onAdShown();
                }
            });
            // render() is called only after the listener is in place, because results may be
            // delivered asynchronously.
            mTTFeedAd.render();
        } else {
            // 非模板广告暂不支持自渲染
            AdLog.w(TAG, "不支持自渲染广告");
        }
    }

    /**
     * Tracking is silently skipped when there is no ad or the ad has no mediation manager.
     */
    private void trackAdEvent(String event) {
        if (mTTFeedAd != null) {
            MediationNativeManager mediationNativeManager = mTTFeedAd.getMediationManager();
            if (mediationNativeManager != null) {
                BaseAdManager.trackEvent(event, mediationNativeManager, mAdSlot, mLocation, "native");
            }
        }
    }

    // ========================= DestroyableAdManager 回调 =========================

    @Override
    public void destoryAd() {
        // Removes the children and unregisters, but leaves visibility and hasLoadedSuccessfully
        // unchanged.
        AdLog.d(TAG, "释放广告资源: location=" + mLocation);
        if (mTTFeedAd != null) {
            mTTFeedAd.destroy();
            mTTFeedAd = null;
        }
        removeAllViews();
        AdLifecycleRegistry.unregister(this);
    }

    /**
     * 转发到 destoryAd()
     */
    public void destroy() {
        destoryAd();
    }

    // ========================= 广告加载 =========================

    /**
     * 加载信息流广告
     * 先通过策略管理器校验并获取广告位ID，校验通过后再请求广告数据
     */
    public void loadAd(@NonNull Activity activity) {
        // Stored so autoLoadAd on a later attach can reuse the same Activity.
        this.mActivity = activity;

        // A missing location is reported through onLoadFailed with code -1, and the view's
        // visibility is not touched.
        if (TextUtils.isEmpty(mLocation)) {
            AdLog.e(TAG, "广告位置标识(location)未设置，无法加载广告");
            if (mStatusListener != null) mStatusListener.onLoadFailed(-1, "广告位置标识未设置");
            return;
        }

        // 使用策略管理器校验
        AdStrategyManager strategyManager = AdStrategyManager.get(activity);
        // A strategy refusal is reported through onAdNotAllowed rather than onLoadFailed.
        if (!strategyManager.canShowFeed(mLocation)) {
            AdLog.d(TAG, "策略校验失败，不展示广告: location=" + mLocation
                    + ", instance=" + Integer.toHexString(hashCode()));
            if (mAutoHideWhenNoAd) setVisibility(GONE);
            if (mStatusListener != null) mStatusListener.onAdNotAllowed();
            return;
        }

        // 通过策略管理器获取广告位ID（策略已在 canShowFeed 中校验通过）
        String adId = strategyManager.getFeedAdId(mLocation);
        if (TextUtils.isEmpty(adId)) {
            AdLog.e(TAG, "未找到广告位ID: location=" + mLocation);
            if (mAutoHideWhenNoAd) setVisibility(GONE);
            if (mStatusListener != null) mStatusListener.onLoadFailed(-1, "未找到广告位ID");
            return;
        }

        // 算出期望显示宽度
        int expectedViewWidth = UIUtils.getScreenWidthInPx(activity) - UIUtils.dp2px(activity, 32)/*左右各16dp，减去32dp*/;
        // The image size is in px (width by dp2px(180)). The express size is the same width
        // converted to dp, with height 0, and one ad is requested.
        mAdSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setImageAcceptedSize(expectedViewWidth, UIUtils.dp2px(activity, 180)/*期望的广告尺寸，后台实际下发为准*/)
                .setExpressViewAcceptedSize(UIUtils.px2dip(activity, expectedViewWidth), 0)
                .setAdCount(1)
                .build();

        // If createAdNative returns null, no callback fires and the listener hears nothing.
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        if (mTTAdNative != null) {
            mTTAdNative.loadFeedAd(mAdSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    AdLog.e(TAG, "广告加载失败: code=" + code + ", msg=" + message);
                    // 上报加载失败事件
                    BaseAdManager.trackAdLoadFailEvent(mAdSlot, mLocation, "native", code, message);
                    if (mAutoHideWhenNoAd) setVisibility(GONE);
                    if (mStatusListener != null) mStatusListener.onLoadFailed(code, message);
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> ads) {
                    // An empty result reports onLoadFailed but does not hide the view.
                    if (ads == null || ads.isEmpty()) {
                        AdLog.e(TAG, "广告列表为空");
                        if (mStatusListener != null) mStatusListener.onLoadFailed(-1, "广告列表为空");
                        return;
                    }

                    AdLog.d(TAG, "广告加载成功");
                    // Only the first ad is used, matching the ad count of 1 set on the slot.
                    mTTFeedAd = ads.get(0);

                    if (mStatusListener != null) mStatusListener.onAdLoaded();

                    // The strategy manager obtained in loadAd is captured here, so later show
                    // events go to that instance.
                    showFeedAd(strategyManager);
                }
            });
        }
    }

    // ========================= 生命周期回调 =========================

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onRenderSuccess reads this flag to decide whether to add the ad view and whether the
        // load counts as successful.
        isAttached = true;
        AdLog.d(TAG, "onAttachedToWindow: location=" + mLocation
                + ", instance=" + Integer.toHexString(hashCode())
                + ", hasLoaded=" + hasLoadedSuccessfully);

        // 尚未成功渲染过的 FeedView，attach 时自动触发加载
        if (!hasLoadedSuccessfully) {
            // The Activity is taken directly from the context or by unwrapping ContextWrappers. It
            // can be null, and then autoLoadAd does nothing.
            Context context = getContext();
            mActivity = (context instanceof Activity) ? (Activity) context : getActivity();
            // Posting defers the load until after attach, so a setLocation call made before the
            // posted task runs is still used. Every attach before a successful render posts
            // another load.
            post(this::autoLoadAd);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag makes a render that finishes after detach skip adding the view and
        // leave hasLoadedSuccessfully false.
        isAttached = false;
        AdLog.d(TAG, "onDetachedFromWindow: location=" + mLocation
                + ", instance=" + Integer.toHexString(hashCode()));
    }

    private void autoLoadAd() {
        // Unlike a direct loadAd call, a missing Activity or location here returns without
        // notifying the listener.
        if (mActivity != null && !TextUtils.isEmpty(mLocation)) {
            loadAd(mActivity);
        }
    }

    // ========================= 工具方法 =========================

    private Activity getActivity() {
        // Walks the base-context chain until it finds an Activity. It returns null once a context
        // is not a ContextWrapper.
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // =============================================================
    //                      公开方法
    // =============================================================

    /** 设置广告位置标识 */
    public void setLocation(@NonNull String location) {
        // Triggers no load itself. The new value is used by the next loadAd, including an already
        // posted autoLoadAd.
        this.mLocation = location;
    }

    /** 设置广告状态监听 */
    public void setOnFeedAdStatusListener(OnFeedAdStatusListener listener) {
        // May be null. Every call site checks for null before invoking it.
        this.mStatusListener = listener;
    }

    /**
     * 广告状态监听
     */
    public interface OnFeedAdStatusListener {
        /** 广告加载成功 */
        void onAdLoaded();
        /** 广告加载失败 */
        void onLoadFailed(int code, String msg);
        /** 广告展示 */
        void onAdShown();
        /** 广告点击 */
        void onAdClick();
        /** 策略不允许展示 */
        void onAdNotAllowed();
    }
}
