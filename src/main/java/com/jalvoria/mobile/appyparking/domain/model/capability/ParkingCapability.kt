package com.jalvoria.mobile.appyparking.domain.model.capability

import com.jalvoria.mobile.appyparking.domain.model.MapEntityType

object ParkingCapability {
    /**
     * The capability lists must contain these lowercase strings exactly.
     */
    private const val CASHLESS = "cashless"
    private const val BARRIERLESS = "barrierless"

    /**
     * Checks if the given list of capabilities includes the "cashless" feature.
     *
     * @param capabilities The list of capabilities to check.
     * @return True if the "cashless" feature is supported, false otherwise.
     */
    fun supportsCashless(capabilities: List<String>): Boolean {
        // The match is exact and case-sensitive, so "Cashless" would not count.
        return capabilities.contains(CASHLESS)
    }

    /**
     * Checks if the given list of capabilities includes the "barrierless" feature for car parks.
     *
     * @param capabilities The list of capabilities to check.
     * @param type The entity type of the parking facility.
     * @return True if the car park is barrierless, false otherwise.
     */
    fun isBarrierlessCarpark(capabilities: List<String>, type: MapEntityType): Boolean {
        // The barrierless capability is ignored unless the entity is a car park. Any other type
        // returns false even when the list contains it.
        return isCarPark(type) && capabilities.contains(BARRIERLESS)
    }

    /**
     * Checks if the given entity type is a car park.
     *
     * @param type The entity type to check.
     * @return True if the entity type is a car park, false otherwise.
     */
    fun isCarPark(type: MapEntityType): Boolean {
        return type == MapEntityType.CAR_PARK
    }
}
