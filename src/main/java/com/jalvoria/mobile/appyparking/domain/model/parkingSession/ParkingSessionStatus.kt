/*
 * Maps numeric session status codes to states, and treats any unknown code, such as 250, as Init.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

enum class ParkingSessionStatus(val status: Int) {
    Init(100),
    Active(200),
    End(300);

    companion object {
        fun fromStatus(status: Int) = values().find { it.status == status } ?: Init
    }
}
