/*
 * Pairs a nullable continuation token with a session status that defaults to null.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

data class FetchParkingSessionsRequest(
    val continuationToken: String?,
    val sessionStatus: ParkingSessionStatus? = null
)
