/*
 * Loads Baidu native feed ads in two modes. List mode takes an adapter, the data list and
 * placement settings. Container mode takes a FrameLayout. Both loadFeedAd overloads rebuild the
 * listeners, set up a BaiduNativeManager with the app id from BaiduAdManagerHolder, and request
 * ads through feedAdListener. Load results reach the FeedAdManager.FeedAdListener given to
 * setFeedAdListener, and failures are also sent to trackBaiduAdLoadFailEvent. For list mode,
 * calculateAdPosition and updateListView place ads at the first index and then at regular spacing,
 * using mCurrentAdIndex as the count of ads already inserted.
 */
package com.ixvavik.ad.baidu.manager;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.ixvavik.ad.gromore.bean.HasTTFeedAd;
import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.ad.gromore.manager.BaseAdManager;
import com.ixvavik.ad.gromore.manager.DestroyableAdManager;
import com.ixvavik.ad.gromore.manager.FeedAdManager;
import com.ixvavik.ad.utils.AdLog;

import java.util.List;

/**
 * 百度Feed广告Manager
 *
 */
public class BaiduFeedAdManager<T extends HasTTFeedAd> extends BaseAdManager implements DestroyableAdManager {

    /**
     * This is the caller's own list: inserts change it in place, and mAdapter must be the adapter
     * that renders it.
     */
    private List<T> mData;
    RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    
    private String location;
    private String adId;
    private Activity activity;
    private FrameLayout mFeedContainer;
    
    private BaiduNativeManager baiduNativeManager;
    private NativeResponse nativeResponse;
    private BaiduNativeManager.FeedAdListener feedAdListener;
    private NativeResponse.AdInteractionListener adInteractionListener;
    private FeedAdManager.FeedAdListener listener;
    
    // 当前广告位置计数
    private int mCurrentAdIndex = 0;
    
    /**
     * 用户自定义的广告配置
     */
    private int userFirstIndex = 0;     // 首条位置
    /**
     * Stays 0 until a list-mode load; that load clamps it to at least 1.
     */
    private int userInterval = 0;       // 间隔
    private int userAdCount = 0;        // 广告数量

    /**
     * Fallbacks used while the user values are 0. firstIndex 0 is allowed by the clamp but treated
     * as unset, so it becomes 10.
     */
    private static final int LIST_AD_FIRST_INDEX = 10;
    private static final int LIST_ITEM_COUNT = 3;
    
    /**
     * 加载Feed广告
     */
    public void loadFeedAd(Activity activity, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, List<T> mDatas,
                           String adId, int firstIndex, int interval, int adCount, String location) {
        this.mAdapter = adapter;
        this.mData = mDatas;
        // Resetting the counter makes the next ad go to the first index again.
        this.mCurrentAdIndex = 0;  // 重置为0，从第一个广告开始
        this.location = location;
        this.adId = adId;
        this.activity = activity;
        
        // The new listeners read fields such as adId and listener when each callback runs, not
        // when they are created.
        initListeners();
        
        // 创建百度广告管理器
        if (baiduNativeManager == null) {
            // The manager is reused across list-mode calls, so a later call with a different adId
            // keeps the manager built with the first adId.
            baiduNativeManager = new BaiduNativeManager(activity, adId);
        }
        // This is null if BaiduAdManagerHolder.init has not stored an app id.
        baiduNativeManager.setAppSid(BaiduAdManagerHolder.getBaiduAppId());
        
        // 保存用户配置的广告数量
        this.userFirstIndex = Math.max(0, firstIndex);
        // Interval and count are clamped to at least 1 and the first index to at least 0; for
        // example, an interval of -2 is stored as 1.
        this.userInterval = Math.max(1, interval);
        this.userAdCount = Math.max(1, adCount);

        // 加载Feed广告
        baiduNativeManager.loadFeedAd(null, feedAdListener);
    }
    
    /**
     * 加载Feed广告
     */
    public void loadFeedAd(Activity activity, String adId, FrameLayout mFeedContainer, String location) {
        // mFeedContainer being non-null sends onNativeLoad down the container path, and list-mode
        // loads never clear it.
        this.mFeedContainer = mFeedContainer;
        this.location = location;
        this.adId = adId;
        this.activity = activity;

        // 创建百度广告管理器
        baiduNativeManager = new BaiduNativeManager(activity, adId);
        initListeners();
        
        baiduNativeManager.setAppSid(BaiduAdManagerHolder.getBaiduAppId());

        // 加载Feed广告
        baiduNativeManager.loadFeedAd(null, feedAdListener);
    }
    
    /**
     * 计算广告应该插入的位置
     * 第一个广告：firstIndex
     * 后续广告：按间隔计算（第一个广告位置 + (interval + 1) * n）
     */
    private int calculateAdPosition() {
        // Worked example with first index 10 and interval 3: ad 0 goes to 10, ad 1 to 10+1×4=14,
        // ad 2 to 18. Positions count the ads already inserted, so 3 normal items sit between ads.
        int firstAdPosition = this.firstIndex();
        int spacing = this.interval();
        
        int targetPosition;
        if (mCurrentAdIndex == 0) {
            // 第一个广告：使用首条位置
            targetPosition = firstAdPosition;
        } else {
            // 后续广告：首条位置 + (间隔 + 1) * n
            // 使用 interval + 1 确保广告之间至少有 interval 个普通 item
            int adPositionInterval = spacing + 1;
            // The result is capped at mData.size(), which makes the insert an append when the list
            // is shorter; mData must be non-null.
            targetPosition = firstAdPosition + (mCurrentAdIndex * adPositionInterval);
        }
        
        // 确保插入位置不超过列表大小
        return Math.min(targetPosition, mData.size());
    }
    /**
     * 创建广告item
     */
    private T createAdItem(TTFeedAd ttFeedAd) {
        // The first element serves as a template, so its runtime class needs a public no-arg
        // constructor. An empty list or a failed newInstance returns null.
        try {
            if (!mData.isEmpty()) {
                T firstItem = mData.get(0);
                T adItem = (T) firstItem.getClass().newInstance();
                adItem.setTTFeedAd(ttFeedAd);
                return adItem;
            }
        } catch (Exception e) {
            AdLog.e("ADConstant", "Error creating ad item: " + e.getMessage());
        }
        return null;
    }
    
    private int firstIndex() {
        // 优先使用用户设置的首条位置，未设置时使用默认值
        return userFirstIndex > 0 ? userFirstIndex : LIST_AD_FIRST_INDEX;
    }
    
    private void initListeners() {
        // 创建Feed广告监听器
        feedAdListener = new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onLpClosed() {
                AdLog.d("ADConstant", "===========baidu feed ad lp closed ad_Id:" + adId);
            }

            @Override
            public void onNativeFail(int i, String s, NativeResponse nativeResponse) {
                AdLog.d("ADConstant", "===========baidu feed ad native fail ad_Id:" + adId);
                // Every failure is reported with code 0 and a fixed message, not the SDK's code
                // and text.
                trackBaiduAdLoadFailEvent(adId, location, "native", 0, "baidu feed ad native fail");
                if (listener != null) {
                    listener.onLoadError(0, "baidu feed ad native fail");
                }
            }

            @Override
            public void onNativeLoad(List<NativeResponse> responses) {
                AdLog.d("ADConstant", "===========baidu feed ad native load success ad_Id:" + adId);
                // An empty or null response list returns without calling the listener at all.
                if (responses == null || responses.isEmpty()) {
                    AdLog.e("ADConstant", "baidu feed ad native: ad is null!");
                    return;
                }
                if (listener != null) {
                    listener.onAdLoad();
                }
                // Container mode keeps only the first response; list mode calls isReady(activity)
                // on each non-null response.
                if (mFeedContainer != null) {
                    nativeResponse = responses.get(0);
                    showFeedAd();
                } else {
                    for (NativeResponse response : responses) {
                        if (response != null) {
                            response.isReady(activity);
                        }
                    }
                }
            }

            @Override
            public void onNoAd(int i, String s, NativeResponse nativeResponse) {
                AdLog.d("ADConstant", "===========baidu feed no ad ad_Id:" + adId);
                trackBaiduAdLoadFailEvent(adId, location, "native", 0, "baidu feed ad no ad");
                if (listener != null) {
                    listener.onLoadError(0, "baidu feed ad no ad");
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                AdLog.d("ADConstant", "===========baidu feed ad video download fail ad_Id:" + adId);
                trackBaiduAdLoadFailEvent(adId, location, "native", 0, "baidu feed ad video download fail");
                if (listener != null) {
                    listener.onLoadError(0, "baidu feed ad video download fail");
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
                AdLog.d("ADConstant", "===========baidu feed ad video downlaod success ad_Id:" + adId);
            }
        };
        
        // 创建广告交互监听器
        adInteractionListener = new NativeResponse.AdInteractionListener() {
            @Override
            public void onAdClick() {
            }

            @Override
            public void onADExposureFailed(int reason) {
            }

            @Override
            public void onADExposed() {
            }

            @Override
            public void onADStatusChanged() {
            }

            @Override
            public void onAdUnionClick() {
            }
        };
    }
    
    /**
     * Like firstIndex, this treats 0 as unset and falls back to 3.
     */
    private int interval() {
        // 优先使用用户设置的间隔，未设置时使用默认值
        return userInterval > 0 ? userInterval : LIST_ITEM_COUNT;
    }

    private void showFeedAd() {
        AdStrategyManager.isInspectionBlocked();
    }
    
    /**
     * 更新列表，在指定位置插入广告
     */
    private void updateListView(TTFeedAd ttFeedAd) {
        // 检查 mData 是否有效
        if (mData == null || mData.isEmpty()) {
            // An empty list also stops here because createAdItem needs an element to use as a
            // template.
            AdLog.e("ADConstant", "mData is null or empty, cannot insert ad");
            return;
        }
        
        // 计算广告应该插入的位置
        int targetPosition = calculateAdPosition();
        
        // 确保插入位置不超过列表大小
        if (targetPosition <= mData.size()) {
            try {
                // 创建广告item
                T adItem = createAdItem(ttFeedAd);
                if (adItem != null) {
                    // A targetPosition equal to size appends at the end.
                    mData.add(targetPosition, adItem);
                    // The adapter is notified after the add, so its item count matches the list.
                    mAdapter.notifyItemInserted(targetPosition);
                    // The counter grows only on a successful insert, so a failed item leaves the
                    // next attempt aiming at the same slot.
                    mCurrentAdIndex++;  // 递增广告计数
                    AdLog.d("ADConstant", "Ad inserted at position: " + targetPosition);
                } else {
                    AdLog.e("ADConstant", "Failed to create ad item");
                }
            } catch (Exception e) {
                AdLog.e("ADConstant", "Error inserting ad: " + e.getMessage());
            }
        } else {
            AdLog.w("ADConstant", "Target position " + targetPosition +
                       " exceeds data size " + mData.size());
        }
    }

    @Override
    public void destoryAd() {
        AdLog.d("ADConstant", "======================FeedAd Destory======================");
        // Only the reference is dropped and no SDK method is called; the next list-mode load
        // builds a new manager.
        if (baiduNativeManager != null) {
            // 清空引用
            baiduNativeManager = null;
        }
    }
    
    /**
     * 获取当前已插入的广告数量
     */
    public int getCurrentAdCount() {
        // Counts inserts since the last list-mode load or resetAdIndex.
        return mCurrentAdIndex;
    }

    /**
     * 获取下一个广告应该插入的位置
     */
    public int getNextAdPosition() {
        // No side effects, but mData must already be set by a list-mode load.
        return calculateAdPosition();
    }

    /**
     * 重置广告索引
     */
    public void resetAdIndex() {
        // Ads already inserted stay in the list, so later positions are computed from the first
        // index over a list that still contains them.
        mCurrentAdIndex = 0;
        AdLog.d("ADConstant", "Ad index reset to 0");
    }

    /**
     * 设置监听器
     */
    public void setFeedAdListener(FeedAdManager.FeedAdListener listener) {
        // It can be set after a load, since the callbacks read this field when they fire.
        this.listener = listener;
    }
}
