/*
 * Koin factory that builds TimeWindowViewModel from scope lookups.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.filter.TimeWindowViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object TimeWindowViewModelDefinition :
    ((Scope, ParametersHolder) -> TimeWindowViewModel) {
    /**
     * stateStorage is resolved with the TimeWindowViewModel and TimeWindow classes as parameters,
     * the owning view model and its state class, while storage and analyticsService are plain type
     * lookups.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): TimeWindowViewModel =
        TimeWindowViewModel(
            storage = scope.get(),
            stateStorage = scope.get(parameters = TimeWindowViewModelParamsDefinition),
            analyticsService = scope.get()
        )
}
