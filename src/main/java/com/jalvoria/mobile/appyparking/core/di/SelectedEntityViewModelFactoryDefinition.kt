/*
 * Provides a SelectedEntityViewModelFactory built with a single dependency resolved from the Koin
 * scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.main.SelectedEntityViewModelFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SelectedEntityViewModelFactoryDefinition : (Scope, ParametersHolder) -> SelectedEntityViewModelFactory {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SelectedEntityViewModelFactory {
        // The dependency's type is inferred from the factory's only constructor parameter.
        return SelectedEntityViewModelFactory(
            scope.get()
        )
    }
}
