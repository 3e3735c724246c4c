// Stand-in for the android-aop 2.x annotation API (io.github.FlyJingFish.AndroidAop; only 1.3.1 is served and it lacks this API): only the members the app calls.
package com.flyjingfish.android_aop_annotation.base;

import com.flyjingfish.android_aop_annotation.ProceedJoinPoint;

import java.lang.annotation.Annotation;

public interface BasePointCut<T extends Annotation> {
    Object invoke(ProceedJoinPoint joinPoint, T anno);
}
