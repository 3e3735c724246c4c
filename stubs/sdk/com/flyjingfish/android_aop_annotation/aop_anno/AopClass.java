// Stand-in for the android-aop 2.x annotation API (io.github.FlyJingFish.AndroidAop; only 1.3.1 is served and it lacks this API): only the members the app calls.
// Marks a generated pointcut creator (*$$AndroidAopClass).
package com.flyjingfish.android_aop_annotation.aop_anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AopClass {
}
