/*
 * Converts Duration values to and from text with an optional sign, optional days and a seven-digit
 * tick fraction. fromString splits the text on ':' and '.' into parts, builds a positive Duration
 * and negates it when the text has a leading minus. toString reads the parts from toPeriod, prints
 * their absolute values and always writes days and the fraction. Both return null for null input.
 */
package com.jalvoria.mobile.appyparking.network.util

import com.jalvoria.mobile.appyparking.core.util.Duration
import kotlin.math.abs

internal object DurationParser {
    /**
     * Pads the receiver's text with the character until it reaches the given length, at the start
     * or the end. For example, 5 with length 2 gives "05". Text already longer than the length
     * throws IllegalArgumentException.
     */
    private fun Any.appendCharactersIfNeeded(length: Int, character: Char, appendToStart: Boolean = true): String {
        var string = this.toString()

        if (string.length > length) throw IllegalArgumentException("Value is too long")

        return buildString {
            append(string)

            while (string.length < length) {
                if (appendToStart) insert(0, character) else append(character)
                string = this.toString()
            }
        }
    }

    // Parses values in the form [-][d.]hh:mm:ss[.fffffff]
    fun fromString(source: String?): Duration? {
        if (source == null) {
            return null
        }

        val negative = source.startsWith('-')
        val sourceWithSign = source.removePrefix("-")

        // At least three colon-separated parts are required, because splits[2] throws
        // IndexOutOfBoundsException otherwise. Any parts after the third are ignored.
        val splits = sourceWithSign.split(':')
        val dateSplits = splits[0].split('.')
        val secondSplits = splits[2].split('.')

        val hasDays = dateSplits.size == 2
        val hasFraction = secondSplits.size == 2

        val daysPart = if (hasDays) dateSplits[0] else "0"
        val hoursPart = if (hasDays) dateSplits[1] else dateSplits[0]
        val nanosecondsPart =
            if (hasFraction) {
                // Right-padding keeps the digits' place value. For example, "5" becomes "5000000"
                // ticks, which is 0.5 s. A fraction longer than seven digits throws.
                secondSplits[1].appendCharactersIfNeeded(length = 7, character = '0', appendToStart = false)
            } else {
                "0"
            }

        return Duration.create(
            days = daysPart.toLong(),
            hours = hoursPart.toLong(),
            minutes = splits[1].toLong(),
            seconds = secondSplits[0].toLong(),
            // The seven fraction digits count ticks of 100 ns.
            nanoseconds = nanosecondsPart.toLong() * 100,
        ).let {
            if (negative) {
                it.negated()
            } else {
                it
            }
        }
    }

    fun toString(duration: Duration?): String? {
        if (duration == null) {
            return null
        }

        val period = duration.toPeriod()

        // The sign comes from duration.nanoseconds, because every period part below is printed as
        // an absolute value.
        val negative = duration.nanoseconds < 0

        val days = abs(period.days)
        val hours = abs(period.hours)
        val minutes = abs(period.minutes)
        val seconds = abs(period.seconds)
        // Millis and nanos are merged into 100 ns ticks. For example, 1 ms and 500 ns give
        // (1,000,000 + 500) / 100 = 10005, which is printed as "0010005".
        val ticks = abs(period.millis * 1_000_000 + period.nanoseconds) / 100

        return buildString {
            if (negative) {
                append('-')
            }

            // Days and the fraction are always written, so 90 s prints as "0.00:01:30.0000000", a
            // form that fromString parses back.
            append(days)
                .append('.')
                .append(hours.appendCharactersIfNeeded(length = 2, character = '0'))
                .append(':')
                .append(minutes.appendCharactersIfNeeded(length = 2, character = '0'))
                .append(':')
                .append(seconds.appendCharactersIfNeeded(length = 2, character = '0'))
                .append('.')
                .append(ticks.appendCharactersIfNeeded(length = 7, character = '0'))
        }
    }
}
