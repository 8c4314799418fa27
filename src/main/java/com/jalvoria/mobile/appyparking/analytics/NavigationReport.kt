/*
 * Builds string-valued analytics maps for one navigation session. reportStart and reportEnd both
 * begin from the private report, which holds the navigation type, whether a destination was set
 * and, when both a current location and a destination are known, the distance between them.
 * reportEnd adds the reroute and bay counts raised by the increment methods and the minutes since
 * the object was built.
 */
package com.jalvoria.mobile.appyparking.analytics

import com.jalvoria.mobile.appyparking.core.util.distanceTo
import com.mapbox.geojson.Point
import kotlin.math.ceil
import org.joda.time.DateTime

data class NavigationReport(
    var navigationType: NavigationType,
    var destinationSet: Boolean,
    var destination: Point?,
    private var reroutingCounter: Int = 0,
    private var bayCounter: Int = 0,
    private val startTime: DateTime = DateTime.now()
) {
    companion object {
        const val ANALYTICS_KEY_NAVIGATION_TYPE = "navigationType"
        const val ANALYTICS_KEY_DESTINATION_SET = "destinationSet"
        const val ANALYTICS_KEY_DISTANCE = "distance"
        const val ANALYTICS_KEY_RE_ROUTING_COUNTER = "reroutingCounter"
        const val ANALYTICS_KEY_BAYS_COUNTER = "baysCounter"
        const val ANALYTICS_KEY_NAVIGATION_DURATION = "navigationDuration"
    }

    private fun uptimeInMinutes(): Double {

        val endTime = DateTime.now()
        // Adds 0.1 before rounding up, so 0 ms gives 1.0 and exactly 2 minutes gives ceil(2.1) =
        // 3.0; the Double prints as text such as "3.0".
        return ceil((endTime.millis - startTime.millis) / 1000.0 / 60.0 + 0.1)
    }

    fun incrementBayCounter() {
        bayCounter++
    }

    fun incrementRerouteCounter() {
        reroutingCounter ++
    }

    fun reportStart(location: Point? = null): Map<String, String> {
        return this.report(location)

    }

    fun reportEnd(location: Point? = null): Map<String, String> {
        val m = this.report(location).toMutableMap()

        m.putAll(
            mapOf<String, String>(
                Pair(ANALYTICS_KEY_RE_ROUTING_COUNTER, "$reroutingCounter"),
                Pair(ANALYTICS_KEY_BAYS_COUNTER, "$bayCounter"),
                Pair(ANALYTICS_KEY_NAVIGATION_DURATION, "${uptimeInMinutes()}")
            )
        )
        return m
    }

    private fun report(location: Point? = null): Map<String, String> {
        val m = mutableMapOf<String, String>(
            Pair(ANALYTICS_KEY_NAVIGATION_TYPE, navigationType.toString()),
            Pair(ANALYTICS_KEY_DESTINATION_SET, destinationSet.toString())
        )
        // Copied to a local so the null check can smart-cast; the mutable property itself cannot
        // be smart-cast.
        val destination = this.destination
        if (destination != null) {
            if (location != null) {
                // Rounded up before printing, so a distance of 12.2 becomes "13.0".
                val d = ceil(location.distanceTo(destination)).toString()
                m.put(ANALYTICS_KEY_DISTANCE, d)
            }
        }
        return m
    }
}
