/*
 * Drawing aids for inspecting custom views: two paint factories, plus Canvas extensions that draw
 * guide lines, a dot, and text pinned to the top edge or centred. Each call builds a new
 * anti-aliased Paint, so no paint state is shared between calls. Sizes default to values converted
 * with getDp, and colours default to red or blue.
 */
@file:JvmName("DebugExtKt")

package qsbk.app.core.ext

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import kotlin.math.abs

import qsbk.app.core.R

/**
 * The default colour resolves R.color.red through the application context on every call; i is a
 * colour value, not a resource id.
 */
fun getCommonPaint(style: Paint.Style = Paint.Style.FILL, strokeWidth: Float = 1f.getDp(), i: Int = R.color.red.toColorInt()): Paint {
    return Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.style = style
        this.strokeWidth = strokeWidth
        this.color = i
    }
}

fun getLinePaint(strokeWidth: Float = 1f.getDp(), i: Int = Color.RED): Paint {
    return Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.style = Paint.Style.STROKE
        this.strokeWidth = strokeWidth
        this.color = i
    }
}

/**
 * Draws along the top and left edges, marking the canvas origin.
 */
fun Canvas.draw0Line(strokeWidth: Float = 1f.getDp(), i: Int = Color.RED) {
    getLinePaint(strokeWidth, i).let {
        drawLine(0f, 0f, width.toFloat(), 0f, it)
        drawLine(0f, 0f, 0f, height.toFloat(), it)
    }
}

/**
 * Draws a crosshair through the canvas centre.
 */
fun Canvas.drawCenterLine(strokeWidth: Float = 1f.getDp(), i: Int = Color.RED) {
    getLinePaint(strokeWidth, i).let {
        drawLine(0f, height / 2f, width.toFloat(), height / 2f, it)
        drawLine(width / 2f, 0f, width / 2f, height / 1f, it)
    }
}

/**
 * By default, draws a horizontal line at mid-height.
 */
fun Canvas.drawXLine(y: Float = height / 2f, strokeWidth: Float = 1f.getDp(), i: Int = Color.BLUE) {
    getLinePaint(strokeWidth, i).let {
        drawLine(0f, y, width.toFloat(), y, it)
    }
}

fun Canvas.drawYLine(x: Float = width / 2f, strokeWidth: Float = 1f.getDp(), i: Int = Color.BLUE) {
    getLinePaint(strokeWidth, i).let {
        drawLine(x, 0f, x, height / 1f, it)
    }
}

/**
 * strokeWidth sets the size of the drawn point.
 */
fun Canvas.drawDot(x: Float, y: Float, strokeWidth: Float = 2f.getDp(), i: Int = Color.RED) {
   Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.style = Paint.Style.FILL
        this.strokeWidth = strokeWidth
        this.color = i
    }.let {
        drawPoint(x, y, it)
    }
}

/**
 * The baseline sits at |fontMetricsInt.top|, so the tallest glyphs touch the top edge. With
 * xCenter, x starts at half the canvas width minus half the measured text width.
 */
fun Canvas.drawTopText(text: String, xCenter: Boolean = false, textSize: Float = 10f.getDp()) {
    val commonPaint = getCommonPaint()
    commonPaint.style = Paint.Style.FILL
    commonPaint.textSize = textSize
    drawText(text, if (xCenter) width / 2f - commonPaint.measureText(text) / 2f else 0f, abs(commonPaint.fontMetricsInt.top).toFloat(), commonPaint)
}

fun Canvas.drawCenterText(text: String,
                          xCenter: Boolean = false,
                          xOffset: Float = 0f,
                          yOffset: Float = 0f,
                          textSize: Float = 10f.getDp()) {
    val commonPaint = getCommonPaint()
    commonPaint.style = Paint.Style.FILL
    commonPaint.textSize = textSize
    // The baseline is height/2 − (ascent+descent)/2 − yOffset. With ascent −10 and descent 3 on a
    // 100-high canvas, it is 53.5. A positive xOffset moves the text left and a positive yOffset
    // moves it up.
    drawText(text, if (xCenter) width / 2f - commonPaint.measureText(text) / 2f - xOffset else -xOffset, height / 2f - ((commonPaint.ascent() + commonPaint.descent()) / 2f + yOffset), commonPaint)
}
