/*
 * Delays a method marked with InitAdSDK until the ad SDK has finished starting up. When the target
 * is an Activity, or a Fragment attached to one, invoke starts initialization and returns null at
 * once. The original body runs later on the main thread from either the success callback or the
 * failure callback. Any other target, or an exception thrown during setup, makes the method run
 * immediately instead.
 */
package com.ixvavik.ad.aop.aspect;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.flyjingfish.android_aop_annotation.ProceedJoinPoint;
import com.flyjingfish.android_aop_annotation.base.BasePointCut;
import com.ixvavik.ad.aop.annotation.InitAdSDK;
import com.ixvavik.ad.aop.manager.AdManager;
import com.ixvavik.ad.utils.AdLog;

/**
 * 广告SDK初始化切面
 * 在原方法执行前完成广告SDK初始化
 */
public class InitAdSDKAspect implements BasePointCut<InitAdSDK> {
    
    private static final String TAG = "InitAdSDKAspect";

    @Override
    public Object invoke(ProceedJoinPoint joinPoint, InitAdSDK annotation) {
        try {
            Object target = joinPoint.getTarget();
            Activity activity = null;
            
            // 尝试获取Activity上下文
            if (target instanceof Activity) {
                activity = (Activity) target;
            } else if (target instanceof Fragment) {
                // getActivity gives null for a detached Fragment, and that case falls through to
                // the direct proceed further down.
                activity = ((Fragment) target).getActivity();
            }
            
            // On this path the caller gets null instead of the method's return value, so only
            // methods whose result is ignored suit this annotation.
            if (activity != null) {
                AdLog.d(TAG, ">>> AOP拦截生效: @InitAdSDK on " + target.getClass().getSimpleName());
                
                // 初始化广告SDK，在初始化完成后执行原方法
                AdManager.initAdSDK(activity, new AdManager.InitCallback() {
                    @Override
                    public void onInitComplete() {
                        AdLog.d(TAG, "广告SDK初始化完成，执行原方法");
                        // Whatever thread the callback arrives on, the body is moved onto the main
                        // looper, so UI work inside it stays on the UI thread.
                        runOnMainThread(() -> {
                            try {
                                joinPoint.proceed();
                            } catch (Throwable e) {
                                // invoke has already returned by this point, so nobody is left to
                                // receive the exception; it is printed and dropped.
                                e.printStackTrace();
                            }
                        });
                    }
                    
                    @Override
                    public void onInitFailed(String error) {
                        AdLog.w(TAG, "广告SDK初始化失败: " + error + "，继续执行原方法");
                        // 初始化失败也继续执行原方法
                        runOnMainThread(() -> {
                            try {
                                // Failure still runs the body once, so the screen carries on
                                // without ads.
                                joinPoint.proceed();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        });
                    }
                });
                
                // 返回 null，因为原方法将在初始化完成后执行
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when no Activity was found or setup threw. The method runs synchronously, and
        // any exception it throws is printed and turned into a null result.
        try {
            return joinPoint.proceed();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 在主线程执行任务
     */
    private static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable executes inline, so a synchronous callback runs the body
        // before initAdSDK returns. From any other thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
