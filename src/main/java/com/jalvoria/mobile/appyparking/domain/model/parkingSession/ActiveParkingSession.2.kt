package com.jalvoria.mobile.appyparking.domain.model.parkingSession

fun ActiveParkingSession.toSmallAddress(): String {

    val addressComponents = mutableListOf<String>()
    addressComponents.add(street)
    addressComponents.add(city)

    // Empty parts are kept, so an empty city yields "High St, ".
    return addressComponents.joinToString(", ")
}
