/*
 * Draws a week of parking hours as stacked rows, one per run of dates that share the same
 * timelines and holiday status, with an optional event box under a row. initialize must run first:
 * it groups the entries into timelinesPerConsistentDatesList, fills holidaysMap, then invalidates
 * and requests layout. onMeasure adds up each group's section and event-box heights from the same
 * helpers onDraw uses, so the measured height and the drawn layout agree. onDraw walks the groups
 * top to bottom, drawing each timeline section and then its event box. The box's left edge comes
 * from timeBound, which the section drawer writes.
 */
package com.jalvoria.mobile.appyparking.ui.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.DateTimeFormatter
import com.jalvoria.mobile.appyparking.core.util.LocalDateFormatter
import com.jalvoria.mobile.appyparking.core.util.LocalTimeFormatter
import com.jalvoria.mobile.appyparking.core.util.RectFFactory
import com.jalvoria.mobile.appyparking.core.util.dimenAsPx
import com.jalvoria.mobile.appyparking.domain.model.ParkingPayType
import com.jalvoria.mobile.appyparking.ui.main.mapper.BankHolidayUiModel
import com.jalvoria.mobile.appyparking.ui.main.model.TimelineEntry
import kotlin.math.min
import org.joda.time.DateTime
import org.joda.time.LocalDate

class WeeklyHoursView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

    companion object {
        /**
         * Text bounds are measured from these placeholder strings rather than from the real
         * labels, so every row uses the same column widths and the day and time columns line up.
         */
        private const val DAYS_TEXT_TEMPLATE = "XXX - XXX"
        private const val TIME_TEXT_TEMPLATE = "XX:XX - XX:XX"
    }

    /**
     * Ordered groups of dates, each with its shared timelines; rebuilt by initialize and read by
     * measure and draw.
     */
    private val timelinesPerConsistentDatesList: MutableList<TimelinesPerConsistentDates> = ArrayList()
    private var requestedTime: DateTime? = null
    /**
     * Keyed by the group objects themselves, so lookups depend on the group's own equality.
     */
    private val holidaysMap: MutableMap<TimelinesPerConsistentDates, BankHolidayUiModel> = mutableMapOf()

    private val customTypeface = ResourcesCompat.getFont(context, R.font.tt_commons_medium)

    private val dayPaint = TextPaint().apply {
        color = ContextCompat.getColor(context, R.color.weekly_hours_day_color)
        style = Paint.Style.FILL
        typeface = customTypeface
        textSize = context.dimenAsPx(R.dimen.weekly_hours_text_size).toFloat()
        isAntiAlias = true
    }
    private val timePaint = TextPaint().apply {
        color = ContextCompat.getColor(context, R.color.weekly_hours_time_color)
        style = Paint.Style.FILL
        typeface = customTypeface
        textSize = context.dimenAsPx(R.dimen.weekly_hours_text_size).toFloat()
        isAntiAlias = true
    }
    private val currentDatePaint = TextPaint().apply {
        color = ContextCompat.getColor(context, R.color.weekly_hours_current_date_color)
        style = Paint.Style.FILL
        typeface = customTypeface
        textSize = context.dimenAsPx(R.dimen.weekly_hours_text_size).toFloat()
        isAntiAlias = true
    }
    private val currentDateBgPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.weekly_hours_current_date_bg_color)
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private val sectionDividerPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.light_purple)
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    /**
     * The initial colour is overwritten by drawPayTypeIndicator before every indicator is drawn.
     */
    private val payTypeIndicatorPaint = Paint().apply {
        color = ContextCompat.getColor(context, ParkingPayType.paid.getColorResource())
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    private val dayTextBounds = Rect()
    private val timeTextBounds = Rect()
    private val sectionDividerHeight = context.dimenAsPx(R.dimen.operating_hours_section_divider_height).toFloat()
    private val horizontalPadding = context.dimenAsPx(R.dimen.operating_hours_horizontal_padding).toFloat()
    private val verticalTimeMargin = context.dimenAsPx(R.dimen.operating_hours_vertical_time_margin).toFloat()
    private val horizontalDayTimeMargin = context.dimenAsPx(R.dimen.operating_hours_horizontal_day_time_margin).toFloat()
    private val horizontalOtherTimesMargin = context.dimenAsPx(R.dimen.operating_hours_horizontal_other_times_margin).toFloat()
    private val sectionVerticalMargin = context.dimenAsPx(R.dimen.operating_hours_section_vertical_margin).toFloat()
    private val payTypeIndicatorRadius = context.dimenAsPx(R.dimen.operating_hours_pay_type_indicator_radius).toFloat()
    private val payTypeIndicatorSize = context.dimenAsPx(R.dimen.operating_hours_pay_type_indicator_size).toFloat()
    private val payTypeIndicatorRightMargin = context.dimenAsPx(R.dimen.operating_hours_pay_type_indicator_right_margin).toFloat()

    /**
     * No top padding, so the box starts right at the bottom of its timeline section; the bottom
     * padding leaves space before the next section's divider.
     */
    private val eventBoxDrawer = EventSectionDrawer(context = context,
        boxPaddingTop = 0f,
        boxPaddingBottom = context.dimenAsPx(R.dimen.event_box_padding).toFloat()
    )

    /**
     * Must stay below the paint and Rect declarations, because Kotlin runs initializers in
     * declaration order and these calls read them.
     */
    init {
        dayPaint.getTextBounds(DAYS_TEXT_TEMPLATE, 0, DAYS_TEXT_TEMPLATE.length, dayTextBounds)
        timePaint.getTextBounds(TIME_TEXT_TEMPLATE, 0, TIME_TEXT_TEMPLATE.length, timeTextBounds)
    }

    private val emptyTimeText get() = "-"

    /**
     * Empty when initialize has not yet supplied a requested time.
     */
    private val currentDate get() = requestedTime?.let { DateTimeFormatter.formatDayAndMonth(it) }.orEmpty()

    /**
     * Reused on every draw: drawDayTimelineSection sets only its left edge to the time column's x,
     * and onDraw reads that value to align the event box.
     */
    private val timeBound = RectF()

    /**
     * translateY accumulates the height of each drawn block, so every group starts where the
     * previous one ended. An event box is drawn only when the group has a holiday entry.
     */
    override fun onDraw(canvas: Canvas) {
        var translateY = 0f
        timelinesPerConsistentDatesList.forEach { dates ->
            drawDayTimelineSection(canvas, dates, 0f, translateY, timeBound)
            translateY += getTimelineSectionHeight(dates)

            val eventSectionHeight = getEventSectionHeight(dates)
            val holiday = holidaysMap[dates]
            if (eventSectionHeight > 0f && holiday != null) {
                drawEventSection(
                    canvas = canvas,
                    dates = dates,
                    eventSectionHeight = eventSectionHeight,
                    bankHolidayUiModel = holiday,
                    startX = timeBound.left,
                    startY = translateY
                )
                translateY += eventSectionHeight
            }
        }
    }

    /**
     * The highlight is drawn first so the divider and text sit on top of it. The row then takes
     * one of three forms: a dash when there are no timelines, a single "at all times" line, or one
     * line per main timeline plus an optional "all other times" column.
     */
    private fun drawDayTimelineSection(canvas: Canvas, dates: TimelinesPerConsistentDates, startX: Float, startY: Float, timeBound: RectF) {
        val daysText = getDaysText(dates.dates)

        val daysLeft = startX + horizontalPadding
        // This is a text baseline, so the text height is added to the section's inner top.
        val daysTop = startY + sectionDividerHeight + sectionVerticalMargin + dayTextBounds.height()
        val timeLeft = daysLeft + dayTextBounds.width() + horizontalDayTimeMargin
        val timeTop = startY + sectionDividerHeight + sectionVerticalMargin

        timeBound.set(timeLeft, 0f, 0f, 0f)

        if (isCurrentDate(dates)) {
            drawHighlightBackground(canvas, dates, startX, startY)
            drawCurrentDate(canvas, timeTop + timeTextBounds.height())
        }

        drawSectionDivider(canvas, startX, startY)
        canvas.drawText(daysText, daysLeft, daysTop, dayPaint)
        val timeLines = dates.timelines
        val isEmpty = timeLines.isEmpty()

        if (isEmpty) {
            canvas.drawText(
                emptyTimeText,
                timeLeft,
                timeTop + timeTextBounds.height(),
                timePaint
            )
            return
        }

        // The first timeline's pay type stands for the whole day in this case.
        if (dates.isSinglePayTypeAtAllTimes(timeLines)) {

            val type = timeLines.first().parkingPayType
            drawPayTypeIndicator(canvas, timeLeft, timeTop, type)

            canvas.drawText(
                context.getString(R.string.at_all_times),
                timeLeft + payTypeIndicatorSize + payTypeIndicatorRightMargin,
                timeTop + timeTextBounds.height(),
                timePaint
            )
            return
        }

        // x of the time text, after the indicator square and its right margin.
        val timeText = timeLeft + payTypeIndicatorSize + payTypeIndicatorRightMargin
        var yOffset = timeTop
        dates.mainTimeLines.forEach {
            drawPayTypeIndicator(canvas, timeLeft, yOffset, it.parkingPayType)
            val time = getTimeText(it)
            val timeY = yOffset + timeTextBounds.height()
            canvas.drawText(time, timeText, timeY, timePaint)
            // Each row's baseline plus the gap becomes the top of the next row, which matches the
            // (count - 1) gaps in getTimelineSectionHeight.
            yOffset = timeY + verticalTimeMargin
        }

        if (dates.otherTimeLines.isNotEmpty()) {
            val type = dates.otherTimeLines.first().parkingPayType
            // Placed past the widest possible time text, taken from the template, and aligned with
            // the first row.
            val payTypeLeft = timeText + timeTextBounds.width() + horizontalOtherTimesMargin
            drawPayTypeIndicator(canvas, payTypeLeft, timeTop, type)
            val textLeft = payTypeLeft + payTypeIndicatorSize + payTypeIndicatorRightMargin
            val otherText = context.getString(R.string.all_other_times)
            canvas.drawText(otherText, textLeft, timeTop + timeTextBounds.height(), timePaint)
        }
    }

    /**
     * Mutates the shared paint's colour on every call, so the colour always matches this
     * indicator's pay type.
     */
    private fun drawPayTypeIndicator(canvas: Canvas, startX: Float, startY: Float, parkingPayType: ParkingPayType) {
        payTypeIndicatorPaint.color = ContextCompat.getColor(context, parkingPayType.getColorResource())
        val rectF = RectFFactory.fromLTWH(startX, startY, payTypeIndicatorSize, payTypeIndicatorSize)
        canvas.drawRoundRect(rectF, payTypeIndicatorRadius, payTypeIndicatorRadius, payTypeIndicatorPaint)
    }

    private fun drawSectionDivider(canvas: Canvas, startX: Float, startY: Float) {
        // Spans the full canvas width from startX, and its height is included in each section's
        // height.
        val rectF = RectFFactory.fromLTWH(startX, startY, canvas.width.toFloat(), sectionDividerHeight)
        canvas.drawRect(rectF, sectionDividerPaint)
    }

    /**
     * Covers only the timeline part; drawEventSection highlights its own box separately.
     */
    private fun drawHighlightBackground(canvas: Canvas, dates: TimelinesPerConsistentDates, startX: Float, startY: Float) {
        val height = getTimelineSectionHeight(dates)
        drawHighlightBackground(canvas, height, startX, startY)
    }

    private fun drawHighlightBackground(canvas: Canvas, backgroundHeight: Float, startX: Float, startY: Float) {
        val width = canvas.width.toFloat()
        val rectF = RectFFactory.fromLTWH(startX, startY, width, backgroundHeight)
        canvas.drawRect(rectF, currentDateBgPaint)
    }

    private fun drawCurrentDate(canvas: Canvas, baselineY: Float) {
        drawDate(canvas, currentDate, baselineY)
    }

    private fun drawTimelineDate(canvas: Canvas, dates: TimelinesPerConsistentDates, baselineY: Float) {
        val date = dates.dates.first()
        val text = DateTimeFormatter.formatDayAndMonth(date.toDateTimeAtCurrentTime())
        drawDate(canvas, text, baselineY)
    }

    /**
     * Right-aligned: the measured text width is subtracted from the canvas width minus the
     * padding.
     */
    private fun drawDate(canvas: Canvas, dateText: String = currentDate, baselineY: Float) {
        val textWidthRect = Rect()

        currentDatePaint.getTextBounds(dateText, 0, dateText.length, textWidthRect)

        // Right-aligned to the horizontal padding
        canvas.drawText(
            dateText,
            canvas.width - horizontalPadding - textWidthRect.width(),
            baselineY,
            currentDatePaint
        )
    }

    private fun drawEventSection(
        canvas: Canvas,
        dates: TimelinesPerConsistentDates,
        eventSectionHeight: Float,
        bankHolidayUiModel: BankHolidayUiModel,
        startX: Float,
        startY: Float
    ) {
        // For the current date, the date text was already drawn in the timeline section, so the
        // event box is only highlighted. For other groups, the first date is drawn here instead.
        if (isCurrentDate(dates)) {
            drawHighlightBackground(canvas, eventSectionHeight, 0f, startY)
        } else {
            val timelineSectionHeight = getTimelineSectionHeight(dates)
            // Steps back to the section top and then down to the first row's baseline. For
            // example, with startY 200, section height 110, divider 2, margin 16 and text height
            // 20: 200 - 110 + 2 + 16 + 20 = 128.
            val offsetY = startY - timelineSectionHeight + sectionDividerHeight + sectionVerticalMargin + timeTextBounds.height()
            drawTimelineDate(canvas, dates, offsetY)
        }

        eventBoxDrawer.draw(
            canvas = canvas,
            yStart = startY,
            xStart = startX,
            isWrapContent = true,

            bankHolidayUiModel = bankHolidayUiModel,
        )
    }

    /**
     * A single date shows one weekday. Several dates show "first - last", so this relies on a
     * group's dates being in order.
     */
    private fun getDaysText(dates: List<LocalDate>): String {
        val firstDate = dates.first()
        return if (dates.size == 1) {
            LocalDateFormatter.formatDayOfWeek(firstDate)
        } else {
            "${LocalDateFormatter.formatDayOfWeek(firstDate)} - ${LocalDateFormatter.formatDayOfWeek(dates.last())}"
        }
    }

    private fun getTimeText(timeline: Timeline): String =
        "${LocalTimeFormatter.format(timeline.startTime)} - ${LocalTimeFormatter.format(timeline.endTime)}"

    /**
     * True only when there are at least two groups and the requested day falls in this group. If
     * the whole week collapses into one group, nothing is highlighted.
     */
    private fun isCurrentDate(dates: TimelinesPerConsistentDates) =
        shouldHighlightCurrentDate() && requestedTime?.let { dates.dates.contains(it.toLocalDate()) } == true

    private fun shouldHighlightCurrentDate() = timelinesPerConsistentDatesList.size > 1

    /**
     * Both blue-badge types share one colour.
     */
    private fun ParkingPayType.getColorResource(): Int = when (this) {
        ParkingPayType.noparking -> R.color.bg_color_pin_no_parking
        ParkingPayType.nostopping -> R.color.bg_color_pin_no_stopping
        ParkingPayType.paid -> R.color.bg_color_pin_paid_parking
        ParkingPayType.free -> R.color.bg_color_pin_free_parking
        ParkingPayType.evChargingOnly -> R.color.electric
        ParkingPayType.blueBadgeOnly, ParkingPayType.freeWithBlueBadge -> R.color.disabled
        ParkingPayType.loadingOnly -> R.color.loading
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredHeight = getDesiredHeight()
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val maxHeight = MeasureSpec.getSize(heightMeasureSpec)

        // EXACTLY takes the parent's size, AT_MOST caps the content height at the parent's limit,
        // and any other mode uses the full content height. The width always takes the spec size.
        val measuredHeight = when (heightMode) {
            MeasureSpec.EXACTLY -> maxHeight
            MeasureSpec.AT_MOST -> min(desiredHeight, maxHeight)
            else -> desiredHeight
        }
        setMeasuredDimension(widthSize, measuredHeight)
    }

    private fun getDesiredHeight(): Int {
        var height = 0f
        timelinesPerConsistentDatesList.forEach {
            height += getTimelineSectionHeight(it)
            height += getEventSectionHeight(it)
        }

        // Fractional pixels are truncated before the padding is added.
        return height.toInt() + paddingTop + paddingBottom
    }

    private fun getTimelineSectionHeight(dates: TimelinesPerConsistentDates): Float {
        // An empty day still takes one line for its dash. For example, with divider 2, margin 16,
        // text height 20, gap 8 and 3 main timelines: 2 + 32 + 60 + 16 = 110. With none: 2 + 32 +
        // 20 = 54.
        val timeCount = dates.mainTimeLines.size.coerceAtLeast(1)
        return sectionDividerHeight +
            sectionVerticalMargin * 2 +
            timeCount * timeTextBounds.height() +
            (timeCount - 1) * verticalTimeMargin
    }

    /**
     * Zero for groups with no holiday, so they add no height.
     */
    private fun getEventSectionHeight(dates: TimelinesPerConsistentDates): Float =
        holidaysMap[dates]?.run { eventBoxDrawer.boxHeight } ?: 0f

    fun initialize(
        timelineEntries: List<TimelineEntry>,
        requestedTime: DateTime,
        bankHolidays: Map<LocalDate, BankHolidayUiModel> = emptyMap()
    ) {
        // The list is cleared before rebuilding, so repeated calls replace the data instead of
        // adding to it.
        timelinesPerConsistentDatesList.clear()
        this.requestedTime = requestedTime

        // Entries are bucketed per date and sorted by start time, so equal schedules produce equal
        // lists for the merge comparison below.
        val groupedMap = timelineEntries
            .groupBy { it.date }
            .mapValues { entries ->
                entries.value.sortedBy { it.startTime }
            }
            .toMutableMap()

        // Ensure we have 7 days, starting with requestedTime's day-of-week.
        repeat(7) { dayOfWeek ->
            val date = requestedTime.toLocalDate().plusDays(dayOfWeek)
            // Only dates missing from the map are filled in; entries for dates outside the
            // seven-day window are kept.
            if (!groupedMap.contains(date)) {
                // Add empty timelines if no entries found for the current day-of-week.
                groupedMap[date] = listOf()
            }
        }

        // Sorted maps treat keys that compare equal as one key. Without holidays, dates are
        // ordered by day of week, so the list runs Monday to Sunday whatever day requestedTime
        // falls on, and two dates on the same weekday would collapse into one. With holidays, they
        // are ordered by date instead.
        groupedMap.toSortedMap { o1, o2 ->
            if (bankHolidays.isEmpty()) o1.dayOfWeek.compareTo(o2.dayOfWeek) else o1.compareTo(o2)
        }
            .mapValues { map ->
                // Convert the timeline entries into timelines.
                map.value.map { Timeline(it.startTime, it.endTime, it.parkingPayType) }
            }
            .forEach {
                // Despite the name, this key is a single date.
                val dates = it.key
                val timelines = it.value
                // Null when this date has no holiday.
                val bankHolidayModel = bankHolidays[dates]
                // The first date always starts a new element
                if (timelinesPerConsistentDatesList.isEmpty()) {
                    addNewTimelinePerConsistentDateElement(dates, timelines)
                    return@forEach
                }

                val last = timelinesPerConsistentDatesList.last()
                val lastBankHolidayModel = bankHolidays[last.dates.first()]
                // A date joins the previous group only when its timelines are equal under == and
                // its holiday value matches that group's first date. For example, Monday to Friday
                // with identical hours becomes one "Mon - Fri" group.
                if (last.timelines == timelines && lastBankHolidayModel == bankHolidayModel) {
                    // Add new date with the same timelines data.
                    last.dates.add(dates)
                } else {
                    // Start a new element for the new date.
                    addNewTimelinePerConsistentDateElement(dates, timelines)
                }
            }

        // Because of the merge rule above, all dates in a group share one holiday value. Holiday
        // wins, and any other non-null value maps to EventDay.
        holidaysMap.clear()
        timelinesPerConsistentDatesList.forEach { item ->
                item.dates.mapNotNull { bankHolidays[it] }
                    .toSet()
                    .takeIf { it.isNotEmpty() }
                    ?.let {
                        holidaysMap[item] = if (it.contains(BankHolidayUiModel.Holiday)) {
                            BankHolidayUiModel.Holiday
                        } else {
                            BankHolidayUiModel.EventDay
                        }
                    }
            }

        // Both are needed: the content changed and the number of groups changes the measured
        // height.
        invalidate()
        requestLayout()
    }

    /**
     * A mutable list is used so that later merging dates can be appended to it.
     */
    private fun addNewTimelinePerConsistentDateElement(date: LocalDate, timelines: List<Timeline>) {
        val newElement = TimelinesPerConsistentDates(
            dates = mutableListOf(date),
            timelines = timelines
        )

        timelinesPerConsistentDatesList.add(newElement)
    }
}
