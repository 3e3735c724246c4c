/*
 * Registered as Application.ActivityLifecycleCallbacks, it forwards every lifecycle call to the
 * BehaviorTracker singleton in the order Android delivers them. Only onActivityStopped is
 * filtered: the started set records Activities that reached onActivityStarted while this tracker
 * was registered, and a stop is forwarded only when its start was.
 */
package app.inspection;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import tracking.BehaviorTracker;

/**
 * 把 Activity 生命周期转给 BehaviorTracker。SDK 可能在某个 Activity 已启动后才注册，
 * 该 Activity 的 onStop 不转发，前台计数才不会错位。
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Backed by a WeakHashMap, so the set keeps no Activity alive; an Activity destroyed without a
     * stop drops out once it is collected.
     */
    private final Set<Activity> started = Collections.newSetFromMap(new WeakHashMap<>());

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { BehaviorTracker.getInstance().onActivityCreated(activity, savedInstanceState); }
    @Override public void onActivityStarted(Activity activity) { started.add(activity); BehaviorTracker.getInstance().onActivityStarted(activity); }
    @Override public void onActivityResumed(Activity activity) { BehaviorTracker.getInstance().onActivityResumed(activity); }
    @Override public void onActivityPaused(Activity activity) { BehaviorTracker.getInstance().onActivityPaused(activity); }
    @Override public void onActivityStopped(Activity activity) { if (started.remove(activity)) BehaviorTracker.getInstance().onActivityStopped(activity); }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { BehaviorTracker.getInstance().onActivitySaveInstanceState(activity, outState); }
    @Override public void onActivityDestroyed(Activity activity) { BehaviorTracker.getInstance().onActivityDestroyed(activity); }
}
