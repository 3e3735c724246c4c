/*
 * Puts a reward ad in front of a method marked with CheckRewardAd. The body runs directly when the
 * target yields no Activity, when the first Boolean argument is true, or when AdManager decides no
 * reward ad is needed. Otherwise AdManager.handleRewardAdFlow takes over with a callback and a
 * Runnable that runs the body on the main thread, and invoke returns null. The proceeded flag
 * stops the error handler from running the body a second time.
 */
package com.ixvavik.ad.aop.aspect;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.flyjingfish.android_aop_annotation.ProceedJoinPoint;
import com.flyjingfish.android_aop_annotation.base.BasePointCut;
import com.ixvavik.ad.aop.annotation.CheckRewardAd;
import com.ixvavik.ad.aop.callback.RewardAdCallback;
import com.ixvavik.ad.aop.manager.AdManager;
import com.ixvavik.ad.utils.AdLog;

/**
 * 奖励广告切面
 * 核心功能：根据策略管理器判断是否需要展示激励广告，并在回调中执行原方法
 */
public class RewardAdAspect implements BasePointCut<CheckRewardAd> {
    
    private static final String TAG = "RewardAdAspect";

    @Override
    public Object invoke(ProceedJoinPoint point, CheckRewardAd annotation) {
        // Set just before each direct proceed, so an exception from the body itself is not retried
        // by the catch block.
        boolean proceeded = false;
        try {
            Log.e(TAG, "===== RewardAdAspect invoke 被调用 =====");
            AdLog.d(TAG, "RewardAdAspect拦截成功");
            Object target = point.getTarget();
            Activity activity = null;

            // 获取Activity上下文
            if (target instanceof Activity) {
                activity = (Activity) target;
            } else if (target instanceof Fragment) {
                activity = ((Fragment) target).getActivity();
            }

            if (activity == null) {
                proceeded = true;
                return point.proceed();
            }

            String location = annotation.location();
            String interstitialLocation = annotation.interstitialLocation();

            AdLog.d(TAG, "RewardAdAspect拦截成功,location= " + location);

            // 参数中第一个Boolean为true时，跳过奖励广告
            Object[] args = point.getArgs();
            if (args != null) {
                // Only the first Boolean argument counts: true skips the ad, and false ends the
                // scan. For example, arguments (false, true) still go on to the strategy check.
                for (Object arg : args) {
                    if (arg instanceof Boolean) {
                        if ((Boolean) arg) {
                            AdLog.d(TAG, "通过前置检查，跳过激励广告: location=" + location);
                            proceeded = true;
                            return point.proceed();
                        }
                        break;
                    }
                }
            }

            // 步骤1: 判断是否需要展示激励广告（使用AdManager中的方法）
            if (!AdManager.shouldShowRewardAd(activity, location)) {
                AdLog.d(TAG, "广告策略判定无需激励广告: location=" + location);
                proceeded = true;
                return point.proceed();
            }

            AdLog.d(TAG, "需要展示激励广告: location=" + location);

            // 步骤2: 使用AdManager中的激励广告流程处理逻辑
            final Activity finalActivity = activity;
            final ProceedJoinPoint finalPoint = point;
            
            // 定义原方法执行逻辑
            Runnable proceedAction = () -> runOnMainThread(() -> {
                try {
                    finalPoint.proceed();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            });

            // 获取业务自定义回调（如果当前类实现了 RewardAdCallback 接口）
            RewardAdCallback customCallback = null;
            // A target that implements RewardAdCallback handles the ad events itself; any other
            // target gets the manager's default callback.
            if (target instanceof RewardAdCallback) {
                customCallback = (RewardAdCallback) target;
            } else {
                // 未实现回调接口，使用默认回调
                customCallback = AdManager.getDefaultRewardAdCallback();
            }

            // 使用AdManager中统一的激励广告流程处理
            AdManager.handleRewardAdFlow(
                    finalActivity,
                    location,
                    interstitialLocation,
                    customCallback,
                    proceedAction
            );

            // On this path the caller receives null, not the method's result.
            return null; // 返回null因为原方法将在回调中执行

        } catch (Throwable e) {
            e.printStackTrace();
            // The body has already been started, so its failure is printed and null is returned
            // instead of running it twice.
            if (proceeded) {
                return null;
            }
            // The failure happened during setup, before any proceed, so the body still runs
            // exactly once.
            try {
                return point.proceed();
            } catch (Throwable e2) {
                e2.printStackTrace();
                return null;
            }
        }
    }

    private static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable executes inline; from any other thread it is posted to
        // the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

}
