/*
 * Registers the pointcut for methods marked with InitAdSDK. The AOP library finds this class by
 * its AopClass marker and calls newInstance to obtain the wrapping aspect.
 */
package com.ixvavik.ad.aop.aspect;

import com.flyjingfish.android_aop_annotation.aop_anno.AopClass;
import com.flyjingfish.android_aop_annotation.aop_anno.AopPointCut;
import com.flyjingfish.android_aop_annotation.base.BasePointCut;
import com.flyjingfish.android_aop_annotation.base.BasePointCutCreator;

@AopClass
public final class InitAdSDK$$AndroidAopClass implements BasePointCutCreator {
    @Override
    @AopPointCut(
            pointCutClassName = "com.ixvavik.ad.aop.aspect.InitAdSDKAspect",
            value = "@com.ixvavik.ad.aop.annotation.InitAdSDK"
    )
    public final BasePointCut<?> newInstance() {
        // Each call builds a new InitAdSDKAspect; that aspect keeps no instance state.
        return new InitAdSDKAspect();
    }
}
