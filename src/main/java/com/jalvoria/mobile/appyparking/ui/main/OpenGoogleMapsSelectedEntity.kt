/*
 * Lets Google Maps open on a selected bay. The point comes from the bay's parking entity, and the
 * type is "bay".
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.mapbox.geojson.Point

class OpenGoogleMapsSelectedEntity(
    var selectedBayEntity: SelectedBayEntity
) : OpenGoogleMapsEntity() {
    override fun getPoint(): Point? =
        selectedBayEntity.entity.parkingEntity.point

    override val type: String
        get() = "bay"
}
