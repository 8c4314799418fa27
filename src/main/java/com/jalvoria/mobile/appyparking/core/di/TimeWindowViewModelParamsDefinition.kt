package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.ui.filter.TimeWindowViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * Parameters for the ViewModelStateStorage of [TimeWindowViewModel]:
 * the owning view model class and the [TimeWindow] state class.
 */
object TimeWindowViewModelParamsDefinition : (() -> ParametersHolder) {
    /**
     * Both values are KClass objects, so only their position tells them apart: TimeWindowViewModel
     * first, TimeWindow second.
     */
    override fun invoke(): ParametersHolder =
        parametersOf(TimeWindowViewModel::class, TimeWindow::class)
}
