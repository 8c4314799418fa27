/*
 * Koin factory that builds FilterViewModel entirely from scope lookups.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.filter.FilterViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object FilterViewModelDefinition :
    ((Scope, ParametersHolder) -> FilterViewModel) {
    /**
     * filterParams is resolved with the owning view model class and the FilterParams state class
     * as parameters, while preferences match only a definition registered under the qualifier
     * default_shared_preferences.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): FilterViewModel =
        FilterViewModel(
            filterParamsStorage = scope.get(),
            filterParams = scope.get(parameters = FilterViewModelParamsDefinition),
            analyticsService = scope.get(),
            context = scope.get(),
            preferences = scope.get(named("default_shared_preferences"))
        )
}
