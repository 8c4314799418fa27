package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.domain.util.FilterParamsStorage

class ResetMapFiltersUseCase(
    private val filterParamsStorage: FilterParamsStorage
) {
    /**
     * The stored params are read once per reset, so reset keeps these three fields at their
     * current values.
     */
    private fun defaultMapLayersParamsOnly(): FilterParams = filterParamsStorage.get().let { current ->
        filterParamsStorage.getDefault().copy(
            // don't reset maxCost, operatorContext and walkingDistanceMinutes
            maxCost = current.maxCost,
            operatorContext = current.operatorContext,
            walkingDistanceMinutes = current.walkingDistanceMinutes
        )
    }

    fun reset() {
        filterParamsStorage.set(defaultMapLayersParamsOnly())
    }
}
