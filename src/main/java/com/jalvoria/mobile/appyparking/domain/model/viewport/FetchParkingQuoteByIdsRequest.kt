/*
 * Like the single-entity quote request, but for a list of ids that share one time window and
 * operator context.
 */
package com.jalvoria.mobile.appyparking.domain.model.viewport

import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext

import org.joda.time.DateTime

class FetchParkingQuoteByIdsRequest(val ids: List<String>, val startTime: DateTime, val endTime: DateTime, val vehicleOperatorContext: VehicleOperatorContext) {
}
