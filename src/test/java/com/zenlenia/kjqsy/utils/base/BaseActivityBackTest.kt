/*
 * Builds two minimal BaseActivity subclasses, each with an empty FrameLayout as its binding, to
 * check the base class's setup hooks and back handling. PlainScreen records the order in which
 * initViews, initData and initListeners run. OfferingScreen overrides requestBackNavigation to
 * swallow the first back and pass the second one to super. Back is sent through
 * onBackPressedDispatcher, so the tests show that system back reaches requestBackNavigation.
 */
package com.zenlenia.kjqsy.utils.base

import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** System back and the screens' own back buttons take the one path, requestBackNavigation. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BaseActivityBackTest {

    class PlainScreen : BaseActivity<ViewBinding>() {
        var hooks = ""
        override fun createBinding(): ViewBinding {
            val root = FrameLayout(this)
            // ViewBinding has the single method getRoot, so a lambda returning the FrameLayout is
            // a complete binding.
            return ViewBinding { root }
        }
        override fun initViews() { hooks += "views," }
        override fun initData() { hooks += "data," }
        override fun initListeners() { hooks += "listeners" }
    }

    /** Like VipActivity: back first offers something, then lets the next back through. */
    class OfferingScreen : BaseActivity<ViewBinding>() {
        var offers = 0
        override fun createBinding(): ViewBinding {
            val root = FrameLayout(this)
            return ViewBinding { root }
        }
        override fun requestBackNavigation() {
            if (offers == 0) {
                offers++
                resetBackHandled()
            } else {
                super.requestBackNavigation()
            }
        }
    }

    @Test
    fun systemBackFinishesAPlainScreenAfterItsHooksRanInOrder() {
        val screen = Robolectric.buildActivity(PlainScreen::class.java).setup().get()
        // setup has run create, so all three hooks ran, in this order, before the test receives
        // the screen.
        assertEquals("views,data,listeners", screen.hooks)
        screen.onBackPressedDispatcher.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun systemBackGoesThroughTheScreensOverride() {
        val screen = Robolectric.buildActivity(OfferingScreen::class.java).setup().get()
        screen.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, screen.offers)
        // The first press only counted an offer, and the screen is still open.
        assertFalse(screen.isFinishing)
        screen.onBackPressedDispatcher.onBackPressed()
        assertTrue(screen.isFinishing)
    }
}
