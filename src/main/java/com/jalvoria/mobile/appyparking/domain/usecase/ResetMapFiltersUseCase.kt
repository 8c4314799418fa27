package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.domain.util.FilterParamsStorage

class ResetMapFiltersUseCase(
    private val filterParamsStorage: FilterParamsStorage
) {
    /**
     * Read from storage on each reset, so reset keeps these three fields at their current values.
     */
    private val initialState get() = filterParamsStorage.get()

    private fun defaultMapLayersParamsOnly(): FilterParams =
        filterParamsStorage.getDefault().copy(
            // don't reset maxCost, operatorContext and walkingDistanceMinutes
            maxCost = initialState.maxCost,
            operatorContext = initialState.operatorContext,
            walkingDistanceMinutes = initialState.walkingDistanceMinutes
        )

    fun reset() {
        filterParamsStorage.set(defaultMapLayersParamsOnly())
    }
}
