// Stand-in for the Mapbox Navigation SDK v2 trip progress model (not served here): the formatters
// and the value the trip progress API hands to the screen.
package com.mapbox.navigation.ui.tripprogress.model

import android.content.Context
import android.text.SpannableString
import android.text.format.DateFormat
import com.mapbox.navigation.base.formatter.DistanceFormatterOptions
import com.mapbox.navigation.base.internal.time.TimeFormatter
import com.mapbox.navigation.core.formatter.MapboxDistanceFormatter
import com.mapbox.navigation.ui.base.formatter.ValueFormatter
import java.util.Date

class DistanceRemainingFormatter(options: DistanceFormatterOptions) : ValueFormatter<Double, SpannableString> {
    private val formatter = MapboxDistanceFormatter(options)

    override fun format(update: Double): SpannableString = formatter.formatDistance(update)
}

/** Formats an arrival time (epoch milliseconds) as the device's short time. */
class EstimatedTimeToArrivalFormatter(context: Context) : ValueFormatter<Long, SpannableString> {
    private val timeFormat = DateFormat.getTimeFormat(context.applicationContext)

    override fun format(update: Long): SpannableString = SpannableString(timeFormat.format(Date(update)))
}

class TimeRemainingFormatter(context: Context) : ValueFormatter<Double, SpannableString> {
    private val appContext = context.applicationContext

    override fun format(update: Double): SpannableString =
        SpannableString(TimeFormatter.formatTimeRemaining(appContext, update, null))
}

class TripProgressUpdateFormatter private constructor(
    private val distanceRemainingFormatter: ValueFormatter<Double, SpannableString>,
    private val timeRemainingFormatter: ValueFormatter<Double, SpannableString>,
    private val estimatedTimeToArrivalFormatter: ValueFormatter<Long, SpannableString>,
) {
    fun getDistanceRemaining(distanceRemaining: Double): SpannableString = distanceRemainingFormatter.format(distanceRemaining)
    fun getTimeRemaining(timeRemaining: Double): SpannableString = timeRemainingFormatter.format(timeRemaining)
    fun getEstimatedTimeToArrival(estimatedTimeToArrival: Long): SpannableString =
        estimatedTimeToArrivalFormatter.format(estimatedTimeToArrival)

    /**
     * This stub's builder has no percentage-travelled formatter, and the formatter has no matching
     * getter, unlike the SDK's.
     */
    class Builder(context: Context) {
        private var distanceRemaining: ValueFormatter<Double, SpannableString> =
            DistanceRemainingFormatter(DistanceFormatterOptions.Builder(context).build())
        private var timeRemaining: ValueFormatter<Double, SpannableString> = TimeRemainingFormatter(context)
        private var estimatedTimeToArrival: ValueFormatter<Long, SpannableString> = EstimatedTimeToArrivalFormatter(context)

        fun distanceRemainingFormatter(formatter: ValueFormatter<Double, SpannableString>) = apply { distanceRemaining = formatter }
        fun timeRemainingFormatter(formatter: ValueFormatter<Double, SpannableString>) = apply { timeRemaining = formatter }
        fun estimatedTimeToArrivalFormatter(formatter: ValueFormatter<Long, SpannableString>) = apply { estimatedTimeToArrival = formatter }
        fun build() = TripProgressUpdateFormatter(distanceRemaining, timeRemaining, estimatedTimeToArrival)
    }
}

class TripProgressUpdateValue(
    val estimatedTimeToArrival: Long,
    val distanceRemaining: Double,
    val currentLegTimeRemaining: Double,
    val totalTimeRemaining: Double,
    val percentRouteTraveled: Double,
    val formatter: TripProgressUpdateFormatter,
)
