/*
 * Offers an interstitial ad before a method marked with CheckInterstitialAd runs, without waiting
 * for that ad. The annotation value names the placement. Targets that are neither an Activity nor
 * a Fragment with an Activity skip the check, and in every case the original method runs and
 * returns its own result.
 */
package com.ixvavik.ad.aop.aspect;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.flyjingfish.android_aop_annotation.ProceedJoinPoint;
import com.flyjingfish.android_aop_annotation.base.BasePointCut;
import com.ixvavik.ad.aop.annotation.CheckInterstitialAd;
import com.ixvavik.ad.aop.manager.AdManager;
import com.ixvavik.ad.utils.AdLog;

/**
 * 插屏广告检查切面
 * 拦截Activity/Fragment的方法，检查并展示插屏广告
 */
public class InterstitialAdAspect implements BasePointCut<CheckInterstitialAd> {

    @Override
    public Object invoke(ProceedJoinPoint point, CheckInterstitialAd annotation) {
        try {
            Object target = point.getTarget();
            Activity activity = null;
            
            // 尝试获取Activity上下文
            if (target instanceof Activity) {
                activity = (Activity) target;
            } else if (target instanceof Fragment) {
                activity = ((Fragment) target).getActivity();
            }
            
            if (activity != null) {
                String location = annotation.value();
                // No callback is passed, so nothing here learns whether an ad appeared; the body
                // goes ahead as soon as the check call returns.
                AdLog.d("InterstitialAdAspect", "Check Interstitial Ad for: " + location);
                
                // 调用广告检查逻辑，不传回调
                AdManager.checkAndShowInterstitial(activity, location, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 执行原方法
        try {
            return point.proceed();
        } catch (Throwable e) {
            // Unchecked throwables pass through unchanged. Checked ones are wrapped in
            // RuntimeException because invoke declares no exceptions.
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            if (e instanceof Error) throw (Error) e;
            throw new RuntimeException(e);
        }
    }
}
