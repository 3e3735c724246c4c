/*
 * Callback returning a possibly null result; may throw any Throwable.
 */
package com.flyjingfish.android_aop_annotation.impl;

import org.jetbrains.annotations.Nullable;

public interface OnInvokeListener {
    @Nullable
    Object onInvoke() throws Throwable;
}
