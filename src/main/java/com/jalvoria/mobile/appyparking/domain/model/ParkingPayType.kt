/*
 * Enumerates parking payment rules and maps a free flag to one of them.
 */
package com.jalvoria.mobile.appyparking.domain.model

enum class ParkingPayType {
    noparking,
    nostopping,
    free,
    paid,
    blueBadgeOnly,
    freeWithBlueBadge,
    loadingOnly,
    evChargingOnly;

    companion object {

        /**
         * True yields free and false yields paid; no other constant comes from here.
         */
        fun typeFromValue(isFree: Boolean): ParkingPayType = when (isFree) {
            true -> ParkingPayType.free
            else -> ParkingPayType.paid
        }
    }
}
