package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.ui.filter.MapFiltersViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * Parameters for the ViewModelStateStorage of [MapFiltersViewModel]:
 * the owning view model class and the [FilterParams] state class.
 */
object MapFiltersViewModelParamsDefinition : (() -> ParametersHolder) {
    /**
     * Both values are KClass objects, so only their position tells them apart: MapFiltersViewModel
     * first, FilterParams second.
     */
    override fun invoke(): ParametersHolder =
        parametersOf(MapFiltersViewModel::class, FilterParams::class)
}
