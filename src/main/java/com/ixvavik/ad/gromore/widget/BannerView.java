/*
 * Hosts a banner ad in a FrameLayout for the location named by the XML attribute adLocation. When
 * the view attaches, loadBannerAd runs until a load has succeeded. It checks AdStrategyManager for
 * permission and an ad id, then posts to the main looper to measure the width. It then loads
 * through a fresh BannerAdManager whose listener drives show and hide, and one second later
 * registers auto refresh. Showing and hiding only set the top and bottom margins (8dp or 0). The
 * flags isAttached and hasLoadedSuccessfully are shared by the callbacks and the posted tasks.
 */
package com.ixvavik.ad.gromore.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavik.ad.R;
import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.ad.gromore.manager.BannerAdManager;
import com.ixvavik.ad.utils.AdLog;

/**
 * 智能Banner广告容器
 *
 * 功能特性：
 * ✅ 首次加载：view.attached触发，成功后显示
 * ✅ 智能隐藏：首次加载失败/广告关闭时收起容器
 * ✅ 自动刷新：开始加载后延迟1秒注册刷新，无需手动管理
 * ✅ 实际宽度：获取View真实宽度传给SDK
 */
public class BannerView extends FrameLayout {

    private static final String TAG = "BannerView";

    /**
     * Replaced on every loadAdWithActualWidth call; the refresh task reads this field when it
     * fires, so it always reloads through the newest instance and its listener.
     */
    private BannerAdManager bannerAdManager;
    private String location; // 广告位名称
    /**
     * Checked by both posted runnables in loadBannerAd, so work queued before a detach does
     * nothing once it runs.
     */
    private boolean isAttached = false; // 是否已关联window
    /**
     * Set only in onNativeExpressAdLoad and never reset here; once true, re-attaching no longer
     * reloads and load errors no longer collapse the container.
     */
    private boolean hasLoadedSuccessfully = false; // 是否首次加载成功过

    public BannerView(@NonNull Context context) {
        super(context);
        // Each constructor runs init after super, so attrs are read before the view is attached.
        init(context, null);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs) {
        // 1. 读取XML属性（保存location）
        if (attrs != null) {
            // The TypedArray must be recycled after reading; if the attribute is absent, location
            // stays null and loadBannerAd returns early.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
            location = ta.getString(R.styleable.BannerView_adLocation);
            ta.recycle();
        }

        // 2. 初始隐藏容器
        hideBanner();

        AdLog.d(TAG, "BannerView初始化: location=" + location);
    }

    /**
     * view.attached时自动触发加载
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before loadBannerAd so the posted width task passes its isAttached check.
        isAttached = true;

        AdLog.d(TAG, "onAttachedToWindow: location=" + location);

        // 首次加载广告（加载成功后再次关联时不重新调用）
        if (!hasLoadedSuccessfully) {
            AdLog.d(TAG, "首次加载广告: " + location);
            loadBannerAd();
        }
    }

    /**
     * view从window分离时只标记状态，广告保持活跃
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The auto refresh handle is not stopped here, so a registered refresh task keeps firing
        // while the strategy manager runs it.
        isAttached = false;

        AdLog.d(TAG, "onDetachedFromWindow: location=" + location + ", 广告继续保持活跃");
    }

    /**
     * 加载Banner广告
     * 从AdStrategyManager获取配置并加载
     */
    public void loadBannerAd() {
        // The checks run in order: Activity, location, strategy permission, then ad id; any
        // failure returns before anything is posted.
        Activity activity = getActivity();
        if (activity == null) {
            AdLog.w(TAG, "BannerView无法获取Activity上下文");
            return;
        }

        if (location == null || location.isEmpty()) {
            AdLog.w(TAG, "BannerView未设置location属性");
            return;
        }

        AdStrategyManager manager = AdStrategyManager.get(activity);

        // 检查广告开关
        if (!manager.canShowBanner(location)) {
            AdLog.d(TAG, "广告策略不允许展示: " + location);
            // Collapses the container and registers no refresh for a location the strategy blocks.
            hideBanner();
            return;
        }

        // 获取广告ID和刷新间隔
        String adId = manager.getBannerAdId(location);
        int refreshInterval = manager.getBannerRefreshInterval(location);

        AdLog.d(TAG, "获取广告配置: location=" + location +
                ", adId=" + adId + ", refreshInterval=" + refreshInterval + "s");

        if (adId == null || adId.isEmpty()) {
            AdLog.w(TAG, "无法获取Banner广告ID: " + location);
            hideBanner();
            return;
        }

        // ✅ 获取View真实宽度（post确保布局完成）
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isAttached) return;

            int actualWidthPx = getWidth();
            // Fallback example: a 1080px-wide screen with 16px left and right margins gives 1080 -
            // 32 = 1048px.
            if (actualWidthPx <= 0) {
                // 如果getWidth()返回0，使用屏幕宽度
                actualWidthPx = getContext().getResources().getDisplayMetrics().widthPixels;
                // 扣除边距
                android.view.ViewGroup.LayoutParams params = getLayoutParams();
                if (params instanceof android.view.ViewGroup.MarginLayoutParams) {
                    android.view.ViewGroup.MarginLayoutParams marginParams =
                        (android.view.ViewGroup.MarginLayoutParams) params;
                    actualWidthPx -= (marginParams.leftMargin + marginParams.rightMargin);
                }
            }

            AdLog.d(TAG, "获取实际广告宽度: location=" + location + ", width=" + actualWidthPx);

            final int finalWidthPx = actualWidthPx;

            // ✅ 延迟1秒注册自动刷新
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!isAttached) return;

                AdLog.d(TAG, "延迟注册自动刷新: " + location);
                registerAutoRefresh(adId, finalWidthPx);
            }, 1000);

            // 加载广告（使用实际宽度）
            loadAdWithActualWidth(activity, adId, finalWidthPx);
        });

        // Logged before the posted task runs, so it precedes the width and load logs.
        AdLog.d(TAG, "准备加载Banner广告: location=" + location);
    }

    /**
     * 使用实际宽度加载广告
     */
    private void loadAdWithActualWidth(Activity activity, String adId, int widthPx) {
        AdLog.d(TAG, "开始加载Banner广告: location=" + location +
                ", adId=" + adId + ", width=" + widthPx);

        // 创建BannerAdManager并设置监听器
        bannerAdManager = new BannerAdManager();
        bannerAdManager.setBannerAdListener(new BannerAdManager.BannerAdListener() {
            @Override
            public void onAdClicked() {
                AdLog.d(TAG, "Banner广告点击: " + location);
            }

            @Override
            public void onAdShow() {
                AdLog.d(TAG, "Banner广告显示: " + location);
                // 记录展示（日上限计数）
                AdStrategyManager.get(activity).onBannerShown(location);
                // 确保容器显示
                showBanner();
            }

            @Override
            public void onCancel() {
                AdLog.d(TAG, "Banner广告取消: " + location);
            }

            @Override
            public void onLoadError(int code, String message) {
                AdLog.w(TAG, "Banner广告加载失败: " + location +
                        ", code=" + code + ", msg=" + message);

                // ✅ 优雅处理：只有首次加载失败才隐藏，刷新失败保持显示
                if (!hasLoadedSuccessfully) {
                    // 首次加载失败：隐藏容器
                    AdLog.d(TAG, "首次加载失败，隐藏Banner容器: " + location);
                    hideBanner();
                } else {
                    // 刷新失败：保持当前显示的广告，不隐藏容器
                    AdLog.d(TAG, "刷新失败，保持Banner容器显示: " + location);
                }
            }

            @Override
            public void onNativeExpressAdLoad() {
                AdLog.d(TAG, "Banner广告加载成功: " + location);
                // From here on, onAttachedToWindow skips loading and refresh failures keep the
                // container shown.
                hasLoadedSuccessfully = true;  // ✅ 标记首次加载成功

                // ✅ 广告加载成功后显示容器
                showBanner();
            }

            @Override
            public void onRenderFail() {
                AdLog.w(TAG, "Banner广告渲染失败: " + location);
            }

            @Override
            public void onRenderSuccess() {
                AdLog.d(TAG, "Banner广告渲染成功: " + location);
            }

            /**
             * 广告关闭回调：隐藏广告位并重新加载
             * */
            @Override
            public void onSelected() {
                // A close hides the container and reruns the whole load path, which builds a new
                // manager and schedules another registerAutoRefresh.
                AdLog.d(TAG, "Banner广告被关闭: " + location);
                // 隐藏容器并重新加载Banner广告
                hideBanner();
                loadBannerAd();
            }

            @Override
            public void onShow() {
                AdLog.d(TAG, "Banner广告展示: " + location);
            }
        });

        // 加载广告
        bannerAdManager.loadBannerAd(
                activity,
                this,              // 传入自身作为广告容器
                adId,              // 广告ID
                location,          // 广告位名称
                widthPx,           // 传入真实宽度
                0
        );
    }


    /**
     * 注册自动刷新，已注册过时先停止旧的
     *
     * @param adId 广告位ID
     * @param width 广告宽度（像素）
     */
    private void registerAutoRefresh(String adId, int width) {
        // 如果已注册过，先停止旧的
        if (autoRefreshHandle != null) {
            // Stopping the old handle first keeps only one refresh loop alive when loadBannerAd
            // runs again, for example after a close.
            autoRefreshHandle.stop();
            autoRefreshHandle = null;
        }

        // 获取Activity
        Activity activity = getActivity();
        // Without an Activity the strategy manager can't be reached, so no refresh is registered
        // and autoRefreshHandle stays null.
        if (activity == null) {
            AdLog.w(TAG, "无法注册自动刷新，Activity为null: " + location);
            return;
        }

        AdStrategyManager manager = AdStrategyManager.get(activity);

        // 启动Banner自动刷新
        autoRefreshHandle = manager.startBannerAutoRefresh(
                location,
                () -> {
                    // 刷新任务：回到UI线程加载广告
                    AdLog.d(TAG, "自动刷新触发: " + location);
                    // 检查Activity和BannerAdManager是否可用
                    Activity currentActivity = getActivity();
                    // Activity and manager are looked up when the task fires, not when it is
                    // registered.
                    if (currentActivity != null && bannerAdManager != null) {
                        // 在UI线程中重新加载广告
                        currentActivity.runOnUiThread(() -> {
                            AdLog.d(TAG, "自动刷新重新加载广告: " + location);
                            // Reuses the ad id and width captured at registration; results arrive
                            // through the listener set in loadAdWithActualWidth.
                            bannerAdManager.loadBannerAd(
                                    currentActivity,
                                    BannerView.this,
                                    adId,
                                    location,
                                    width,
                                    0
                            );
                        });
                    } else {
                        AdLog.w(TAG, "自动刷新失败，Activity或BannerAdManager为null: " + location);
                    }
                }
        );

        // A null handle means no refresh is running and there is nothing to stop on the next
        // registration.
        if (autoRefreshHandle != null) {
            AdLog.d(TAG, "自动刷新注册成功: " + location);
        } else {
            AdLog.w(TAG, "自动刷新注册失败: " + location);
        }
    }

    /**
     * 自动刷新句柄
     */
    private AdStrategyManager.AutoRefreshHandle autoRefreshHandle;

    /**
     * 显示Banner容器
     */
    private void showBanner() {
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof android.view.ViewGroup.MarginLayoutParams) {
            android.view.ViewGroup.MarginLayoutParams marginParams =
                (android.view.ViewGroup.MarginLayoutParams) params;

            // 设置边距（8dp换算为px）
            int marginDp = 8;
            float density = getContext().getResources().getDisplayMetrics().density;
            // Rounds dp to px: density 2.75 gives 8 * 2.75 + 0.5 = 22.5, cast to 22px; density 1.5
            // gives 12.5, cast to 12px.
            int marginPx = (int) (marginDp * density + 0.5f);

            // 只在边距未设置时设置，避免重复设置导致不必要的重绘
            if (marginParams.topMargin != marginPx || marginParams.bottomMargin != marginPx) {
                marginParams.topMargin = marginPx;
                marginParams.bottomMargin = marginPx;
                setLayoutParams(marginParams);

                AdLog.d(TAG, "Banner容器显示: " + location + ", 边距=" + marginPx + "px");
            }
        }
    }

    /**
     * 隐藏Banner容器
     */
    private void hideBanner() {
        // Only the top and bottom margins change here; visibility, size and child views are left
        // untouched, and nothing happens when the params aren't MarginLayoutParams.
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof android.view.ViewGroup.MarginLayoutParams) {
            android.view.ViewGroup.MarginLayoutParams marginParams =
                (android.view.ViewGroup.MarginLayoutParams) params;

            // 设置边距为0，触发重绘让父容器收起
            // 只在边距未归零时设置，避免重复设置导致不必要的重绘
            if (marginParams.topMargin != 0 || marginParams.bottomMargin != 0) {
                marginParams.topMargin = 0;
                marginParams.bottomMargin = 0;

                // 应用布局参数变化
                setLayoutParams(marginParams);

                AdLog.d(TAG, "Banner容器隐藏: " + location);
            }
        }
    }

    /**
     * 从Context中获取Activity实例
     */
    private Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity is found; a context chain with no
        // Activity returns null, which stops both loading and refresh registration.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
