/*
 * A venue in a region, with an optional event list.
 */
package com.jalvoria.mobile.appyparking.domain.model.reference

data class RegionVenue(
    val id: String,
    val name: String,
    val events: List<VenueEvent>?
)
