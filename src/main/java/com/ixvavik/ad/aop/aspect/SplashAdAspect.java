/*
 * Holds back a method marked with CheckSplashAd until a splash ad has finished. It treats the
 * annotation's containerId as a view id name in the app package, finds that ViewGroup in the
 * Activity and passes it to AdManager.checkAndShowSplash. The body then runs from the close, error
 * or no-ad callback, while invoke returns null right away. Without an Activity or a container, or
 * after an exception during setup, the method runs directly and returns its own result.
 */
package com.ixvavik.ad.aop.aspect;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.flyjingfish.android_aop_annotation.ProceedJoinPoint;
import com.flyjingfish.android_aop_annotation.base.BasePointCut;
import com.ixvavik.ad.aop.annotation.CheckSplashAd;
import com.ixvavik.ad.aop.manager.AdManager;
import com.ixvavik.ad.utils.AdLog;

/**
 * 开屏广告检查切面
 * 拦截Activity/Fragment的方法，检查并展示开屏广告
 */
public class SplashAdAspect implements BasePointCut<CheckSplashAd> {
    
    private static final String TAG = "SplashAdAspect";

    @Override
    public Object invoke(ProceedJoinPoint joinPoint, CheckSplashAd annotation) {
        try {
            Object target = joinPoint.getTarget();
            Activity activity = null;
            
            // 尝试获取Activity上下文
            if (target instanceof Activity) {
                activity = (Activity) target;
            } else if (target instanceof Fragment) {
                activity = ((Fragment) target).getActivity();
            }
            
            if (activity != null) {
                AdLog.d(TAG, ">>> AOP拦截生效: @CheckSplashAd on " + target.getClass().getSimpleName());
                
                // 获取广告容器View - 支持传入 ID 名称字符串
                String containerIdName = annotation.containerId();
                // The name is resolved at run time against the Activity's package, and the result
                // is 0 when no id of that name exists. For example, a containerId with no matching
                // id resource gives resId 0.
                int resId = activity.getResources().getIdentifier(
                        containerIdName, "id", activity.getPackageName());
                // An id of 0 is not looked up at all. A view that is found but is not a ViewGroup
                // throws ClassCastException, which the outer catch turns into a direct proceed.
                ViewGroup container = resId != 0 ? (ViewGroup) activity.findViewById(resId) : null;
                
                // The view can be missing from the current layout, for example before
                // setContentView has run. The method then runs without an ad.
                if (container == null) {
                    AdLog.w(TAG, "找不到广告容器View, containerIdName=" + containerIdName 
                            + ", resolvedId=" + resId 
                            + ", packageName=" + activity.getPackageName());
                    try {
                        return joinPoint.proceed();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                
                // 内部类中使用的 joinPoint 引用
                final ProceedJoinPoint finalJoinPoint = joinPoint;
                
                AdLog.d(TAG, "开始加载开屏广告");
                // The body runs from each of onAdClose, onError and onNoAd, so it runs once for
                // every one of those callbacks that fires; onAdShow only logs.
                AdManager.checkAndShowSplash(activity, container, new AdManager.SplashCallback() {
                    @Override
                    public void onAdShow() {
                        AdLog.d(TAG, "开屏广告展示成功");
                    }

                    @Override
                    public void onAdClose() {
                        AdLog.d(TAG, "开屏广告关闭，执行原方法");
                        // 广告关闭后继续执行原方法
                        try {
                            // Unlike the direct path, exceptions here are printed and dropped,
                            // because invoke has already returned.
                            finalJoinPoint.proceed();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        AdLog.w(TAG, "开屏广告加载失败: code=" + code + ", msg=" + msg);
                        // 加载失败也继续执行原方法
                        try {
                            finalJoinPoint.proceed();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    
                    @Override
                    public void onNoAd() {
                        AdLog.d(TAG, "无可展示的广告，执行原方法");
                        // 无广告时直接继续执行原方法
                        try {
                            finalJoinPoint.proceed();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
                
                // 返回 null，因为原方法将在广告回调中执行
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 如果不是Activity或发生异常，直接执行原方法
        try {
            return joinPoint.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }
}
