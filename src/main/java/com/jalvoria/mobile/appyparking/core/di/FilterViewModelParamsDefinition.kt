package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.ui.filter.FilterViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * Parameters for the ViewModelStateStorage of [FilterViewModel]:
 * the owning view model class and the [FilterParams] state class.
 */
object FilterViewModelParamsDefinition : (() -> ParametersHolder) {
    /**
     * Both values are KClass objects, so only their position tells them apart: owner view model
     * first, state class second.
     */
    override fun invoke(): ParametersHolder =
        parametersOf(FilterViewModel::class, FilterParams::class)
}
