/*
 * Converts reference data (regions, their venues and venue events) one way, from domain models
 * into local storage entities. The parent key for a venue or an event is not read from the domain
 * object; the caller passes it in.
 */
package com.jalvoria.mobile.appyparking.local.mapper

import com.jalvoria.mobile.appyparking.domain.model.reference.Region
import com.jalvoria.mobile.appyparking.domain.model.reference.RegionVenue
import com.jalvoria.mobile.appyparking.domain.model.reference.VenueEvent
import com.jalvoria.mobile.appyparking.local.entities.RegionEntity
import com.jalvoria.mobile.appyparking.local.entities.RegionVenueEntity
import com.jalvoria.mobile.appyparking.local.entities.VenueEventEntity

fun Region.toRegionEntity() = RegionEntity(
    id = this.id,
    name = this.name,
    countryId = this.countryId
)

fun RegionVenue.toRegionVenueEntity(regionId: String) = RegionVenueEntity(
    id = this.id,
    regionId = regionId,
    name = this.name
)

/**
 * The entity id is always set to 0L, and the venue link is the venueId argument rather than
 * anything on the event.
 */
fun VenueEvent.toVenueEventEntity(venueId: String) = VenueEventEntity(
    id = 0L,
    venueId = venueId,
    name = this.name,
    date = this.date,
    start = this.start,
    end = this.end
)
