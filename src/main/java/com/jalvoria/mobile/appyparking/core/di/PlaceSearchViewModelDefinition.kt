/*
 * Creates a PlaceSearchViewModel from the Koin scope. The place search and the location-code
 * search each get a matching history use case, all five dependencies are resolved by type, and
 * passed parameters are ignored.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.search.PlaceSearchViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PlaceSearchViewModelDefinition : Function2<Scope, ParametersHolder, PlaceSearchViewModel> {

    override fun invoke(scope: Scope, params: ParametersHolder): PlaceSearchViewModel = PlaceSearchViewModel(
        placesSearchUseCase = scope.get(),
        searchPlaceHistoryUseCase = scope.get(),
        searchLocationCodesUseCase = scope.get(),
        searchLocationCodeHistoryUseCase = scope.get(),
        analyticsService = scope.get()
    )
}
