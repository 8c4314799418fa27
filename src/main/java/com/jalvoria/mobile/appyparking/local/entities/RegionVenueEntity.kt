/*
 * Names a venue under a region id; equality compares all three fields.
 */
package com.jalvoria.mobile.appyparking.local.entities

data class RegionVenueEntity(
    val id: String,
    val regionId: String,
    val name: String
)
