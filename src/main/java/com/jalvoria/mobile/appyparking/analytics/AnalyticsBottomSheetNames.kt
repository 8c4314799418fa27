/*
 * Names the bottom sheets reported by ShowBottomSheet events; each case gives an identifier for
 * the event name and its own property map.
 */
package com.jalvoria.mobile.appyparking.analytics

import com.mapbox.geojson.Point
import org.koin.core.component.KoinComponent

sealed class AnalyticsBottomSheetNames : KoinComponent {
    data class RequestMapping(val coordinates: Point) : AnalyticsBottomSheetNames()

    val identifier by lazy {
        when (this) {
            is RequestMapping -> "requestMapping"
        }
    }

    /**
     * The coordinates are sent as strings, built on first read and cached for the instance.
     */
    val extraProperties by lazy {
        when (this) {
            is RequestMapping -> mapOf(
                "latitude" to coordinates.latitude().toString(),
                "longitude" to coordinates.longitude().toString(),
            )
        }
    }
}
