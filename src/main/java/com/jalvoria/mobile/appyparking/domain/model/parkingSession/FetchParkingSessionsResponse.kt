/*
 * Pairs a list of parking sessions with a nullable continuation token.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

data class FetchParkingSessionsResponse(
    val items: List<ParkingSession>,
    val continuationToken: String?
)
