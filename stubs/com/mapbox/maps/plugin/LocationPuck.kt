// Stand-in for the Mapbox Maps SDK v10 location puck types (not served here): kept as settings.
package com.mapbox.maps.plugin

import android.graphics.drawable.Drawable

sealed class LocationPuck

data class LocationPuck2D(
    val topImage: Drawable? = null,
    val bearingImage: Drawable? = null,
    val shadowImage: Drawable? = null,
) : LocationPuck()

enum class PuckBearingSource { HEADING, COURSE }
