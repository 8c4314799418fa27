/*
 * Maps the integer connector status codes onto enum values.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

enum class ChargeConnectorStatus(val status: Int) {
    UNAVAILABLE(0),
    AVAILABLE(1)
     ;

    companion object {
        fun fromStatusInt(status: Int): ChargeConnectorStatus {
            // Any unknown code, such as 7, becomes UNAVAILABLE instead of throwing.
            return entries.firstOrNull { it.status == status }
                ?: UNAVAILABLE
        }
    }
}
