/*
 * Loads feed ads through the Pangle/GroMore SDK in two modes: list mode inserts each loaded ad as
 * a new element of the caller's RecyclerView data list at spaced positions, and standalone mode
 * renders one express ad into a FrameLayout. Both loadFeedAd overloads store the activity,
 * location id and a freshly built AdSlot in fields, then call initListeners, whose callbacks read
 * those fields when they fire. The load callback takes the standalone path whenever mFeedContainer
 * is set. Show, click, load and failure events go to BaseAdManager tracking helpers. destoryAd
 * releases held ads and unregisters from AdLifecycleRegistry.
 */
package com.ixvavik.ad.gromore.manager;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.ixvavik.ad.config.AdTracker;
import com.ixvavik.ad.config.IxvavikAdSDK;
import com.ixvavik.ad.gromore.bean.HasTTFeedAd;
import com.ixvavik.ad.gromore.utils.UIUtils;
import com.ixvavik.ad.utils.AdLog;

import java.util.List;

/**
 * Feed广告管理器
 * 处理列表广告和独立Feed广告的加载、展示逻辑
 *
 * @param <T> 数据类型，必须实现 HasTTFeedAd 接口
 */
public class FeedAdManager<T extends HasTTFeedAd> extends BaseAdManager implements DestroyableAdManager {
    private static final String TAG = "ADConstant";
    private static final int AD_COUNT = 3;
    /**
     * Fallback number of content items between ads, returned by interval() when userInterval is
     * not positive.
     */
    private static final int LIST_ITEM_COUNT = 3;
    /**
     * Fallback position of the first ad; because loadFeedAd clamps a negative firstAdIndex to 0
     * and firstIndex() maps 0 to this value, passing 0 or less puts the first ad at 10.
     */
    private static final int LIST_AD_FIRST_INDEX = 10;

    // 广告相关
    private TTAdNative.FeedAdListener mFeedAdListener;
    /**
     * Shared render listener for the standalone ad; it reports events against the mTTFeedAd field,
     * not a captured ad.
     */
    private MediationExpressRenderListener mExpressAdInteractionListener;
    private TTNativeAd.AdInteractionListener mAdInteractionListener;
    /**
     * Rebuilt on every load; tracking callbacks read its code id, so they report the slot of the
     * most recent load.
     */
    private AdSlot adSlot;
    private String locationId;

    // Feed广告容器（用于独立Feed广告）
    private FrameLayout mFeedContainer;

    // 列表数据相关
    private List<T> mData;
    /**
     * Notified with notifyItemInserted after each ad element is added to mData.
     */
    RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    // TTFeedAd对象
    private TTFeedAd mTTFeedAd;

    // 外部回调
    private FeedAdListener externalListener;

    private Activity activity;
    /**
     * Count of ads inserted into the list since the last list load or reset; calculateAdPosition
     * multiplies the spacing by it.
     */
    private int mCurrentAdIndex = 0;

    private int userFirstIndex = 0;
    private int userInterval = 0;
    private int userAdCount = 0;

    /**
     * 加载列表广告
     *
     * @param activity       Activity
     * @param adapter        RecyclerView适配器
     * @param data           列表数据
     * @param codeId         广告代码位ID
     * @param firstAdIndex   第一个广告插入位置
     * @param intervalCount  广告间隔数量
     * @param initialAdCount 初始广告数量
     */
    public void loadFeedAd(Activity activity,
                           RecyclerView.Adapter<RecyclerView.ViewHolder> adapter,
                           List<T> data,
                           String codeId,
                           int firstAdIndex,
                           int intervalCount,
                           int initialAdCount,
                           String locationId) {
        this.activity = activity;
        this.mAdapter = adapter;
        this.mData = data;
        // Restarting the count makes the first ad of this load go to the first index again.
        this.mCurrentAdIndex = 0;
        this.locationId = locationId;

        // Requested image width is screen width minus 30dp by 150dp high, with at least one ad
        // requested even if initialAdCount is 0 or negative.
        adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(UIUtils.getScreenWidthInPx(this.activity) - UIUtils.dp2px(this.activity, 30),
                        UIUtils.dp2px(this.activity, 150))
                .setAdCount(Math.max(1, initialAdCount))
                .build();

        userFirstIndex = Math.max(0, firstAdIndex);
        userInterval = Math.max(1, intervalCount);
        userAdCount = Math.max(1, initialAdCount);

        // Listeners are built before the request so the callback object exists when the SDK
        // answers; if createAdNative returns null no request is made and no callback fires.
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(this.activity);
        initListeners();
        if (mTTAdNative != null) {
            mTTAdNative.loadFeedAd(adSlot, mFeedAdListener);
        }
    }

    /**
     * 加载独立Feed广告
     *
     * @param activity      Activity
     * @param codeId        广告代码位ID
     * @param feedContainer Feed容器
     */
    public void loadFeedAd(Activity activity, String codeId, FrameLayout feedContainer, String locationId) {
        this.activity = activity;
        this.mFeedContainer = feedContainer;
        this.locationId = locationId;

        // Standalone slot asks for exactly one ad, sized screen width minus 80dp by 300dp.
        adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(UIUtils.getScreenWidthInPx(this.activity) - UIUtils.dp2px(this.activity, 80),
                        UIUtils.dp2px(this.activity, 300))
                .setAdCount(1)
                .build();

        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(this.activity);
        initListeners();
        if (mTTAdNative != null) {
            mTTAdNative.loadFeedAd(adSlot, mFeedAdListener);
        }
    }

    /**
     * 计算广告位置
     *
     * @return 广告插入位置
     */
    private int calculateAdPosition() {
        // Position is firstIndex + (interval + 1) * adsInsertedSoFar; with first index 10 and
        // interval 3 ads land at 10, 14, 18, leaving three content items between ads because each
        // earlier insertion already grew the list by one.
        int firstIndex = firstIndex();
        int interval = interval();

        int position = firstIndex;
        if (mCurrentAdIndex != 0) {
            position += (interval + 1) * mCurrentAdIndex;
        }

        // Clamping to the list size appends the ad at the end when the list is shorter than the
        // computed position.
        return Math.min(position, mData.size());
    }

    /**
     * 创建广告数据项
     *
     * @param adData 广告数据
     * @return 创建的实体对象
     */
    private T createAdItem(TTFeedAd adData) {
        // Builds the ad element by reflectively calling the no-arg constructor of the runtime
        // class of the first list element, so that class needs an accessible no-arg constructor;
        // an empty list or any reflection failure yields null, which updateListView logs as a
        // failed item.
        try {
            if (!mData.isEmpty()) {
                Class<?> clazz = mData.get(0).getClass();
                @SuppressWarnings("unchecked")
                T instance = (T) clazz.newInstance();
                instance.setTTFeedAd(adData);
                return instance;
            }
        } catch (Exception e) {
            AdLog.e(TAG, "Error creating ad item: " + e.getMessage());
        }
        return null;
    }

    private int firstIndex() {
        return userFirstIndex <= 0 ? LIST_AD_FIRST_INDEX : userFirstIndex;
    }

    private void initListeners() {
        // Receives the SDK's load result and routes it to the standalone or list path.
        mFeedAdListener = new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLog.e(TAG, message);
                // A load error is tracked as a native failure and then forwarded to the external
                // listener.
                trackAdLoadFailEvent(adSlot, locationId, "native", code, message);
                if (externalListener != null) {
                    externalListener.onLoadError(code, message);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // An empty or null result is only logged; the external listener hears neither
                // onAdLoad nor onLoadError.
                if (ads == null || ads.isEmpty()) {
                    AdLog.e(TAG, "on FeedAdLoaded: ad is null!");
                    return;
                }

                if (externalListener != null) {
                    externalListener.onAdLoad();
                }

                if (mFeedContainer != null) {
                    // 独立Feed广告
                    mTTFeedAd = ads.get(0);
                    showFeedAd();
                } else {
                    // 列表广告
                    for (final TTFeedAd ad : ads) {
                        if (ad == null) {
                            continue;
                        }

                        // Express ads are inserted only after their own render succeeds, so the
                        // list order follows render completion; non-express ads are inserted at
                        // once.
                        MediationNativeManager manager = ad.getMediationManager();
                        if (manager != null && manager.isExpress()) {
                            // Each list ad gets its own listener that captures that ad, so show
                            // and click events are tracked against the right ad.
                            ad.setExpressRenderListener(new MediationExpressRenderListener() {
                                @Override
                                public void onAdClick() {
                                    AdLog.d(TAG, "feed express click");
                                    FeedAdManager.this.trackEvent("$AdClick", ad);
                                }

                                @Override
                                public void onAdShow() {
                                    AdLog.d(TAG, "feed express show");
                                    FeedAdManager.this.trackEvent("$AdShow", ad);
                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                    AdLog.d(TAG, "feed express render fail, errCode: " + code + ", errMsg: " + msg);
                                    trackAdLoadFailEvent(adSlot, locationId, "native", code, msg);
                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height, boolean isSuccess) {
                                    AdLog.d(TAG, "feed express render success");
                                    updateListView(ad);
                                    MediationBaseManager baseManager = ad.getMediationManager();
                                    if (baseManager != null) {
                                        MediationAdEcpmInfo info = baseManager.getShowEcpm();
                                        if (info != null) {
                                            // The eCPM string is parsed and divided by 100, so
                                            // "1250" becomes 12.5; null or empty gives 0. A
                                            // non-numeric string makes parseDouble throw here,
                                            // after the ad has already been inserted.
                                            float ecpm = info.getEcpm() != null && !info.getEcpm().isEmpty() ?
                                                    (float) (Double.parseDouble(info.getEcpm()) / 100) : 0.00f;
                                            AdTracker adTracker = IxvavikAdSDK.getAdTracker();
                                            if (adTracker != null) {
                                                adTracker.trackAdEvent(
                                                    "$AdLoad",
                                                    "gromore",
                                                    adSlot.getCodeId(),
                                                    locationId,
                                                    info.getRitType(),
                                                    info.getSdkName(),
                                                    ecpm
                                                );
                                            }
                                        }
                                    }
                                }
                            });
                            ad.render();
                        } else {
                            updateListView(ad);
                        }
                    }
                }
            }
        };

        // Callbacks for the standalone ad also notify the external listener of show and click,
        // which list ads never do.
        mExpressAdInteractionListener = new MediationExpressRenderListener() {
            @Override
            public void onAdClick() {
                AdLog.d(TAG, "feed express click");
                FeedAdManager.this.trackEvent("$AdClick", mTTFeedAd);
                if (externalListener != null) {
                    externalListener.onAdClick();
                }
            }

            @Override
            public void onAdShow() {
                AdLog.d(TAG, "feed express show");
                FeedAdManager.this.trackEvent("$AdShow", mTTFeedAd);
                if (externalListener != null) {
                    externalListener.onAdShow();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                AdLog.d(TAG, "feed express render fail, errCode: " + code + ", errMsg: " + msg);
                trackAdLoadFailEvent(adSlot, locationId, "native", code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height, boolean isSuccess) {
                AdLog.d(TAG, "feed express render success");
                if (mTTFeedAd != null) {
                    View expressView = mTTFeedAd.getAdView();
                    // The express view is detached from any previous parent first, because Android
                    // refuses to add a view that still has a parent; clearing the container keeps
                    // a single ad in it.
                    UIUtils.removeFromParent(expressView);
                    mFeedContainer.removeAllViews();
                    mFeedContainer.addView(expressView);
                }
            }
        };

        mAdInteractionListener = new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                AdLog.d(TAG, "feed click");
                FeedAdManager.this.trackEvent("$AdClick", mTTFeedAd);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                AdLog.d(TAG, "feed creative click");
                FeedAdManager.this.trackEvent("$AdClick", mTTFeedAd);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                AdLog.d(TAG, "feed show");
                FeedAdManager.this.trackEvent("$AdShow", mTTFeedAd);
            }
        };
    }

    private int interval() {
        return userInterval <= 0 ? LIST_ITEM_COUNT : userInterval;
    }

    /**
     * 显示独立Feed广告
     */
    private void showFeedAd() {
        // When inspection blocking is on, the loaded ad stays in mTTFeedAd but is never rendered.
        if (AdStrategyManager.isInspectionBlocked()) {
            return;
        }

        if (mTTFeedAd == null) {
            AdLog.i(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        mTTFeedAd.uploadDislikeEvent("mediation_dislike_event");

        // Only express ads are rendered here; a non-express standalone ad is held but not
        // displayed.
        MediationNativeManager manager = mTTFeedAd.getMediationManager();
        if (manager != null) {
            if (manager.isExpress()) {
                // express 模版feed广告
                mTTFeedAd.setExpressRenderListener(mExpressAdInteractionListener);
                mTTFeedAd.render();
            }
        }
    }

    /**
     * 追踪事件
     */
    private void trackEvent(String eventName, TTFeedAd adData) {
        // Tracking is skipped when the ad has no mediation manager.
        MediationNativeManager manager = adData.getMediationManager();
        if (manager != null) {
            BaseAdManager.trackEvent(eventName, manager, adSlot, locationId, "native");
        }
    }

    /**
     * 更新列表数据
     *
     * @param adData 广告数据
     */
    private void updateListView(TTFeedAd adData) {
        // A non-empty list is required because createAdItem copies the class of the first element.
        if (mData == null || mData.isEmpty()) {
            AdLog.e(TAG, "mData is null or empty, cannot insert ad");
            return;
        }

        // The insertion count only advances after a successful add, so a failed ad does not shift
        // later positions.
        int targetPosition = calculateAdPosition();

        if (targetPosition <= mData.size()) {
            try {
                T item = createAdItem(adData);
                if (item != null) {
                    mData.add(targetPosition, item);
                    // A single-item insert notification lets the adapter update only the new row.
                    mAdapter.notifyItemInserted(targetPosition);
                    mCurrentAdIndex++;
                    AdLog.d(TAG, "Ad inserted at position: " + targetPosition);
                } else {
                    AdLog.e(TAG, "Failed to create ad item");
                }
            } catch (Exception e) {
                AdLog.e(TAG, "Error inserting ad: " + e.getMessage());
            }
        } else {
            AdLog.w(TAG, "Target position " + targetPosition + " exceeds data size " + mData.size());
        }
    }

    /**
     * Destroys the ad attached to every list element and the standalone ad; the list elements
     * themselves and the insertion count are left unchanged.
     */
    @Override
    public void destoryAd() {
        AdLog.d(TAG, "======================FeedAd Destory======================");
        if (mData != null) {
            for (T adItem : mData) {
                if (adItem.getTTFeedAd() != null) {
                    adItem.getTTFeedAd().destroy();
                }
            }
        }
        if (mTTFeedAd != null) {
            mTTFeedAd.destroy();
            mTTFeedAd = null;
        }
        AdLifecycleRegistry.unregister(this);
    }

    /**
     * 获取当前广告数量
     */
    public int getCurrentAdCount() {
        // Counts successful insertions since the last list load or reset.
        return mCurrentAdIndex;
    }

    /**
     * 获取下一个广告位置
     */
    public int getNextAdPosition() {
        // Position the next ad would take given the current list size and insertion count.
        return calculateAdPosition();
    }

    /**
     * 重置广告索引
     */
    public void resetAdIndex() {
        // After a reset the next ad goes to the first index again, while ads already in the list
        // stay where they are.
        mCurrentAdIndex = 0;
        AdLog.d(TAG, "Ad index reset to 0");
    }

    /**
     * Feed广告事件监听器
     */
    public interface FeedAdListener {
        /**
         * Called from the SDK load error; onAdLoad fires once per non-empty result, while onAdShow
         * and onAdClick come only from the standalone ad.
         */
        void onLoadError(int code, String msg);

        void onAdLoad();

        void onAdShow();

        void onAdClick();
    }

    /**
     * 设置Feed广告监听器
     */
    public void setFeedAdListener(FeedAdListener listener) {
        // Callbacks read this field when they fire, so a listener set after loading still receives
        // later events; null silences them.
        this.externalListener = listener;
    }
}
