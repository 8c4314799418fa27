/*
 * A region within a country, with optional venues.
 */
package com.jalvoria.mobile.appyparking.domain.model.reference

data class Region(
    val id: String,
    val name: String,
    val countryId: String,
    val venues: List<RegionVenue>?
)
