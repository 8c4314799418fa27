/*
 * Holds a signed span of time as one nanosecond count, builds it from unit parts or from two Joda
 * instants, and derives truncated unit totals from that count. Comparison, equality and parcelling
 * all go through the single nanoseconds field, so writeToParcel and CREATOR must each handle
 * exactly one long.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.os.Parcel
import android.os.Parcelable
import kotlin.math.abs
import org.joda.time.ReadableInstant

/**
 * Duration stored with nanosecond precision.
 */
data class Duration(
    val nanoseconds: Long
) : Comparable<Duration>, Parcelable {

    companion object {
        private const val NANOSECONDS_IN_MILLI = 1000 * 1000
        private const val NANOSECONDS_IN_SECOND = 1000 * 1000 * 1000
        /**
         * toLong keeps the product in Long, because 60 * 1_000_000_000 overflows Int.
         */
        private const val NANOSECONDS_IN_MINUTE = NANOSECONDS_IN_SECOND * 60.toLong()
        private const val NANOSECONDS_IN_HOUR = NANOSECONDS_IN_MINUTE * 60
        private const val NANOSECONDS_IN_DAY = NANOSECONDS_IN_HOUR * 24

        private const val MINUTE_IN_SECOND = 60

        private val FIVE_MINUTES_DURATION = create(minutes = 5)

        /**
         * Scales each part to nanoseconds and sums them, so parts may be mixed and may exceed
         * their unit, e.g. hours = 1, minutes = 90 gives 9_000_000_000_000 ns (2.5 h).
         */
        fun create(
            days: Long = 0L,
            hours: Long = 0L,
            minutes: Long = 0L,
            seconds: Long = 0L,
            millis: Long = 0L,
            nanoseconds: Long = 0L
        ) = Duration(
            days * NANOSECONDS_IN_DAY +
                    hours * NANOSECONDS_IN_HOUR +
                    minutes * NANOSECONDS_IN_MINUTE +
                    seconds * NANOSECONDS_IN_SECOND +
                    millis * NANOSECONDS_IN_MILLI +
                    nanoseconds
        )

        /**
         * Has only millisecond resolution, and the result is negative when end precedes start.
         */
        fun create(start: ReadableInstant, end: ReadableInstant) =
            Duration((end.millis - start.millis) * NANOSECONDS_IN_MILLI)

        /**
         * Compares truncated whole minutes, so 10 min and 14 min 59 s count as close (10 vs 14, a
         * gap of 4 < 5), while a gap of exactly 5 whole minutes does not.
         */
        fun is5MinutesClose(duration1: Duration, duration2: Duration) =
            abs(duration1.minutes - duration2.minutes) <
                    FIVE_MINUTES_DURATION.minutes


        @JvmField
        val CREATOR: Parcelable.Creator<Duration> = object : Parcelable.Creator<Duration> {
            override fun createFromParcel(source: Parcel): Duration =
                Duration(source.readLong())


            override fun newArray(size: Int): Array<Duration?> = arrayOfNulls(size)

        }
    }

    /**
     * The unit getters divide and truncate toward zero, e.g. 119 s gives minutes = 1.
     */
    val millis
        get() = nanoseconds / NANOSECONDS_IN_MILLI

    val seconds
        get() = nanoseconds / NANOSECONDS_IN_SECOND

    val minutes
        get() = nanoseconds / NANOSECONDS_IN_MINUTE

    val hours
        get() = nanoseconds / NANOSECONDS_IN_HOUR

    val days
        get() = nanoseconds / NANOSECONDS_IN_DAY

    val weeks
        get() = nanoseconds / (NANOSECONDS_IN_DAY * 7)

    fun toPeriod(): Period = Period(nanoseconds)

    fun negated(): Duration {
        // Long.MIN_VALUE has no positive counterpart in Long.
        if (nanoseconds == Long.MIN_VALUE) throw ArithmeticException("Negation of this duration would overflow")
        return Duration(-nanoseconds)
    }

    fun roundUpMinute(): Duration {
        // Rounds whole seconds up to a minute and ignores any sub-second remainder, so 61 s gives
        // 2 and 120.9 s gives 2. Negative values round toward zero because % is then not positive.
        val minutesCeil = seconds / MINUTE_IN_SECOND + if (seconds % MINUTE_IN_SECOND > 0) 1 else 0
        return create(minutes = minutesCeil)
    }

    override fun compareTo(other: Duration) =
        this.nanoseconds.compareTo(other.nanoseconds)

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshalled
     * by the Parcelable.
     */
    override fun describeContents() = 0
    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     * May be 0 or [Parcelable.PARCELABLE_WRITE_RETURN_VALUE].
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(nanoseconds)
    }
}
