/*
 * A date-and-time picker view that merges three scroll pickers (day, hour, minute) into one
 * PickItem held in a MediatorLiveData and published as a DateTime stream. Each picker change
 * copies the current item with the new field. The new item is kept only if it is in the future;
 * otherwise the pick resets to the current time rounded up by DateTimeUtils, and all three pickers
 * scroll to match. Setting initialValue seeds the first item, and picker changes are ignored until
 * an item exists. Day items are paged through InfinityDataSource only while setDaysPickerTimeData
 * is being collected.
 */
package com.jalvoria.mobile.appyparking.core.util.picker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.paging.PagingData
import com.jalvoria.mobile.appyparking.HOURS_INTERVAL
import com.jalvoria.mobile.appyparking.MINUTES_INTERVAL
import com.jalvoria.mobile.appyparking.core.util.DateTimeUtils
import com.jalvoria.mobile.appyparking.databinding.ViewDatePickerBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import kotlin.math.abs

class DateTimePickerView(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    // region Variables

    private val daysContent: MutableList<Int> = ArrayList()

    private val pickItemsChanges = MediatorLiveData<PickItem>()
    /**
     * distinctUntilChanged drops an item equal to the previous one, such as a reset to the same
     * value, before it is mapped to a DateTime.
     */
    val dateTimeChanges: LiveData<DateTime> = pickItemsChanges.distinctUntilChanged().map { it.toDateTime() }

    private val binding: ViewDatePickerBinding =
        ViewDatePickerBinding.inflate(LayoutInflater.from(context), this, true)

    var initialValue: DateTime? = null
        set(value) {
            field = value
            // A null or past value falls back to the rounded current time, so the pick after
            // assignment is always built from a future instant.
            if (value != null && validateDateTime(value)) {
                setPickedValue(value)
            } else {
                setPickedValue(DateTimeUtils.roundUpToNearest5Minutes(DateTime.now(), 1))
            }
        }

    // endregion

    init {
        with(binding) {
            if (attrs != null) {
                setPadding(0, 0, 0, 0)
            }

            // Until initialValue or a reset sets a value, pickItemsChanges.value is null, so the
            // early return drops the change.
            pickItemsChanges.addSource(daysPicker.selectedItem) { date ->
                val item = pickItemsChanges.value?.copy(date = date) ?: return@addSource
                handleItemChange(item)
            }
            hoursPicker.run {
                submitList(HOURS_INTERVAL)
                pickItemsChanges.addSource(selectedItem) { hour ->
                    val item = pickItemsChanges.value?.copy(hours = hour) ?: return@addSource
                    handleItemChange(item)
                }
            }
            minutesPicker.run {
                submitList(MINUTES_INTERVAL)
                pickItemsChanges.addSource(selectedItem) { minute ->
                    val item = pickItemsChanges.value?.copy(minutes = minute) ?: return@addSource
                    handleItemChange(item)
                }
            }
        }
    }

    private fun handleItemChange(item: PickItem) {
        if (validatePickItem(item)) {
            pickItemsChanges.value = item
        } else {
            // A rejected item is never stored; the view jumps to the rounded current time and
            // scrolls every picker there.
            setPickedValue(DateTimeUtils.roundUpToNearest5Minutes(DateTime.now(), 1))
        }
    }

    private fun validatePickItem(item: PickItem) = validateDateTime(item.toDateTime())

    /**
     * isAfterNow compares against the current instant, so a pick in the current minute of today
     * already counts as past.
     */
    private fun validateDateTime(dateTime: DateTime) = dateTime.isAfterNow

    private fun setPickedValue(value: DateTime) {
        val date = value.toLocalDate()
        val time = value.toLocalTime()
        val hour = time.hourOfDay
        val minute = time.minuteOfHour
        val item = PickItem(minute, hour, date)
        pickItemsChanges.value = item
        scrollToItem(item)
    }

    private fun scrollToItem(item: PickItem) {
        val (minutes, hours, date) = item
        val hourPosition = calculateOffsetForHours(hours)
        val minutePosition = calculateOffsetForMinutes(minutes)
        val daysPosition = calculateOffsetForDate(date)
        // post runs the three scrolls later on the view's message queue rather than inside this
        // call.
        post {
            with(binding) {
                hoursPicker.scrollToPosition(hourPosition)
                minutesPicker.scrollToPosition(minutePosition)
                daysPicker.scrollToPosition(daysPosition)
            }
        }
    }

    private data class PickItem(val minutes: Int, val hours: Int, val date: LocalDate) {
        /**
         * LocalTime throws if hours is outside 0–23 or minutes is outside 0–59; the DateTime uses
         * the default time zone.
         */
        fun toDateTime() = date.toDateTime(LocalTime(hours, minutes))
    }

    // daysContent holds the size of every loaded page, so a page starts after the days of the pages before it
    private fun buildDaysPagedList(): Flow<PagingData<LocalDate>> = InfinityDataSource.toPageFlow<LocalDate> { offset, pageSize ->
        val previous = daysContent.subList(0, offset.toInt()).sum()
        // For example, if pages of 30 were loaded at offsets 0 and 1, offset 2 starts at today
        // plus 60 days.
        val first = LocalDate.now().plusDays(previous)
        val nextList = mutableListOf<LocalDate>().apply {
            repeat(pageSize) { number -> add(first.plusDays(number)) }
        }
        // The page size is stored at index offset, so later pages can sum the sizes before them.
        daysContent.add(offset.toInt(), pageSize)
        nextList
    }

    /**
     * abs makes a date three days ahead and a date three days back both map to position 3.
     */
    private fun calculateOffsetForDate(date: LocalDate): Int =
        abs(Days.daysBetween(date, DateTime.now().toLocalDate()).days)

    /**
     * indexOf returns -1 when the value is not in the interval list.
     */
    private fun calculateOffsetForHours(hours: Int): Int = HOURS_INTERVAL.indexOf(hours)

    private fun calculateOffsetForMinutes(minutes: Int): Int = MINUTES_INTERVAL.indexOf(minutes)

    /**
     * This suspends for as long as the flow is collected; collectLatest cancels an unfinished
     * submitList when newer paging data arrives.
     */
    suspend fun setDaysPickerTimeData() {
        buildDaysPagedList().collectLatest { data -> binding.daysPicker.submitList(data) }
    }
}
