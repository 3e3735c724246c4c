/*
 * Polling and debounce helpers shared by the activity tests in this package.
 */
package com.zenlenia.kjqsy.ui.activity

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** Runs the main looper until [done] holds (network calls finish on other threads), 15 s at most. */
fun waitUntil(done: () -> Boolean) {
    val end = System.nanoTime() + 15_000_000_000L
    while (!done()) {
        check(System.nanoTime() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Lets the next debounced click through (DebounceClickListener reads the wall clock: 500 ms). */
fun nextClick() {
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
    // The real sleep covers the wall-clock debounce, which the advanced system clock alone does
    // not pass.
    Thread.sleep(550)
}
