/*
 * Wraps one non-null parking session id in a request object.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

class FetchCurrentParkingSessionCostRequest(
    val parkingSessionId: String,
)
