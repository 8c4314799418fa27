/*
 * Holds map pin features, with each list keyed by its pin group.
 */
package com.jalvoria.mobile.appyparking.ui.main.model

import com.mapbox.geojson.Feature

data class MapContentPins(
    val pinsGroupMap: Map<PinGroup, List<Feature>>,
)
