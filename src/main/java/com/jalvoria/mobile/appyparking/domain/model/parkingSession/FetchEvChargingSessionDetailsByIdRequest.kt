package com.jalvoria.mobile.appyparking.domain.model.parkingSession

/**
 * Asks for the details of one EV charging session, by its id.
 */
data class FetchEvChargingSessionDetailsByIdRequest(val sessionId: String)
