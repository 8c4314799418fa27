/*
 * Wraps a selected place as a map target with the type label "destination". Its point is null when
 * the place has no placeData or no point.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.ui.main.model.SelectedPlace
import com.mapbox.geojson.Point

class OpenGoogleMapsDestinationEntity(var selectedPlace: SelectedPlace) :
    OpenGoogleMapsEntity() {

    override fun getPoint(): Point? {
        return selectedPlace.placeData?.point
    }

    override val type: String = "destination"
}
