// Stand-in for the Mapbox Navigation SDK v2 maneuver model (not served here): the one maneuver of a
// straight-line route, arriving at its end.
package com.mapbox.navigation.ui.maneuver.model

class Maneuver(val stepDistanceRemaining: Double, val formattedDistance: String)

class ManeuverError(val errorMessage: String?)
