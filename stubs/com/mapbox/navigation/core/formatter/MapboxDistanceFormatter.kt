// Stand-in for the Mapbox Navigation SDK v2 distance formatter (not served here): metres/kilometres
// or feet/miles, as the options' unit type says.
package com.mapbox.navigation.core.formatter

import android.text.SpannableString
import com.mapbox.navigation.base.formatter.DistanceFormatterOptions
import com.mapbox.navigation.base.formatter.UnitType
import kotlin.math.roundToInt

class MapboxDistanceFormatter(val options: DistanceFormatterOptions) {
    fun formatDistance(distance: Double): SpannableString = SpannableString(
        if (options.unitType == UnitType.IMPERIAL) {
            val miles = distance / 1609.344
            if (miles < 0.1) "${(distance * 3.28084 / 50).roundToInt() * 50} ft" else String.format(options.locale, "%.1f mi", miles)
        } else {
            if (distance < 1000) "${(distance / 10).roundToInt() * 10} m" else String.format(options.locale, "%.1f km", distance / 1000)
        }
    )
}
