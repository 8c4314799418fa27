// Stand-in for the Mapbox Navigation SDK v2 MapboxManeuverView (not served here): a plain View
// made from layouts that keeps the maneuvers it is given.
package com.mapbox.navigation.ui.maneuver.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.mapbox.bindgen.Expected
import com.mapbox.navigation.ui.maneuver.model.Maneuver
import com.mapbox.navigation.ui.maneuver.model.ManeuverError

class MapboxManeuverView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /** The maneuvers last rendered. */
    var maneuvers: List<Maneuver> = emptyList()
        private set

    fun renderManeuvers(maneuvers: Expected<ManeuverError, List<Maneuver>>) {
        maneuvers.value?.let { this.maneuvers = it }
    }
}
