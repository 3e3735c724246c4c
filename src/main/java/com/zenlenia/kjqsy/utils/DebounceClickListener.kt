/*
 * Wraps a click action so that clicks arriving within intervalMillis (500 ms by default) of the
 * last accepted click are dropped. Every click, accepted or not, is still reported to
 * GravityEngineAutoTrackHelper.
 */
package com.zenlenia.kjqsy.utils

import android.view.View
import cn.gravity.android.aop.GravityEngineAutoTrackHelper

class DebounceClickListener(
    private val intervalMillis: Long = 500,
    private val action: () -> Unit
) : View.OnClickListener {

    /**
     * Starts at 0, so the first click always passes.
     */
    private var lastClickTime = 0L

    // Ignores clicks that arrive within intervalMillis of the last accepted one
    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime >= intervalMillis) {
            lastClickTime = currentTime
            action()
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(v, "")
    }
}
