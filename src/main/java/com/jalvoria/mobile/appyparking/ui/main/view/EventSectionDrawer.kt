/*
 * Paints a rounded box holding an icon and a one-line label for a bank holiday or event day onto a
 * caller's canvas. Sizes, colours and font are read from resources once, at construction. Each
 * draw call measures the label into the shared textBound and picks the box width. It then fills
 * and strokes the box and places the icon and text as one centred block. boxHeight adds the top
 * and bottom padding to the drawn height, so a parent view can reserve room for the box.
 */
package com.jalvoria.mobile.appyparking.ui.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.dimenAsPx
import com.jalvoria.mobile.appyparking.core.util.drawable
import com.jalvoria.mobile.appyparking.ui.main.mapper.BankHolidayUiModel
import kotlin.ranges.coerceAtLeast

class EventSectionDrawer(
    private val context: Context,
    private val boxPaddingTop: Float = 0f,
    private val boxPaddingBottom: Float = context.dimenAsPx(R.dimen.event_box_padding).toFloat()
) {
    private val _boxHeight = context.dimenAsPx(R.dimen.event_box_height).toFloat()
    /**
     * This is the space a caller must reserve; the drawn box is only _boxHeight tall and starts
     * boxPaddingTop below yStart.
     */
    val boxHeight get() = _boxHeight + boxPaddingBottom + boxPaddingTop

    private val cornerRadius = context.dimenAsPx(R.dimen.event_box_radius).toFloat()
    private val boxPaddingHorizontal = context.dimenAsPx(R.dimen.event_box_padding).toFloat()
    private val iconSize = context.dimenAsPx(R.dimen.event_box_icon_size).toFloat()
    private val spaceBetweenIconAndText = context.dimenAsPx(R.dimen.event_box_icon_and_text_padding).toFloat()

    private val customTypeface: Typeface? = ResourcesCompat.getFont(
        context, R.font.tt_commons_regular
    )

    private var strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = context.getColor(R.color.amber)
        strokeWidth = context.dimenAsPx(R.dimen.event_box_stroke_width).toFloat()
    }

    private var rectPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = context.getColor(R.color.white)
    }

    private val textPaint = TextPaint().apply {
        color = ContextCompat.getColor(context, R.color.almost_black)
        style = Paint.Style.FILL
        typeface = customTypeface
        textSize = context.dimenAsPx(R.dimen.event_box_text_size).toFloat()
        isAntiAlias = true
    }

    /**
     * Reused by every draw call, so it holds only the last label's bounds.
     */
    private val textBound = Rect()

    fun draw(
        canvas: Canvas,
        xStart: Float,
        yStart: Float,
        bankHolidayUiModel: BankHolidayUiModel,
        isWrapContent: Boolean = false,
        paddingEnd: Float = 0f
    ) {
        val text = context.getString(bankHolidayUiModel.toStringRes())
        textPaint.getTextBounds(text, 0, text.length, textBound)

        val contentWidth = iconSize + textBound.width() + spaceBetweenIconAndText
        val finalY = yStart + this.boxPaddingTop
        // A wrapped box is the content plus horizontal padding on both sides. Otherwise the box
        // runs to the canvas edge less paddingEnd, which is at least 1px. For example, canvas
        // 1080, xStart 40 and paddingEnd 0 give a width of 1039.
        val finalWidth =
            if (isWrapContent) contentWidth + (boxPaddingHorizontal * 2)
            else canvas.width - xStart - paddingEnd.coerceAtLeast(1f)
        val rectF = RectF(xStart, finalY, xStart + finalWidth, _boxHeight + finalY)

        // The fill is drawn first so the stroke outline is painted on top of it.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, rectPaint)
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, strokePaint)

        // Centres the icon-gap-text block: any width beyond contentWidth is split evenly on both
        // sides.
        val iconLeft = xStart + (finalWidth - contentWidth) / 2
        val iconTop = (_boxHeight / 2 + finalY - iconSize / 2).toInt()

        context.drawable(bankHolidayUiModel.iconResId()).apply {
            setBounds(
                iconLeft.toInt(),
                iconTop,
                (iconLeft + iconSize).toInt(),
                (iconTop + iconSize).toInt()
            )
            draw(canvas)
        }

        val textX = iconLeft + iconSize + spaceBetweenIconAndText
        // The baseline sits half the text height below the box centre, so the glyphs look
        // vertically centred.
        val textY = finalY + _boxHeight / 2 + textBound.height() / 2

        canvas.drawText(
            text,
            textX,
            textY,
            textPaint
        )
    }
}

private fun BankHolidayUiModel.toStringRes() = when (this) {
    BankHolidayUiModel.Holiday -> R.string.bank_holiday_hours
    is BankHolidayUiModel.EventDay -> R.string.event_day_hours
}

private fun BankHolidayUiModel.iconResId() = when (this) {
    BankHolidayUiModel.Holiday -> R.drawable.ic_holiday_day
    BankHolidayUiModel.EventDay -> R.drawable.ic_event_day
}
