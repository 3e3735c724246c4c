/*
 * Replaces a method marked with InjectFeedAd that fills a RecyclerView list, inserting feed ads
 * into that list instead of running the method body. It collects the Activity, adapter and backing
 * list from the arguments, falling back to the target for the Activity. It then removes earlier ad
 * entries from the list and checks the ad strategy for the location. When the strategy allows it,
 * a FeedAdManager loads ads into the list and is registered with the lifecycle registry. The
 * original method runs only when one of the three inputs is missing.
 */
package com.ixvavik.ad.aop.aspect;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.flyjingfish.android_aop_annotation.ProceedJoinPoint;
import com.flyjingfish.android_aop_annotation.base.BasePointCut;
import com.ixvavik.ad.aop.annotation.InjectFeedAd;
import com.ixvavik.ad.gromore.bean.HasTTFeedAd;
import com.ixvavik.ad.gromore.manager.AdLifecycleRegistry;
import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.ad.gromore.manager.FeedAdManager;
import com.ixvavik.ad.utils.AdLog;

import java.util.Iterator;
import java.util.List;

/**
 * Feed广告注入切面
 * 拦截@InjectFeedAd注解的方法，向列表数据中注入Feed广告
 */
public class InjectFeedAdAspect implements BasePointCut<InjectFeedAd> {
    
    private static final String TAG = "InjectFeedAdAspect";

    @Override
    public Object invoke(ProceedJoinPoint point, InjectFeedAd injectFeedAd) {
        String location = injectFeedAd.location();
        AdLog.d(TAG, "InjectFeedAd拦截: location=" + location);

        // 从方法参数中获取Activity、Adapter和data
        Activity activity = null;
        RecyclerView.Adapter<?> adapter = null;
        List<Object> dataList = null;
        
        Object[] args = point.getArgs();
        if (args != null) {
            // Only the first argument of each kind is kept. For example, with two List parameters,
            // the earlier one is the list that receives the ads.
            for (Object arg : args) {
                if (arg instanceof Activity && activity == null) {
                    activity = (Activity) arg;
                } else if (arg instanceof RecyclerView.Adapter && adapter == null) {
                    adapter = (RecyclerView.Adapter<?>) arg;
                } else if (arg instanceof List && dataList == null) {
                    dataList = (List<Object>) arg;
                }
            }
        }

        if (activity == null) {
            // 尝试从 target 获取 Activity
            Object target = point.getTarget();
            if (target instanceof Activity) {
                activity = (Activity) target;
            } else if (target instanceof Fragment) {
                activity = ((Fragment) target).getActivity();
            }
        }

        // Without all three inputs nothing can be injected. The method then runs unchanged, and
        // any exception it throws becomes a null result.
        if (activity == null || adapter == null || dataList == null) {
            AdLog.w(TAG, "参数不完整，跳过广告注入: activity=" + (activity != null) + 
                    ", adapter=" + (adapter != null) + ", data=" + (dataList != null));
            // 直接执行原方法，不做任何修改
            try {
                return point.proceed();
            } catch (Throwable e) {
                return null;
            }
        }

        // 先清理列表中残留的广告数据
        Iterator<Object> iterator = dataList.iterator();
        // Only entries that hold a non-null ad are removed. Without this step, calling the method
        // again on the same list would leave older ads next to the new ones. The list must support
        // Iterator.remove.
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj instanceof HasTTFeedAd && ((HasTTFeedAd) obj).getTTFeedAd() != null) {
                iterator.remove();
            }
        }

        // 获取策略管理器
        AdStrategyManager strategyManager = AdStrategyManager.get(activity);

        // 检查是否允许展示该广告位
        if (!strategyManager.isAdEnabled() || !strategyManager.canShowFeed(location)) {
            AdLog.d(TAG, "策略校验失败，跳过广告注入: location=" + location);
            // 虽然不展示广告，但残留已清理，更新UI
            adapter.notifyDataSetChanged();
            return null;
        }

        // 获取广告位配置
        String adId = strategyManager.getFeedAdId(location);
        // These placement values go to FeedAdManager unchanged, and it decides where the ads land.
        int firstIndex = strategyManager.getFeedFirstIndex(location);
        int interval = strategyManager.getFeedInterval(location);
        int adCount = strategyManager.getFeedAdCount(location);

        // A null or empty id stops injection after the cleanup, and the adapter is refreshed
        // again.
        if (adId == null || adId.isEmpty()) {
            AdLog.w(TAG, "未找到广告位ID: location=" + location);
            adapter.notifyDataSetChanged();
            return null;
        }

        AdLog.d(TAG, "开始加载列表Feed广告: location=" + location + 
                ", adId=" + adId + 
                ", firstIndex=" + firstIndex +
                ", interval=" + interval +
                ", adCount=" + adCount);

        // 使用 FeedAdManager 加载广告
        FeedAdManager feedAdManager = new FeedAdManager<>();
        // A new manager is made for each call and given the caller's own list, adapter and
        // placement values. The method body never runs on this path, so any work it did beyond
        // filling the list is skipped.
        feedAdManager.loadFeedAd(activity, adapter, dataList, adId, firstIndex, interval, adCount, location);

        // 注册到生命周期管理器
        AdLifecycleRegistry.register(feedAdManager);

        // 返回 null，不再执行原方法
        return null;
    }
}
