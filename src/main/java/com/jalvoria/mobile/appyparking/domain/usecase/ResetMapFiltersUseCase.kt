package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.domain.util.FilterParamsStorage

class ResetMapFiltersUseCase(
    private val filterParamsStorage: FilterParamsStorage
) {
    /**
     * Snapshot taken once, at construction. Reset restores these three fields to their values
     * then, not to any later ones.
     */
    private val initialState = filterParamsStorage.get().copy()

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
