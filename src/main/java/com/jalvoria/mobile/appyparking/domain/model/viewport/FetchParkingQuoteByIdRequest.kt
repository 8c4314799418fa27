/*
 * Request for a parking quote on one entity id over a start-to-end time window, tied to a vehicle
 * operator context.
 */
package com.jalvoria.mobile.appyparking.domain.model.viewport

import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext

import org.joda.time.DateTime

class FetchParkingQuoteByIdRequest (val entityId: String, val startTime: DateTime, val endTime: DateTime, val vehicleOperatorContext: VehicleOperatorContext) {
}
