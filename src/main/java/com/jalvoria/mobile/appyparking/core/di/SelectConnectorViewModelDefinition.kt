/*
 * Koin factory for SelectConnectorViewModel that combines a caller-supplied fragment Argument, a
 * newly built item builder and an analytics service from the scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.parking.connectors.ChargeConnectorItemBuilder
import com.jalvoria.mobile.appyparking.ui.parking.connectors.SelectConnectorFragment
import com.jalvoria.mobile.appyparking.ui.parking.connectors.SelectConnectorViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

object SelectConnectorViewModelDefinition : ((Scope, ParametersHolder) -> SelectConnectorViewModel) {
    override fun invoke(scope: Scope, params: ParametersHolder): SelectConnectorViewModel {
        // If the caller passed no SelectConnectorFragment.Argument, a DefinitionParameterException
        // reports its full class name. ChargeConnectorItemBuilder is constructed directly here, so
        // each view model gets its own instance rather than one managed by Koin.
        return SelectConnectorViewModel(
            argument = params.getOrNull<SelectConnectorFragment.Argument>(SelectConnectorFragment.Argument::class)
                ?: throw DefinitionParameterException(
                    "No value found for type '${SelectConnectorFragment.Argument::class.getFullName()}'"
                ),
            chargeConnectorItemBuilder = ChargeConnectorItemBuilder(),
            analyticsService = scope.get()
        )
    }
}
