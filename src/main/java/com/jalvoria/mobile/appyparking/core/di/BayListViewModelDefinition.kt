/*
 * Creates a BayListViewModel from two dependencies resolved from the Koin scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.main.baylist.BayListViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BayListViewModelDefinition : (Scope, ParametersHolder) -> BayListViewModel {
    override fun invoke(viewModelScope: Scope, parameters: ParametersHolder): BayListViewModel {
        // These arguments are positional, so each get() infers its type from its constructor slot.
        // Reordering those parameters changes what is resolved.
        return BayListViewModel(
            viewModelScope.get(),
            viewModelScope.get(),
        )
    }
}
