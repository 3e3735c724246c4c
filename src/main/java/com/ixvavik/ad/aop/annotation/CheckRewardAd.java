package com.ixvavik.ad.aop.annotation;

import com.flyjingfish.android_aop_annotation.anno.AndroidAopPointCut;
import com.ixvavik.ad.aop.aspect.RewardAdAspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 奖励广告检查注解
 * 用于需要奖励广告的方法
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@AndroidAopPointCut(RewardAdAspect.class)
public @interface CheckRewardAd {
    // 奖励位置标识
    String location();
    // 对应的插屏位置（可选）
    String interstitialLocation() default "";
}
