// Stand-in for the Mapbox Navigation SDK v2 TimeFormatter (not served here): "< 1 min", "12 min",
// "1 hr 5 min", "2 day 3 hr".
package com.mapbox.navigation.base.internal.time

import android.content.Context
import android.text.SpannableStringBuilder
import java.util.Locale

object TimeFormatter {
    fun formatTimeRemaining(context: Context, routeDuration: Double, locale: Locale?): SpannableStringBuilder {
        val seconds = routeDuration.toLong().coerceAtLeast(0)
        val days = seconds / 86_400
        val hours = seconds % 86_400 / 3_600
        val minutes = (seconds % 3_600 + 30) / 60
        val text = when {
            days > 0 -> if (hours > 0) "$days day $hours hr" else "$days day"
            hours > 0 -> if (minutes > 0) "$hours hr $minutes min" else "$hours hr"
            minutes > 0 -> "$minutes min"
            else -> "< 1 min"
        }
        return SpannableStringBuilder(text)
    }
}
