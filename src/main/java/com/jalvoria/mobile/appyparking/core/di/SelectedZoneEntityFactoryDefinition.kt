/*
 * Creates a SelectedZoneEntityFactory for Koin, supplying only a context resolved from the scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.main.SelectedZoneEntityFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SelectedZoneEntityFactoryDefinition : (Scope, ParametersHolder) -> SelectedZoneEntityFactory {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SelectedZoneEntityFactory {
        // context is resolved from the scope by type rather than through androidApplication(), so
        // whatever binding matches the constructor's parameter type is used.
        return SelectedZoneEntityFactory(
            context = scope.get()
        )
    }
}
