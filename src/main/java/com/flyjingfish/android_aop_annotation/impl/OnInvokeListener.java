package com.flyjingfish.android_aop_annotation.impl;

import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;

@Metadata(d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\b\u00e0\u0080\u0001\u0018\u00002\u00020\u0001J\n\u0010\u0002\u001a\u0004\u0018\u00010\u0001H&\u00a8\u0006\u0003"}, d2 = {"Lcom/flyjingfish/android_aop_annotation/impl/OnInvokeListener;", "", "onInvoke", "android-aop-annotation"}, k = 1, mv = {1, 9, 0}, xi = 48)
public interface OnInvokeListener {
    @Nullable
    Object onInvoke() throws Throwable;
}
