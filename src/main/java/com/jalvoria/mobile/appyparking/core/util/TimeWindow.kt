/*
 * An immutable window of time defined by a start instant and a duration, with the end and an
 * overnight flag computed once at construction; equality compares instants, not time zones.
 */
package com.jalvoria.mobile.appyparking.core.util

import com.google.gson.annotations.Expose
import org.joda.time.DateTime

data class TimeWindow(
    val start: DateTime,
    val duration: Duration,
) {

    @Expose(deserialize = false, serialize = false)
    val end: DateTime = calculateEnd()

    /**
     * Must stay declared after end, because property initializers run in order and end would still
     * be null here otherwise.
     */
    @Expose(deserialize = false, serialize = false)
    val isOvernight: Boolean = !DateTimeUtils.isSameDay(start, end)

    /**
     * Six days after start.
     */
    val forecastDate: DateTime
        get() = this.start.plusDays(6)

    override fun equals(other: Any?): Boolean = other is TimeWindow &&
            other.start.millis == this.start.millis &&
            other.duration.nanoseconds == this.duration.nanoseconds

    override fun hashCode(): Int = 31 * start.millis.hashCode() + duration.nanoseconds.hashCode()

    /**
     * Throws IllegalArgumentException when the duration exceeds Int.MAX_VALUE milliseconds, about
     * 24.8 days.
     */
    private fun calculateEnd(): DateTime = this.start.plusMillis(ValidationUtils.requireInt(duration.millis))
}
