/*
 * Checks ImageDownloadHelper.buildFileName and PermissionUtils.isLegacySaveToGallery. The SDK
 * level is forced by writing Build.VERSION.SDK_INT through reflection. restoreSdk writes back the
 * value saved when the test instance was built, so later tests see the runner's own level.
 */
package com.zenlenia.kjqsy.utils

import android.app.Application
import android.os.Build
import com.zenlenia.app.common.widget.SaveDestination
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/**
 * File naming for downloads and the legacy-gallery rule (only a gallery save below Q asks for the
 * storage permission).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageRulesTest {

    private val sdk = Build.VERSION.SDK_INT

    @After
    fun restoreSdk() = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)

    @Test
    fun fileNameKeepsHanLettersDigitsAndStampsAJpg() {
        // Each run of other characters between kept runs becomes one underscore, and a trailing
        // one is dropped. A numeric stamp and .jpg follow, giving Hi_there_海报_ plus digits.
        assertTrue(ImageDownloadHelper.buildFileName("Hi, there! 海报").matches(Regex("Hi_there_海报_\\d+\\.jpg")))
        // When nothing is kept, image becomes the base name.
        assertTrue(ImageDownloadHelper.buildFileName("?!").matches(Regex("image_\\d+\\.jpg")))
        // A 50-letter title is cut to 36 characters, followed by one underscore, a 13-digit stamp
        // and .jpg: 36 + 1 + 13 + 4 = 54.
        assertEquals(36 + 1 + 13 + 4, ImageDownloadHelper.buildFileName("a".repeat(50)).length)
    }

    @Test
    fun onlyAGallerySaveBelowQIsLegacy() {
        // This assertion runs at the runner's default level, which must therefore be Q or above
        // for a gallery save to be non-legacy.
        assertFalse(PermissionUtils.isLegacySaveToGallery(SaveDestination.SAVE_TO_GALLERY))
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.P)
        assertTrue(PermissionUtils.isLegacySaveToGallery(SaveDestination.SAVE_TO_GALLERY))
        // A save to the phone is not legacy even at P.
        assertFalse(PermissionUtils.isLegacySaveToGallery(SaveDestination.SAVE_TO_PHONE))
    }
}
