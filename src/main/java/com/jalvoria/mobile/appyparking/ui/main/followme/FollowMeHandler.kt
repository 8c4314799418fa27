package com.jalvoria.mobile.appyparking.ui.main.followme

import android.content.Context

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.drawable
import com.mapbox.maps.plugin.LocationPuck2D

/**
 * Builds the map location puck. withBearing chooses the bearing image, and without it a no-bearing
 * image still fills that slot.
 */
fun createAppy2DPuck(
    context: Context,
    withBearing: Boolean = true
): LocationPuck2D {
    return LocationPuck2D(
        topImage = context.drawable(R.drawable.ic_map_position_circle),
        bearingImage = context.drawable(
            if (withBearing) R.drawable.ic_map_position_bearing else R.drawable.ic_map_position_no_bearing
        )
    )
}
