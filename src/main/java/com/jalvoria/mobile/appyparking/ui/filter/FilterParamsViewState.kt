/*
 * States for the filter screen: a marker that filters were applied or reset, and Content holding
 * every value the screen draws.
 */
package com.jalvoria.mobile.appyparking.ui.filter

sealed class FilterParamsViewState {
    object ParamsAppliedOrReset : FilterParamsViewState()

    data class Content(
        val pricePerHour: Int?,
        val maxPricePerHour: Int,
        val currencyCode: String,
        val isNoParkingChecked: Boolean,
        val isFreeParkingChecked: Boolean,
        val isPaidParkingChecked: Boolean,
        val isCarparkChecked: Boolean,
        val vehicleTypeName: String,
        val fuelTypeName: String,
        val isDisabledChecked: Boolean,
        val walkingTimeDistance: Int?,
    ) : FilterParamsViewState()
}
