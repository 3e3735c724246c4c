package com.zenlenia.kjqsy.utils

import android.view.View

/** Sets a click listener that ignores clicks within [interval] ms of the last accepted one. */
fun View.setOnDebouncedClickListener(interval: Long = 500, action: () -> Unit) {
    setOnClickListener(DebounceClickListener(interval, action))
}
