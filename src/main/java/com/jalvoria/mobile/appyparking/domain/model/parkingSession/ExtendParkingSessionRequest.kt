/*
 * Pairs a session id with an extension Duration; neither may be null.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

import com.jalvoria.mobile.appyparking.core.util.Duration

class ExtendParkingSessionRequest(
    val id: String,
    val extensionDuration: Duration
)
