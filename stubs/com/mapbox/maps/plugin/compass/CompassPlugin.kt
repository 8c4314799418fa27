// Stand-in for the Mapbox Maps SDK v10 compass plugin (not served here): keeps its setting, draws nothing.
package com.mapbox.maps.plugin.compass

import com.mapbox.maps.MapView

class CompassPlugin internal constructor() {
    var enabled: Boolean = true

    /** The v11 spelling of [enabled]. */
    @get:JvmName("isEnabledAlias")
    @set:JvmName("setEnabledAlias")
    var isEnabled: Boolean
        get() = enabled
        set(value) { enabled = value }
}

val MapView.compass: CompassPlugin get() = compassPlugin
