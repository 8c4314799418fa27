/*
 * Snapshot of a user's profile fields and the time it was stamped; every field but userID and
 * lastTimeSent may be null.
 */
package com.jalvoria.mobile.appyparking.local.entities

/**
 * lastTimeSent sits before parameters without defaults, so only calls using named arguments can
 * omit it.
 */
data class CachedBrazeUserEntity(
    val userID : String,
    val firstName : String?,
    val lastName : String?,
    val lastTimeSent : Long = System.currentTimeMillis(),
    val fuelType : Int?,
    val organisationId : String?,
    val email : String?,
    val vehicleTypeId : Int?,
    val permits : Int?,
    val frequentLocalAuthorities : List<String>?,
    val lastLocalAuthorities : List<String>?,
)
