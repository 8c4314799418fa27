/*
 * Marks a newly chosen zone as selected within the zone map content given at construction. The
 * mapper passes that zone's search-result entity id to the view model's map content mapper.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.domain.model.CompositeZone
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentZones

class ZoneSelectionMapper(
    private val model: MainViewModel,
    private val mapContentZones: MapContentZones,
) : (CompositeZone) -> MapContentZones {
    override fun invoke(newZone: CompositeZone) =
        model.mapContentMapper.withSelectedZone(
            mapContentZones,
            newZone.zoneSearchResult.entityId
        )
}
