/*
 * Draws a pulsing yellow dot inside a ring, in a square view. An animator goes from 0.7 to 2.5 and
 * back without end, setting a scale and an alpha and redrawing on each frame. As the value rises,
 * the ring thins and the dot fades. The animator starts at construction, stops on detach and
 * restarts on attach.
 */
package qsbk.app.common.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.LazyThreadSafetyMode
import kotlin.math.min

open class BreathingLightView @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attributes, defStyleAttr) {
    /**
     * Scale is the animated value times 4, so it runs from 2.8 to 10. It divides the height to
     * give the ring's stroke and inset.
     */
    private var current = 4f
    private var currentAlpha = 1f
    private val circlePaint by lazy(LazyThreadSafetyMode.NONE) {
        Paint().apply {
            color = Color.parseColor("#FFDF33")
            isAntiAlias = true
        }
    }
    private val ringPaint by lazy(LazyThreadSafetyMode.NONE) {
        Paint().apply {
            color = Color.parseColor("#FFDF33")
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }
    }

    private var breathingAnimator: ValueAnimator? = null

    init {
        startBreathing()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Shrinks the longer side to the shorter one, so 120x80 becomes 80x80.
        val size = min(measuredWidth, measuredHeight)
        setMeasuredDimension(size, size)
    }

    private var isAnimationStop = false

    fun startBreathing() {
        // Set while detached, so no animator starts off screen. Any earlier animator is cancelled
        // first, so only one runs at a time.
        if (isAnimationStop){
            return
        }
        breathingAnimator?.cancel()
        breathingAnimator = ObjectAnimator.ofFloat(0.7f, 2.5f).apply {
            this.duration = 500
            addUpdateListener {
                current = (it.animatedValue as Float) * 4
                // 1/v capped at 1: full alpha at 0.7, and 0.4 at 2.5.
                currentAlpha = (1 / (it.animatedValue as Float)).coerceAtMost(1f)
                invalidate()
            }
            this.start()
            this.repeatMode = ValueAnimator.REVERSE
            this.repeatCount = ValueAnimator.INFINITE
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        circlePaint.alpha = (255 * currentAlpha).toInt()
        ringPaint.strokeWidth = measuredHeight/current
        canvas.drawCircle(measuredWidth / 2f,
                measuredHeight / 2f,
                measuredHeight / 5f,
                circlePaint)
        // The inset is half the stroke width, so the ring's outer edge touches the bounds. For
        // height 100, the stroke goes from about 35.7 to 10 and the inset from 17.9 to 5.
        val rectF = measuredHeight / (current * 2)
        canvas.drawArc(RectF(rectF,
                rectF,
                width-rectF,
                height-rectF),
                0f,
                360f,
                false,
                ringPaint)

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isAnimationStop = true
        breathingAnimator?.cancel()
        clearAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAnimationStop = false
        startBreathing()
    }

}
