/*
 * Holds a region's id, name and country id, compared by reference.
 */
package com.jalvoria.mobile.appyparking.local.entities

class RegionEntity(
    val id: String,
    val name: String,
    val countryId: String
)
