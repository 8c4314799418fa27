package com.jalvoria.mobile.appyparking.domain.model.parkingSession

/**
 * Asks the server to end the parking session with this id now.
 */
data class EndParkingSessionRequest(val parkingSessionId: String)
