/*
 * Pairs a vehicle ID with the replacement description text to store for it.
 */
package com.jalvoria.mobile.appyparking.domain.model.vehicle

data class ChangeVehicleDescriptionRequest(
    val id: String,
    val newDescription: String
)
