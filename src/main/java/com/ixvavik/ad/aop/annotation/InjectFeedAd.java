package com.ixvavik.ad.aop.annotation;

import com.flyjingfish.android_aop_annotation.anno.AndroidAopPointCut;
import com.ixvavik.ad.aop.aspect.InjectFeedAdAspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Feed广告注入注解
 * 自动向列表数据中注入Feed广告
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@AndroidAopPointCut(InjectFeedAdAspect.class)
public @interface InjectFeedAd {
    /**
     * 广告位标识
     */
    String location();
}
