/*
 * Holds the entity ID, the time window and the vehicle operator context for a parking-entity
 * timelines request.
 */
package com.jalvoria.mobile.appyparking.network

import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext
import org.joda.time.DateTime

data class TimeLinesForParkingEntityRequest(
    val entityId: String,
    val startTime: DateTime,
    val endTime: DateTime,
    val vehicleOperatorContext: VehicleOperatorContext
)
