/*
 * Koin factory that builds MapFiltersViewModel from scope lookups.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.filter.MapFiltersViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MapFiltersViewModelDefinition :
    ((Scope, ParametersHolder) -> MapFiltersViewModel) {
    /**
     * stateStorage is resolved with the owning view model class and the FilterParams state class
     * as parameters, while filterParamsStorage and analyticsService are plain type lookups.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): MapFiltersViewModel =
        MapFiltersViewModel(
            filterParamsStorage = scope.get(),
            stateStorage = scope.get(parameters = MapFiltersViewModelParamsDefinition),
            analyticsService = scope.get()
        )
}
