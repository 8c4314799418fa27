/*
 * Tracks one authority id's sighting count and last-seen time, defaulting to one sighting now.
 */
package com.jalvoria.mobile.appyparking.local.entities

data class CachedBrazeAuthorityEntity(
    val authorityID : String,
    val lastTimeSeen : Long = System.currentTimeMillis(),
    val count : Long = 1,
)
