/*
 * Enumerates parking categories, with constant names kept in lower camel case.
 */
package com.jalvoria.mobile.appyparking.domain.model

enum class ParkingType {
    nonParkable,
    streetParking,
    carPark,
    electric,
    blueBadge,
    motorbike
}
