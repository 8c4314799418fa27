/*
 * Lets the user pick a duration with two scroll pickers, one for hours and one for minutes, and
 * publishes the result as durationChanges. Each picker selection is merged into a PickItem inside
 * a mediator and checked against the active Spec. A valid item is stored; an invalid one is
 * snapped to the spec's minimum or maximum, which rewrites the value and scrolls both pickers.
 * Selections are ignored until initialValue has put a first value into the mediator. Every hour
 * change also rebuilds the minute list so the maximum cannot be passed.
 */
package com.jalvoria.mobile.appyparking.core.util.picker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.jalvoria.mobile.appyparking.HOURS_INTERVAL
import com.jalvoria.mobile.appyparking.MINUTES_INTERVAL_5MIN_INC
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.ValidationUtils
import com.jalvoria.mobile.appyparking.databinding.ViewDurationPickerBinding

class DurationPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    companion object {
        private const val MINUTE_STEP = 5
        private const val MAXIMUM_OF_MINUTE = 60
        /**
         * This is 55: the last 5-minute step before 60, so the minute list stops at 55 instead of
         * showing 60.
         */
        private const val MAX_DISPLAY_MINUTE = (MAXIMUM_OF_MINUTE - MINUTE_STEP)

        /**
         * Five-minute steps with a minimum of 5 minutes; because maxDuration is null, hours come
         * from HOURS_INTERVAL and there is no upper limit.
         */
        val DEFAULT_SPEC = Spec(
            minDuration = Duration.create(minutes = MINUTE_STEP.toLong()),
            minuteStep = MINUTE_STEP,
            maxDisplayMinutes = MAX_DISPLAY_MINUTE
        )
        /**
         * Single-minute steps offering minutes 0 to 59, with a minimum of 1 minute.
         */
        val ONE_MINUTE_SPEC = Spec(
            minDuration = Duration.create(minutes = 1),
            minuteStep = 1,
            maxDisplayMinutes = MAXIMUM_OF_MINUTE - 1
        )
    }

    private val binding: ViewDurationPickerBinding

    /**
     * Holds the current hours and minutes pair. It stays null until initialValue is set, and it
     * only receives items that passed validatePickItem or were built by setPickedValue.
     */
    private val pickItemsChanges: MediatorLiveData<PickItem>

    val durationChanges: LiveData<Duration>

    var title: String? = null
        set(value) {
            field = value
            binding.viewDurationPickerTitle.apply {
                text = value
                // A null title also hides the title view.
                isVisible = value != null
            }
        }

    private var pickerSpec: Spec = DEFAULT_SPEC

    init {
        binding = ViewDurationPickerBinding.inflate(LayoutInflater.from(context), this, true)

        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(it, R.styleable.DurationPickerView, 0, 0)

            val title = try {
                typedArray.getString(0)
            } finally {
                typedArray.recycle()
            }

            // Only the text comes from the attribute; visibility changes only through the title
            // setter.
            binding.viewDurationPickerTitle.text = title
        }

        binding.hoursPicker.apply {
            submitList(HOURS_INTERVAL)
        }

        pickItemsChanges = MediatorLiveData<PickItem>().apply {
            addSource(binding.hoursPicker.selectedItem) { hours ->
                val item = value?.copy(hours = hours)
                onHourChanged(hours)
                item?.let { handleItemChange(it) }
            }

            binding.minutesPicker.apply {
                submitList(MINUTES_INTERVAL_5MIN_INC)
            }
            addSource(binding.minutesPicker.selectedItem) { minutes ->
                val item = value?.copy(minutes = minutes)
                item?.let { handleItemChange(it) }
            }
        }

        // Distinct filtering means a snap-back that lands on the current value emits nothing new.
        durationChanges = pickItemsChanges.map { it.toDuration() }.distinctUntilChanged()
    }

    /**
     * Touch listeners are attached to both inner list views rather than to this layout.
     */
    override fun setOnTouchListener(l: OnTouchListener) {
        binding.hoursPicker.listView.setOnTouchListener(l)
        binding.minutesPicker.listView.setOnTouchListener(l)
    }

    var initialValue: Duration? = null
        set(value) {
            field = value
            // A null value falls back to the spec minimum, for example 5 minutes under
            // DEFAULT_SPEC.
            setPickedValue(value ?: pickerSpec.minDuration)
        }

    /**
     * Swaps the spec, then rebuilds the lists in order. Hours become 0 up to the maximum's hours,
     * or HOURS_INTERVAL when there is no maximum. Next the minutes are rebuilt for the current
     * hour. Finally the current value is re-applied so the scroll positions match the new lists.
     * Call this before setting initialValue so that a null initial value falls back to the new
     * spec's minimum.
     */
    fun setTimberSpec(spec: Spec) {
        pickerSpec = spec
        spec.maxDuration?.let {
            binding.hoursPicker.submitList((0..ValidationUtils.requireInt(it.hours)).toList())
        } ?: run {
            binding.hoursPicker.submitList(HOURS_INTERVAL)
        }
        onHourChanged(pickItemsChanges.value?.hours ?: 0)
        pickItemsChanges.value?.let {
            setPickedValue(it.toDuration())
        }
    }

    /**
     * Items above maxDuration snap to the maximum, and any other rejected item snaps to
     * minDuration. For example, under DEFAULT_SPEC picking 0 h 0 min snaps to 0 h 5 min.
     */
    private fun handleItemChange(pickItem: PickItem) {
        return if (validatePickItem(pickItem)) {
            pickItemsChanges.value = pickItem
            Unit
        } else {
            val max = pickerSpec.maxDuration
            setPickedValue(if (max != null && pickItem.toDuration() > max) max else pickerSpec.minDuration)
        }
    }

    private fun validatePickItem(pickItem: PickItem): Boolean {
        // Both bounds are inclusive; a null maxDuration leaves only the lower bound.
        return pickItem.toDuration() >= pickerSpec.minDuration &&
            (pickerSpec.maxDuration?.let { pickItem.toDuration() <= it } ?: true)
    }

    private fun setPickedValue(duration: Duration) {
        // Minutes come from the period's minute component and hours from duration.hours. The value
        // is stored before the pickers scroll.
        val period = duration.toPeriod()
        val item = PickItem(
            minutes = ValidationUtils.requireInt(period.minutes),
            hours = ValidationUtils.requireInt(duration.hours)
        )
        pickItemsChanges.value = item
        scrollToItem(item)
    }

    private fun scrollToItem(item: PickItem) {
        val hoursIndex = binding.hoursPicker.adapter.items.indexOf(item.hours)
        val minutesIndex = binding.minutesPicker.adapter.items.indexOf(item.minutes)

        // Scrolling is posted so it runs after the freshly submitted lists are laid out. A value
        // missing from a list (index -1), such as 7 minutes under 5-minute steps, leaves that
        // picker where it is.
        post {
            with(binding) {
                if (hoursIndex >= 0) {
                    hoursPicker.scrollToPosition(hoursIndex)
                }
                if (minutesIndex >= 0) {
                    minutesPicker.scrollToPosition(minutesIndex)
                }
            }
        }
    }

    // At the maximum hour only the minutes of the maximum duration are offered
    private fun onHourChanged(hours: Int) {
        // Example with DEFAULT_SPEC and a maximum whose minutes rem 60 is 30: an hour at or above
        // the maximum's hours offers 0, 5, …, 30. Lower hours get 60, which is capped to
        // maxDisplayMinutes 55, giving 0 to 55 in steps of 5.
        val maxMinute = pickerSpec.maxDuration?.let {
            if (hours >= it.hours) {
                it.minutes.rem(MAXIMUM_OF_MINUTE.toLong()).toInt()
            } else {
                MAXIMUM_OF_MINUTE
            }
        } ?: MAXIMUM_OF_MINUTE

        binding.minutesPicker.apply {
            submitList((0..maxMinute.coerceAtMost(pickerSpec.maxDisplayMinutes)).step(pickerSpec.minuteStep).toList())
        }
    }

    /**
     * Holds one value from each picker; toDuration combines them for validation and output.
     */
    private data class PickItem(
        val minutes: Int,
        val hours: Int
    ) {
        fun toDuration(): Duration {
            return Duration.create(
                minutes = minutes.toLong(),
                hours = hours.toLong()
            )
        }
    }

    /**
     * maxDisplayMinutes caps the highest minute offered, and minuteStep spaces the minute list. A
     * null maxDuration keeps hours at HOURS_INTERVAL with no upper limit.
     */
    data class Spec(
        val minDuration: Duration,
        val minuteStep: Int,
        val maxDisplayMinutes: Int,
        val maxDuration: Duration? = null
    )
}
