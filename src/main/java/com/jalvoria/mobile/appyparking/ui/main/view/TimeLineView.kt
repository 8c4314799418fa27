/*
 * Draws a day's parking rules as coloured bars on a 0–24 hour axis, with time labels under the
 * bars and a boxed marker for the requested time above them. When that date has a holiday model,
 * an event box is drawn below. initialize stores the sorted entries, the time and the holiday,
 * then redraws and relayouts. Each onDraw rebuilds timeLinePositions from scratch: entries are
 * mapped linearly to x, and segments narrower than a label are widened by borrowing from wider
 * ones. Then bars and labels, the marker and the event box are drawn. onMeasure sizes the height
 * from text metrics and the event box.
 */
package com.jalvoria.mobile.appyparking.ui.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.DateTimeFormatter
import com.jalvoria.mobile.appyparking.core.util.LocalTimeFormatter
import com.jalvoria.mobile.appyparking.core.util.RectFFactory
import com.jalvoria.mobile.appyparking.core.util.dimenAsPx
import com.jalvoria.mobile.appyparking.domain.model.ParkingPayType
import com.jalvoria.mobile.appyparking.ui.main.mapper.BankHolidayUiModel
import com.jalvoria.mobile.appyparking.ui.main.model.TimelineEntry
import java.util.SortedSet
import kotlin.math.max
import kotlin.math.min
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import timber.log.Timber

class TimeLineView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {
    private val customTypeface: Typeface?
    private val currentTimeTextPaint: TextPaint
    private val timeTickPaint: Paint
    /**
     * Measured from requestedTimeString at the start of onDraw; populateTimelinePositions and
     * drawCurrentTimeTick both read its height, so it must be measured before either runs.
     */
    private val currentTimeTextBounds = Rect()
    private val timelineTextPaint: TextPaint
    private val timelineTextBgPaint: Paint
    /**
     * Empty until initialize is called; an empty set draws no bars.
     */
    private var timelineEntries: SortedSet<TimelineEntry> = sortedSetOf()
    /**
     * Labels already drawn this frame; a time shared by two adjacent entries is printed once.
     */
    private val drawnStrings: MutableList<String> = arrayListOf()
    private var holidays: Map<LocalDate, BankHolidayUiModel?> = mapOf()
    private var requestedTime: DateTime? = null
    private var requestedTimeString: String = ""
    private val textWidth: Float
    private val betweenLabelsMinimumSpacing: Float
    private val minimumEdgeEntryWidth: Int
    private val minimumInnerEntryWidth: Int
    private val timelinePadding: Float
    private val timelineEntriesStrokeWidth: Float
    private val timelineEntriesVerticalSpacing: Float
    private val timelineEntriesSpacing: Float
    private val currentTimeTextPadding: Int
    private val currentTimeBgRadius: Float
    /**
     * Bars for the current frame, in start-time order; cleared and refilled on every onDraw.
     */
    private val timeLinePositions = ArrayList<TimelinePosition>()

    /**
     * Horizontal scale. For example, width 1000 and timelinePadding 20 give (1000 - 40) / 24 = 40
     * px per hour.
     */
    private val pxPerHour get() = (width - timelinePadding * 2) / HOUR_END
    /**
     * Left limit for the marker centre, keeping its label clear of the left edge; with padding 20
     * and textWidth 60 it is 40 + 30 = 70.
     */
    private val minXStart: Float

    /**
     * Right limit for the marker centre; width 1000, padding 20 and textWidth 60 give 24 * 40 - 30
     * = 930.
     */
    private val maxXEnd get() = HOUR_END * pxPerHour - (textWidth / 2)
    private val eventBoxDrawer = EventSectionDrawer(
        context,
        context.dimenAsPx(R.dimen.event_box_padding).toFloat(),
        context.dimenAsPx(R.dimen.timeline_event_box_bottom_padding).toFloat()
    )

    /**
     * Timeline plus event box, rounded up, plus vertical padding; onMeasure uses it when the
     * height spec is not EXACTLY.
     */
    private val desiredHeight: Int
        get() = Math.ceil((timelineDesiredHeight + eventBoxDesiredHeight).toDouble())
            .toFloat().toInt() + paddingTop + paddingBottom

    /**
     * Sums the label box, the spacing above and below the bar, the bar stroke and the label row.
     * It uses the heights of the fixed template text rather than the actual times, so the height
     * does not vary with the labels.
     */
    private val timelineDesiredHeight: Float
        get() = Rect().let {
            currentTimeTextPaint.getTextBounds(TIME_TEMPLATE, 0, TIME_TEMPLATE.length, it)
            val currentTimeTextHeight = it.height()
            it.setEmpty()

            timelineTextPaint.getTextBounds(TIME_TEMPLATE, 0, TIME_TEMPLATE.length, it)
            val timelineTextHeight = it.height()
            it.setEmpty()

            return@let currentTimeTextHeight + currentTimeTextPadding * 2 + timelineEntriesVerticalSpacing * 2 + timelineEntriesStrokeWidth + timelineTextHeight
        }

    private val hasBankHoliday: Boolean get() = bankHolidayUiModel != null
    /**
     * Zero when no holiday model is set, so the view shrinks to the timeline alone.
     */
    private val eventBoxDesiredHeight: Float get() = if (hasBankHoliday) eventBoxDrawer.boxHeight else 0f
    private var bankHolidayUiModel: BankHolidayUiModel? = null

    init {
        timeTickPaint = Paint().apply {
            color = ContextCompat.getColor(context, R.color.almost_black)
            style = Paint.Style.FILL
            strokeWidth = context.dimenAsPx(R.dimen.timeline_tick_width).toFloat()
            isAntiAlias = true
        }

        customTypeface = ResourcesCompat.getFont(context, R.font.tt_commons_medium)

        currentTimeTextPaint = TextPaint().apply {
            color = ContextCompat.getColor(context, R.color.operating_hours_current_time_color)
            style = Paint.Style.FILL
            typeface = customTypeface
            textSize = context.dimenAsPx(R.dimen.timeline_current_tick_text_size).toFloat()
            isAntiAlias = true
        }

        timelineTextPaint = TextPaint().apply {
            color = ContextCompat.getColor(context, R.color.operating_hours_time_color)
            style = Paint.Style.FILL
            typeface = customTypeface
            textSize = context.dimenAsPx(R.dimen.timeline_text_size).toFloat()
            isAntiAlias = true
        }

        timelineTextBgPaint = Paint().apply {
            color = ContextCompat.getColor(context, R.color.light_purple)
            style = Paint.Style.STROKE
            strokeWidth = context.dimenAsPx(R.dimen.timeline_current_time_border).toFloat()
            isAntiAlias = true
        }

        textWidth = timelineTextPaint.measureText(TIME_TEMPLATE)
        betweenLabelsMinimumSpacing =
            context.dimenAsPx(R.dimen.timeline_entries_between_labels_spacing).toFloat()
        // Edge segments need one and a half label widths plus spacing, and inner ones one label
        // width plus spacing; fixTimelinePositions widens shorter segments to these.
        minimumEdgeEntryWidth = (textWidth * 1.5 + betweenLabelsMinimumSpacing).toInt()
        minimumInnerEntryWidth = (betweenLabelsMinimumSpacing + textWidth).toInt()
        timelinePadding = context.dimenAsPx(R.dimen.timeline_padding).toFloat()
        timelineEntriesStrokeWidth = context.dimenAsPx(R.dimen.timeline_entries_line_width).toFloat()
        timelineEntriesVerticalSpacing = context.dimenAsPx(R.dimen.timeline_entries_vertical_spacing).toFloat()
        timelineEntriesSpacing = context.dimenAsPx(R.dimen.timeline_entries_spacing).toFloat()
        currentTimeTextPadding =
            context.dimenAsPx(R.dimen.timeline_current_time_text_padding).toInt()
        currentTimeBgRadius = context.dimenAsPx(R.dimen.timeline_current_time_radius).toFloat()
        minXStart = timelinePadding * 2 + textWidth / 2
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredHeight = desiredHeight
        val desiredWidth = MeasureSpec.getSize(widthMeasureSpec)

        val widthMode = MeasureSpec.getMode(heightMeasureSpec)
        val actualHeight = MeasureSpec.getSize(heightMeasureSpec)

        // Height follows the mode read from heightMeasureSpec: EXACTLY takes the given size,
        // AT_MOST caps desiredHeight at it, and anything else takes desiredHeight. Width is always
        // the spec size.
        val height = when (widthMode) {
            MeasureSpec.EXACTLY -> actualHeight
            MeasureSpec.AT_MOST -> Math.min(desiredHeight, actualHeight)
            else -> desiredHeight
        }

        setMeasuredDimension(desiredWidth, height)
    }

    /**
     * Order matters. Bounds are measured and drawnStrings cleared before positions are built and
     * labels drawn, and positions exist before the marker and event box use them.
     */
    override fun onDraw(canvas: Canvas) {
        timeLinePositions.clear()
        currentTimeTextPaint.getTextBounds(
            requestedTimeString,
            0,
            requestedTimeString.length,
            currentTimeTextBounds
        )
        drawnStrings.clear()
        populateTimelinePositions()
        drawTimelines(canvas)
        drawCurrentTimeTick(canvas)
        drawBankHolidays(canvas)
    }

    /**
     * Maps each entry to a bar; yPos is the same for all bars, just below the marker label box.
     */
    private fun populateTimelinePositions() {
        timelineEntries.forEachIndexed { index, timelineEntry ->
            val startTimeMinute = timelineEntry.startTime.minuteOfHour
            val startTimeHour = timelineEntry.startTime.hourOfDay

            var endTimeMinute = timelineEntry.endTime.minuteOfHour
            var endTimeHour = timelineEntry.endTime.hourOfDay

            // 01:00 - 00:00 should be represented as 01:00-24:00
            if (endTimeMinute == 0 && endTimeHour == 0) {
                endTimeHour = 24
            } else if (endTimeMinute == 59 && endTimeHour == 23) {
                // 00:59 - 23:59 should be represented as 00:59-24:00
                endTimeMinute = 0
                endTimeHour = 24
            }

            // Converts times to fractional hours, so 08:30 to 17:00 becomes 8.5 to 17.0. At 40 px
            // per hour and padding 20, that spans x 360 to 700 before gaps.
            val start = startTimeHour + startTimeMinute / 60f
            val end = endTimeHour + endTimeMinute / 60f

            // Every bar but the first starts one gap to the right, and every bar but the last ends
            // one gap to the left, leaving space between neighbours.
            val xPosStart = if (index == 0) 0f else timelineEntriesSpacing
            val startPadding = timelinePadding
            val startX = (start - HOUR_START) * pxPerHour + startPadding + xPosStart

            val endPosSpacing =
                if (index == timelineEntries.size - 1) 0f else timelineEntriesSpacing
            val xPosEnd = (end - HOUR_START) * pxPerHour + timelinePadding - endPosSpacing

            val currentTimeTextBoundsHeight = currentTimeTextBounds.height()
            // Label height plus its padding twice, plus the vertical spacing, puts the bar under
            // the marker box.
            val yPos =
                currentTimeTextBoundsHeight + currentTimeTextPadding * 2 + timelineEntriesVerticalSpacing

            timeLinePositions.add(TimelinePosition(startX, yPos, xPosEnd, timelineEntry))
        }

        fixTimelinePositions()
    }

    /**
     * Makes every segment at least its minimum width without changing the span of the whole row,
     * by taking width from segments that have more than they need.
     */
    private fun fixTimelinePositions() {
        val widths = timeLinePositions.indices.map { index ->
            val defaultSize =
                if (index == 0 || index == timeLinePositions.lastIndex) minimumEdgeEntryWidth else minimumInnerEntryWidth
            val extraSpace =
                if (index == timeLinePositions.lastIndex) 0f else timelineEntriesSpacing

            return@map defaultSize + extraSpace
        }

        // If even the minimum widths plus gaps exceed the drawable width, positions are left as
        // mapped from the times.
        if (widths.sum() > width - 2 * timelinePadding) {
            Timber.w("It won't fit. Don't even try (render a real model as it is)")
            return
        }

        // first calculate extra widths
        val extraWidths = Array(timeLinePositions.size) { 0f }
        // Surplus of each segment over its minimum; segments at or under the minimum get 0 and
        // lend nothing.
        for (index in extraWidths.indices) {
            val timelinePosition = timeLinePositions[index]

            val defaultElementSize =
                if (index == 0 || index == timeLinePositions.lastIndex) minimumEdgeEntryWidth else minimumInnerEntryWidth

            if (timelinePosition.xPosEnd - timelinePosition.xPosStart > defaultElementSize) {
                extraWidths[index] =
                    timelinePosition.xPosEnd - timelinePosition.xPosStart - defaultElementSize
            }

        }

        // now proportionally borrow extra space from them but only get borrowed once (that's why fixed size)
        for (index in timeLinePositions.indices) {
            val timelinePosition = timeLinePositions[index]
            val defaultElementSize =
                if (index == 0 || index == timeLinePositions.lastIndex) minimumEdgeEntryWidth else minimumInnerEntryWidth

            // Recomputed for each short segment, so earlier loans reduce what later ones can take.
            val borrowable = extraWidths.sum()
            val size = timelinePosition.xPosEnd - timelinePosition.xPosStart

            // Only a segment below its minimum borrows, and only if some surplus is left.
            if (size < defaultElementSize && borrowable != 0f) {
                extraWidths.forEachIndexed { extraWidthIndex, extraWidth ->
                    if (index != extraWidthIndex && extraWidth != 0f) {

                        // Each lender gives the deficit times its share of the surplus: with
                        // surpluses 140 and 40 and a deficit of 30, they give 23.3 and 6.7. The
                        // deficit uses the size read before the loop, so the shares sum to the
                        // whole deficit.
                        val spaceToBorrowFromIt =
                            extraWidth / borrowable * (defaultElementSize - (timelinePosition.xPosEnd - timelinePosition.xPosStart))

                        // reduce the extra width
                        extraWidths[extraWidthIndex] -= spaceToBorrowFromIt
                        borrowTimelineSpace(spaceToBorrowFromIt, index, extraWidthIndex)
                    }
                }
            }
        }
    }

    /**
     * Moves borrowedSpace of width from lendIndex to borrowIndex by shifting the shared
     * boundaries. Bars strictly between them move whole, so they keep their widths and the row's
     * outer ends stay put.
     */
    private fun borrowTimelineSpace(
        borrowedSpace: Float,
        borrowIndex: Int,
        lendIndex: Int
    ) {
        // Lender on the right: the borrower's end and every boundary up to the lender's start move
        // right.
        if (borrowIndex < lendIndex) {
            for (i in (borrowIndex..lendIndex)) {
                val timelinePosition =
                    timeLinePositions[i]

                if (i == borrowIndex) {
                    timeLinePositions[i] =
                        timelinePosition.copy(xPosEnd = timelinePosition.xPosEnd + borrowedSpace)
                } else if (i == lendIndex) {
                    timeLinePositions[i] =
                        timelinePosition.copy(xPosStart = timelinePosition.xPosStart + borrowedSpace)
                } else {
                    timeLinePositions[i] = timelinePosition.copy(
                        xPosStart = timelinePosition.xPosStart + borrowedSpace,
                        xPosEnd = timelinePosition.xPosEnd + borrowedSpace
                    )
                }
            }
        } else {
            // Lender on the left: the boundaries from the lender's end to the borrower's start
            // move left.
            for (i in (lendIndex..borrowIndex)) {
                val timelinePosition =
                    timeLinePositions[i]

                if (i == borrowIndex) {
                    timeLinePositions[i] =
                        timelinePosition.copy(xPosStart = timelinePosition.xPosStart - borrowedSpace)
                } else if (i == lendIndex) {
                    timeLinePositions[i] =
                        timelinePosition.copy(xPosEnd = timelinePosition.xPosEnd - borrowedSpace)
                } else {
                    timeLinePositions[i] = timelinePosition.copy(
                        xPosStart = timelinePosition.xPosStart - borrowedSpace,
                        xPosEnd = timelinePosition.xPosEnd - borrowedSpace
                    )
                }
            }
        }
    }

    /**
     * Each bar is a filled rectangle one stroke-width tall, coloured by pay type, with its labels
     * one vertical spacing below it.
     */
    private fun drawTimelines(canvas: Canvas) {
        timeLinePositions.forEach { timeLinePosition ->
            canvas.drawRect(
                timeLinePosition.xPosStart,
                timeLinePosition.yPos,
                timeLinePosition.xPosEnd,
                timeLinePosition.yPos + timelineEntriesStrokeWidth,
                paint(timeLinePosition.timelineEntry.parkingPayType)
            )
            drawTimelineTexts(
                canvas,
                timeLinePosition.timelineEntry.startTime,
                timeLinePosition.timelineEntry.endTime,
                timeLinePosition.xPosStart,
                timeLinePosition.xPosEnd,
                timeLinePosition.yPos + timelineEntriesStrokeWidth + timelineEntriesVerticalSpacing
            )
        }
    }

    /**
     * Labels are keyed by their formatted text in drawnStrings, so a time already printed as the
     * previous bar's end is skipped.
     */
    private fun drawTimelineTexts(
        canvas: Canvas,
        startTime: LocalTime,
        endTime: LocalTime,
        startPosX: Float,
        endPosX: Float,
        y: Float
    ) {
        val startHoursFormatted = DateTimeFormatter.formatTime(startTime.toDateTimeToday())
        val endHoursFormatted = DateTimeFormatter.formatTime(endTime.toDateTimeToday())

        // Labels at the start and end of the day are aligned inwards, the others are centred

        if (startHoursFormatted !in drawnStrings) {
            val rect = Rect()
            timelineTextPaint.getTextBounds(
                startHoursFormatted,
                0,
                startHoursFormatted.length,
                rect
            )

            val x = if (startTime.hourOfDay == 0) {
                startPosX
            } else {
                startPosX - rect.width() / 2
            }
            // The label's top sits at y, since its height is added to reach the baseline.
            val yPos = rect.height() + y
            canvas.drawText(startHoursFormatted, x, yPos, timelineTextPaint)
            drawnStrings.add(startHoursFormatted)
        }

        if (endHoursFormatted !in drawnStrings) {
            val rect = Rect()
            timelineTextPaint.getTextBounds(endHoursFormatted, 0, endHoursFormatted.length, rect)

            val x = when {
                endTime.hourOfDay == 0 -> endPosX - rect.width()
                endTime.hourOfDay == 23 && endTime.minuteOfHour == 59 -> endPosX - rect.width()
                else -> endPosX - rect.width() / 2
            }
            val yPos = rect.height() + y
            canvas.drawText(endHoursFormatted, x, yPos, timelineTextPaint)
            drawnStrings.add(endHoursFormatted)
        }
    }

    /**
     * Draws nothing until initialize has set a time.
     */
    private fun drawCurrentTimeTick(canvas: Canvas) {
        requestedTime?.apply {
            // Fallback from the plain time scale, used when no bar contains the time; it is not
            // clamped.
            var xPos = pxPerHour * (hourOfDay + (minuteOfHour / 60.0).toFloat() - HOUR_START) + timelinePadding

            timeLinePositions.forEach { timelinePosition ->
                val time = hourOfDay + minuteOfHour / 60.0f
                var start =
                    timelinePosition.timelineEntry.startTime.hourOfDay + timelinePosition.timelineEntry.startTime.minuteOfHour / 60.0f
                var end =
                    timelinePosition.timelineEntry.endTime.hourOfDay + timelinePosition.timelineEntry.endTime.minuteOfHour / 60.0f

                // An end of 00:00 is taken as 24.0, so the last bar's range reaches midnight.
                if (timelinePosition.timelineEntry.endTime.hourOfDay == 0 && timelinePosition.timelineEntry.endTime.minuteOfHour == 0) {
                    end = 24.0f
                }
                // Inside a bar, the marker is placed proportionally within that bar's adjusted
                // extent. For example, 10:00 in an 08:00–12:00 bar drawn from 300 to 500 gives
                // 400. When a boundary time is shared, the later bar in the loop wins.
                if (start <= time && time <= end) {
                    val perc = (time - start) / (end - start)
                    val drawnXPos =
                        timelinePosition.xPosStart + perc * (timelinePosition.xPosEnd - timelinePosition.xPosStart)

                    // Clamping keeps the label inside [minXStart, maxXEnd] and applies only when a
                    // bar matched.
                    xPos = min(max(minXStart, drawnXPos), maxXEnd)
                }
            }


            canvas.drawText(
                requestedTimeString,
                xPos - currentTimeTextBounds.width() / 2,
                currentTimeTextBounds.height() + currentTimeTextPadding.toFloat(),
                currentTimeTextPaint
            )

            // Outline around the label, inset by currentTimeTextPadding on every side and starting
            // at the view's top.
            val rectF = RectFFactory.fromLTWH(
                left = xPos - currentTimeTextBounds.width() / 2 - currentTimeTextPadding,
                top = 0f,
                width = currentTimeTextBounds.width() + 2f * currentTimeTextPadding,
                height = currentTimeTextBounds.height() + 2f * currentTimeTextPadding
            )

            canvas.drawRoundRect(rectF, currentTimeBgRadius, currentTimeBgRadius, timelineTextBgPaint)

            // The tick runs from the bottom of the label box down through the spacing to the bar's
            // lower edge.
            canvas.drawLine(
                xPos,
                currentTimeTextBounds.height() + 2f * currentTimeTextPadding,
                xPos,
                currentTimeTextBounds.height() + 2f * currentTimeTextPadding + timelineEntriesVerticalSpacing + timelineEntriesStrokeWidth,
                timeTickPaint
            )
        }
    }

    /**
     * The event box starts below the timeline height and ends where the last bar ends, by passing
     * the gap to the canvas's right edge as paddingEnd.
     */
    private fun drawBankHolidays(canvas: Canvas) {
        val holidayUiModel = bankHolidayUiModel ?: return

        eventBoxDrawer.draw(
            canvas,
            xStart = timelinePadding,
            yStart = timelineDesiredHeight,
            bankHolidayUiModel = holidayUiModel,
            paddingEnd = timeLinePositions
.lastOrNull()
                ?.let { (canvas.width - it.xPosEnd).coerceAtLeast(0f) } ?: 0f
        )
    }

    /**
     * Replaces all drawn data; requestLayout is needed because the event box changes the measured
     * height.
     */
    fun initialize(
        timelineEntries: List<TimelineEntry>,
        requestedTime: DateTime,
        holidays: Map<LocalDate, BankHolidayUiModel?> = mapOf()
    ) {
        this.requestedTime = requestedTime
        // Drops zero-length entries and those starting at LocalTimeFormatter.MIDNIGHT. The
        // comparator compares start times only, so of several entries sharing a start, the set
        // keeps the first.
        this.timelineEntries = timelineEntries.filter {
            it.startTime != it.endTime && it.startTime != LocalTimeFormatter.MIDNIGHT
        }.toSortedSet { o1, o2 ->
            o1.startTime.compareTo(o2.startTime)
        }
        this.requestedTimeString = DateTimeFormatter.formatTime(requestedTime)
        this.holidays = holidays
        // Null when the requested date has no entry, which hides the event box.
        this.bankHolidayUiModel = holidays[requestedTime.toLocalDate()]
        invalidate()
        requestLayout()
    }

    companion object {
        const val HOUR_START = 0f
        const val HOUR_END = 24f
        private const val TIME_TEMPLATE = "00:00"
    }

    /**
     * Creates a new Paint on each call, so each bar's colour is resolved at draw time.
     */
    private fun paint(parkingPayType: ParkingPayType) = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
        color = ContextCompat.getColor(context, paintColorResource(parkingPayType))
    }

    @ColorRes
    private fun paintColorResource(parkingPayType: ParkingPayType) =
        when (parkingPayType) {
            ParkingPayType.noparking -> R.color.bg_color_pin_no_parking
            ParkingPayType.nostopping -> R.color.bg_color_pin_no_stopping
            ParkingPayType.paid -> R.color.bg_color_pin_paid_parking
            ParkingPayType.free -> R.color.bg_color_pin_free_parking
            ParkingPayType.evChargingOnly -> R.color.electric
            // Both blue-badge types share one colour.
            ParkingPayType.blueBadgeOnly, ParkingPayType.freeWithBlueBadge -> R.color.disabled
            ParkingPayType.loadingOnly -> R.color.loading
        }
}

const val MINUTES_IN_HOUR = 60.0
