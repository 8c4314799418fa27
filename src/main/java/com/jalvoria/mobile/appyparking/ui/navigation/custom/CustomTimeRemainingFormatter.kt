/*
 * Formats a remaining-time value with Mapbox's time formatter and enlarges its numbers by 1.2x:
 * the leading value, and also the second value when the text holds two units. The spans are set
 * before trimming, and the trimmed text is copied into a new SpannableString.
 */
package com.jalvoria.mobile.appyparking.ui.navigation.custom

import android.content.Context
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.RelativeSizeSpan
import com.mapbox.navigation.base.internal.time.TimeFormatter
import com.mapbox.navigation.ui.base.formatter.ValueFormatter

class CustomTimeRemainingFormatter(context: Context) : ValueFormatter<Double, SpannableString> {

    private val appContext = context.applicationContext

    override fun format(update: Double): SpannableString {
        val formattedTimeRemaining =
            TimeFormatter.formatTimeRemaining(appContext, update, null)
        // Text starting with "<" keeps the sign and the number together: in "< 1 min" the second
        // space is at 3, so the span covers "< 1".
        val singleUnitIndex: Int = if (formattedTimeRemaining.startsWith("<")) {
            formattedTimeRemaining.indexOfFirst { it == ' ' }
                .let { formattedTimeRemaining.indexOf(' ', it + 1) }
        } else {
            formattedTimeRemaining.indexOfFirst { it == ' ' }
        }
        // For "1 hr 5 min", singleUnitIndex is 1, the next space is at 4 and the one after at 6,
        // so "5" (5..6) is enlarged. "12 min" has no further space, which gives -1 and skips the
        // second span.
        val dualUnitIndex = formattedTimeRemaining.trim().indexOf(' ', singleUnitIndex + 1)
        val dualUnitEnd = formattedTimeRemaining.trim().indexOf(' ', dualUnitIndex + 1)
        // Enlarges the leading value and, when present, the second value of the text
        return formattedTimeRemaining.also {
            it.setSpan(RelativeSizeSpan(1.2f), 0, singleUnitIndex, SPAN_EXCLUSIVE_EXCLUSIVE)
            if (dualUnitIndex > 0 && dualUnitEnd > 0) {
                it.setSpan(
                    RelativeSizeSpan(1.2f),
                    dualUnitIndex + 1,
                    dualUnitEnd,
                    SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }.trim().let { SpannableString(it) }
    }
}
