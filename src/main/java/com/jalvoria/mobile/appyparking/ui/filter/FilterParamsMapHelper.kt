/*
 * Converts stored filter settings into view states for the filter screen: one for the parking
 * options and one for the time window. Vehicle and fuel type names are looked up through the
 * context. Pricing validity is derived from the free and paid parking flags.
 */
package com.jalvoria.mobile.appyparking.ui.filter

import android.content.Context
import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.domain.model.FuelType
import com.jalvoria.mobile.appyparking.domain.model.Permit
import com.jalvoria.mobile.appyparking.domain.model.VehicleType

object FilterParamsMapHelper {
    /**
     * Upper bound of the price slider, passed unchanged as maxPricePerHour in every Content.
     */
    private const val PRICE_PER_HOUR_MAX = 20

    fun mapToContent(
        context: Context,
        filterParams: FilterParams,
    ): FilterParamsViewState {
        return FilterParamsViewState.Content(
            pricePerHour = filterParams.maxCost.value,
            maxPricePerHour = PRICE_PER_HOUR_MAX,
            currencyCode = filterParams.maxCost.currencyCode,
            isNoParkingChecked = filterParams.showNoParking,
            isFreeParkingChecked = filterParams.showFreeParking,
            isPaidParkingChecked = filterParams.showPaidParking,
            isCarparkChecked = filterParams.showCarparkParking,
            vehicleTypeName = getVehicleType(context, filterParams),
            fuelTypeName = getFuelType(context, filterParams),
            isDisabledChecked = isDisabledChecked(filterParams),
            walkingTimeDistance = filterParams.walkingDistanceMinutes,
        )
    }

    /**
     * Falls back to an empty string when no name is found for the id, so vehicleTypeName in the
     * view state is never null.
     */
    private fun getVehicleType(context: Context, filterParams: FilterParams) =
        VehicleType.typeName(context, filterParams.operatorContext.vehicleTypeId) ?: ""

    private fun getFuelType(context: Context, filterParams: FilterParams) =
        FuelType.typeName(context, filterParams.operatorContext.fuelTypeId) ?: ""

    /**
     * Returns false when permits is null; otherwise true only if the list holds a Permit equal to
     * Permit(2).
     */
    private fun isDisabledChecked(filterParams: FilterParams): Boolean =
        filterParams.operatorContext.permits?.contains(Permit(2)) ?: false

    fun mapToContent(timeWindow: TimeWindow): TimeWindowViewState {
        return TimeWindowViewState.Content(
            startValue = timeWindow.start,
            durationValue = timeWindow.duration,
        )
    }

    /**
     * True when free or paid parking is shown; both off gives false. The no-parking and carpark
     * flags do not affect the result.
     */
    fun validatePricingFilters(filterParams: FilterParams) =
        when (filterParams.showFreeParking || filterParams.showPaidParking) {
            true -> true
            false -> false
        }
}
