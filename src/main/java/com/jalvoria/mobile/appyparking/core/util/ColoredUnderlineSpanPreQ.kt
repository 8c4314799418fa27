package com.jalvoria.mobile.appyparking.core.util

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

/**
 * Before Q, TextPaint offers no underline color or thickness, so this span draws the text itself
 * and then a line of the given color and thickness (pixels) under it, along the baseline.
 */
class ColoredUnderlineSpanPreQ(
    private val underlineColor: Int,
    private val underlineThickness: Float,
) : ReplacementSpan() {

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?,
    ): Int {
        if (fm != null) {
            paint.getFontMetricsInt(fm)
        }
        return paint.measureText(text, start, end).toInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint,
    ) {
        if (text == null) return
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
        val width = paint.measureText(text, start, end)
        val textColor = paint.color
        val style = paint.style
        paint.color = underlineColor
        paint.style = Paint.Style.FILL
        canvas.drawRect(x, y + underlineThickness / 2, x + width, y + underlineThickness * 1.5f, paint)
        paint.color = textColor
        paint.style = style
    }
}
