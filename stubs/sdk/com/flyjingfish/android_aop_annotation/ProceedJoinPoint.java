// Stand-in for the android-aop 2.x annotation API (io.github.FlyJingFish.AndroidAop; only 1.3.1 is served and it lacks this API): only the members the app calls.
package com.flyjingfish.android_aop_annotation;

public interface ProceedJoinPoint {
    /** The object whose annotated method was called. */
    Object getTarget();

    /** The arguments of the call. */
    Object[] getArgs();

    /** Runs the next aspect, or the original method body after the last one. */
    Object proceed() throws Throwable;

    Object proceed(Object... args) throws Throwable;
}
