/*
 * Maps integer status codes to charging session states in both directions.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

enum class EvChargingSessionStatus(val status: Int) {
    REQUESTED(0),
    STARTING(1),
    CHARGING(2),
    STOPPING(3),
    STOPPED(4),
    FAILED(5);

    companion object {
        /**
         * Scans every value in turn; a code outside 0 to 5, such as 9 or -1, returns REQUESTED
         * instead of throwing.
         */
        fun fromStatus(status: Int): EvChargingSessionStatus {
            return EvChargingSessionStatus.values().firstOrNull {
                it.status == status
            } ?: EvChargingSessionStatus.REQUESTED
        }
    }}
