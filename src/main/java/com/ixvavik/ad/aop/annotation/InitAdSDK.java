package com.ixvavik.ad.aop.annotation;

import com.flyjingfish.android_aop_annotation.anno.AndroidAopPointCut;
import com.ixvavik.ad.aop.aspect.InitAdSDKAspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 广告SDK初始化注解
 * 用于 Activity/Fragment 的方法
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@AndroidAopPointCut(InitAdSDKAspect.class)
public @interface InitAdSDK {
}
