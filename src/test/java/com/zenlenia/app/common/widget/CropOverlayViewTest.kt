/*
 * Checks how CropOverlayView maps a frame dragged in view pixels to a rectangle in picture pixels.
 * The view is measured and laid out at exactly 1000x800, and drag sends a down, a move and an up.
 * getCropRect then takes off the letterbox offset, divides by the fit-centre scale and cuts the
 * result to the picture.
 */
package com.zenlenia.app.common.widget

import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The frame the user drags in view pixels, read back in pixels of a picture shown fitted and centred. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CropOverlayViewTest {

    /**
     * Exact measure specs fix the view size that every expected number below rests on.
     */
    private val view = CropOverlayView(RuntimeEnvironment.getApplication()).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 800)
    }

    private fun drag(fromX: Float, fromY: Float, toX: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        for ((action, x, y) in listOf(Triple(MotionEvent.ACTION_DOWN, fromX, fromY),
                Triple(MotionEvent.ACTION_MOVE, toX, toY), Triple(MotionEvent.ACTION_UP, toX, toY))) {
            // All three events share one time stamp and meta state 0; the view sees a single drag
            // from the first point to the second.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        }
    }

    @Test
    fun movedFrameMapsToImagePixelsThroughTheFitCentreScale() {
        var reported: List<Float>? = null
        view.setOnCropRectChanged { x, y, w, h -> reported = listOf(x, y, w, h) }
        // The first frame is (250,300)-(750,500); dragging its middle moves it by (-100,-100).
        drag(500f, 400f, 400f, 300f)
        // The callback gives left, top, width and height in view pixels: 250-100, 300-100, and the
        // unchanged 500x200 size.
        assertEquals(listOf(150f, 200f, 500f, 200f), reported)
        // A 2000x1000 picture in 1000x800 is shown at scale 0.5, 1000x500, 150 px from the top.
        val r = view.getCropRect(2000, 1000)
        // Worked out: left 150/0.5 = 300, top (200-150)/0.5 = 100, right (150+500)/0.5 = 1300,
        // bottom (400-150)/0.5 = 500.
        assertEquals(listOf(300f, 100f, 1300f, 500f), listOf(r.left, r.top, r.right, r.bottom))
    }

    @Test
    fun frameOutsideThePictureIsCutToThePicture() {
        // Dragging the left-top corner to the view's corner takes in the band above the picture.
        drag(250f, 300f, 0f, 0f)
        val r = view.getCropRect(2000, 1000)
        // The frame is now (0,0)-(750,500). Top (0-150)/0.5 is cut to 0, right 750/0.5 = 1500,
        // bottom (500-150)/0.5 = 700.
        assertEquals(listOf(0f, 0f, 1500f, 700f), listOf(r.left, r.top, r.right, r.bottom))
        // A portrait picture (500x1000 at scale 0.8, 400x800, 300 px from the left) cuts both sides.
        val p = view.getCropRect(500, 1000)
        // Left (0-300)/0.8 is cut to 0, right (750-300)/0.8 = 562.5 is cut to the width 500,
        // bottom 500/0.8 = 625.
        assertEquals(listOf(0f, 0f, 500f, 625f), listOf(p.left, p.top, p.right, p.bottom))
    }
}
