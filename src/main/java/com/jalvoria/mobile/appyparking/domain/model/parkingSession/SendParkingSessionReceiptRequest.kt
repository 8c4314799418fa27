package com.jalvoria.mobile.appyparking.domain.model.parkingSession

/**
 * Asks the server to email the receipt of this parking session.
 */
data class SendParkingSessionReceiptRequest(val sessionId: String)
