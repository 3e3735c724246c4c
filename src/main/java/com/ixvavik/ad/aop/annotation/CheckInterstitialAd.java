package com.ixvavik.ad.aop.annotation;

import com.flyjingfish.android_aop_annotation.anno.AndroidAopPointCut;
import com.ixvavik.ad.aop.aspect.InterstitialAdAspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 插屏广告检查注解
 * 用于 Activity/Fragment 的方法
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@AndroidAopPointCut(InterstitialAdAspect.class)
public @interface CheckInterstitialAd {
    // 位置标识
    String value();
}
