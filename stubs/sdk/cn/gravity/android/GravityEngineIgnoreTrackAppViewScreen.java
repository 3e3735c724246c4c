// Stand-in for the gravity-engine analytics SDK's annotation that keeps an activity out of the
// automatic page-view events (cn.gravity.android; the SDK is not served by any Maven repository).
package cn.gravity.android;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GravityEngineIgnoreTrackAppViewScreen {}
