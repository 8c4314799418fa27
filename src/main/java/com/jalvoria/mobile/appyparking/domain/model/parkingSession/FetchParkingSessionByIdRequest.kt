/*
 * A data class, so two requests with equal ids compare equal.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

data class FetchParkingSessionByIdRequest(val parkingSessionId: String)
