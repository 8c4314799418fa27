// Stand-in for the Mapbox Navigation SDK v2 distance formatter options (not served here).
package com.mapbox.navigation.base.formatter

import android.content.Context
import java.util.Locale

enum class UnitType { METRIC, IMPERIAL }

class DistanceFormatterOptions private constructor(val applicationContext: Context, val unitType: UnitType, val locale: Locale) {
    class Builder(context: Context) {
        private val applicationContext = context.applicationContext
        /**
         * Defaults to metric whatever the locale, while the Navigation SDK derives its default
         * unit type from the locale.
         */
        private var unitType = UnitType.METRIC
        private var locale = Locale.getDefault()

        fun unitType(unitType: UnitType) = apply { this.unitType = unitType }
        fun locale(locale: Locale) = apply { this.locale = locale }
        fun build() = DistanceFormatterOptions(applicationContext, unitType, locale)
    }
}
