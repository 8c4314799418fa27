// Stand-in for the Mapbox Navigation SDK v2 trip session observers and results (not served here).
package com.mapbox.navigation.core.trip.session

import android.location.Location
import com.mapbox.api.directions.v5.models.VoiceInstructions
import com.mapbox.navigation.base.trip.model.RouteProgress

/**
 * Declares the trip session state, a location result with key points, and four observer callbacks.
 */
enum class TripSessionState { STARTED, STOPPED }

class LocationMatcherResult(val enhancedLocation: Location, val keyPoints: List<Location>)

interface LocationObserver {
    fun onNewRawLocation(rawLocation: Location)
    fun onNewLocationMatcherResult(locationMatcherResult: LocationMatcherResult)
}

fun interface RouteProgressObserver {
    fun onRouteProgressChanged(routeProgress: RouteProgress)
}

fun interface TripSessionStateObserver {
    fun onSessionStateChanged(tripSessionState: TripSessionState)
}

fun interface VoiceInstructionsObserver {
    fun onNewVoiceInstructions(voiceInstructions: VoiceInstructions)
}
