/*
 * Breaks a nanosecond count into whole units from days down to nanoseconds by dividing by each
 * unit in turn and carrying the remainder on to the next unit. For example, 90061001000001 gives 1
 * in every field. Negative input yields zero or negative fields, since Kotlin division truncates
 * toward zero.
 */
package com.jalvoria.mobile.appyparking.core.util

/**
 * Splits a duration given in nanoseconds into days, hours, minutes, seconds, millis and nanoseconds.
 */
class Period(source: Long) {

    /**
     * Holds the running remainder during init and ends equal to nanoseconds; inside init the
     * constructor parameter of the same name shadows it, hence this.source.
     */
    private var source = 0L
    val days: Long
    val hours: Long
    val minutes: Long
    val seconds: Long
    val millis: Long
    val nanoseconds: Long

    init {
        var rem = source

        days = rem / NANOSECONDS_IN_DAY
        this.source = rem % NANOSECONDS_IN_DAY
        rem = this.source

        hours = rem / NANOSECONDS_IN_HOUR
        this.source = rem % NANOSECONDS_IN_HOUR
        rem = this.source

        minutes = rem / NANOSECONDS_IN_MINUTE
        this.source = rem % NANOSECONDS_IN_MINUTE
        rem = this.source

        seconds = rem / NANOSECONDS_IN_SECOND
        this.source = rem % NANOSECONDS_IN_SECOND
        rem = this.source

        millis = rem / NANOSECONDS_IN_MILLI
        this.source = rem % NANOSECONDS_IN_MILLI
        rem = this.source

        nanoseconds = rem
    }

    companion object {
        private const val NANOSECONDS_IN_DAY = 86400000000000L
        private const val NANOSECONDS_IN_HOUR = 3600000000000L
        private const val NANOSECONDS_IN_MINUTE = 60000000000L
        private const val NANOSECONDS_IN_SECOND = 1000000000
        private const val NANOSECONDS_IN_MILLI = 1000000
    }
}
