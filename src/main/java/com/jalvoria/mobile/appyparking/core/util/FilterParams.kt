/*
 * Holds the map screen's filter settings: ten show/hide toggles, all on by default, plus a cost
 * cap, a vehicle operator context and a walking distance. The toggles move to and from a
 * string-keyed map under the same names, so a map from convertParamsToMap fed to
 * updateFilterParamsFromMap yields the same toggles. The predicates treat a filter as applied when
 * its toggle is false.
 */
package com.jalvoria.mobile.appyparking.core.util

import com.jalvoria.mobile.appyparking.domain.model.Permit
import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext

data class FilterParams(
    val showNoParking: Boolean = true,
    val showPaidParking: Boolean = true,
    val showFreeParking: Boolean = true,
    val showCarparkParking: Boolean = true,
    val showEVCharging: Boolean = true,
    val showBlueBadge: Boolean = true,
    val showLoading: Boolean = true,
    val showLimitedDuration: Boolean = true,
    val showParkLater: Boolean = true,
    val showNoStopping: Boolean = true,
    val maxCost: Cost = Cost(null, "GBP"),
    val operatorContext: VehicleOperatorContext = VehicleOperatorContext(1, 1, 1, setOf()),
    val walkingDistanceMinutes: Int = 5

) {

    fun convertParamsToMap(): Map<String, Boolean> {
        return mapOf(
            "showBlueBadge" to showBlueBadge,
            "showCarparkParking" to showCarparkParking,
            "showFreeParking" to showFreeParking,
            "showPaidParking" to showPaidParking,
            "showEVCharging" to showEVCharging,
            "showLimitedDuration" to showLimitedDuration,
            "showNoParking" to showNoParking,
            "showLoading" to showLoading,
            "showParkLater" to showParkLater,
            "showNoStopping" to showNoStopping
        )
    }

    /**
     * Returns a copy rather than changing this instance. A key that is missing keeps the current
     * value, and an unknown key is ignored. maxCost, operatorContext and walkingDistanceMinutes
     * are always carried over unchanged.
     */
    fun updateFilterParamsFromMap(filterParamsMap: Map<String, Boolean>): FilterParams {
        return this.copy(
            showNoParking = filterParamsMap["showNoParking"] ?: this.showNoParking,
            showPaidParking = filterParamsMap["showPaidParking"] ?: this.showPaidParking,
            showFreeParking = filterParamsMap["showFreeParking"] ?: this.showFreeParking,
            showCarparkParking = filterParamsMap["showCarparkParking"]
                ?: this.showCarparkParking,
            showEVCharging = filterParamsMap["showEVCharging"] ?: this.showEVCharging,
            showBlueBadge = filterParamsMap["showBlueBadge"] ?: this.showBlueBadge,
            showLoading = filterParamsMap["showLoading"] ?: this.showLoading,
            showLimitedDuration = filterParamsMap["showLimitedDuration"]
                ?: this.showLimitedDuration,
            showParkLater = filterParamsMap["showParkLater"] ?: this.showParkLater,
            showNoStopping = filterParamsMap["showNoStopping"] ?: this.showNoStopping
        )
    }


    fun isPriceFiltersApplied(): Boolean {


        // An applied filter means a toggle turned off. For example, showFreeParking = false with
        // showPaidParking = true returns true.
        return !showFreeParking || !showPaidParking
    }

    fun isSpecialRestrictionFiltersApplied(): Boolean {
        // Covers the eight toggles that isPriceFiltersApplied does not check.
        return !showNoParking || !showCarparkParking
                || !showEVCharging || !showBlueBadge ||
                !showLoading || !showLimitedDuration || !showParkLater || !showNoStopping
    }

    fun isEVChargingEnabled(): Boolean {
        return operatorContext.fuelTypeId == 4
    }

    fun isBlueBadgeEnabled(): Boolean {
        // A null permits set yields false. The match depends on Permit's equals, because contains
        // compares against a new Permit(2).
        return operatorContext.permits?.contains(Permit(2)) ?: false
    }

    fun isAnyFilterChanged(): Boolean {
        // Only the ten toggles count, so changing maxCost, operatorContext or
        // walkingDistanceMinutes alone still returns false.
        return isSpecialRestrictionFiltersApplied() || isPriceFiltersApplied()
    }
}
