// Stand-in for the android-aop 2.x annotation API (io.github.FlyJingFish.AndroidAop; only 1.3.1 is served and it lacks this API): only the members the app calls.
// Kept at run time here (the library keeps it in the class file only) so the stand-in weaving
// (AndroidAopJoinPoint) can go from a method's annotation to its aspect.
package com.flyjingfish.android_aop_annotation.anno;

import com.flyjingfish.android_aop_annotation.base.BasePointCut;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AndroidAopPointCut {
    Class<? extends BasePointCut<?>> value();
}
