/*
 * Holds one RectF in view pixels that touch events reshape and onDraw paints over a dark shade;
 * every change goes to the optional listener in view pixels, while getCropRect maps the same rect
 * into picture pixels on demand. onSizeChanged resets the rect, so the frame starts over whenever
 * the view is resized.
 */
package com.zenlenia.app.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.min

/**
 * The frame laid over the picture on the confirm screen: the user drags it onto the watermark
 * (inside the frame moves it, near a corner resizes it). The frame is kept in view pixels;
 * getCropRect gives it in pixels of the picture, which the PhotoView below shows fitted and
 * centred (FIT_CENTER).
 */
class CropOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    /**
     * Both scale with density: at 2.75, touchSlop reaches 66 px around each corner and minSize
     * keeps each side at least 88 px.
     */
    private val touchSlop = 24 * density
    private val minSize = 32 * density
    private val rect = RectF()
    private var onCropRectChanged: ((Float, Float, Float, Float) -> Unit)? = null

    /** -1 none, 0..3 the corner being dragged (left-top, right-top, right-bottom, left-bottom), 4 the whole frame. */
    private var dragMode = -1
    private var lastX = 0f
    private var lastY = 0f

    private val shadePaint = Paint().apply { color = 0x88000000.toInt() }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
    }
    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    /** Called with the frame in view pixels (x, y, width, height) whenever it moves or resizes. */
    fun setOnCropRectChanged(listener: (Float, Float, Float, Float) -> Unit) {
        onCropRectChanged = listener
    }

    /** The frame in pixels of an imageW x imageH picture shown fitted and centred in this view, cut to the picture. */
    fun getCropRect(imageW: Int, imageH: Int): RectF {
        // Same fit as FIT_CENTER: for a 1080x1920 view and a 2000x1000 picture, scale is min(0.54,
        // 1.92) = 0.54, the picture fills 1080x540, offsetX is 0 and offsetY is (1920 - 540) / 2 =
        // 690.
        val scale = min(width / imageW.toFloat(), height / imageH.toFloat())
        val offsetX = (width - imageW * scale) / 2
        val offsetY = (height - imageH * scale) / 2
        // Continuing the example, a frame top of 720 maps to (720 - 690) / 0.54 ≈ 55.6; frame
        // edges over the empty bands beside the picture are clamped to 0 or the picture size.
        return RectF(
            ((rect.left - offsetX) / scale).coerceIn(0f, imageW.toFloat()),
            ((rect.top - offsetY) / scale).coerceIn(0f, imageH.toFloat()),
            ((rect.right - offsetX) / scale).coerceIn(0f, imageW.toFloat()),
            ((rect.bottom - offsetY) / scale).coerceIn(0f, imageH.toFloat())
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The first frame sits in the middle: half the width, a quarter of the height.
        rect.set(w / 4f, h * 3 / 8f, w * 3 / 4f, h * 5 / 8f)
        notifyChanged()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The four bands above, below, left and right of the frame tile the view without overlap,
        // so the frame stays unshaded and no area is darkened twice.
        canvas.drawRect(0f, 0f, width.toFloat(), rect.top, shadePaint)
        canvas.drawRect(0f, rect.bottom, width.toFloat(), height.toFloat(), shadePaint)
        canvas.drawRect(0f, rect.top, rect.left, rect.bottom, shadePaint)
        canvas.drawRect(rect.right, rect.top, width.toFloat(), rect.bottom, shadePaint)
        canvas.drawRect(rect, framePaint)
        val r = 4 * density
        for ((x, y) in corners()) canvas.drawCircle(x, y, r, cornerPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // indexOfFirst takes the lowest-numbered corner in reach, so when a small frame
                // puts corners within touchSlop of each other, left-top wins, then right-top.
                dragMode = corners().indexOfFirst { (x, y) ->
                    abs(event.x - x) <= touchSlop && abs(event.y - y) <= touchSlop
                }
                if (dragMode < 0 && rect.contains(event.x, event.y)) dragMode = 4
                lastX = event.x
                lastY = event.y
                // Returning false when neither a corner nor the frame was hit lets the gesture
                // pass to the view underneath.
                return dragMode >= 0
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragMode < 0) return false
                val x = event.x.coerceIn(0f, width.toFloat())
                val y = event.y.coerceIn(0f, height.toFloat())
                when (dragMode) {
                    // Each corner keeps minSize from the opposite edges: with right at 810 and
                    // minSize 88, dragging left-top to x 800 stops left at 722.
                    0 -> { rect.left = min(x, rect.right - minSize); rect.top = min(y, rect.bottom - minSize) }
                    1 -> { rect.right = maxOf(x, rect.left + minSize); rect.top = min(y, rect.bottom - minSize) }
                    2 -> { rect.right = maxOf(x, rect.left + minSize); rect.bottom = maxOf(y, rect.top + minSize) }
                    3 -> { rect.left = min(x, rect.right - minSize); rect.bottom = maxOf(y, rect.top + minSize) }
                    else -> {
                        // The raw finger delta is clamped so the frame stops at the view edge
                        // without shrinking: with left at 10, a delta of -30 becomes -10.
                        val dx = (event.x - lastX).coerceIn(-rect.left, width - rect.right)
                        val dy = (event.y - lastY).coerceIn(-rect.top, height - rect.bottom)
                        rect.offset(dx, dy)
                    }
                }
                // Updated even when the move was clamped, so the frame does not jump to catch up
                // when the finger comes back.
                lastX = event.x
                lastY = event.y
                notifyChanged()
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val wasDragging = dragMode >= 0
                dragMode = -1
                return wasDragging
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Order matches dragMode 0 to 3, which ACTION_DOWN and the corner drags rely on.
     */
    private fun corners() = listOf(
        rect.left to rect.top, rect.right to rect.top, rect.right to rect.bottom, rect.left to rect.bottom
    )

    private fun notifyChanged() {
        onCropRectChanged?.invoke(rect.left, rect.top, rect.width(), rect.height())
    }
}
