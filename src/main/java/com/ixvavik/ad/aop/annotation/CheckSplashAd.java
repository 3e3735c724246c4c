package com.ixvavik.ad.aop.annotation;

import com.flyjingfish.android_aop_annotation.anno.AndroidAopPointCut;
import com.ixvavik.ad.aop.aspect.SplashAdAspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 开屏广告检查注解
 * 用于 Activity/Fragment 的方法
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@AndroidAopPointCut(SplashAdAspect.class)
public @interface CheckSplashAd {
    // 广告容器View的ID名称（用于展示开屏广告）
    String containerId();
}
